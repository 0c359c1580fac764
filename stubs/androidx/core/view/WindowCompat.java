/*
 * Stand-in for androidx.core's WindowCompat (not served here), with the one member MyQtActivity
 * calls: setDecorFitsSystemWindows(window, false) lets the app draw edge to edge, behind the
 * system bars.
 */
package androidx.core.view;

import android.view.Window;

public final class WindowCompat {
    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}
