/*
 * Shows a full-screen dialog that previews the image at imagePath above a share button. Tapping
 * the button calls the listener, if one is set, and then dismisses the dialog. setImagePath must
 * be called before showDialog, because the path is only read while the dialog is being built. Each
 * showDialog call inflates a new view and creates a new dialog, replacing the previous one in the
 * field.
 */
package com.prilaria.pdf.scanner.faceold.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.prilaria.pdf.scanner.faceold.facehelper.AvatarLoader;
import com.easyscanner.picpdf.R;
import com.sollavex.lib.base.common.android.utils.DisplayUtils;

public class ShareDialog implements View.OnClickListener {

    private Dialog dialog;
    private String imagePath;
    private Activity activity;
    /**
     * The listener may be null; onClick checks it before calling.
     */
    private ShareListener listener;

    public ShareDialog(Activity activity, ShareListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void showDialog() {
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        ImageView imageView = root.findViewById(R.id.iv_image);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The preview spans the screen width minus 39dp on each side, and its height keeps a
        // 282:447 ratio. For example, a width of 564 px gives a height of 564*447/282 = 894.
        params.width = DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(39.0F) * 2;
        params.height = params.width * 447 / 282;
        imageView.setLayoutParams(params);
        AvatarLoader.load(activity, imageView, imagePath);
        root.findViewById(R.id.tv_share).setOnClickListener(this);
        // The dialog uses the CustomDialogStyle_Share theme through FullScreenDialog's
        // one-argument constructor.
        dialog = new FullScreenDialog(activity);
        dialog.setContentView(root);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_share) {
            if (listener != null) {
                listener.onShare();
            }
            // dialog is assigned in showDialog before the dialog is shown, so it is set by the time
            // tv_share can be tapped.
            dialog.dismiss();
        }
    }

    /**
     * The caller implements this to run its share action when the share button is tapped.
     */
    public interface ShareListener {
        void onShare();
    }

    /**
     * This is an inner class, so each instance holds a reference to its ShareDialog.
     */
    class FullScreenDialog extends Dialog {
        public FullScreenDialog(Context context) {
            this(context, R.style.CustomDialogStyle_Share);
        }

        public FullScreenDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public void show() {
            super.show();
            Window window = getWindow();
            if (window != null) {
                // The layout is set after super.show() so the dialog fills the screen both ways.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }
}
