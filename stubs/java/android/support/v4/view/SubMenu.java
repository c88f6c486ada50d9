/*
 * Stand-in for ActionBarSherlock 3.x's support library (android.support.v4.view.SubMenu): hands
 * each call on to the framework's android.view.SubMenu.
 */
package android.support.v4.view;

public class SubMenu {

	private final android.view.SubMenu subMenu;

	SubMenu(android.view.SubMenu subMenu) {
		this.subMenu = subMenu;
	}

	public MenuItem add(CharSequence title) {
		return new MenuItem(subMenu.add(title));
	}

	public MenuItem getItem() {
		return new MenuItem(subMenu.getItem());
	}
}
