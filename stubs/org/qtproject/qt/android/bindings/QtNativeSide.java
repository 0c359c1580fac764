/*
 * Stand-in for Qt's native side (the C++ half of the app, which these machines lack). Under
 * Robolectric, with this package instrumented (robolectric.properties), the shadows below receive
 * every `native` call of MyQtActivity, MyGooglePlayGameServices and MyGoogleInApp. Each call is
 * recorded and printed as name(args). It only receives: nothing is answered.
 */
package org.qtproject.qt.android.bindings;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric shadows take the place of the native methods of MyQtActivity,
 * MyGooglePlayGameServices and MyGoogleInApp: each call is appended to the static calls list as a
 * name(args) line and printed, for example setAppProperty_Int(key, 3), and nothing is sent back to
 * the caller.
 */
public final class QtNativeSide {
    public static final List<String> calls = new ArrayList<>();

    static void record(String name, Object... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            line.append(i == 0 ? "" : ", ").append(args[i]);
        }
        String call = line.append(')').toString();
        calls.add(call);
        System.out.println(call);
    }

    @Implements(MyQtActivity.class)
    public static class ShadowMyQtActivity extends ShadowActivity {
        @Implementation protected static void setAppProperty_Int(String key, int value) { record("setAppProperty_Int", key, value); }
        @Implementation protected static void setAppProperty_Bool(String key, boolean value) { record("setAppProperty_Bool", key, value); }
        @Implementation protected static void setAppProperty_Float(String key, float value) { record("setAppProperty_Float", key, value); }
        @Implementation protected static void setAdRewardedCompleted() { record("setAdRewardedCompleted"); }
        @Implementation protected static void setAdBannerClicked() { record("setAdBannerClicked"); }
        @Implementation protected static void setShowOkDialogFor(String title, String description, String key) { record("setShowOkDialogFor", title, description, key); }
    }

    @Implements(MyGooglePlayGameServices.class)
    public static class ShadowMyGooglePlayGameServices {
        @Implementation protected static void setFetchSaveReady(String key, String value) { record("setFetchSaveReady", key, value); }
        @Implementation protected static void setPushSaveReady(String key, boolean value) { record("setPushSaveReady", key, value); }
    }

    @Implements(MyGoogleInApp.class)
    public static class ShadowMyGoogleInApp {
        @Implementation protected static void setSendPrices(String line) { record("setSendPrices", line); }
        @Implementation protected static void setSendPurchaseResult(String line) { record("setSendPurchaseResult", line); }
        @Implementation protected static void setSendRestoreInfo(String line) { record("setSendRestoreInfo", line); }
    }
}
