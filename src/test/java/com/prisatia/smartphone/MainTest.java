/*
 * Drives Main's login form and then checks the session it leaves behind. That session covers the
 * static login info, the lookup tables in GlobalVariable, the metadata Settings writes to the
 * local database, the menu grid that maps titles to screens, and the cached responses that log out
 * clears. logIn builds a fresh Main for each attempt. Tests that need the menu wait for MyGrid,
 * because it is not there yet when the click returns.
 */
package com.prisatia.smartphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.R;
import com.prisatia.smartphone.common.DatabaseManager;
import com.prisatia.smartphone.common.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** Main's login form, menu and log out, and Settings filled from the session, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainTest extends AppTestBase {

	/** Starts Main and logs in through its form; waits for the menu when the login is right. */
	private static Main logIn(String id, String password, boolean remember, boolean testServer) throws Exception {
		// Each call builds a new Main. Every field and checkbox is set, which overwrites whatever
		// a remembered login has prefilled.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		((EditText) main.findViewById(R.id.txtID)).setText(id);
		((EditText) main.findViewById(R.id.txtPassword)).setText(password);
		((CheckBox) main.findViewById(R.id.chkRemember)).setChecked(remember);
		((CheckBox) main.findViewById(R.id.chkTestConnect)).setChecked(testServer);
		// Returns as soon as the click is made; callers that need the menu or an alert wait for it
		// themselves.
		main.findViewById(R.id.btnLogin).performClick();
		return main;
	}

	/**
	 * Reads the labels through toString in adapter order; an empty adapter gives an empty array.
	 */
	private static String[] items(Spinner spinner) {
		Adapter adapter = spinner.getAdapter();
		String[] items = new String[adapter.getCount()];
		for (int i = 0; i < items.length; i++) items[i] = adapter.getItem(i).toString();
		return items;
	}

	/**
	 * The selection may not take effect at once, so this waits until the spinner reports it. The
	 * assertions after each call need the selection to be applied.
	 */
	private static void choose(Spinner spinner, int position) throws Exception {
		spinner.setSelection(position);
		waitUntil(() -> spinner.getSelectedItemPosition() == position);
	}

	@Test
	public void emptyOrWrongPasswordIsRefusedWithAMessage() throws Exception {
		// An empty password is refused before any check, so the alert is already the latest one
		// when logIn returns.
		Main main = logIn(USER, "", false, false);
		assertEquals("Please input the ID and password.", latestAlertMessage());

		main = logIn(USER, "wrong", false, false);
		// A wrong password is refused only after the check, so the test waits. Afterwards the form
		// stays and no login info is stored.
		waitUntil(() -> "Invalid ID or password.".equals(latestAlertMessage()));
		assertNotNull(main.findViewById(R.id.btnLogin));
		assertNull(CJActivity.loginInfo);
	}

	@Test
	public void loginFillsSessionAndSettingsStoresTheChosenCountry() throws Exception {
		// The last argument ticks the test-server box, which Settings must show as TEST.
		Main main = logIn("tester", "test1234", false, true);
		waitUntil(() -> main.findViewById(R.id.MyGrid) != null);
		assertEquals("tester", ((TextView) main.findViewById(R.id.txtUserID)).getText().toString());
		assertArrayEquals(new String[] {"Korea", "Vietnam"}, GlobalVariable.getCountryNames());
		assertEquals(6, GlobalVariable.getCenterNames().length);
		// For subsidiary 2001 with false, the list has no ALL entry, unlike the contact spinner
		// below.
		assertArrayEquals(new String[] {"VNC001", "VNC002", "VNC003"}, GlobalVariable.getContactIDsWithSubsidiary("2001", false));

		main.findViewById(R.id.btnSettingMenu).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
		// The login went to the TEST server, and Settings shows it.
		assertEquals("TEST", ((Spinner) settings.findViewById(R.id.spServer)).getSelectedItem());
		Spinner spCountry = (Spinner) settings.findViewById(R.id.spCountry);
		Spinner spContact = (Spinner) settings.findViewById(R.id.spContact);
		Spinner spWareHouse = (Spinner) settings.findViewById(R.id.spWareHouse);
		assertArrayEquals(new String[] {"Korea", "Vietnam"}, items(spCountry));
		assertArrayEquals(new String[] {"ALL", "KRC001", "KRC002", "KRC003"}, items(spContact));

		// Choosing position 1, Vietnam, must refill both dependent spinners. Contact position 2 is
		// VNC002 because ALL comes first, and warehouse position 2 is Haiphong DC.
		choose(spCountry, 1);
		assertArrayEquals(new String[] {"ALL", "VNC001", "VNC002", "VNC003"}, items(spContact));
		assertArrayEquals(new String[] {"Hanoi DC", "Ho Chi Minh DC", "Haiphong DC"}, items(spWareHouse));
		choose(spContact, 2);
		choose(spWareHouse, 2);
		// The choices must already be in the database: a new DatabaseManager reads SUBSIDIARY
		// 2001, CONTACT_ID VNC002 and WAREHOUSE Haiphong DC, and closeDB releases it.
		DatabaseManager db = new DatabaseManager(settings);
		assertEquals("2001", db.getMetaInfo("SUBSIDIARY"));
		assertEquals("VNC002", db.getMetaInfo("CONTACT_ID"));
		assertEquals("Haiphong DC", db.getMetaInfo("WAREHOUSE"));
		db.closeDB();
	}

	@Test
	public void eachMenuEntryOpensItsScreen() throws Exception {
		// Menu titles in grid order, each with the activity it must start. The adapter count is
		// compared with this length, so any added or dropped entry fails the test.
		Object[][] screens = {
			{"Customer Order Inquiry", CustomerOrderInquiryActivity.class},
			{"Order Tracking(DO)", DOTrackingActivity.class},
			{"Order Tracking(TO)", TOTrackingActivity.class},
			{"Cargo Track DO", CargoTrackDOActivity.class},
			{"Inventory Inquiry", InventoryInquiryActivity.class},
			{"CNTR Tracking", ContainerTrackingForExportActivity.class},
			{"CNTR Status", ContainerStatusActivity.class},
			{"Pending Report", PendingReportActivity.class},
			{"Shipment Visibility", ShipmentVisibilityActivity.class},
			{"Vessel Schedule (Export)", VesselScheduleExportActivity.class},
			{"Freight KPI", FreightKPIActivity.class},
			{"Setting", SettingsActivity.class},
		};

		Main main = logIn(USER, PASSWORD, false, false);
		waitUntil(() -> main.findViewById(R.id.MyGrid) != null);
		GridView grid = (GridView) main.findViewById(R.id.MyGrid);
		assertEquals(screens.length, grid.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			assertEquals(screens[i][0], grid.getAdapter().getItem(i));
			// A null view is allowed here; position and id are both i. getNextStartedActivity
			// consumes each intent, so each pass sees only its own launch.
			grid.performItemClick(null, i, i);
			assertEquals(((Class<?>) screens[i][1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void rememberFillsTheFormAndLogOutClearsTheSession() throws Exception {
		Main main = logIn(USER, PASSWORD, true, false);
		waitUntil(() -> main.findViewById(R.id.MyGrid) != null);
		// Home of a screen comes back to Main, which shows the menu while logged in.
		assertNotNull(Robolectric.buildActivity(Main.class).setup().get().findViewById(R.id.MyGrid));

		// Each cached response is given a non-null map first, so the nulls after log out show that
		// log out cleared them.
		DOTrackingActivity.doResponse = new HashMap<String, Object>();
		PODInquiryActivity.podResponse = new HashMap<String, Object>();
		ProductInquiryActivity.productResponse = new HashMap<String, Object>();
		PendingReportActivity.PendingReportByDivisionFragment.pendingDOResponse = new HashMap();
		PendingReportActivity.PendingReportByCenterFragment.pendingDOResponse = new HashMap();
		main.findViewById(R.id.btnLogout).performClick();
		assertNull(CJActivity.loginInfo);
		assertNull(DOTrackingActivity.doResponse);
		assertNull(PODInquiryActivity.podResponse);
		assertNull(ProductInquiryActivity.productResponse);
		assertNull(PendingReportActivity.PendingReportByDivisionFragment.pendingDOResponse);
		assertNull(PendingReportActivity.PendingReportByCenterFragment.pendingDOResponse);
		// After log out, Main shows the login form again in place.
		assertNotNull(main.findViewById(R.id.btnLogin));

		// Remember kept the ID and password, so a new Main prefills them and ticks the box.
		Main next = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(USER, ((EditText) next.findViewById(R.id.txtID)).getText().toString());
		assertEquals(PASSWORD, ((EditText) next.findViewById(R.id.txtPassword)).getText().toString());
		assertTrue(((CheckBox) next.findViewById(R.id.chkRemember)).isChecked());

		// A login without "remember" deletes the saved one.
		Main other = logIn(USER, PASSWORD, false, false);
		waitUntil(() -> other.findViewById(R.id.MyGrid) != null);
		// loginInfo is cleared by hand so a new Main shows the form rather than the menu. Its
		// empty ID shows that the login without remember removed the saved one.
		CJActivity.loginInfo = null;
		assertEquals("", ((EditText) Robolectric.buildActivity(Main.class).setup().get().findViewById(R.id.txtID)).getText().toString());
	}
}
