/*
 * Renames StringScrollPicker's color and text-size setters without changing their argument order.
 * The only constructor is the one that takes XML attributes, so the picker is built from a layout.
 */
package com.prilaria.pdf.scanner.faceold.face.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.forward.androids.views.StringScrollPicker;

/**
 * Horizontal or vertical text picker (the age offsets of the face crop, the camera modes).
 */
public class NumberScrollPicker extends StringScrollPicker {

    public NumberScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** selectedColor for the selected item, normalColor for the others. */
    public void setColors(int selectedColor, int normalColor) {
        setColor(selectedColor, normalColor);
    }

    /** Text sizes in px: max for the selected item, min for the others. */
    public void setItemSize(int min, int max) {
        setTextSize(min, max);
    }
}
