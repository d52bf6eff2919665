// Stand-in for me.pqpo.smartcropperlib.SmartCropper (a native vision library, in a modified fork whose
// names are kept as the app calls them): scan finds the page as the bounding box of the pixels that
// differ from the border colour; crop cuts the bitmap to the four corners, straightening them.
package me.pqpo.smartcropperlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

public class SmartCropper {

    /** Result of an asynchronous crop: the bitmap and whether the crop succeeded. */
    public interface a_2 {
        void a(Bitmap bitmap, boolean success);
    }

    private static final int TOLERANCE = 60;

    /** Corners in the order top-left, top-right, bottom-right, bottom-left; the whole image when nothing differs. */
    public static Point[] scan(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The page is taken as the bounding box of the pixels differing from the top-left pixel by
        // more than TOLERANCE, so the result is always an axis-aligned rectangle, whereas the
        // library finds the page edges in native code and can return a tilted quadrilateral.
        int border = pixels[0];
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (distance(pixels[y * w + x], border) > TOLERANCE) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            left = 0;
            top = 0;
            right = w - 1;
            bottom = h - 1;
        }
        return new Point[]{new Point(left, top), new Point(right, top), new Point(right, bottom), new Point(left, bottom)};
    }

    private static int distance(int a, int b) {
        return Math.abs(((a >> 16) & 0xFF) - ((b >> 16) & 0xFF))
                + Math.abs(((a >> 8) & 0xFF) - ((b >> 8) & 0xFF))
                + Math.abs((a & 0xFF) - (b & 0xFF));
    }

    /** Maps the quadrilateral of the points onto an upright rectangle as wide and high as its longer sides. */
    public static Bitmap crop(Bitmap bitmap, Point[] points) {
        int width = (int) Math.max(length(points[0], points[1]), length(points[3], points[2])) + 1;
        int height = (int) Math.max(length(points[0], points[3]), length(points[1], points[2])) + 1;
        float[] src = new float[8];
        for (int i = 0; i < 4; i++) {
            src[i * 2] = points[i].x;
            src[i * 2 + 1] = points[i].y;
        }
        float[] dst = {0, 0, width - 1, 0, width - 1, height - 1, 0, height - 1};
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(src, 0, dst, 0, 4);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    private static double length(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
