package com.prisatia.smartphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.R;
import com.prisatia.smartphone.common.DatabaseManager;
import com.prisatia.smartphone.common.GlobalVariable;
import com.prisatia.smartphone.common.TransactionListener;
import com.prisatia.smartphone.common.TransactionManager;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.Socket;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** Starts the back-end stand-in once per run and gives the tests a session and settings. */
public abstract class AppTestBase {

	static final String USER = "kimkr", PASSWORD = "kr-pass1";

	@Before
	public void startBackend() throws Exception {
		Main.clearSession();
		if (listening()) return;
		final Process server = new ProcessBuilder("python3", "stubs/backend/server.py", String.valueOf(port(R.string.server_url_live)), String.valueOf(port(R.string.server_url_test)))
				.directory(new File(System.getProperty("user.dir"))).inheritIO().start();
		// Kept where every Robolectric sandbox of this run sees it, so that stopBackend finds it.
		System.setProperty("backend.pid", String.valueOf(server.pid()));
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		long end = System.currentTimeMillis() + 10000;
		while (!listening()) {
			if (System.currentTimeMillis() > end) fail("back-end stand-in did not start");
			Thread.sleep(50);
		}
	}

	/** Stops the back-end that the tests started; the next test starts it again. */
	static void stopBackend() throws Exception {
		ProcessHandle.of(Long.parseLong(System.getProperty("backend.pid"))).get().destroy();
		while (listening()) Thread.sleep(50);
	}

	private static int port(int urlResource) {
		return Uri.parse(RuntimeEnvironment.getApplication().getString(urlResource)).getPort();
	}

	private static boolean listening() {
		try (Socket s = new Socket("127.0.0.1", port(R.string.server_url_live)); Socket t = new Socket("127.0.0.1", port(R.string.server_url_test))) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Runs the main looper until the condition holds, as replies arrive from the back-end. */
	static void waitUntil(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out");
			Thread.sleep(20);
		}
	}

	/** Logs in against the back-end and stores the settings, as Main and Settings do. */
	static void signIn(String subsidiary, String contactID, String warehouse) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		final HashMap<String, Object>[] reply = new HashMap[1];
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userID", USER);
		params.put("password", PASSWORD);
		TransactionManager.execTrans(context, new TransactionListener() {
			public void doAfterTransactionSucceed(Object result) { reply[0] = (HashMap<String, Object>) result; }
			public void doAfterTransactionFailed(Object result) { reply[0] = (HashMap<String, Object>) result; }
		}, "Login", params);
		waitUntil(() -> reply[0] != null);
		assertEquals("0000", reply[0].get("resCode"));
		CJActivity.loginInfo = reply[0];
		GlobalVariable.setData(reply[0]);
		GlobalVariable.setCountryList(reply[0].get("countryList"));
		DatabaseManager db = new DatabaseManager(context);
		db.setMetaInfo("SUBSIDIARY", subsidiary);
		db.setMetaInfo("CONTACT_ID", contactID);
		db.setMetaInfo("WAREHOUSE", warehouse);
		db.closeDB();
	}

	static void signIn() throws Exception {
		signIn("1001", "KRC001", "Incheon DC");
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Runs the screen's menu item of that id, as a tap in the action bar does. */
	static void menu(Activity activity, int id) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(id));
	}

	/** Runs the screen's Search menu item (id 4). */
	static void search(Activity activity) {
		menu(activity, 4);
	}

	/** Clicks the text of a cell, inside its LinearLayout where the column is a LINK. */
	static void tap(TableLayout table, int row, int column) {
		android.view.View v = ((TableRow) table.getChildAt(row)).getChildAt(column);
		(v instanceof android.view.ViewGroup ? ((android.view.ViewGroup) v).getChildAt(0) : v).performClick();
	}

	/** The text of cell (row, column) of a GridPanel table; row 0 is the header. */
	static String cell(TableLayout table, int row, int column) {
		TableRow tr = (TableRow) table.getChildAt(row);
		android.view.View v = tr.getChildAt(column);
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		return ((TextView) ((android.view.ViewGroup) v).getChildAt(0)).getText().toString();
	}

	static String latestAlertMessage() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}
}
