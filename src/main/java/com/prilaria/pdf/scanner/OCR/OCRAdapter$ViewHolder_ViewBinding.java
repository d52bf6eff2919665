/*
 * Binds the two TextViews of an OCR list row to the ViewHolder fields by view id, and nulls them
 * again on unbind.
 */
package com.prilaria.pdf.scanner.OCR;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.easyscanner.picpdf.R;

public class OCRAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OCRAdapter.ViewHolder target;

  public OCRAdapter$ViewHolder_ViewBinding(OCRAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the row layout lacks the id, so both views must exist in
    // the layout.
    target.dataTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ocr_data, "field 'dataTextView'", TextView.class);
    target.positionTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ocr_position, "field 'positionTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    OCRAdapter.ViewHolder target = this.target;
    // The target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataTextView = null;
    target.positionTextView = null;
  }
}
