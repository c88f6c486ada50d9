/*
 * Stand-in for ActionBarSherlock 3.x's support library (android.support.v4.view.Menu): hands each
 * call on to the framework's android.view.Menu.
 */
package android.support.v4.view;

public class Menu {

	public static final int NONE = android.view.Menu.NONE;

	private final android.view.Menu menu;

	public Menu(android.view.Menu menu) {
		this.menu = menu;
	}

	public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
		return new MenuItem(menu.add(groupId, itemId, order, title));
	}

	public SubMenu addSubMenu(CharSequence title) {
		return new SubMenu(menu.addSubMenu(title));
	}

	public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
		return new SubMenu(menu.addSubMenu(groupId, itemId, order, title));
	}
}
