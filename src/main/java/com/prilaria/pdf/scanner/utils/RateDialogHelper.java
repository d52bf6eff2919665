/*
 * Shows a rating prompt unless the KEY_ANSWERED flag in PrefsManager is set. Both buttons set the
 * flag, so either answer ends the prompts. The flag is read on every call, so callers may call
 * show at each trigger and let it decide. Closing with Back or a touch outside sets nothing, so
 * the prompt returns at the next trigger.
 */
package com.prilaria.pdf.scanner.utils;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;

import com.easyscanner.picpdf.R;
import com.prilaria.pdf.scanner.prefs.PrefsManager;
import com.prilaria.pdf.scanner.util.AppUtils;

/**
 * Asks the user to rate the app. Rate opens the app's store page, later closes the prompt; once
 * answered either way it is not asked again.
 */
public class RateDialogHelper {

    public static final String KEY_ANSWERED = "rating_answered";

    public enum RateTrigger {
        SHOW_NOTIFY_MORE_THAN_2_TIMES,
        INSTALL_TIME_IS_MORE_THAN_24_HOURS
    }

    /**
     * Shows the prompt unless it was answered before.
     *
     * @return the dialog shown, or null when none was
     */
    public static Dialog show(final Activity activity, RateTrigger trigger, final RateDialogListener listener) {
        PrefsManager prefs = PrefsManager.getInstance();
        // When this returns null no dismiss listener is set, so a caller waiting for
        // onRatingClosed must handle null too.
        if (prefs.getBoolean(KEY_ANSWERED, false)) {
            return null;
        }
        // Only this trigger changes anything here; the other trigger shows the same prompt.
        if (trigger == RateTrigger.INSTALL_TIME_IS_MORE_THAN_24_HOURS) {
            // The first open after the app's first day is used up by this prompt.
            prefs.putBoolean("install_app_over_day_frist_open", false);
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (d, which) -> {
                    // The answer is stored before openLink runs, so it counts whatever openLink
                    // then does.
                    PrefsManager.getInstance().putBoolean(KEY_ANSWERED, true);
                    AppUtils.openLink(activity, "market://details?id=" + activity.getPackageName());
                })
                .setNegativeButton(R.string.rate_later, (d, which) ->
                        PrefsManager.getInstance().putBoolean(KEY_ANSWERED, true))
                .create();
        // Runs on every dismissal, by a button, Back or a touch outside, so the listener hears of
        // each close once.
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onRatingClosed();
            }
        });
        dialog.show();
        return dialog;
    }

    public interface RateDialogListener {

        void onRatingClosed();
    }
}
