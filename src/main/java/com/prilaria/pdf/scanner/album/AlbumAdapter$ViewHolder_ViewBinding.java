/*
 * ButterKnife binding for AlbumAdapter.ViewHolder. The constructor looks up the two selection
 * views and wires a debounced click on the photo image to the holder's onClick, and unbind
 * reverses this. unbind may run only once, because it clears the target reference first and a
 * second call then throws.
 */
package com.prilaria.pdf.scanner.album;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.easyscanner.picpdf.R;

public class AlbumAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AlbumAdapter.ViewHolder target;

  private View clickedView;

  @UiThread
  public AlbumAdapter$ViewHolder_ViewBinding(AlbumAdapter.ViewHolder target, View source) {
    this.target = target;

    target.unselectView = Utils.findRequiredViewAsType(source, R.id.item_album_photo_unselect, "field 'unselectView'", ImageView.class);
    target.selectText = Utils.findRequiredViewAsType(source, R.id.item_album_photo_select, "field 'selectText'", TextView.class);
    // The view is kept in a field so that unbind can detach its listener.
    clickedView = Utils.findRequiredView(source, R.id.item_album_photo_image_view, "method 'onClick'");
    clickedView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumAdapter.ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.unselectView = null;
    target.selectText = null;

    clickedView.setOnClickListener(null);
    clickedView = null;
  }
}
