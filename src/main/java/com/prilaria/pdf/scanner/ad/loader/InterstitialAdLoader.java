/*
 * Caches one loaded interstitial ad per placement and shows it behind a loading dialog. loadAd
 * starts an InterstitialAdHolder only when no ad is cached and no load is at status 1. Its shared
 * listener caches the ad on success and ignores every other event. showAd hands the cached ad to
 * a_2.a when the dialog closes and then drops it from the cache, so the next loadAd can fetch a
 * new one.
 */
package com.prilaria.pdf.scanner.ad.loader;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;

import b.a.b.c_2;

import com.prilaria.pdf.scanner.ads.AdConfig;
import com.prilaria.pdf.scanner.ads.AdTracker;
import com.prilaria.pdf.scanner.ad.util.AdStrategy;
import com.prilaria.pdf.scanner.ad.util.AdUnitFilter;
import com.prilaria.pdf.scanner.view.LoadingDialog2;
import com.easyscanner.picpdf.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class InterstitialAdLoader {

    /**
     * Maps a placement id to its cached ad; entries are added on load success and removed once the
     * dialog closes.
     */
    private static Map<String, c_2> adMap = new HashMap<>();

    public interface InterstitialAdEventListener {
        void onAdLoaded(InterstitialAdHolder holder);

        void onAdShown(InterstitialAdHolder holder);

        void onAdClicked(InterstitialAdHolder holder);

        void onAdFailed(InterstitialAdHolder holder);

        void onAdClosed(InterstitialAdHolder holder);
    }

    public static boolean register(String placementId, c_2 ad) {
        if (adMap.get(placementId) != null && adMap.get(placementId) == ad) {
            return false;
        }
        adMap.put(placementId, ad);
        return true;
    }

    public static void unregister(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        c_2 ad = adMap.get(placementId);
        if (ad != null) {
            adMap.remove(placementId);
        }
    }

    /**
     * Unlike the native loader, a failure here does not add the placement to blockedIds, so a
     * later loadAd can retry.
     */
    private static InterstitialAdEventListener listener = new InterstitialAdEventListener() {

        @Override
        public void onAdLoaded(InterstitialAdHolder holder) {

            if (holder != null) {
                c_2 ad = holder.getAd();
                String placementId = holder.getPlacementId();
                if (ad != null && placementId != null) {
                    InterstitialAdLoader.register(placementId, ad);
                }
            }
        }

        @Override
        public void onAdShown(InterstitialAdHolder holder) {

        }

        @Override
        public void onAdClicked(InterstitialAdHolder holder) {

        }

        @Override
        public void onAdFailed(InterstitialAdHolder holder) {

        }

        @Override
        public void onAdClosed(InterstitialAdHolder holder) {

        }
    };

    public static void showAd(Context context, String placementId) {
        c_2 ad = adMap.get(placementId);
        if (ad != null) {
            final LoadingDialog2 loadingDialog = new LoadingDialog2(context);
            loadingDialog.setTouchOutsideDismiss(false);
            loadingDialog.setLoadingText(context.getResources().getString(R.string.loading_ads));
            loadingDialog.setAutoDismiss(true);
            // nextInt(1000) returns 0 to 999, so the dialog closes itself after 1500 to 2499 ms.
            loadingDialog.setAutoDismissDelay(new Random().nextInt(1000) + 1500);
            loadingDialog.setTextColor(Color.BLACK);
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The hand-off and unregister happen in the dismiss listener, so they run on
                    // every dismissal, whatever closes the dialog.
                    b.a.b.a_2.a(ad);
                    InterstitialAdLoader.unregister(placementId);
                }
            });
            loadingDialog.show();
        }
    }

    public static void loadAd(Context context, String placementId) {
        if (!AdStrategy.canLoadAd(placementId, "service_119")) {
            return;
        }
        if (AdConfig.blockedIds.contains(placementId)) {
            return;
        }
        c_2 ad = adMap.get(placementId);
        // AdUnitFilter is consulted only when a load would actually start; a cached ad or a load
        // at status 1 makes this call do nothing.
        if (ad == null && AdTracker.getInstance().getStatus(placementId) != 1) {
            if (!AdUnitFilter.isAllowed(placementId)) {
                return;
            }
            InterstitialAdHolder holder = new InterstitialAdHolder();
            holder.load(context, placementId, listener);
        }
    }
}
