// Stand-in for the ad SDK's loaded ad (unknown vendor): its placement and the listener it reports to.
package b.a.b;

import android.content.Context;

public class c_2 {
    final Context context;
    final String placementId;
    final Object listener;

    c_2(Context context, String placementId, Object listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }
}
