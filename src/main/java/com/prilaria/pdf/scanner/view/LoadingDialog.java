/*
 * Wraps a Dialog showing the dialog_loading layout with one line of text chosen by a type
 * constant; it is not a Dialog itself, so callers go through showLoading, hideLoading and
 * isShowing. A touch outside never closes it, and Back closes it only when built with cancelable
 * true. Calling showLoading while it is up only swaps the text and cancel listener.
 */
package com.prilaria.pdf.scanner.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.easyscanner.picpdf.R;

/**
 * A modal spinner with a line of text, shown while work runs.
 */
public class LoadingDialog {
    /** Types of {@link #showLoading(int, DialogInterface.OnCancelListener)}. */
    public static final int TYPE_PDF = 0;
    public static final int TYPE_LOADING = 1;
    public static final int TYPE_OCR = 2;

    private final Dialog dialog;
    private final TextView textView;

    public LoadingDialog(Context context) {
        this(context, false);
    }

    /**
     * Back can cancel the dialog, and so call the showLoading listener, only when this is true.
     */
    public LoadingDialog(Context context, boolean cancelable) {
        View view = View.inflate(context, R.layout.dialog_loading, null);
        textView = view.findViewById(R.id.loading_text);
        dialog = new Dialog(context, R.style.customDialog);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void showLoading() {
        showLoading(TYPE_LOADING, null);
    }

    public void showLoading(int type, DialogInterface.OnCancelListener listener) {
        switch (type) {
            case TYPE_PDF:
                textView.setText(R.string.loading_pdf);
                break;
            case TYPE_OCR:
                textView.setText(R.string.loading_ocr);
                break;
            // Any type besides TYPE_PDF and TYPE_OCR, TYPE_LOADING included, gets the general
            // loading text.
            default:
                textView.setText(R.string.loading);
                break;
        }
        // Replaced on every call, and null clears the earlier one; hideLoading dismisses rather
        // than cancels, so it never calls this listener.
        dialog.setOnCancelListener(listener);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideLoading() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
