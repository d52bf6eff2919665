// Stand-in for Facebook Audience Network (an ad service, not rebuilt): initialize does nothing here.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
