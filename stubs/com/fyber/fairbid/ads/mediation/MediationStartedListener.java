/*
 * Stand-in for the FairBid ads SDK (an ad service that can't be had here): only the members
 * that MyFyber calls. Requested ads become available, shown ads fire their listener callbacks on
 * the main looper, and mute and consent settings are kept.
 */
package com.fyber.fairbid.ads.mediation;

import androidx.annotation.NonNull;

public interface MediationStartedListener {
    void onNetworkStarted(@NonNull MediatedNetwork network);
    void onNetworkFailedToStart(@NonNull MediatedNetwork network, @NonNull String error);
}
