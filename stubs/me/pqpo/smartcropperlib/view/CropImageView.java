// Stand-in for me.pqpo.smartcropperlib.view.CropImageView (the crop view of the SmartCropper fork; its
// names are kept as the app calls them): shows the bitmap with four corner points the user drags.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import me.pqpo.smartcropperlib.SmartCropper;

public class CropImageView extends ImageView {

    private static final float TOUCH_RADIUS = 60f;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Point[] cropPoints;
    private boolean canDrawPL = true;
    private int dragging = -1;

    public CropImageView(Context context, AttributeSet attrs) {
        // Line and point colours and widths are fixed here, and attrs is only passed on to
        // ImageView, whereas the library's view takes this styling from its XML attributes.
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        linePaint.setColor(0xFF1E6FD9);
        linePaint.setStrokeWidth(4f);
        pointPaint.setColor(0xFFFF7C5D);
    }

    /** Shows the bitmap to crop, its corners at the given points, or at its edges when there are none. */
    public void setImageToCrop(Bitmap bm, Point[] points) {
        bitmap = bm;
        setImageBitmap(bm);
        if (points == null) {
            setFullImgCrop();
        } else {
            setCropPoints(points);
        }
    }

    public void setCropPoints(Point[] points) {
        cropPoints = points;
        invalidate();
    }

    public Point[] getCropPoints() {
        return cropPoints;
    }

    /** Puts the corners at the edges of the bitmap. */
    public void setFullImgCrop() {
        if (bitmap != null) {
            int r = bitmap.getWidth() - 1;
            int b = bitmap.getHeight() - 1;
            setCropPoints(new Point[]{new Point(0, 0), new Point(r, 0), new Point(r, b), new Point(0, b)});
        }
    }

    /** The bitmap to crop cut to the corners (whatever else setImageBitmap shows meanwhile). */
    public Bitmap crop() {
        return bitmap == null || cropPoints == null ? null : SmartCropper.crop(bitmap, cropPoints);
    }

    /** Whether the points and lines are drawn (and can be dragged). */
    public void setCanDrawPL(boolean canDrawPL) {
        this.canDrawPL = canDrawPL;
        invalidate();
    }

    /** Redraws the crop frame. */
    public void b() {
        invalidate();
    }

    private Matrix toView() {
        Matrix m = new Matrix(getImageMatrix());
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        return m;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!canDrawPL || cropPoints == null) {
            return;
        }
        float[] p = new float[8];
        for (int i = 0; i < 4; i++) {
            p[i * 2] = cropPoints[i].x;
            p[i * 2 + 1] = cropPoints[i].y;
        }
        toView().mapPoints(p);
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            canvas.drawLine(p[i * 2], p[i * 2 + 1], p[j * 2], p[j * 2 + 1], linePaint);
        }
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(p[i * 2], p[i * 2 + 1], 16f, pointPaint);
        }
    }

    /** Drags the corner nearest to the touch, kept inside the bitmap. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDrawPL || cropPoints == null || bitmap == null) {
            return super.onTouchEvent(event);
        }
        // Only the four corners can be dragged, and no magnifier, guide lines or edge midpoints
        // are drawn, unlike the library's view.
        Matrix inverse = new Matrix();
        toView().invert(inverse);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = -1;
                float best = TOUCH_RADIUS;
                float[] p = new float[2];
                for (int i = 0; i < 4; i++) {
                    p[0] = cropPoints[i].x;
                    p[1] = cropPoints[i].y;
                    toView().mapPoints(p);
                    float d = (float) Math.hypot(p[0] - event.getX(), p[1] - event.getY());
                    if (d < best) {
                        best = d;
                        dragging = i;
                    }
                }
                return dragging >= 0;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (dragging >= 0) {
                    float[] q = {event.getX(), event.getY()};
                    inverse.mapPoints(q);
                    int x = Math.max(0, Math.min(bitmap.getWidth() - 1, Math.round(q[0])));
                    int y = Math.max(0, Math.min(bitmap.getHeight() - 1, Math.round(q[1])));
                    cropPoints[dragging] = new Point(x, y);
                    invalidate();
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        dragging = -1;
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
