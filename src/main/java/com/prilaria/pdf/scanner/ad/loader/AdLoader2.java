/*
 * Keeps a static per-id cache of loaded ads, starts loads through AdLoadTask and shows cached ads.
 * loadAd passes a chain of guards, then stores the DoneCallback and starts a task whose events go
 * to the one shared stateListener. A successful load fills the cache, and a failure fires the
 * DoneCallback. Click, close, reward and completion go to the AdCallback stored by showAd. Both
 * callbacks are static and hold only the latest caller, so a later loadAd or showAd replaces the
 * earlier callback for every task still in flight.
 */
package com.prilaria.pdf.scanner.ad.loader;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import b.a.b.c_2;

import com.prilaria.pdf.scanner.ads.AdCallback;
import com.prilaria.pdf.scanner.ads.AdConfig;
import com.prilaria.pdf.scanner.ads.AdTracker;

public class AdLoader2 {

    public interface DoneCallback {
        void onDone();
    }

    private static AdCallback rewardListener;
    private static DoneCallback doneCallback;
    /**
     * Holds at most one ad per id, and an entry is dropped once its ad is shown.
     */
    private static Map<String, c_2> adCache = new HashMap<>();

    private static  AdStateListener stateListener = new AdStateListener() {
        @Override
        public void onLoaded(AdLoadTask task) {
            if (task != null) {
                c_2 ad = task.getAd();
                String id = task.getAdId();
                if (ad != null && id != null) cacheAd(id, ad);
            }
        }

        @Override
        public void onFailed(AdLoadTask task) {
            if (doneCallback != null) {
                doneCallback.onDone();
            }
        }

        @Override
        public void onClicked(AdLoadTask task) {
            if (rewardListener != null) {
                rewardListener.onAdClicked();
            }
        }

        @Override
        public void onClosed(AdLoadTask task) {
            if (rewardListener != null) {
                rewardListener.onAdClosed();
            }
        }

        @Override
        public void onRewarded(AdLoadTask task) {
            if (rewardListener != null) {
                rewardListener.onAdRewarded();
            }
        }

        @Override
        public void onCompleted(AdLoadTask task) {
            if (rewardListener != null) {
                rewardListener.onAdCompleted();
            }
        }
    };

    /**
     * Returns false only when this exact ad object is already cached under the id. A different
     * object replaces the old entry and returns true.
     */
    public static boolean cacheAd(String adUnitId, c_2 ad) {
        if (adCache.get(adUnitId) != null && adCache.get(adUnitId) == ad) {
            return false;
        }
        adCache.put(adUnitId, ad);
        return true;
    }

    public static void removeAd(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        c_2 ad = adCache.get(adUnitId);
        if (ad != null) {
            adCache.remove(adUnitId);
        }
    }

    public static c_2 getAd(String adUnitId) {
        return adCache.get(adUnitId);
    }

    /**
     * The callback is stored even when no ad is cached, and in that case nothing is shown. The
     * entry is removed right after the show call, so a second showAd for the same id does nothing
     * until a new load succeeds.
     */
    public static void showAd(String adUnitId, AdCallback callback) {
        rewardListener = callback;
        c_2 ad = adCache.get(adUnitId);
        if (ad != null) {
            b.a.b.a_2.b(ad);
            removeAd(adUnitId);
        }
    }

    public static void loadAd( Context context, String adUnitId, DoneCallback callback, boolean reload_while_dismiss){
        // Only an empty id reaches the strategy check. Because canShowRewardAd returns false for
        // an empty id, an empty id always returns here.
        if ("".equalsIgnoreCase(adUnitId) && !com.prilaria.pdf.scanner.ad.util.AdStrategy.canShowRewardAd(adUnitId,"service_121")) {
            return;
        }

        if(AdConfig.blockedIds.contains(adUnitId)){
            return;
        }

        // An id that already has a cached ad is not loaded again.
        if(adCache.get(adUnitId)!=null) {
            return;
        }
        // state 1: a load for this id is already running
        if(1 == AdTracker.getInstance().getStatus(adUnitId)){
            return;
        }

        if(!com.prilaria.pdf.scanner.ad.util.AdUnitFilter.isAllowed(adUnitId)){
            return;
        }

        // The callback is set only after every guard has passed, so a rejected call keeps the
        // earlier callback.
        doneCallback = callback;

        new AdLoadTask().load(context, adUnitId, reload_while_dismiss, stateListener);
    }

    /**
     * Has one method per AdLoadTask event, and each one receives the task so its ad and id can be
     * read.
     */
    public interface AdStateListener {
        void onLoaded(AdLoadTask task);

        void onFailed(AdLoadTask task);

        void onClicked(AdLoadTask task);

        void onClosed(AdLoadTask task);

        void onRewarded(AdLoadTask task);

        void onCompleted(AdLoadTask task);
    }
}
