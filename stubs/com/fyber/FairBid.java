/*
 * Stand-in for the FairBid ads SDK (an ad service that can't be had here): only the members
 * that MyFyber calls. Requested ads become available, shown ads fire their listener callbacks on
 * the main looper, and mute and consent settings are kept.
 */
package com.fyber;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.fyber.fairbid.ads.mediation.MediatedNetwork;
import com.fyber.fairbid.ads.mediation.MediationStartedListener;

public final class FairBid {
    private static String startedAppId;
    private final String appId;
    private MediationStartedListener listener;

    private FairBid(String appId) { this.appId = appId; }

    public static FairBid configureForAppId(String appId) { return new FairBid(appId); }
    public FairBid enableLogs() { return this; }
    public FairBid disableAutoRequesting() { return this; }
    public FairBid withMediationStartedListener(MediationStartedListener l) { listener = l; return this; }

    public void start(Activity activity) {
        startedAppId = appId;
        if (listener != null) {
            MediationStartedListener l = listener;
            new Handler(Looper.getMainLooper()).post(() -> l.onNetworkStarted(new MediatedNetwork("FairBid", "stand-in")));
        }
    }

    public static boolean hasStarted() { return startedAppId != null; }

    public static final class Settings {
        private static boolean muted;
        public static void setMuted(boolean mute) { muted = mute; }
        public static boolean isMuted() { return muted; }
    }
}
