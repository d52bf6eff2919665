/*
 * Binds CropActivity's annotated view fields to views found under a given root, and routes clicks
 * on the crop button to crop(). The constructor does all the lookups and wires the listener, and
 * unbind undoes it by nulling the fields and removing the listener. unbind may run only once per
 * binding; a second call throws.
 */
package com.prilaria.pdf.scanner.faceold.camera;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.faceold.face.view.GuideView;
import com.prilaria.pdf.scanner.faceold.face.view.NumberScrollPicker;
import com.prilaria.pdf.scanner.faceold.view.CoverView;
import com.easyscanner.picpdf.R;

import uk.co.senab.photoview.PhotoView;

public class CropActivity_ViewBinding implements Unbinder {
    private CropActivity target;

    /**
     * A separate reference to the crop view is kept so that unbind can remove its listener after
     * target.mCropView has been nulled.
     */
    private View cropClickView;

    public CropActivity_ViewBinding(CropActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and
        // its message names the field.
        target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.photo_view, "field 'mPhotoView'", PhotoView.class);
        target.mCoverView = Utils.findRequiredViewAsType(source, R.id.cover_view, "field 'mCoverView'", CoverView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_crop, "field 'mCropView' and method 'crop'");
        target.mCropView = view;
        cropClickView = view;
        // The debouncing listener filters out rapid repeated clicks before calling crop. crop also
        // disables the button itself.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.crop();
            }
        });
        target.mGrayLayout = Utils.findRequiredViewAsType(source, R.id.ll_gray, "field 'mGrayLayout'", LinearLayout.class);
        target.mGrayBase = Utils.findRequiredViewAsType(source, R.id.et_gray_base, "field 'mGrayBase'", EditText.class);
        target.mGrayLevel = Utils.findRequiredViewAsType(source, R.id.et_gray_level, "field 'mGrayLevel'", EditText.class);
        target.mGuideView = Utils.findRequiredViewAsType(source, R.id.guide_view, "field 'mGuideView'", GuideView.class);
        target.mNumberScrollPicker = Utils.findRequiredViewAsType(source, R.id.nsp_age, "field 'mNumberScrollPicker'", NumberScrollPicker.class);


    }

    @Override
    public void unbind() {
        CropActivity target = this.target;
        // A cleared target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPhotoView = null;
        target.mCoverView = null;
        target.mCropView = null;
        target.mGrayLayout = null;
        target.mGrayBase = null;
        target.mGrayLevel = null;
        target.mGuideView = null;
        target.mNumberScrollPicker = null;


        // After this point, CropActivity.onResume finds mCropView null and skips re-enabling it.
        cropClickView.setOnClickListener(null);
        cropClickView = null;
    }
}
