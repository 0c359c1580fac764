/*
 * Stand-in for Qt for Android's QtActivity (part of the Qt host, not shipped with this project).
 * A plain Activity: every lifecycle method that MyQtActivity forwards runs Android's own.
 */
package org.qtproject.qt.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity {
}
