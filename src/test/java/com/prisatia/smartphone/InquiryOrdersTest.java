/*
 * Runs the order and stock inquiry screens under Robolectric against the back-end that AppTestBase
 * starts, and checks the rows each reply puts into a screen's GridPanel table. A test opens a
 * screen, types into its fields, runs Search through the action bar menu, then waits with grid or
 * waitUntil. The wait is needed because TransactionManager answers on another thread and posts the
 * reply to the main looper, which only moves while waitUntil idles it. The last test stops the
 * back-end; the next test's startBackend starts it again.
 */
package com.prisatia.smartphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/**
 * The order and stock inquiry screens against the back-end stand-in, signed in as kimkr with
 * subsidiary 1001, contact KRC001 and warehouse Incheon DC (center 11).
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryOrdersTest extends AppTestBase {

	/**
	 * JUnit runs AppTestBase's startBackend before this, so the session is cleared and the
	 * back-end is listening before signIn sends its Login.
	 */
	@Before
	public void session() throws Exception {
		signIn();
	}

	/**
	 * setup takes the screen through create, start and resume; the empty Intent carries no
	 * inquiryParam, so nothing is searched until the test asks.
	 */
	private static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent()).setup().get();
	}

	/** Waits until the grid holds the given number of rows below its header. */
	private static TableLayout grid(Activity a, int id, int rows) throws Exception {
		// The count is exact, so a grid still holding an earlier reply keeps the wait going;
		// grid(a, id, 20) waits for 21 children and fails after 10 seconds otherwise.
		TableLayout table = (TableLayout) a.findViewById(id);
		waitUntil(() -> table.getChildCount() == rows + 1);
		return table;
	}

	private static String[] row(TableLayout table, int row) {
		String[] cells = new String[((TableRow) table.getChildAt(row)).getChildCount()];
		for (int c = 0; c < cells.length; c++) cells[c] = cell(table, row, c);
		return cells;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void customerOrderListsCenterOrdersDueFromDate() throws Exception {
		// The first reply is awaited before the date changes, so it can't land after the second
		// search's and overwrite its 20 rows. The earlier start date gives a full page with Next
		// shown.
		CustomerOrderInquiryActivity a = open(CustomerOrderInquiryActivity.class);
		type(a, R.id.edtETDFrom, "2026-12-24");
		search(a);
		grid(a, R.id.gridInventory, 6);
		type(a, R.id.edtETDFrom, "2026-12-18");
		search(a);
		TableLayout orders = grid(a, R.id.gridInventory, 20);
		assertTrue(a.findViewById(R.id.btnNext).isShown());
		assertArrayEquals(new String[] { "Gwangju Home Center", "HB-1211-007", "CLOSED", "2026-12-18 14:00" }, row(orders, 1));
		assertArrayEquals(new String[] { "Daejeon Digital Plaza", "HB-1217-026", "PENDING", "2026-12-24 17:00" }, row(orders, 20));
	}

	@Test
	public void doTrackingShowsHeaderOrderLinesAndMovements() throws Exception {
		DOTrackingActivity a = open(DOTrackingActivity.class);
		type(a, R.id.edtDONo, "HB-1214-017");
		search(a);
		TableLayout lines = grid(a, R.id.gridOrder, 3);
		assertArrayEquals(new String[] { "HB-M020", "Tablet 10 inch", "Good", "7" }, row(lines, 1));
		assertArrayEquals(new String[] { "HB-M023", "Wireless Earbuds", "Good", "29" }, row(lines, 3));
		TableLayout moves = grid(a, R.id.gridMovement, 12);
		assertArrayEquals(new String[] { "Delivery", "HB-M023", "Good/Grade A", "29", "2026-12-18 11:20" }, row(moves, 12));
		assertEquals("DO NO : HB-1214-017", text(a, R.id.lblDONo));
		assertEquals("COMPLETE", text(a, R.id.lblStatus));
		assertEquals("CENTER : Incheon DC", text(a, R.id.lblCenterNo));
	}

	@Test
	public void emptyDoNumberIsRefusedAndUnknownOneAnsweredWithServerMessage() throws Exception {
		DOTrackingActivity a = open(DOTrackingActivity.class);
		// With no number the alert appears at once, with no wait, so no request was sent.
		search(a);
		assertEquals("Please input the DO number.", latestAlertMessage());

		type(a, R.id.edtDONo, "HB-9999-999");
		search(a);
		// The earlier alert is still the latest dialog, so the wait is for the server's message;
		// the order grid keeps only its header.
		waitUntil(() -> latestAlertMessage().startsWith("DO No"));
		assertEquals("DO No 'HB-9999-999' not found", latestAlertMessage());
		assertEquals(1, ((TableLayout) a.findViewById(R.id.gridOrder)).getChildCount());
	}

	@Test
	public void scannedNumberFillsDoFieldAndSearches() throws Exception {
		DOTrackingActivity a = open(DOTrackingActivity.class);
		// The package is installed first so the barcode button finds a scanner and starts the SCAN
		// action; the returned number both fills the DO field and starts a search.
		PackageInfo scanner = new PackageInfo();
		scanner.packageName = "com.google.zxing.client.android";
		shadowOf(a.getPackageManager()).installPackage(scanner);
		a.findViewById(R.id.btnBarCode).performClick();
		Intent scan = shadowOf(a).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());

		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "HB-1214-017"));
		assertEquals("HB-1214-017", text(a, R.id.edtDONo));
		assertEquals("HB-M020", cell(grid(a, R.id.gridOrder, 3), 1, 0));
	}

	@Test
	public void doOpenedWithANumberKeepsAScannedOneOnResume() throws Exception {
		// Opened with an inquiryParam the screen searches at once; a scan result received while
		// paused must survive onResume, and a new reply relabels the screen with it.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("clientDONo", "HB-1214-017");
		ActivityController<DOTrackingActivity> c = Robolectric.buildActivity(DOTrackingActivity.class, new Intent().putExtra("inquiryParam", param)).setup();
		DOTrackingActivity a = c.get();
		grid(a, R.id.gridOrder, 3);
		c.pause();
		a.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "HB-1217-026"));
		c.resume();
		assertEquals("HB-1217-026", text(a, R.id.edtDONo));
		waitUntil(() -> text(a, R.id.lblDONo).equals("DO NO : HB-1217-026"));
	}

	@Test
	public void toTrackingShowsEventsWithRunningAmountAndItems() throws Exception {
		// Events without a note, vehicle or driver show empty cells; the amount has a thousands
		// separator.
		TOTrackingActivity a = open(TOTrackingActivity.class);
		type(a, R.id.edtTONo, "TO-KR-2612001");
		search(a);
		TableLayout events = grid(a, R.id.gridTracking, 3);
		assertArrayEquals(new String[] { "2026-12-14 09:10", "Order Received", "", "0", "", "" }, row(events, 1));
		assertArrayEquals(new String[] { "2026-12-15 15:45", "Delivered", "Signed by store manager", "220,000", "82GA1234", "Park Jisoo" }, row(events, 3));
		TableLayout items = grid(a, R.id.gridOrder, 2);
		assertArrayEquals(new String[] { "HB-H010", "Refrigerator 800L", "4", "HBR810", "4 crates" }, row(items, 2));
		assertEquals("TO NO : TO-KR-2612001", text(a, R.id.lblTONo));
	}

	@Test
	public void cargoTrackDoFindsNumberPartWithinIssueDatesAndNextFetchesSecondPage() throws Exception {
		CargoTrackDOActivity a = open(CargoTrackDOActivity.class);
		// The lower-case number part matches three DOs, newest first. Clearing it searches by
		// dates alone: a page of 20, and Next fetches the last three.
		type(a, R.id.edtDONo, "hb-1217");
		type(a, R.id.edtETDFrom, "2026-12-11");
		type(a, R.id.edtETDTo, "2026-12-18");
		search(a);
		TableLayout found = grid(a, R.id.gridDOList, 3);
		assertArrayEquals(new String[] { "2026-12-17", "2026-12-24", "HB-1217-026", "B2B", "PENDING" }, row(found, 1));
		assertEquals("HB-1217-025", cell(found, 2, 2));
		assertEquals("HB-1217-024", cell(found, 3, 2));

		type(a, R.id.edtDONo, "");
		search(a);
		assertEquals("HB-1218-029", cell(grid(a, R.id.gridDOList, 20), 1, 2));
		assertTrue(a.findViewById(R.id.btnNext).isShown());

		a.findViewById(R.id.btnNext).performClick();
		TableLayout dos = grid(a, R.id.gridDOList, 3);
		assertEquals("HB-1212-009", cell(dos, 1, 2));
		assertEquals("HB-1211-007", cell(dos, 3, 2));
	}

	@Test
	public void inventoryGradeAndStateListsFilterTheStock() throws Exception {
		InventoryInquiryActivity a = open(InventoryInquiryActivity.class);
		// The grade and state lists come in their own reply, so the test waits for the grade
		// adapter. Entry 2 of each narrows the stock to 8 rows; entry 0 of both gives a full page
		// again.
		a.findViewById(R.id.btnExpand).performClick();
		Spinner grade = (Spinner) a.findViewById(R.id.spGrade), state = (Spinner) a.findViewById(R.id.spState);
		waitUntil(() -> grade.getAdapter() != null);
		assertEquals(4, grade.getCount());
		assertEquals("Grade B", grade.getItemAtPosition(2));
		assertEquals(5, state.getCount());
		assertEquals("Damaged", state.getItemAtPosition(2));

		grade.setSelection(2);
		state.setSelection(2);
		search(a);
		TableLayout stock = grid(a, R.id.gridInventory, 8);
		assertArrayEquals(new String[] { "HB-D003", "4", "0", "Damaged/Grade B", "1.280", "LED TV 65 inch" }, row(stock, 1));
		assertEquals("HB-M024", cell(stock, 8, 0));

		grade.setSelection(0);
		state.setSelection(0);
		search(a);
		grid(a, R.id.gridInventory, 20);
		assertTrue(a.findViewById(R.id.btnNext).isShown());
	}

	@Test
	public void productPickReturnsNumberToInventorySearch() throws Exception {
		InventoryInquiryActivity inventory = open(InventoryInquiryActivity.class);
		// The test builds the picker from the Intent the inventory screen started and hands its
		// result back with receiveResult. Tapping row 3 picks HB-D003, whose search gives one row
		// per state and grade.
		inventory.findViewById(R.id.btnSearch).performClick();
		Intent pick = shadowOf(inventory).getNextStartedActivity();

		ProductInquiryActivity products = Robolectric.buildActivity(ProductInquiryActivity.class, pick).setup().get();
		type(products, R.id.edtProductName, "tv");
		search(products);
		TableLayout list = grid(products, R.id.gridProduct, 5);
		assertArrayEquals(new String[] { "HB-D001", "LED TV 43 inch" }, row(list, 1));
		assertEquals("HB-D005", cell(list, 5, 0));

		tap(list, 3, 0);
		assertTrue(products.isFinishing());
		shadowOf(inventory).receiveResult(pick, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());
		assertEquals("HB-D003", text(inventory, R.id.edtProduct));

		search(inventory);
		TableLayout stock = grid(inventory, R.id.gridInventory, 2);
		assertArrayEquals(new String[] { "HB-D003", "151", "0", "Good/Grade A", "48.320", "LED TV 65 inch" }, row(stock, 1));
		assertEquals("Damaged/Grade B", cell(stock, 2, 3));
	}

	@Test
	public void stoppedBackEndIsReportedAsErrorWithTheChosenServer() throws Exception {
		TOTrackingActivity a = open(TOTrackingActivity.class);
		// Set after opening and before the search, since execTrans reads SERVER_URL on every call;
		// with the back-end stopped the failure resMsg names the test URL.
		a.dbManager.setMetaInfo("SERVER_URL", "TEST");
		stopBackend();
		type(a, R.id.edtTONo, "TO-KR-2612001");
		search(a);
		waitUntil(() -> latestAlertMessage() != null);
		assertEquals("Error", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
		assertTrue(latestAlertMessage(), latestAlertMessage().startsWith("The server could not be reached (" + a.getString(R.string.server_url_test)));
	}
}
