// Stand-in for the support library's ActionBarActivity, which no registry here serves:
// a plain Activity, since the screens call only what Activity already has.
package android.support.v7.app;

import android.app.Activity;

/**
 * Empty here, unlike the library's class, which adds getSupportActionBar.
 */
public class ActionBarActivity extends Activity {
}
