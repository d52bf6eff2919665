/*
 * A loading dialog from the dialog_loading2 layout with text, a spinner and a close button, not
 * closable with Back. The close button dismisses it and then calls the OnCloseListener; no other
 * way of closing calls that listener. With auto-dismiss on, each show posts a delayed dismiss on
 * the main thread. onLoadFinished swaps the spinner for a failure text while the dialog stays up.
 */
package com.prilaria.pdf.scanner.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easyscanner.picpdf.R;

/**
 * A loading dialog with a close button that can dismiss itself after a delay.
 */
public class LoadingDialog2 extends Dialog {

    public interface OnCloseListener {
        void onClose();
    }

    private final TextView textView;
    private final ProgressBar progressBar;
    /**
     * Tied to the main looper, so the delayed dismiss runs on the UI thread whichever thread
     * called show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCloseListener closeListener;
    private boolean autoDismiss;
    /**
     * Starts at 0, so auto-dismiss without a delay closes the dialog on the next pass of the main
     * loop.
     */
    private long autoDismissDelay;

    public LoadingDialog2(Context context) {
        super(context, R.style.customDialog);
        View view = View.inflate(context, R.layout.dialog_loading2, null);
        setContentView(view);
        textView = view.findViewById(R.id.loading_text);
        progressBar = view.findViewById(R.id.loading_progress);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        // Back does nothing; the close button, the timer, or a touch outside once enabled are the
        // ways out.
        setCancelable(false);
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    public void setTouchOutsideDismiss(boolean dismiss) {
        // On the platform Dialog, turning this on also makes the dialog cancelable, so Back then
        // closes it as well.
        setCanceledOnTouchOutside(dismiss);
    }

    public void setLoadingText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setAutoDismissDelay(long delay) {
        this.autoDismissDelay = delay;
    }

    /** The load is over without an ad: the spinner stops and the text says so. */
    public void onLoadFinished() {
        progressBar.setVisibility(View.GONE);
        textView.setText(R.string.loading_failed);
    }

    @Override
    public void show() {
        super.show();
        if (autoDismiss) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips a dialog already closed some other way before the delay ran out.
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }, autoDismissDelay);
        }
    }
}
