/*
 * Loads one interstitial ad for a placement and turns its events into InterstitialAdEventListener
 * calls, recording each step as a status in AdTracker. The success and failure handlers follow the
 * same failure-count rules in AdConfig as the native AdItem, so both ad kinds count failures in
 * one map keyed by placement.
 */
package com.prilaria.pdf.scanner.ad.loader;

import android.content.Context;

import b.a.b.c_2;
import b.a.b.i;

import com.prilaria.pdf.scanner.ads.AdConfig;
import com.prilaria.pdf.scanner.ads.AdTracker;

public class InterstitialAdHolder {

    private c_2 ad;
    private String placementId;

    public c_2 getAd() {
        return ad;
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * Status 1 is set before the request starts, and InterstitialAdLoader starts no other load for
     * a placement at 1.
     */
    public void load(Context context, String placementId, final InterstitialAdLoader.InterstitialAdEventListener listener) {
        this.placementId = placementId;
        AdTracker.getInstance().setStatus(placementId, 1);
        b.a.b.a_2.a(context, placementId, new i() {
            @Override
            public void a(c_2 ad) {
                InterstitialAdHolder.this.ad = ad;
                AdTracker.getInstance().setStatus(placementId, 3);
                if (AdConfig.failureCounts.get(placementId) != null) {
                    AdConfig.failureCounts.remove(placementId);
                }
                if (listener != null) {
                    listener.onAdLoaded(InterstitialAdHolder.this);
                }
            }

            @Override

            public void a() {
                // Each handler overwrites the placement's status: 3 on success, 4, 5 and 7 on the
                // other events, and 2 on failure.
                AdTracker.getInstance().setStatus(placementId, 4);
                if (listener != null) {
                    listener.onAdClicked(InterstitialAdHolder.this);
                }
            }

            @Override
            public void b(c_2 ad) {
                AdTracker.getInstance().setStatus(placementId, 5);
                if (listener != null) {
                    listener.onAdShown(InterstitialAdHolder.this);
                }
            }

            @Override
            public void c(c_2 ad) {
                AdTracker.getInstance().setStatus(placementId, 7);
                if (listener != null) {
                    listener.onAdClosed(InterstitialAdHolder.this);
                }
            }

            @Override
            public void a(String error) {
                AdTracker.getInstance().setStatus(placementId, 2);
                // Same counting as the native path: the entry is removed when it reaches
                // maxFailures, and the next failure starts again from 1.
                if (AdConfig.failureCounts.get(placementId) != null) {
                    int current = AdConfig.failureCounts.get(placementId) + 1;
                    if (current >= AdConfig.maxFailures) {
                        AdConfig.failureCounts.remove(placementId);
                    } else {
                        AdConfig.failureCounts.put(placementId, current);
                    }
                } else {
                    AdConfig.failureCounts.put(placementId, 1);
                }
                if (listener != null) {
                    listener.onAdFailed(InterstitialAdHolder.this);
                }
            }
        });
    }
}
