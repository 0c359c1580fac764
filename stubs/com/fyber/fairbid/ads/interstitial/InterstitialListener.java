/*
 * Stand-in for the FairBid ads SDK (an ad service that can't be had here): only the members
 * that MyFyber calls. Requested ads become available, shown ads fire their listener callbacks on
 * the main looper, and mute and consent settings are kept.
 */
package com.fyber.fairbid.ads.interstitial;

import androidx.annotation.NonNull;
import com.fyber.fairbid.ads.ImpressionData;

public interface InterstitialListener {
    void onShow(@NonNull String placementId, @NonNull ImpressionData impressionData);
    void onClick(@NonNull String placementId);
    void onShowFailure(@NonNull String placementId, @NonNull ImpressionData impressionData);
    void onHide(@NonNull String placementId);
    void onAvailable(@NonNull String placementId);
    void onUnavailable(@NonNull String placementId);
    void onRequestStart(@NonNull String placementId, @NonNull String requestId);
}
