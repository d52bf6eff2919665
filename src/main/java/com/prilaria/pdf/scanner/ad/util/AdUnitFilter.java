/*
 * Allow-list check that AdLoader2 runs on ad unit ids before it loads.
 */
package com.prilaria.pdf.scanner.ad.util;

import android.text.TextUtils;

public class AdUnitFilter {

    /**
     * Returns true for the empty string or one of the three listed ids. Null or any other id gives
     * false.
     */
    public static boolean isAllowed(String adunit){
        if("".equals(adunit) || "16889_02944".equals(adunit) || "16889_99292".equals(adunit) || "16889_19450".equals(adunit) ||
                "".equals(adunit) || !TextUtils.isEmpty("")){
            return true;
        }
        return false;
    }
}
