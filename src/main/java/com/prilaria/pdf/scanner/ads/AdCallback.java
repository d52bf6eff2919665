/*
 * Ad-event callback built on AdLifecycleListener; the reward, completion, start, stop and error
 * methods default to no-ops, so implementers supply only the five ad events.
 */
package com.prilaria.pdf.scanner.ads;

import com.prilaria.pdf.scanner.ad.listener.AdLifecycleListener;

public interface AdCallback extends AdLifecycleListener {
    void onAdClicked();
    void onAdClosed();
    void onAdLoaded();
    void onAdShown();
    void onAdDismissed();

    default void onAdRewarded() {
    }

    default void onAdCompleted() {
    }

    @Override
    default void onStart() {
    }

    @Override
    default void onStop() {
    }

    @Override
    default void onError() {
    }
}
