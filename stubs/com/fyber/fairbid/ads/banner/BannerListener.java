/*
 * Stand-in for the FairBid ads SDK (an ad service that can't be had here): only the members
 * that MyFyber calls. Requested ads become available, shown ads fire their listener callbacks on
 * the main looper, and mute and consent settings are kept.
 */
package com.fyber.fairbid.ads.banner;

import androidx.annotation.NonNull;
import com.fyber.fairbid.ads.ImpressionData;

public interface BannerListener {
    void onShow(@NonNull String placementId, @NonNull ImpressionData data);
    void onClick(@NonNull String placementId);
    void onError(@NonNull String placementId, @NonNull BannerError error);
    void onLoad(@NonNull String placementId);
    void onRequestStart(@NonNull String placementId, @NonNull String requestId);
}
