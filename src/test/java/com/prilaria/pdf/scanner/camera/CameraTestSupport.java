/*
 * Helpers shared by the camera and cropper tests. writePhoto draws a known page on a darker table
 * and saves it as PNG, and dao reaches the app's Doc table. rightButton finds a title-bar button,
 * and waitFor polls a condition while running main-looper tasks.
 */
package com.prilaria.pdf.scanner.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.easyscanner.picpdf.R;
import com.prilaria.pdf.scanner.LeApplication;
import com.prilaria.pdf.scanner.db.DocDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** A photographed page on disk, the title bar's buttons and waits for background work. */
public final class CameraTestSupport {

    /** The page of the photo: a white 200x180 sheet with dark lines at (100, 60) on a dark 400x300 table. */
    public static final int PAGE_LEFT = 100, PAGE_TOP = 60, PAGE_RIGHT = 299, PAGE_BOTTOM = 239;

    public static File writePhoto(File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF303030);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // The page constants are inclusive coordinates, while drawRect's right and bottom edges
        // are exclusive, hence the +1. That gives 100..299 by 60..239, which is 200 by 180 px.
        canvas.drawRect(PAGE_LEFT, PAGE_TOP, PAGE_RIGHT + 1, PAGE_BOTTOM + 1, paint);
        paint.setColor(Color.BLACK);
        // The lines start at y 90 and step by 30 while y < 219, giving rows 90, 120, 150, 180 and
        // 210. Each line is 8 px tall and runs from x 120 to 279.
        for (int y = PAGE_TOP + 30; y < PAGE_BOTTOM - 20; y += 30) {
            canvas.drawRect(PAGE_LEFT + 20, y, PAGE_RIGHT - 20, y + 8, paint);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static DocDao dao() {
        return LeApplication.getInstance().getDatabase().getDocDao();
    }

    /** The n-th button at the right of the screen's title bar. */
    public static View rightButton(Activity activity, int n) {
        ViewGroup bar = activity.findViewById(R.id.titlebar);
        // The title bar's last child is taken as the group of buttons, and n counts within that
        // group.
        return ((ViewGroup) bar.getChildAt(bar.getChildCount() - 1)).getChildAt(n);
    }

    /**
     * Polls every 10 ms for up to 10 s, idling the main looper each round so that results posted
     * by background work can run. A final idle after success runs whatever the last result posted.
     */
    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
