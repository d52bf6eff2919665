/*
 * Loads one ad through b.a.b.a_2 and turns each callback of the anonymous k into a status code in
 * AdTracker plus a call on the AdStateListener. A task keeps the loaded ad and its id, so the
 * listener can read them back through getAd and getAdId. Status codes set here are 1 when a load
 * starts, 3 on load, 2 on failure, 4 on click, 5 on close and 7 on reward, while completion sets
 * none. Failure counts live in the shared static AdConfig.failureCounts map, keyed by id.
 */
package com.prilaria.pdf.scanner.ad.loader;

import android.content.Context;

import b.a.b.c_2;
import b.a.b.k;

import com.prilaria.pdf.scanner.ads.AdConfig;
import com.prilaria.pdf.scanner.ads.AdTracker;

public class AdLoadTask {
    private c_2 ad;
    private String adId;

    public c_2 getAd() {
        return this.ad;
    }

    public String getAdId() {
        return adId;
    }

    public void load(final Context context, final String adId, final boolean reload_while_dismiss, final AdLoader2.AdStateListener listener) {
        // The id is stored before the request, so the listener can read it even when loading
        // fails.
        this.adId = adId;

        AdTracker.getInstance().setStatus(adId, 1);

        b.a.b.a_2.a(context, adId, new k() {
            public void a(c_2 loadedAd) {
                ad = loadedAd;
                AdTracker.getInstance().setStatus(adId, 3);

                // A successful load clears any consecutive-failure count for this id.
                if(AdConfig.failureCounts.get(adId)!=null){
                    AdConfig.failureCounts.remove(adId);
                }

                if (listener != null) listener.onLoaded(AdLoadTask.this);
            }

            public void a(String error) {
                AdTracker.getInstance().setStatus(adId, 2);

                // Counts consecutive failures. Reaching maxFailures removes the entry so counting
                // restarts: with maxFailures 3 the count goes 1, 2, then the third failure clears
                // it.
                if(AdConfig.failureCounts.get(adId)!=null){
                    int cnt = AdConfig.failureCounts.get(adId) +1;
                    if(cnt >= AdConfig.maxFailures){
                        AdConfig.failureCounts.remove(adId);
                    }else{
                        AdConfig.failureCounts.put(adId, cnt);
                    }
                }else{
                    AdConfig.failureCounts.put(adId, 1);
                }

                if (listener != null) listener.onFailed(AdLoadTask.this);
            }

            public void a() {
                AdTracker.getInstance().setStatus(adId, 4);
                if (listener != null) listener.onClicked(AdLoadTask.this);
            }

            public void b(c_2 shownAd) {
                AdTracker.getInstance().setStatus(adId, 5);
                if (listener != null) listener.onClosed(AdLoadTask.this);
            }

            public void c(c_2 shownAd) {
                AdTracker.getInstance().setStatus(adId, 7);

                // This same task object starts the new request, so status goes back to 1 and ad is
                // replaced once the new load succeeds. The listener hears of the reward only after
                // that request has been started.
                if(reload_while_dismiss){
                    load(context, adId, true,listener);
                }

                if (listener != null) listener.onRewarded(AdLoadTask.this);
            }

            public void d(c_2 shownAd) {
                if (listener != null) listener.onCompleted(AdLoadTask.this);
            }
        });
    }
}
