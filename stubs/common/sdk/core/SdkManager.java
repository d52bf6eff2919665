// Stand-in for an app SDK aggregator (unknown vendor): its start-up calls do nothing here; it keeps
// the callback it is given, through which the SDK would deliver push messages.
package common.sdk.core;

import android.content.Context;

public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    private SdkCallback callback;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, SdkConfig config, Object options, boolean debug) {
    }

    public void setCallback(SdkCallback callback) {
        this.callback = callback;
    }

    public SdkCallback getCallback() {
        return callback;
    }

    public void release(Context context) {
    }
}
