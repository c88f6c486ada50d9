/*
 * Stand-in for ActionBarSherlock 3.x's support library (android.support.v4.view.MenuItem): hands
 * each call on to the framework's android.view.MenuItem.
 */
package android.support.v4.view;

/**
 * The framework show-as-action constants and setShowAsAction used here exist only from API level
 * 11.
 */
public class MenuItem {

	public static final int SHOW_AS_ACTION_IF_ROOM = android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM;
	public static final int SHOW_AS_ACTION_ALWAYS = android.view.MenuItem.SHOW_AS_ACTION_ALWAYS;
	public static final int SHOW_AS_ACTION_WITH_TEXT = android.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT;

	private final android.view.MenuItem item;

	public MenuItem(android.view.MenuItem item) {
		this.item = item;
	}

	public int getItemId() {
		return item.getItemId();
	}

	public CharSequence getTitle() {
		return item.getTitle();
	}

	public MenuItem setIcon(int iconRes) {
		item.setIcon(iconRes);
		return this;
	}

	public void setShowAsAction(int actionEnum) {
		item.setShowAsAction(actionEnum);
	}
}
