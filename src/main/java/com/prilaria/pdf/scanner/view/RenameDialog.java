/*
 * Turns LeDialog into a text prompt that shows its input box, can be prefilled, and lets the
 * caller decide whether Back and outside taps close it.
 */
package com.prilaria.pdf.scanner.view;

import android.content.Context;
import android.view.View;

/**
 * A LeDialog with an input box. Confirm hands the typed text to the listener and leaves closing to
 * it, so a rejected name keeps the dialog open.
 */
public class RenameDialog extends LeDialog {

    public RenameDialog(Context context) {
        super(context);
        inputView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onConfirmClick() {
        if (listener != null) {
            listener.onConfirm(inputView.getText().toString());
        }
    }

    /** Whether Back or a tap outside closes the dialog. */
    public void setCancelEnabled(boolean enabled) {
        setCancelable(enabled);
        setCanceledOnTouchOutside(enabled);
    }

    public void setInputText(String text) {
        inputView.setText(text);
        // Moves the cursor to the end: for "scan" it sits at 4, ready for typing on.
        inputView.setSelection(inputView.getText().length());
    }
}
