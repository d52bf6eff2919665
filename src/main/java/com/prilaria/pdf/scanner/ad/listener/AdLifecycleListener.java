/*
 * Callback contract with three events, start, stop and error, none of which carries an argument.
 */
package com.prilaria.pdf.scanner.ad.listener;

public interface AdLifecycleListener {
     void onStart();
     void onStop();
     void onError();
}
