/*
 * Stand-in for ActionBarSherlock 3.x's support library (android.support.v4.app.ActionBar): hands
 * each call on to the framework's android.app.ActionBar.
 */
package android.support.v4.app;

public class ActionBar {

	private final android.app.ActionBar bar;

	ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	public void setCustomView(int resId) {
		bar.setCustomView(resId);
	}

	public void setDisplayShowCustomEnabled(boolean showCustom) {
		bar.setDisplayShowCustomEnabled(showCustom);
	}

	public void setDisplayShowHomeEnabled(boolean showHome) {
		bar.setDisplayShowHomeEnabled(showHome);
	}

	public void setSubtitle(CharSequence subtitle) {
		bar.setSubtitle(subtitle);
	}

	public int getSelectedNavigationIndex() {
		return bar.getSelectedNavigationIndex();
	}

	public static class Tab {

		private final android.app.ActionBar.Tab tab;

		public Tab(android.app.ActionBar.Tab tab) {
			this.tab = tab;
		}

		public int getPosition() {
			return tab.getPosition();
		}
	}
}
