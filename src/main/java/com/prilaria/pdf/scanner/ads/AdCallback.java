package com.prilaria.pdf.scanner.ads;

import com.prilaria.pdf.scanner.ad.listener.AdLifecycleListener;

/**
 * Adds click and close events to the lifecycle listener.
 */
public interface AdCallback extends AdLifecycleListener {
    void onAdClicked();
    void onAdClosed();
}
