/*
 * Stand-in for ActionBarSherlock 3.x's support library
 * (android.support.v4.app.FragmentTransaction): hands each call on to the framework's
 * android.app.FragmentTransaction.
 */
package android.support.v4.app;

/**
 * Uses the framework transaction, which exists only from API level 11, unlike the support
 * library's own implementation for older releases.
 */
public class FragmentTransaction {

	private final android.app.FragmentTransaction transaction;

	FragmentTransaction(android.app.FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
		transaction.add(containerViewId, fragment, tag);
		return this;
	}

	public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
		transaction.replace(containerViewId, fragment, tag);
		return this;
	}

	public FragmentTransaction detach(Fragment fragment) {
		transaction.detach(fragment);
		return this;
	}

	public FragmentTransaction remove(Fragment fragment) {
		transaction.remove(fragment);
		return this;
	}

	public int commit() {
		return transaction.commit();
	}
}
