/*
 * Gives fragments a log tag based on their class and safe access to the host's title bar.
 * getBaseActivity returns null for any host that is not usable.
 */
package com.prilaria.pdf.scanner.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's fragments: a log tag and access to the hosting BaseActivity.
 */
public class BaseFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();

    /** The host activity while it is a live BaseActivity, else null. */
    public BaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        // A host that is finishing or destroyed counts as absent, so nothing is drawn into a
        // screen that is closing.
        if (activity instanceof BaseActivity && !activity.isFinishing() && !activity.isDestroyed()) {
            return (BaseActivity) activity;
        }
        return null;
    }

    /** Shows the title in the host's title bar. */
    public void setTitle(String title) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            // Goes through Activity.setTitle, which ends in BaseActivity.onTitleChanged and the
            // TopBar.
            activity.setTitle(title);
        }
    }

    public void finishActivity() {
        // Uses getActivity directly, so this also finishes hosts that are not a BaseActivity.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
