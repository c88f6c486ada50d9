/*
 * Checks screens whose data flows from one activity to the next. Where a screen needs a session, a
 * test signs in, builds the activity, triggers a query or a tap through the inherited helpers, and
 * waits until a TableLayout reaches the expected child count. It then compares rows rendered as
 * pipe-joined cell texts. Navigation is checked by taking the next started intent, which removes
 * it from the queue. Some tests read static response fields of the activities, and the reopen test
 * expects a second instance to show rows without running a query of its own.
 */
package com.prisatia.smartphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.actionbarsherlock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

/** The joins of issue 5: container tracking, pending report, its drill-downs, "View", paging. */
@RunWith(RobolectricTestRunner.class)
public class JoinsTest extends AppTestBase {

	/**
	 * Joins every cell of one row with "|" and puts no separator before the first, so cells "A",
	 * "" and "B" give "A||B". Child 0 is the header, so data rows start at index 1. A child that
	 * is not a TableRow makes the cast throw.
	 */
	static String row(TableLayout table, int row) {
		StringBuilder s = new StringBuilder();
		for (int c = 0; c < ((TableRow) table.getChildAt(row)).getChildCount(); c++) s.append(c == 0 ? "" : "|").append(cell(table, row, c));
		return s.toString();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so a second call gives the following
	 * launch or null. The View test relies on this to show that one tap starts exactly one screen.
	 */
	static String started(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void containerTrackingShowsEventsOfContainerAndRefusesEmptyNumber() throws Exception {
		signIn();
		ContainerTrackingForExportActivity screen = Robolectric.buildActivity(ContainerTrackingForExportActivity.class).setup().get();
		// With no number typed, menu item 4 must stop at the alert instead of querying.
		menu(screen, 4);
		assertEquals("Please input the BL No.", latestAlertMessage());

		((Spinner) screen.findViewById(R.id.spInputType)).setSelection(1);
		type(screen, R.id.edtInputNo, "HNBU1000012");
		menu(screen, 4);
		TableLayout grid = screen.findViewById(R.id.gridTrackingInfoForExport);
		// Six children are the header plus five events; row 5 is the last event, the one marked
		// Estimated.
		waitUntil(() -> grid.getChildCount() == 6);
		assertEquals("Empty Pick-up|2026-12-07 09:00||Busan|HNBU1000012", row(grid, 1));
		assertEquals("Vessel Arrival|2026-12-25 06:00|PACIFIC BRIDGE 1215E|Los Angeles|HNBU1000012 - Estimated", row(grid, 5));
	}

	@Test
	public void pendingReportViewsShowCountsAndRefreshFetchesDivisionsAgain() throws Exception {
		signIn();
		ActivityController<PendingReportActivity> report = Robolectric.buildActivity(PendingReportActivity.class).setup();
		PendingReportActivity screen = report.get();
		TableLayout divisions = screen.findViewById(R.id.gridNoOfDO);
		waitUntil(() -> divisions.getChildCount() == 4);
		// A pause and resume must leave the grids as they were: four children are the header plus
		// three divisions, not rows added twice.
		report.pause().resume();
		assertEquals(4, divisions.getChildCount());
		assertEquals(4, ((TableLayout) screen.findViewById(R.id.gridProductQTY)).getChildCount());
		assertEquals("Display|9|2|1|1|5|55.6", row(divisions, 1));
		assertEquals("Mobile|1.253|0.234|0.132|0.169|0.718|57.3", row(screen.findViewById(R.id.gridProductCBM), 3));
		assertEquals("Home Appliance|394|27|80|102|185|47.0", row(screen.findViewById(R.id.gridProductQTY), 2));

		// The center view replaces the rows of all three grids; two children are the header plus
		// one center, and the counts must survive another pause and resume.
		screen.findViewById(R.id.btnByCenter).performClick();
		waitUntil(() -> ((TableLayout) screen.findViewById(R.id.gridProductQTY)).getChildCount() == 2);
		assertEquals("Incheon DC|29|5|4|4|16|55.2", row(screen.findViewById(R.id.gridNoOfDO), 1));
		assertEquals("Incheon DC|148.913|15.694|23.712|34.119|75.388|50.6", row(screen.findViewById(R.id.gridProductCBM), 1));
		assertEquals("Incheon DC|1240|215|181|195|649|52.3", row(screen.findViewById(R.id.gridProductQTY), 1));
		report.pause().resume();
		assertEquals(2, ((TableLayout) screen.findViewById(R.id.gridNoOfDO)).getChildCount());
		assertEquals(2, ((TableLayout) screen.findViewById(R.id.gridProductCBM)).getChildCount());
		assertEquals(2, ((TableLayout) screen.findViewById(R.id.gridProductQTY)).getChildCount());

		screen.findViewById(R.id.btnByDivision).performClick();
		// Idling the main looper runs the work the click posted before the current response object
		// is captured.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Object first = PendingReportActivity.PendingReportByDivisionFragment.pendingDOResponse;
		// first may be null. The wait passes only once a different object is stored (an identity
		// comparison), which shows that menu item 3 fetched the data again instead of keeping the
		// cached response.
		menu(screen, 3);
		waitUntil(() -> PendingReportActivity.PendingReportByDivisionFragment.pendingDOResponse != null
				&& PendingReportActivity.PendingReportByDivisionFragment.pendingDOResponse != first);
	}

	@Test
	public void tabAndAreaGridsOpenDoDetailWithAreaCount() throws Exception {
		// This test runs without signing in.
		PendingReportTabActivity tab = Robolectric.buildActivity(PendingReportTabActivity.class).setup().get();
		tap(tab.findViewById(R.id.gridCBMOfDO), 2, 0);
		assertEquals(PendingReportForDODetail.class.getName(), started(tab));

		PendingReportByAreaActivity area = Robolectric.buildActivity(PendingReportByAreaActivity.class, new Intent().putExtra("centerNo", 3)).setup().get();
		tap(area.findViewById(R.id.gridNoOfDO), 1, 0);
		Intent detail = shadowOf(area).getNextStartedActivity();
		// Building the detail screen from the exact intent the area grid produced carries its
		// extras; four children are the header plus three detail rows.
		PendingReportForDODetail screen = Robolectric.buildActivity(PendingReportForDODetail.class, detail).setup().get();
		assertEquals(4, ((TableLayout) screen.findViewById(R.id.gridForDODetail)).getChildCount());
	}

	@Test
	public void viewOpensOnlyContainerMaterialAndCountryGridOnlySettings() throws Exception {
		signIn();
		ShipmentVisibilityActivity ship = Robolectric.buildActivity(ShipmentVisibilityActivity.class).setup().get();
		type(ship, R.id.edtInputNo, "HBLKR2612001");
		menu(ship, 4);
		TableLayout containers = ship.findViewById(R.id.gridForContainerList);
		waitUntil(() -> containers.getChildCount() == 3);
		// Column 2 of container row 1 starts the material screen; the assertNull that follows
		// shows the tap started nothing else.
		tap(containers, 1, 2);
		assertEquals(ContainerMaterialActivity.class.getName(), started(ship));
		assertNull(started(ship));

		tap(ship.findViewById(R.id.gridInfo), 1, 1);
		assertEquals(SettingsActivity.class.getName(), started(ship));
		assertNull(started(ship));
	}

	@Test
	public void reopenedProductInquiryPagesWithTheSearchedWarehouseAndContact() throws Exception {
		signIn();
		ProductInquiryActivity first = Robolectric.buildActivity(ProductInquiryActivity.class).setup().get();
		menu(first, 4);
		waitUntil(() -> ((TableLayout) first.findViewById(R.id.gridProduct)).getChildCount() == 21);
		// Finishing the first instance shows the second one's rows do not come from a live screen.
		first.finish();

		ProductInquiryActivity again = Robolectric.buildActivity(ProductInquiryActivity.class).setup().get();
		TableLayout list = again.findViewById(R.id.gridProduct);
		// The new instance shows 21 children before any query of its own; its next page then has
		// the header plus four rows.
		assertEquals(21, list.getChildCount());
		again.findViewById(R.id.btnNext).performClick();
		waitUntil(() -> list.getChildCount() == 5);
	}

	@Test
	public void productPagingHidesForEmptyAndOnePageAndComesBackForSeveral() throws Exception {
		signIn();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("subsidiary", "1001");
		param.put("contactID", "KRC001");
		ProductInquiryActivity screen = Robolectric.buildActivity(ProductInquiryActivity.class, new Intent().putExtra("inquiryParam", param)).setup().get();
		EditText name = screen.findViewById(R.id.edtProductName);
		View paging = screen.findViewById(R.id.layoutPaging), next = screen.findViewById(R.id.btnNext);
		TableLayout grid = screen.findViewById(R.id.gridProduct);

		name.setText("no such product");
		menu(screen, 4);
		// A search that matches nothing leaves only the header, and the row count may already be 1
		// at that point. So the test waits on the response field instead.
		waitUntil(() -> ProductInquiryActivity.productResponse != null);
		assertEquals(1, grid.getChildCount());
		assertFalse(next.isShown());

		name.setText("tv");
		menu(screen, 4);
		waitUntil(() -> grid.getChildCount() == 6);
		// Five products fill a single page, so the whole paging layout must be hidden, not only
		// the next button.
		assertFalse(paging.isShown());

		name.setText("");
		menu(screen, 4);
		waitUntil(() -> grid.getChildCount() == 21);
		// An empty name matches every product; 20 rows fill the page, and the next button must be
		// shown again.
		assertTrue(next.isShown());
	}
}
