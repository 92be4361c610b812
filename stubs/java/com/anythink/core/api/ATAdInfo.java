package com.anythink.core.api;

/**
 * Stand-in for the TopOn SDK's info about the ad shown.
 */
public class ATAdInfo {
    private final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public double getEcpm() {
        return 0;
    }

    public int getNetworkFirmId() {
        return 0;
    }

    public String getTopOnAdFormat() {
        return "RewardedVideo";
    }
}
