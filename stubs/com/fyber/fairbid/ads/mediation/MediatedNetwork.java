/*
 * Stand-in for the FairBid ads SDK (an ad service that can't be had here): only the members
 * that MyFyber calls. Requested ads become available, shown ads fire their listener callbacks on
 * the main looper, and mute and consent settings are kept.
 */
package com.fyber.fairbid.ads.mediation;

public final class MediatedNetwork {
    private final String name, version;
    public MediatedNetwork(String name, String version) { this.name = name; this.version = version; }
    public String getName() { return name; }
    public String getVersion() { return version; }
}
