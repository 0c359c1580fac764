/*
 * Stand-in for the FairBid ads SDK (an ad service that can't be had here): only the members
 * that MyFyber calls. Requested ads become available, shown ads fire their listener callbacks on
 * the main looper, and mute and consent settings are kept.
 */
package com.fyber.fairbid.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.fyber.fairbid.ads.banner.BannerListener;
import com.fyber.fairbid.ads.banner.BannerOptions;
import java.util.HashMap;
import java.util.Map;

/** A banner is a plain coloured view put into the container given; show loads it once, then shows it. */
public final class Banner {
    private static final Map<String, View> adViews = new HashMap<>();
    private static final Map<String, Boolean> shown = new HashMap<>();
    private static BannerListener listener;
    private static int requests;

    public static void setBannerListener(BannerListener l) { listener = l; }

    public static void show(String placementId, BannerOptions options, Activity activity) {
        ViewGroup container = options.getContainer();
        View ad = adViews.get(placementId);
        if (ad == null || ad.getParent() != container) {
            ad = new View(activity);
            ad.setBackgroundColor(Color.rgb(250, 200, 40));
            container.addView(ad, new FrameLayout.LayoutParams(320, 50));
            adViews.put(placementId, ad);
            String requestId = placementId + "-" + (++requests);
            FullscreenAds.MAIN.post(() -> { listener.onRequestStart(placementId, requestId); listener.onLoad(placementId); });
        }
        ad.setVisibility(View.VISIBLE);
        if (!Boolean.TRUE.equals(shown.put(placementId, true))) {
            ImpressionData data = new ImpressionData(ImpressionData.PlacementType.BANNER, placementId);
            FullscreenAds.MAIN.post(() -> listener.onShow(placementId, data));
        }
    }

    public static void hide(String placementId) {
        View ad = adViews.get(placementId);
        if (ad != null) ad.setVisibility(View.GONE);
        shown.put(placementId, false);
    }

    public static void destroy(String placementId) {
        View ad = adViews.remove(placementId);
        shown.remove(placementId);
        if (ad != null && ad.getParent() instanceof ViewGroup) ((ViewGroup) ad.getParent()).removeView(ad);
    }

    public static boolean isShown(String placementId) { return Boolean.TRUE.equals(shown.get(placementId)); }
}
