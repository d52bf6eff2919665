/*
 * Lazily created singleton holding an integer status per placement id, written by the ad holders
 * and loaders and read to gate new loads.
 */
package com.prilaria.pdf.scanner.ads;

import android.text.TextUtils;

import java.util.HashMap;

public class AdTracker {
    private volatile static AdTracker instance;

    private HashMap<String, Integer> statusMap;

    /**
     * Returns 0 for an empty id, before any status is set, or for an unknown id; this is the same
     * value that AdLoader.unregister writes.
     */
    public int getStatus(String placementId) {
        if (TextUtils.isEmpty(placementId) || statusMap == null || !statusMap.containsKey(placementId)) {
            return 0;
        } else {
            return statusMap.get(placementId);
        }
    }

    public void setStatus(String placementId, int status) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        if (statusMap == null) {
            statusMap = new HashMap<>();
        }
        statusMap.put(placementId, status);

    }

    /**
     * Double-checked locking on the volatile field means only one tracker instance is ever
     * created.
     */
    public static AdTracker getInstance() {
        if (instance == null) {
            synchronized (AdTracker.class) {
                if (instance == null) {
                    instance = new AdTracker();
                }
            }
        }
        return instance;
    }
}
