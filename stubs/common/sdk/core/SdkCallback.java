// Stand-in for the SDK aggregator's callback (unknown vendor).
package common.sdk.core;

public interface SdkCallback {
    void onReady();

    void onMessage(Object response);

    void onFailed(String appName, Exception e);

    void onClosed(String appName);

    void onLoaded(String vendorName);
}
