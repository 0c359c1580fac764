/*
 * Stand-in for the FairBid ads SDK (an ad service that can't be had here): only the members
 * that MyFyber calls. Requested ads become available, shown ads fire their listener callbacks on
 * the main looper, and mute and consent settings are kept.
 */
package com.fyber.fairbid.ads;

import android.app.Activity;
import com.fyber.fairbid.ads.interstitial.InterstitialListener;

public final class Interstitial {
    private static final FullscreenAds ads = new FullscreenAds();
    private static InterstitialListener listener;

    public static void setInterstitialListener(InterstitialListener l) { listener = l; }

    public static void request(String placementId) {
        String requestId = ads.request(placementId);
        FullscreenAds.MAIN.post(() -> { listener.onRequestStart(placementId, requestId); listener.onAvailable(placementId); });
    }

    public static boolean isAvailable(String placementId) { return ads.isAvailable(placementId); }

    public static void show(String placementId, Activity activity) {
        if (!ads.take(placementId)) return;
        ImpressionData data = new ImpressionData(ImpressionData.PlacementType.INTERSTITIAL, placementId);
        FullscreenAds.MAIN.post(() -> { listener.onShow(placementId, data); listener.onClick(placementId); listener.onHide(placementId); });
    }
}
