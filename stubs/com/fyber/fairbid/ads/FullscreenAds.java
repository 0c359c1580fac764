/*
 * Stand-in for the FairBid ads SDK (an ad service that can't be had here): only the members
 * that MyFyber calls. Requested ads become available, shown ads fire their listener callbacks on
 * the main looper, and mute and consent settings are kept.
 */
package com.fyber.fairbid.ads;

import android.os.Handler;
import android.os.Looper;
import java.util.HashSet;
import java.util.Set;

/** What interstitial and rewarded placements share: a request fills the placement, a show uses it up. */
final class FullscreenAds {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Set<String> filled = new HashSet<>();
    private int requests;

    String request(String placementId) {
        filled.add(placementId);
        return placementId + "-" + (++requests);
    }

    boolean isAvailable(String placementId) { return filled.contains(placementId); }

    boolean take(String placementId) { return filled.remove(placementId); }
}
