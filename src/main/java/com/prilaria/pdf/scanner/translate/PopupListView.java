/*
 * A ListView with the two standard constructors, so it can be created in code or from a layout
 * file. It adds no behaviour of its own.
 */
package com.prilaria.pdf.scanner.translate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of languages that pops up under a language picker of the preview's translate mode.
 */
public class PopupListView extends ListView {

    public PopupListView(Context context) {
        super(context);
    }

    public PopupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
