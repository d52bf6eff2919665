// Stand-in for cn.forward.androids.views.ScrollPickerView (the "Androids" view library, not on Maven
// Central): a picker over a list of items, with the members the app calls. Written for this build.
package cn.forward.androids.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class ScrollPickerView<T> extends View {

    public interface OnSelectedListener {
        void onSelected(ScrollPickerView scrollPickerView, int position);
    }

    private List<T> data = new ArrayList<>();
    private int selected;
    private int visibleItemCount = 3;
    private boolean horizontal;
    private boolean circulation = true;
    private boolean disallowTouch;
    private OnSelectedListener listener;

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws one item centred at (x, y); relative is its distance in items from the selected one. */
    public abstract void drawItem(Canvas canvas, T item, int relative, float x, float y);

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        selected = Math.max(0, Math.min(selected, this.data.size() - 1));
        invalidate();
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
        invalidate();
    }

    public void setIsCirculation(boolean circulation) {
        this.circulation = circulation;
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
        invalidate();
    }

    public void setDisallowTouch(boolean disallowTouch) {
        this.disallowTouch = disallowTouch;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selected;
    }

    /** Selects the item and tells the listener, as a scroll that stops on it does. */
    public void setSelectedPosition(int position) {
        if (data.isEmpty()) {
            return;
        }
        int size = data.size();
        selected = circulation ? ((position % size) + size) % size : Math.max(0, Math.min(position, size - 1));
        invalidate();
        if (listener != null) {
            listener.onSelected(this, selected);
        }
    }

    private float itemSize() {
        return (horizontal ? getWidth() : getHeight()) / (float) visibleItemCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty() || itemSize() <= 0) {
            return;
        }
        int half = visibleItemCount / 2;
        for (int r = -half; r <= half; r++) {
            int index = selected + r;
            if (circulation) {
                index = ((index % data.size()) + data.size()) % data.size();
            } else if (index < 0 || index >= data.size()) {
                continue;
            }
            float along = (half + r + 0.5f) * itemSize();
            if (horizontal) {
                drawItem(canvas, data.get(index), r, along, getHeight() / 2f);
            } else {
                drawItem(canvas, data.get(index), r, getWidth() / 2f, along);
            }
        }
    }

    /** A tap on a visible item selects it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (disallowTouch || data.isEmpty() || itemSize() <= 0) {
            return false;
        }
        // Only a released touch acts here, as a tap; the library also scrolls the items as they
        // are dragged and flung.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float at = horizontal ? event.getX() : event.getY();
            setSelectedPosition(selected + (int) (at / itemSize()) - visibleItemCount / 2);
        }
        return true;
    }
}
