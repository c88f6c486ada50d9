/*
 * Stand-in for ActionBarSherlock 3.x's support library (android.support.v4.app.Fragment): the
 * framework's own android.app.Fragment does the work.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
