/*
 * Binds EditActivity's four image buttons and its top bar to views looked up by id in a source
 * view, and fails if a required view is missing or of the wrong type. unbind nulls the same fields
 * once; a second call throws because the stored target has already been cleared.
 */
package com.prilaria.pdf.scanner.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.view.TopBar;
import com.easyscanner.picpdf.R;

public class EditActivity_ViewBinding implements Unbinder {
    private EditActivity target;

    @UiThread
    public EditActivity_ViewBinding(EditActivity target, View source) {
        this.target = target;

        // No click listeners are set here; EditActivity attaches them itself in bindClickListeners
        // after binding.
        target.mFilterView = Utils.findRequiredViewAsType(source, R.id.filter_view, "field 'mFilterView'", ImageView.class);
        target.mCropModeView = Utils.findRequiredViewAsType(source, R.id.iv_crop_mode, "field 'mCropModeView'", ImageView.class);
        target.mCropView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'mCropView'", ImageView.class);
        target.mRotateView = Utils.findRequiredViewAsType(source, R.id.iv_rotate, "field 'mRotateView'", ImageView.class);
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTopBar'", TopBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFilterView = null;
        target.mCropModeView = null;
        target.mCropView = null;
        target.mRotateView = null;
        target.mTopBar = null;
    }
}
