/*
 * Stand-in for the host's window helper H.q0_2 (not shipped with this project): a(Window) lets the
 * app draw edge to edge, behind the system bars, and does nothing else.
 */
package H;

import android.view.Window;

public final class q0_2 {
    public static void a(Window window) {
        window.setDecorFitsSystemWindows(false);
    }
}
