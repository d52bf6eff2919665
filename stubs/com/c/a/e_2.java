package com.c.a;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Stand-in for the app's status-bar helper library (vendor unknown, so the names are kept as the
 * app calls them): a builder that colours the activity's status bar, with dark icons on request.
 */
public class e_2 {
    private Activity activity;
    private boolean darkFont;
    private Integer color;

    private e_2(Activity activity) {
        this.activity = activity;
    }

    /** Starts a builder for the activity. */
    public static e_2 a(Activity activity) {
        return new e_2(activity);
    }

    /** The view drawn under the status bar; its colour is passed through b(int) by the caller. */
    public e_2 a(View titleBar, boolean statusBarFlag) {
        return this;
    }

    /** Dark status-bar icons. */
    public e_2 a(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    /** Status-bar colour from a colour resource. */
    public e_2 a(int colorRes) {
        this.color = activity.getResources().getColor(colorRes);
        return this;
    }

    /** Status-bar colour as a colour value. */
    public e_2 b(int colorInt) {
        this.color = colorInt;
        return this;
    }

    /** Applies the settings to the window. */
    public void a() {
        if (activity == null || Build.VERSION.SDK_INT < 23) {
            return;
        }
        if (color != null) {
            activity.getWindow().setStatusBarColor(color);
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Releases the activity. */
    public void b() {
        activity = null;
    }
}
