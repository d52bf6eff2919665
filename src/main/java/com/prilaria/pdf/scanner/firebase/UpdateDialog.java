/*
 * Builds and shows a custom update dialog with an icon area, a title, a message, a confirm button
 * and a close button. Title and message must be set before build, which inflates the layout,
 * copies the text into it and sizes the window from the screen width. Every way of dismissing the
 * dialog goes to the listener's onDismissed. The forceUpdate flag is only stored here, and
 * PushManager reads it there to decide whether to reopen the dialog.
 */
package com.prilaria.pdf.scanner.firebase;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilaria.pdf.scanner.util.AppUtils;
import com.easyscanner.picpdf.R;

public class UpdateDialog implements View.OnClickListener {
    private TextView confirmButton;
    private ImageView closeButton;
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private String title;
    private String message;
    private String buttonText;
    private Dialog dialog;
    private Context context;
    private UpdateDialogListener listener;
    private boolean forceUpdate;

    public UpdateDialog(Context context) {
        this.context = context;
    }

    public boolean getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean flag) {
        forceUpdate = flag;
    }

    public UpdateDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.update_dialog, null, false);

        View iconLayout = view.findViewById(R.id.rl_icon);
        // The icon area height follows the screen width. On a 1080 px wide screen where 110dp is
        // 330 px, it is (1080-330)*105/248 = 317 with integer division.
        iconLayout.getLayoutParams().height = (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 110.0F)) * 105 / 248;

        closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        iconView = view.findViewById(R.id.iv_icon);

        titleView = view.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        messageView = view.findViewById(R.id.tv_msg);
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        confirmButton = view.findViewById(R.id.tv_firm);
        if (!TextUtils.isEmpty(buttonText)) {
            confirmButton.setText(buttonText);
        }
        confirmButton.setOnClickListener(this);

        dialog = new Dialog(context, R.style.customDialog);
        dialog.setContentView(view);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // The window width is 250/360 of the screen, so 750 px on a 1080 px wide screen.
        p.width = AppUtils.getScreenWidth(context) * 250 / 360;
        dialog.getWindow().setAttributes(p);
        // Outside taps do not close the dialog, but the back key still cancels it, and that also
        // reaches the dismiss listener.
        dialog.setCanceledOnTouchOutside(false);

        // Confirm, close and back all pass through here, which is how PushManager reopens a forced
        // dialog after it closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismissed(UpdateDialog.this);
                }
            }
        });

        return this;
    }

    public UpdateDialog setListener(UpdateDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public UpdateDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public UpdateDialog setMessage(String msg) {
        this.message = msg;
        return this;
    }

    /**
     * Does nothing before build or while already showing, so repeated calls are harmless.
     */
    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The listener's confirm handler runs before dismiss, and the dismiss listener then
            // fires onDismissed.
            case R.id.tv_firm:
                if (listener != null) {
                    listener.onConfirmClicked(this, view);
                }
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    public interface UpdateDialogListener {
        void onConfirmClicked(UpdateDialog dialog, View view);
        void onDismissed(UpdateDialog dialog);
    }
}
