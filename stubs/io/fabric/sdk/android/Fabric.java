// Stand-in for Fabric (the Crashlytics loader, not on Maven Central): with() starts nothing here.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
