/*
 * Runs the port, vessel schedule, shipment, container material, arrival notice and freight KPI
 * screens under Robolectric against the back-end that AppTestBase starts, each test signing in
 * itself. Where one screen opens another, the test takes the Intent the first one started, builds
 * the second screen from it and returns its result with receiveResult, as the framework would.
 * Replies arrive only while waitUntil idles the main looper, so each check first waits on a child
 * count or an alert text.
 */
package com.prisatia.smartphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TableLayout;

import com.actionbarsherlock.R;
import com.prisatia.smartphone.common.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/** POD Inquiry, Vessel Schedule, Shipment Visibility, Container Material, Arrival Notice, Freight KPI against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InquiryShipmentsTest extends AppTestBase {

	/** Sets a date in the picker that the button opens, as a user does. */
	static void pickDate(Activity activity, int button, int year, int month, int day) {
		// The month argument counts from 1 and updateDate's from 0, so month 12 becomes 11. Idling
		// after the OK click lets anything the click posted to the main looper run before the test
		// reads the date field.
		activity.findViewById(button).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void podPickFillsVesselSchedulePod() throws Exception {
		signIn();
		VesselScheduleExportActivity vessel = Robolectric.buildActivity(VesselScheduleExportActivity.class).setup().get();
		// "an" matches ten ports, eleven rows with the header; tapping row 3 picks USLAX, sets
		// RESULT_OK, and the vessel screen then puts the port name into its POD field.
		vessel.findViewById(R.id.btnLoadPODList).performClick();
		Intent request = shadowOf(vessel).getNextStartedActivity();
		PODInquiryActivity pod = Robolectric.buildActivity(PODInquiryActivity.class, request).setup().get();
		type(pod, R.id.edtPortName, "an");
		search(pod);
		TableLayout grid = pod.findViewById(R.id.gridPod);
		waitUntil(() -> grid.getChildCount() == 11);
		assertEquals("Antwerp", cell(grid, 1, 1));
		assertEquals("USLAX", cell(grid, 3, 0));
		assertEquals("Vancouver", cell(grid, 10, 1));

		tap(grid, 3, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(pod).getResultCode());
		shadowOf(vessel).receiveResult(request, shadowOf(pod).getResultCode(), shadowOf(pod).getResultIntent());
		assertEquals("Los Angeles", ((EditText) vessel.findViewById(R.id.edtPODName)).getText().toString());
	}

	@Test
	public void vesselScheduleSearchesByPickedPodAndEtdRange() throws Exception {
		signIn();
		VesselScheduleExportActivity vessel = Robolectric.buildActivity(VesselScheduleExportActivity.class).setup().get();
		// The port arrives with RESULT_CANCELED; the two-row result below still depends on the
		// screen taking podNo from these extras. Clearing the POD name drops that filter, giving a
		// full page of 20 with Next shown.
		vessel.onActivityResult(0, Activity.RESULT_CANCELED, new Intent().putExtra("podNo", "USLAX").putExtra("podName", "Los Angeles"));
		pickDate(vessel, R.id.btnETDFrom, 2026, 12, 1);
		pickDate(vessel, R.id.btnETDTo, 2027, 1, 31);
		assertEquals("2026-12-01", ((EditText) vessel.findViewById(R.id.edtETDFrom)).getText().toString());
		search(vessel);
		TableLayout grid = vessel.findViewById(R.id.gridSchedule);
		waitUntil(() -> grid.getChildCount() == 3);
		assertEquals("HANBIT PIONEER 1210E", cell(grid, 1, 0));
		assertEquals("2026-12-16", cell(grid, 1, 1));
		assertEquals("2026-12-29", cell(grid, 1, 2));
		assertEquals("HANBIT PIONEER 0134E", cell(grid, 2, 0));

		type(vessel, R.id.edtPODName, "");
		search(vessel);
		waitUntil(() -> grid.getChildCount() == 21);
		assertTrue(vessel.findViewById(R.id.btnNext).isShown());
	}

	@Test
	public void shipmentVisibilityFindsBlAndViewOpensMaterialOfThatContainer() throws Exception {
		signIn();
		ShipmentVisibilityActivity ship = Robolectric.buildActivity(ShipmentVisibilityActivity.class).setup().get();
		// The original BL number fills the shipment info, five route steps and two containers.
		// Column 2 of a container row is a link; tapping row 2 opens ContainerMaterialActivity
		// with that container, both BL numbers and the subsidiary that signIn stored.
		type(ship, R.id.edtInputNo, "HBLKR2612001");
		search(ship);
		TableLayout containers = ship.findViewById(R.id.gridForContainerList);
		waitUntil(() -> containers.getChildCount() == 3);
		TableLayout info = ship.findViewById(R.id.gridForShipmentInfo);
		assertEquals("HBLKR2612001    (FCL)", cell(info, 1, 1));
		assertEquals("Busan/Los Angeles", cell(info, 2, 1));
		TableLayout steps = ship.findViewById(R.id.gridPosTime);
		assertEquals(6, steps.getChildCount());
		assertEquals("Departure", cell(steps, 3, 0));
		assertEquals("HNBU1000011", cell(containers, 1, 0));
		assertEquals("HNBU1000012", cell(containers, 2, 0));

		tap(containers, 2, 2);
		Intent opened = shadowOf(ship).getNextStartedActivity();
		assertEquals(ContainerMaterialActivity.class.getName(), opened.getComponent().getClassName());
		HashMap<String, String> param = (HashMap<String, String>) opened.getSerializableExtra("inquiryParam");
		assertEquals("HNBU1000012", param.get("CNTRNo"));
		assertEquals("KB26120001", param.get("BL_NO"));
		assertEquals("HBLKR2612001", param.get("ORIGINAL_BL_NO"));
		assertEquals("1001", param.get("subsidiary"));
	}

	@Test
	public void containerMaterialListsMaterialsOfTheContainer() throws Exception {
		signIn();
		// These are the keys the shipment screen sends; the material screen searches from them as
		// it opens, with no Search, and lists the container's three materials.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("subsidiary", "1001");
		param.put("CNTRNo", "HNBU1000012");
		param.put("ORIGINAL_BL_NO", "HBLKR2612001");
		param.put("BL_NO", "KB26120001");
		ContainerMaterialActivity material = Robolectric.buildActivity(ContainerMaterialActivity.class,
				new Intent().putExtra("inquiryParam", param)).setup().get();
		TableLayout grid = material.findViewById(R.id.gridContainerMaterial);
		waitUntil(() -> grid.getChildCount() == 4);
		assertEquals("HB-D005", cell(grid, 1, 2));
		assertEquals("100", cell(grid, 1, 3));
		assertEquals("CTN", cell(grid, 1, 4));
		assertEquals("PO001203", cell(grid, 3, 1));
		TableLayout info = material.findViewById(R.id.gridInfo);
		assertEquals("HBLKR2612001", cell(info, 2, 1));
		assertEquals("HNBU1000012", cell(info, 3, 1));
	}

	@Test
	public void cargoArrivalNoticeOpensFromShipmentWithChargesOfEachBl() throws Exception {
		signIn();
		ShipmentVisibilityActivity ship = Robolectric.buildActivity(ShipmentVisibilityActivity.class).setup().get();
		type(ship, R.id.edtInputNo, "HBLKR2612001");
		search(ship);
		// The wait is on the static shipmentInformation, which the screen sets from the reply,
		// before the notice button is pressed; the notice then loads its charges without a Search,
		// five rows under the header.
		waitUntil(() -> ShipmentVisibilityActivity.shipmentInformation != null);
		ship.findViewById(R.id.btnViewCargoArrivalNotice).performClick();
		Intent opened = shadowOf(ship).getNextStartedActivity();
		CargoArrivalNoticeActivity notice = Robolectric.buildActivity(CargoArrivalNoticeActivity.class, opened).setup().get();
		TableLayout charges = notice.findViewById(R.id.gridChargeInfo);
		waitUntil(() -> charges.getChildCount() == 6);
		assertEquals("640 CTNS", cell(notice.findViewById(R.id.gridCargoInfo), 1, 0));
		assertEquals("850(USD)", cell(charges, 1, 1));

		// A second BL gets its own notice, not the one cached for the first.
		notice = Robolectric.buildActivity(CargoArrivalNoticeActivity.class,
				new Intent().putExtra("originalBLNo", "HBLKR2612004").putExtra("contactID", "KRC003")).setup().get();
		TableLayout charges2 = notice.findViewById(R.id.gridChargeInfo);
		waitUntil(() -> charges2.getChildCount() == 6);
		TableLayout cargo = notice.findViewById(R.id.gridCargoInfo);
		assertEquals("1200 BAGS", cell(cargo, 1, 0));
		assertEquals("220,000(KRW)", cell(charges2, 1, 1));
		assertEquals("TOTAL(KRW):303,370", cell(charges2, 5, 0));
	}

	@Test
	public void errorRepliesAreShownOnceAndAskedAgainOnResume() throws Exception {
		signIn();
		// A user ID the back-end doesn't know makes the first KPI request fail with its message;
		// once the real ID is back, pause and resume ask again and the grid fills, so the error
		// reply was not kept.
		GlobalVariable.setUserID("nobody");
		ActivityController<FreightKPIActivity> kpi = Robolectric.buildActivity(FreightKPIActivity.class).setup();
		waitUntil(() -> "User 'nobody' not found".equals(latestAlertMessage()));
		GlobalVariable.setUserID(USER);
		kpi.pause().resume();
		TableLayout kpis = kpi.get().findViewById(R.id.gridFreightKPI);
		waitUntil(() -> kpis.getChildCount() == 6);

		ActivityController<PODInquiryActivity> pod = Robolectric.buildActivity(PODInquiryActivity.class).setup();
		type(pod.get(), R.id.edtPortName, "an");
		search(pod.get());
		TableLayout ports = pod.get().findViewById(R.id.gridPod);
		waitUntil(() -> ports.getChildCount() == 11);
		// A changed subsidiary makes the next search fail: the grid drops to its header, and pause
		// with resume shows no second alert, as the same dialog stays the latest. It is set back
		// to signIn's value before the TO screen runs.
		pod.get().dbManager.setMetaInfo("SUBSIDIARY", "9999");
		search(pod.get());
		waitUntil(() -> "Subsidiary '9999' not found".equals(latestAlertMessage()));
		assertEquals(1, ports.getChildCount());
		Dialog shown = ShadowDialog.getLatestDialog();
		pod.pause().resume();
		assertSame(shown, ShadowDialog.getLatestDialog());
		pod.get().dbManager.setMetaInfo("SUBSIDIARY", "1001");

		ActivityController<TOTrackingActivity> to = Robolectric.buildActivity(TOTrackingActivity.class).setup();
		// An unknown TO number follows the same rule: one alert from the reply, none again on
		// resume.
		type(to.get(), R.id.edtTONo, "TO-NONE");
		search(to.get());
		waitUntil(() -> "TO No 'TO-NONE' not found".equals(latestAlertMessage()));
		shown = ShadowDialog.getLatestDialog();
		to.pause().resume();
		assertSame(shown, ShadowDialog.getLatestDialog());
	}

	@Test
	public void freightKpiOpensWithTheKpisOfTheUsersContacts() throws Exception {
		signIn();
		// The screen loads without a Search: five KPI rows over two contacts, and the text at
		// column 15 shows a row holds at least sixteen cells.
		FreightKPIActivity kpi = Robolectric.buildActivity(FreightKPIActivity.class).setup().get();
		TableLayout grid = kpi.findViewById(R.id.gridFreightKPI);
		waitUntil(() -> grid.getChildCount() == 6);
		assertEquals("KRC001", cell(grid, 1, 0));
		assertEquals("OTD", cell(grid, 1, 1));
		assertEquals("90", cell(grid, 1, 2));
		assertEquals("86", cell(grid, 1, 3));
		assertEquals("KRC002", cell(grid, 5, 0));
		assertEquals("Average Transit Time (days)", cell(grid, 5, 15));
	}
}
