/*
 * ButterKnife binding for a palette row: the constructor finds the image and text views by id and
 * stores them in the holder's fields, and unbind sets them back to null.
 */
package com.prilaria.pdf.scanner.filter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.easyscanner.picpdf.R;

public class PaletteAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PaletteAdapter.ViewHolder target;

    public PaletteAdapter$ViewHolder_ViewBinding(PaletteAdapter.ViewHolder target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.item_palette_image_view, "field 'imageView'", ImageView.class);
        target.filterText = Utils.findRequiredViewAsType(source, R.id.item_palette_text_view, "field 'filterText'", TextView.class);
    }

    @Override
    public void unbind() {
        PaletteAdapter.ViewHolder target = this.target;
        // target is nulled on the first unbind, so a second call throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.filterText = null;
    }
}
