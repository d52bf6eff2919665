// Stand-in for an ad SDK (unknown vendor, names as the app calls them): loads answer at once with an
// ad object, showing fires the shown and closed events, the native binder inflates the given layout,
// and the config call answers from config.json beside this file, which plays the ad server's data.
package b.a.b;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class a_2 {

    /** Config callback: a(JSONObject) on success, a(String) on failure. */
    public interface a_3 {
        void a(JSONObject object);

        void a(String message);
    }

    /** Where the config file is: the system property ad.config, else stubs/b/a/b/config.json. */
    static File configFile() {
        return new File(System.getProperty("ad.config", "stubs/b/a/b/config.json"));
    }

    /** Loads a native ad. */
    public static void a(Context context, String placementId, j listener) {
        listener.a(new c_2(context, placementId, listener));
    }

    /** Loads an interstitial ad. */
    public static void a(Context context, String placementId, i listener) {
        listener.a(new c_2(context, placementId, listener));
    }

    /** Loads a reward video. */
    public static void a(Context context, String placementId, k listener) {
        listener.a(new c_2(context, placementId, listener));
    }

    /** Shows an interstitial: shown, then closed. */
    public static void a(c_2 ad) {
        i listener = (i) ad.listener;
        listener.b(ad);
        listener.c(ad);
    }

    /** Shows a reward video: shown, completed, then closed. */
    public static void b(c_2 ad) {
        k listener = (k) ad.listener;
        listener.b(ad);
        listener.d(ad);
        listener.c(ad);
    }

    /** The native ad's view: the binder's layout. */
    public static View a(c_2 ad, b_2 binder) {
        return LayoutInflater.from(ad.context).inflate(binder.layoutId, null);
    }

    /** Answers "service_<id>" for each requested id that the config file holds. */
    public static void a(a_3 callback, boolean refresh, int... serviceIds) {
        try {
            JSONObject all = new JSONObject(new String(Files.readAllBytes(configFile().toPath()), StandardCharsets.UTF_8));
            JSONObject answer = new JSONObject();
            for (int id : serviceIds) {
                String key = "service_" + id;
                if (all.has(key)) {
                    answer.put(key, all.get(key));
                }
            }
            callback.a(answer);
        } catch (Exception e) {
            callback.a(String.valueOf(e));
        }
    }
}
