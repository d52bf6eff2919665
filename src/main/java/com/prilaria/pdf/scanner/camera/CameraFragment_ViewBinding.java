/*
 * Binds CameraFragment's camera, background, focus and loading views from its layout by id,
 * failing when a required view is missing. unbind nulls them again, and calling it twice throws.
 */
package com.prilaria.pdf.scanner.camera;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.easyscanner.picpdf.R;
import com.google.android.cameraview.CameraView;

public class CameraFragment_ViewBinding implements Unbinder {
  private CameraFragment target;

  public CameraFragment_ViewBinding(CameraFragment target, View source) {
    this.target = target;

    target.mCameraView = Utils.findRequiredViewAsType(source, R.id.camera, "field 'mCameraView'", CameraView.class);
    target.mBgView = Utils.findRequiredView(source, R.id.take_pic_bg, "field 'mBgView'");
    target.mFocusView = Utils.findRequiredView(source, R.id.area_iv, "field 'mFocusView'");
    target.mOcrLoadingView = Utils.findRequiredView(source, R.id.translate_loading, "field 'mOcrLoadingView'");
  }

  @Override
  public void unbind() {
    CameraFragment target = this.target;
    // The target is cleared first, so any later unbind call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraView = null;
    target.mBgView = null;
    target.mFocusView = null;
    target.mOcrLoadingView = null;
  }
}
