/*
 * Subclasses RecyclerView without changing its behavior, adding the three usual view constructors
 * so layouts can name the class.
 */
package com.prilaria.pdf.scanner.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView of the app's layouts (the preview's page strip).
 */
public class LeRecyclerView extends RecyclerView {

    public LeRecyclerView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument form, passing the XML attributes on to
     * RecyclerView.
     */
    public LeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LeRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
