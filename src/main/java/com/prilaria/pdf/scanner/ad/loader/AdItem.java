/*
 * Loads one native ad for a placement and forwards its events to two listeners: the loader's
 * NativeAdEventListener passed to load, and an optional AdLifecycleListener kept on the item. Each
 * handler records a status in AdTracker for the placement. The success and failure handlers also
 * maintain the per-placement failure count in AdConfig. AdLoader attaches the built view to the
 * item later.
 */
package com.prilaria.pdf.scanner.ad.loader;

import android.content.Context;
import android.view.View;

import b.a.b.c_2;
import b.a.b.j;

import com.prilaria.pdf.scanner.ads.AdConfig;
import com.prilaria.pdf.scanner.ads.AdTracker;
import com.prilaria.pdf.scanner.ad.listener.AdLifecycleListener;
import com.easyscanner.picpdf.R;

public class AdItem {

    /**
     * Set by AdLoader when the ad view is bound; null until then.
     */
    private View adView;
    /**
     * Filled by the success handler; null until a load succeeds.
     */
    private c_2 nativeAd;
    private String placementId;
    private AdLifecycleListener listener;

    public View getView() {
        return adView;
    }

    public void setView(View view) {
        this.adView = view;
    }

    public c_2 getNativeAd() {
        return nativeAd;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setListener(AdLifecycleListener listener) {
        this.listener = listener;
    }

    public AdLifecycleListener getListener() {
        return listener;
    }

    public int getLayoutId() {
        return R.layout.layout_ad_doc;
    }

    /**
     * Status 1 is recorded before the request, and AdLoader.loadAd returns early while a placement
     * is at 1. Inside the anonymous class, listener is this parameter, and the field is reached as
     * AdItem.this.listener.
     */
    public void load(Context context, String placementId, final AdLoader.NativeAdEventListener listener) {
        this.placementId = placementId;
        AdTracker.getInstance().setStatus(placementId, 1);
        b.a.b.a_2.a(context, placementId, new j() {
            @Override
            public void a(c_2 nativeAd) {
                AdItem.this.nativeAd = nativeAd;
                AdTracker.getInstance().setStatus(placementId, 3);
                // A success clears the failure count for the placement.
                if (AdConfig.failureCounts.get(placementId) != null) {
                    AdConfig.failureCounts.remove(placementId);
                }
                if (listener != null) {
                    listener.onAdLoaded(AdItem.this);
                }
            }

            @Override
            public void a(String adError) {
                AdTracker.getInstance().setStatus(placementId, 2);
                // Counts failures and removes the entry once it reaches maxFailures, so the count
                // restarts. With maxFailures 5, a count of 4 becomes 5 and is removed, and the
                // next failure stores 1.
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
                    listener.onAdFailed(AdItem.this);
                }
            }

            @Override
            public void b(c_2 nativeAd) {
                AdTracker.getInstance().setStatus(placementId, 5);
                if (listener != null) {
                    listener.onAdClicked(AdItem.this);
                }
                if (AdItem.this.listener != null) {
                    AdItem.this.listener.onStart();
                }
            }

            @Override
            public void c(c_2 nativeAd) {
                AdTracker.getInstance().setStatus(placementId, 7);
                if (listener != null) {
                    listener.onAdShown(AdItem.this);
                }
                if (AdItem.this.listener != null) {
                    AdItem.this.listener.onStop();
                }
            }
        });
    }
}
