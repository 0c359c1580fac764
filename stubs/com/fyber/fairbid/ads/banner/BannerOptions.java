/*
 * Stand-in for the FairBid ads SDK (an ad service that can't be had here): only the members
 * that MyFyber calls. Requested ads become available, shown ads fire their listener callbacks on
 * the main looper, and mute and consent settings are kept.
 */
package com.fyber.fairbid.ads.banner;

import android.view.ViewGroup;

public final class BannerOptions {
    ViewGroup container;
    boolean adaptive;
    public BannerOptions placeInContainer(ViewGroup container) { this.container = container; return this; }
    public BannerOptions setAdaptive(boolean adaptive) { this.adaptive = adaptive; return this; }
    public ViewGroup getContainer() { return container; }
}
