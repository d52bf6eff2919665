/*
 * Connects AlbumSelectActivity's annotated fields to views found in a source view. The crop check
 * box and the top bar are looked up as required views of the expected type, and checked changes on
 * the box are routed to cropSelect. unbind clears the fields and the listener, and it may run only
 * once.
 */
package com.prilaria.pdf.scanner.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.view.TopBar;
import com.easyscanner.picpdf.R;

public class AlbumSelectActivity_ViewBinding implements Unbinder {
    private AlbumSelectActivity target;

    /**
     * Kept so unbind can detach the checked-change listener from the same view.
     */
    private View albumSelectCropView;

    @UiThread
    public AlbumSelectActivity_ViewBinding(final AlbumSelectActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.album_select_crop, "field 'checkBox' and method 'cropSelect'");
        target.checkBox = Utils.castView(view, R.id.album_select_crop, "field 'checkBox'", CheckBox.class);
        albumSelectCropView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                // The new checked state is ignored; cropSelect simply flips the activity's own
                // flag.
                target.cropSelect();
            }
        });
        target.topBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'topBar'", TopBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlbumSelectActivity target = this.target;
        // A second unbind throws because the first one has already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.checkBox = null;
        target.topBar = null;

        ((CompoundButton) albumSelectCropView).setOnCheckedChangeListener(null);
        albumSelectCropView = null;
    }
}
