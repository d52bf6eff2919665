/*
 * Static, mutable ad settings and bookkeeping shared by the native and interstitial loaders and
 * their holders.
 */
package com.prilaria.pdf.scanner.ads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdConfig {
    public static volatile boolean loadingEnabled;
    /**
     * Failure count per placement, raised by the ad holders and removed on success or on reaching
     * maxFailures.
     */
    public static volatile Map<String, Integer> failureCounts = new HashMap<>();
    /**
     * Placements that the native loader's loadAd refuses; filled by that loader's failure handler.
     */
    public static volatile List<String> blockedIds = new ArrayList<>();
    public static int maxFailures = 5;
    public static volatile String lastPlacement = "";
    public static volatile String currentPlacement = "";
    public static volatile int loadCount = 0;
    /** Server strategies: service 119 (native and interstitial switches) and 121 (reward). */
    public static volatile String nativeAdStrategy;
    public static volatile String rewardAdStrategy;
    public static volatile boolean scanRewardVideoEnabled;
    public static volatile int rewardPhotoTimes;
}
