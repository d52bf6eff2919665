/*
 * Links the fragment's layout views to its fields and its click handlers to its methods, using
 * ButterKnife's helpers. The constructor requires every view and fails if one is missing, and it
 * wires the check-all and delete clicks through debouncing listeners. unbind reverses all of this,
 * and a second call throws IllegalStateException.
 */
package com.prilaria.pdf.scanner.docs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.easyscanner.picpdf.R;

public class ChildDocsFragment_ViewBinding implements Unbinder {
  private ChildDocsFragment target;

  /**
   * Kept only so that unbind can detach this view's click listener.
   */
  private View checkAllView;

  private View deleteView;

  public ChildDocsFragment_ViewBinding(final ChildDocsFragment target, View source) {
    this.target = target;

    View view;
    target.mDataView = Utils.findRequiredViewAsType(source, R.id.documents_data, "field 'mDataView'", RecyclerView.class);
    target.mBottomBarView = Utils.findRequiredView(source, R.id.docs_bottombar, "field 'mBottomBarView'");
    target.mCountView = Utils.findRequiredViewAsType(source, R.id.docs_bottombar_count, "field 'mCountView'", TextView.class);
    target.mEmptyBgView = Utils.findRequiredView(source, R.id.empty_bg_layout, "field 'mEmptyBgView'");
    // A single lookup serves as both the check-all field and its click target.
    view = Utils.findRequiredView(source, R.id.iv_check_all, "field 'mCheckAllView' and method 'toggleCheckAllState'");
    target.mCheckAllView = Utils.castView(view, R.id.iv_check_all, "field 'mCheckAllView'", ImageView.class);
    checkAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleCheckAllState();
      }
    });
    view = Utils.findRequiredView(source, R.id.docs_bottombar_delete, "method 'clickBottomDelete'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBottomDelete();
      }
    });
  }

  @Override
  public void unbind() {
    ChildDocsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDataView = null;
    target.mBottomBarView = null;
    target.mCountView = null;
    target.mEmptyBgView = null;
    target.mCheckAllView = null;

    // Uses the stored references, so the listeners are cleared without searching the layout again.
    checkAllView.setOnClickListener(null);
    checkAllView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
