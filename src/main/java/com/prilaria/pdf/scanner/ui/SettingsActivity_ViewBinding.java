/*
 * Binds SettingsActivity's two labels and two switches, and sends clicks on the about, page size
 * and margin rows to the matching activity methods through debouncing listeners. The three rows
 * are only click targets, so they are stored here rather than on the activity, letting unbind
 * remove their listeners.
 */
package com.prilaria.pdf.scanner.ui;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.easyscanner.picpdf.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  private View aboutClickView;
  private View pdfSizeClickView;
  private View marginClickView;

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    target.mSize = Utils.findRequiredViewAsType(source, R.id.size, "field 'mSize'", TextView.class);
    target.mMarginse = Utils.findRequiredViewAsType(source, R.id.marginse, "field 'mMarginse'", TextView.class);
    target.mStartSwitch = Utils.findRequiredViewAsType(source, R.id.smart_crop_switch, "field 'mStartSwitch'", SwitchCompat.class);
    target.notificationBarSwitch = Utils.findRequiredViewAsType(source, R.id.notification_bar_switch, "field 'notificationBarSwitch'", SwitchCompat.class);
    // The description string appears in the error raised when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.settings_about, "method 'forwardAboutPage'");
    aboutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.forwardAboutPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.pdf_size, "method 'forwarSizepage'");
    pdfSizeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.forwarSizepage();
      }
    });
    view = Utils.findRequiredView(source, R.id.pdf_marginse, "method 'forwarMarginsePage'");
    marginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.forwarMarginsePage();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSize = null;
    target.mMarginse = null;
    target.mStartSwitch = null;
    target.notificationBarSwitch = null;

    // Clearing the listeners releases the anonymous classes that hold the activity; this runs only
    // on the first unbind, because a second one throws above.
    aboutClickView.setOnClickListener(null);
    aboutClickView = null;
    pdfSizeClickView.setOnClickListener(null);
    pdfSizeClickView = null;
    marginClickView.setOnClickListener(null);
    marginClickView = null;
  }
}
