/*
 * Binds MainActivity's edit and settings image views and routes their clicks to multiSelect and
 * clickSettings through debouncing listeners. The clicked views are kept so unbind can remove the
 * listeners; a second unbind throws.
 */
package com.prilaria.pdf.scanner.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.easyscanner.picpdf.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View editClickView;
  private View settingsClickView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, so the same view is cast into
    // mEditView and given the listener.
    view = Utils.findRequiredView(source, R.id.iv_edit, "field 'mEditView' and method 'multiSelect'");
    target.mEditView = Utils.castView(view, R.id.iv_edit, "field 'mEditView'", ImageView.class);
    editClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.multiSelect();
      }
    });
    // The settings view follows the same pattern: it is bound to mSetUp, and its clicks call
    // clickSettings.
    view = Utils.findRequiredView(source, R.id.iv_setup, "field 'mSetUp' and method 'clickSettings'");
    target.mSetUp = Utils.castView(view, R.id.iv_setup, "field 'mSetUp'", ImageView.class);
    settingsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickSettings();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditView = null;
    target.mSetUp = null;

    // Removing the listeners drops the anonymous classes that hold the activity.
    editClickView.setOnClickListener(null);
    editClickView = null;
    settingsClickView.setOnClickListener(null);
    settingsClickView = null;
  }
}
