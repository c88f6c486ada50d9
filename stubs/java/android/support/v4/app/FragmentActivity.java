/*
 * Stand-in for ActionBarSherlock 3.x's support library (android.support.v4.app.FragmentActivity),
 * which no registry serves. It hands the action bar, the options menu and the fragments on to the
 * Android framework's own Activity.
 */
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;

public class FragmentActivity extends Activity {

	public ActionBar getSupportActionBar() {
		return new ActionBar(getActionBar());
	}

	public FragmentManager getSupportFragmentManager() {
		return new FragmentManager(getFragmentManager());
	}

	@Override
	public final boolean onCreateOptionsMenu(android.view.Menu menu) {
		return onCreateOptionsMenu(new Menu(menu));
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(android.view.MenuItem item) {
		return onOptionsItemSelected(new MenuItem(item));
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
}
