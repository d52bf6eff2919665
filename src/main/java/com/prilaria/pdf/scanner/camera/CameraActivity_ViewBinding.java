/*
 * Connects CameraActivity's annotated view fields to the views in its layout and releases them
 * again. The constructor looks up each id in source and stores the view on the target; these
 * required lookups fail when an id is absent or has the wrong type. unbind nulls the same fields.
 */
package com.prilaria.pdf.scanner.camera;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.faceold.face.view.NumberScrollPicker;
import com.easyscanner.picpdf.R;

public class CameraActivity_ViewBinding implements Unbinder {
  private CameraActivity target;

  public CameraActivity_ViewBinding(CameraActivity target, View source) {
    this.target = target;

    target.mTakePicView = Utils.findRequiredViewAsType(source, R.id.take_picture, "field 'mTakePicView'", ImageView.class);
    target.mTokenView = Utils.findRequiredViewAsType(source, R.id.taken_pic, "field 'mTokenView'", AppCompatImageView.class);
    target.mNumberView = Utils.findRequiredViewAsType(source, R.id.pic_number_view, "field 'mNumberView'", TextView.class);
    target.mLightView = Utils.findRequiredViewAsType(source, R.id.light_setting, "field 'mLightView'", ImageView.class);
    // mSaveView is declared as a plain View, so no type check is applied.
    target.mSaveView = Utils.findRequiredView(source, R.id.camera_save_doc, "field 'mSaveView'");
    target.mCloseView = Utils.findRequiredViewAsType(source, R.id.close_iv, "field 'mCloseView'", ImageView.class);
    target.mNumberScrollPicker = Utils.findRequiredViewAsType(source, R.id.nsp_mode, "field 'mNumberScrollPicker'", NumberScrollPicker.class);
  }

  @Override
  public void unbind() {
    CameraActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTakePicView = null;
    target.mTokenView = null;
    target.mNumberView = null;
    target.mLightView = null;
    target.mSaveView = null;
    target.mCloseView = null;
    target.mNumberScrollPicker = null;
  }
}
