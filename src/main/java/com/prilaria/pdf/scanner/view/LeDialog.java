/*
 * Builds a dialog from the dialog_le layout with a message, an input box that subclasses can show,
 * and cancel and confirm buttons that report to a DialogListener. Confirm goes through
 * onConfirmClick, which subclasses override, so RenameDialog can keep itself open. The listener is
 * read when a button is tapped, so it may be set before or after show.
 */
package com.prilaria.pdf.scanner.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easyscanner.picpdf.R;

/**
 * A message with cancel and confirm buttons. Each button closes the dialog after telling the
 * listener.
 */
public class LeDialog extends Dialog {

    /**
     * Protected so subclasses reach the views and the listener directly.
     */
    protected final TextView messageView;
    protected final EditText inputView;
    protected final TextView cancelView;
    protected final TextView confirmView;
    protected DialogListener listener;

    public LeDialog(Context context) {
        super(context, R.style.LeDialog);
        // The views are looked up after setContentView, so the layout must hold all four ids.
        setContentView(R.layout.dialog_le);
        messageView = findViewById(R.id.le_dialog_message);
        inputView = findViewById(R.id.le_dialog_input);
        cancelView = findViewById(R.id.le_dialog_cancel);
        confirmView = findViewById(R.id.le_dialog_confirm);
        // Only the cancel button calls onCancel; Back or a touch outside closes the dialog without
        // telling the listener.
        cancelView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        });
        confirmView.setOnClickListener(v -> onConfirmClick());
    }

    protected void onConfirmClick() {
        if (listener != null) {
            // The input text is passed even when the input box is not visible.
            listener.onConfirm(inputView.getText().toString());
        }
        dismiss();
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
        messageView.setVisibility(View.VISIBLE);
    }

    public void setConfirmText(int resId) {
        confirmView.setText(resId);
    }

    public void setCancelText(int resId) {
        cancelView.setText(resId);
    }

    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
    }

    public interface DialogListener {

        /**
         * @param editString the text of the input box, empty when the dialog has none
         */
        void onConfirm(String editString);

        void onCancel();
    }
}
