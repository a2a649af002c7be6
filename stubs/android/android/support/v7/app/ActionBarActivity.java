/*
 * Stand-in for the support library's ActionBarActivity (appcompat is on no reachable registry):
 * an Activity whose getSupportActionBar() hands out the platform action bar.
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class ActionBarActivity extends Activity {
	public ActionBar getSupportActionBar() {
		// This gives the platform bar, while appcompat returns its own support ActionBar.
		return getActionBar();
	}
}
