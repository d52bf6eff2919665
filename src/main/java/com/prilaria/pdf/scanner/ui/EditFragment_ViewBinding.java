/*
 * Binds EditFragment's image view from the layout and clears it on unbind. Unbind may run only
 * once: a second call throws IllegalStateException because the target reference is already null.
 */
package com.prilaria.pdf.scanner.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.easyscanner.picpdf.R;

public class EditFragment_ViewBinding implements Unbinder {
  private EditFragment target;

  public EditFragment_ViewBinding(EditFragment target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.edit_img, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    EditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
