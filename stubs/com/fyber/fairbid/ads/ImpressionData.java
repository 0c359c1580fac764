/*
 * Stand-in for the FairBid ads SDK (an ad service that can't be had here): only the members
 * that MyFyber calls. Requested ads become available, shown ads fire their listener callbacks on
 * the main looper, and mute and consent settings are kept.
 */
package com.fyber.fairbid.ads;

public final class ImpressionData {
    public enum PlacementType {
        BANNER(0), INTERSTITIAL(1), REWARDED(2);
        private final int code;
        PlacementType(int code) { this.code = code; }
        public int getInternalCode() { return code; }
    }

    private final PlacementType type;
    private final String placementId;

    ImpressionData(PlacementType type, String placementId) { this.type = type; this.placementId = placementId; }

    public PlacementType getPlacementType() { return type; }
    public String getRenderingSdk() { return "stand-in"; }
    public String getDemandSource() { return "stand-in"; }
    public String getNetworkInstanceId() { return placementId; }
    public double getNetPayout() { return 0.0; }
    public String getCurrency() { return "USD"; }
    public String getJsonString() { return "{\"placement\":\"" + placementId + "\",\"type\":\"" + type + "\"}"; }
    @Override public String toString() { return getJsonString(); }
}
