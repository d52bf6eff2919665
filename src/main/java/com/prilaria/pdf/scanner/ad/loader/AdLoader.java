/*
 * Keeps one loaded native ad per placement and decides whether to start a load, report the
 * existing entry or do nothing. loadAd passes gates in AdStrategy, AdConfig.blockedIds, AdTracker
 * and AdUnitFilter. It then either creates an AdItem, whose events come back through the shared
 * listener, or reports the existing entry at once. A successful load registers the item and
 * notifies the most recently supplied AdLoadListener. showAd later builds the view and attaches it
 * to the item in a posted task.
 */
package com.prilaria.pdf.scanner.ad.loader;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import b.a.b.b_2;

import com.prilaria.pdf.scanner.ads.AdConfig;
import com.prilaria.pdf.scanner.ads.AdTracker;
import com.prilaria.pdf.scanner.ad.util.AdStrategy;
import com.prilaria.pdf.scanner.ad.util.AdUnitFilter;
import com.prilaria.pdf.scanner.task.DelayedRunner;
import com.easyscanner.picpdf.R;

import java.util.HashMap;
import java.util.Map;

public class AdLoader {

    /**
     * Maps a placement id to its loaded item; unregister removes an entry and resets its status to
     * 0, which lets loadAd start a new load.
     */
    private static Map<String, AdItem> holders = new HashMap<>();
    /**
     * Only one ready listener is kept. Each loadAd call that passes the gates replaces it, so a
     * finished load notifies the latest caller.
     */
    private static AdLoadListener callback;

    public interface NativeAdEventListener {
        void onAdLoaded(AdItem holder);

        void onAdShown(AdItem holder);

        void onAdClicked(AdItem holder);

        void onAdFailed(AdItem holder);
    }

    public interface AdLoadListener {
        void onAdReady(AdItem holder);
    }

    public static boolean register(String placementId, AdItem holder) {
        // Returns false only when this same instance is already registered; a different item
        // replaces the old one.
        if (holders.get(placementId) != null && holders.get(placementId) == holder) {
            return false;
        }
        holders.put(placementId, holder);
        return true;
    }

    public static void unregister(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        AdItem holder = holders.get(placementId);
        if (holder != null) {
            holders.remove(placementId);
            AdTracker.getInstance().setStatus(placementId, 0);
        }
    }

    public static AdItem getHolder(String placementId) {
        return holders.get(placementId);
    }

    private static NativeAdEventListener listener = new NativeAdEventListener() {

        @Override
        public void onAdLoaded(AdItem holder) {
            if (holder != null) {
                AdLoader.register(holder.getPlacementId(), holder);
            }
            if (callback != null) {
                callback.onAdReady(holder);
            }
        }

        @Override
        public void onAdShown(AdItem holder) {

        }

        @Override
        public void onAdClicked(AdItem holder) {

        }

        // A failure adds the placement to blockedIds once, and loadAd returns early for every id
        // in that list.
        @Override
        public void onAdFailed(AdItem holder) {
            if (!AdConfig.blockedIds.contains(holder.getPlacementId())) {
                AdConfig.blockedIds.add(holder.getPlacementId());
            }
        }
    };

    public static void loadAd(Context context, String placementId, AdLoadListener readyListener) {
        if (!AdStrategy.canLoadAd(placementId, "service_119")) {
            return;
        }
        if (AdConfig.blockedIds.contains(placementId)) {
            return;
        }
        if (AdTracker.getInstance().getStatus(placementId) == 1) {
            return;
        }
        if (!AdUnitFilter.isAllowed(placementId)) {
            return;
        }
        AdItem holder = holders.get(placementId);
        // A new request starts only when nothing is registered and the status is not 3 (unregister
        // clears it); otherwise the listener is told at once.
        if (holder == null && AdTracker.getInstance().getStatus(placementId) != 3) {
            callback = readyListener;
            AdItem item = new AdItem();
            item.load(context, placementId, listener);
        } else {
            // holder can be null here when the status is 3 but nothing is registered; the listener
            // then receives null.
            callback = readyListener;
            if (callback != null) {
                callback.onAdReady(holder);
            }
        }
    }

    public static void showAd(Context context, String placementId) {

        AdItem holder = holders.get(placementId);
        if (holder == null) {
            return;
        }
        View adView = buildAdView(context, holder);

        // The view is built on the calling thread, and binding it to the item happens in the task
        // posted through DelayedRunner.
        DelayedRunner.post(() -> renderAd(adView, holder));
    }

    private static void renderAd(View adView, AdItem holder) {
        bindView(adView, holder);
    }

    private static View buildAdView(Context context, AdItem holder) {
        // The layout id and the view resource ids are passed to b_2, and the view that a_2.a
        // returns for the stored native ad is used.
        b_2 binder = new b_2();
        binder.a(holder.getLayoutId());
        binder.b(R.id.ad_mediaview_container);
        binder.d(R.id.ad_icon);
        binder.c(R.id.native_ad_choice_container);
        binder.e(R.id.ad_choices_container);
        binder.f(R.id.ad_title);
        binder.g(R.id.ad_description);
        binder.i(R.id.ad_download);
        binder.h(R.id.ad_close_icon);
        return b.a.b.a_2.a(holder.getNativeAd(), binder);
    }


    private static void bindView(View adView, AdItem holder) {
        // A null view leaves the item unchanged. Otherwise removeAllViews detaches the view and
        // every sibling from its current parent, the view is stored on the item, and the item's
        // lifecycle listener gets onError.
        if (adView != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            holder.setView(adView);

            if (holder.getListener() != null) {
                holder.getListener().onError();
            }
        }
    }
}
