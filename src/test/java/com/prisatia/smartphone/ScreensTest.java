/*
 * Opens every activity declared in the manifest, each with the extras its code reads. A log entry
 * under a com.prisatia tag, an unexpected toast or an exception printed to standard error counts
 * as a fault. For screens with a title, the test checks it in a custom action-bar view. It also
 * calls the menu callbacks directly with RoboMenu, and draws a grid whose row is shorter than its
 * header. The set of classes opened must equal the set declared, so a screen added to the manifest
 * fails until it gets a row here.
 */
package com.prisatia.smartphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TextView;

import com.actionbarsherlock.R;
import com.prisatia.smartphone.common.GridPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/** Every screen of the manifest opens, and the support-typed menu items reach the screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestBase {

	/**
	 * Extras alternate key and value. A value that is not Serializable makes the cast throw, and
	 * an odd count overruns the array.
	 */
	private static Intent open(Class<?> screen, Object... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
		return intent;
	}

	/**
	 * Keys and values alternate; a repeated key keeps its last value.
	 */
	private static HashMap<String, String> map(String... pairs) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
		return map;
	}

	@Test
	public void everyScreenOpensWithItsViewsAndTitle() throws Exception {
		signIn();
		// Screen, the extras its code reads, and the name setCustomTitle shows (null: none).
		Object[][] screens = {
			{open(Intro.class), null},
			{open(Main.class), null},
			{open(SettingsActivity.class), "Setting"},
			{open(CustomerOrderInquiryActivity.class), "Customer Order Inquiry"},
			{open(DOTrackingActivity.class), "Order Tracking(DO)"},
			{open(TOTrackingActivity.class), "Order Tracking(TO)"},
			{open(CargoTrackDOActivity.class), "Cargo Track DO"},
			{open(InventoryInquiryActivity.class), "Inventory Inquiry"},
			{open(ProductInquiryActivity.class, "inquiryParam", map("subsidiary", "1001", "contactID", "KRC001")), "Product Inquiry"},
			{open(PODInquiryActivity.class), "POD Inquiry"},
			{open(VesselScheduleExportActivity.class), "Vessel Schedule(EX)"},
			{open(ShipmentVisibilityActivity.class), "Shipment Visibility"},
			{open(ContainerMaterialActivity.class, "inquiryParam", map("subsidiary", "1001", "CNTRNo", "HNBU1000012", "BL_NO", "KB26120001", "ORIGINAL_BL_NO", "HBLKR2612001")), "CNTR Material"},
			{open(CargoArrivalNoticeActivity.class, "originalBLNo", "HBLKR2612004", "contactID", "KRC003"), "Cargo Arrival Notice"},
			{open(FreightKPIActivity.class), "Freight KPI"},
			{open(ContainerTrackingForExportActivity.class), null},
			{open(ContainerStatusActivity.class), "CNTR Status"},
			{open(PendingReportActivity.class), "Pending Report"},
			{open(PendingReportTabActivity.class), null},
			{open(PendingReportByCenterActivity.class), null},
			{open(PendingReportByAreaActivity.class, "centerNo", 3), null},
			{open(PendingReportForDODetail.class, "centerNo", 4), null},
		};

		// TreeSets make the final comparison independent of order; GET_ACTIVITIES fills the
		// activities array of the package info.
		TreeSet<String> declared = new TreeSet<String>(), tested = new TreeSet<String>();
		android.content.Context app = RuntimeEnvironment.getApplication();
		for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities)
			declared.add(info.name);

		// The original stream is kept so that finally restores it even when building a screen
		// throws.
		PrintStream err = System.err;
		for (Object[] row : screens) {
			Intent intent = (Intent) row[0];
			String name = intent.getComponent().getClassName();
			tested.add(name);

			// Each screen catches what its onCreate/onResume throws and logs it under its class
			// name, toasts it, or prints it; any of these means a view or resource was not found.
			ShadowLog.reset();
			// Log, toast and printed output are reset for each screen, so one screen's faults are
			// not blamed on the next.
			ShadowToast.reset();
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			System.setErr(new PrintStream(printed, true));
			Activity screen;
			try {
				screen = Robolectric.buildActivity(((Class<Activity>) Class.forName(name)), intent).setup().get();
			} finally {
				System.setErr(err);
			}
			List<String> faults = new ArrayList<String>();
			for (ShadowLog.LogItem item : ShadowLog.getLogs())
				if (item.tag.startsWith("com.prisatia")) faults.add(item.msg);
			// One toast is allowed only if the tab-spec message was shown. That toast alone gives
			// 1 > 1, which is false; any other toast, or that one plus another, is reported.
			if (ShadowToast.shownToastCount() > (ShadowToast.showedToast("tabspec activity created.") ? 1 : 0))
				faults.add("toast: " + ShadowToast.getTextOfLatestToast());
			if (printed.toString().contains("Exception")) faults.add(printed.toString());
			// The class name labels the failure, and comparing with an empty list prints every
			// fault found.
			assertEquals(name, new ArrayList<String>(), faults);

			if (row[1] != null) {
				// The custom view must be enabled in the display options bitmask before its
				// subTitle text is read.
				assertTrue(name, (screen.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_SHOW_CUSTOM) != 0);
				assertEquals(name, row[1], ((TextView) screen.getActionBar().getCustomView().findViewById(R.id.subTitle)).getText().toString());
			}
		}
		// Compared last, so a failure here means a declared screen has no row or a row names an
		// undeclared one.
		assertEquals(declared, tested);
	}

	@Test
	public void supportMenuItemsReachTheScreens() throws Exception {
		signIn();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		RoboMenu menu = new RoboMenu(settings);
		settings.onCreateOptionsMenu(menu);
		// Item id 2 is Home; selecting it must finish Settings.
		assertEquals("Home", menu.findItem(2).getTitle());
		settings.onOptionsItemSelected(menu.findItem(2));
		assertTrue(settings.isFinishing());

		// The "Setting" submenu has no case of its own: CJActivity matches its title.
		CustomerOrderInquiryActivity screen = Robolectric.buildActivity(CustomerOrderInquiryActivity.class).setup().get();
		menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		// getItem takes a position, not an id: the third item is the Setting submenu.
		MenuItem setting = menu.getItem(2);
		assertEquals("Setting", setting.getTitle());
		screen.onOptionsItemSelected(setting);
		assertEquals(SettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rowShorterThanTheHeaderIsDrawnWithEmptyCells() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		TableLayout table = new TableLayout(screen);
		GridPanel grid = GridPanel.getNewGrid(table, screen, null, new String[] { "#F9C865", "#000000" },
				new String[] { "#ffffff", "#000000", "#ffffff" }, new String[] { "No", "Name", "Qty" }, new ArrayList<String[]>());
		grid.addGridData(new String[] { "HB-D001", "LED TV 43 inch" });
		grid.reload();
		// Two children are the header plus the one data row; the Qty cell missing from that row is
		// drawn empty.
		assertEquals(2, table.getChildCount());
		assertEquals("LED TV 43 inch", cell(table, 1, 1));
		assertEquals("", cell(table, 1, 2));
	}
}
