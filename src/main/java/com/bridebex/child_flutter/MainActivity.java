/*
 * Declares an activity class that adds nothing to Activity.
 */
package com.bridebex.child_flutter;

import android.app.Activity;

public class MainActivity extends Activity {
}
