// Stand-in for cn.forward.androids.views.StringScrollPicker (the "Androids" view library, not on Maven
// Central): the text picker over ScrollPickerView, with the members the app calls.
package cn.forward.androids.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class StringScrollPicker extends ScrollPickerView<CharSequence> {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int startColor = 0xFF000000;
    private int endColor = 0xFF999999;
    private int minTextSize = 24;
    private int maxTextSize = 32;

    public StringScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** startColor for the selected item, endColor for the others. */
    public void setColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();
    }

    /** Text sizes in px: maxText for the selected item, minText for the others. */
    public void setTextSize(int minText, int maxText) {
        minTextSize = minText;
        maxTextSize = maxText;
        invalidate();
    }

    @Override
    public void drawItem(Canvas canvas, CharSequence item, int relative, float x, float y) {
        // The library fades the colour and text size between these two values by distance from the
        // centre; this stub switches them only at the selected item.
        paint.setColor(relative == 0 ? startColor : endColor);
        paint.setTextSize(relative == 0 ? maxTextSize : minTextSize);
        canvas.drawText(item.toString(), x, y - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
