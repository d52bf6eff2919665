// Stand-in for an unknown data SDK: its start-up call does nothing here.
package com.orion.data;

import android.content.Context;

public class OrionLib {
    public static void init(Context context, String appId) {
    }
}
