// Stand-in for com.google.android.cameraview.CameraView (a camera device, which this host has not):
// takePicture hands the callbacks the JPEG bytes of the image file named by the system property
// "cameraview.image", or of a plain white frame of the view's size when none is set.
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;

    public abstract static class Callback {
        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean opened;
    private int flash = FLASH_OFF;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void start() {
        // Only sets the flag that isCameraOpened reads; the library opens the device and tells
        // callbacks through onCameraOpened, and stop() through onCameraClosed, neither of which
        // this stub's Callback has.
        opened = true;
    }

    public void stop() {
        opened = false;
    }

    public boolean isCameraOpened() {
        return opened;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public int getFlash() {
        return flash;
    }

    /** Delivers the picture on the main thread, as the device does once the shutter has fired. */
    public void takePicture() {
        final byte[] data = readPicture();
        handler.post(() -> {
            for (Callback c : callbacks) {
                c.onPictureTaken(this, data);
            }
        });
    }

    private byte[] readPicture() {
        String path = System.getProperty("cameraview.image");
        if (path != null && new File(path).isFile()) {
            try {
                return Files.readAllBytes(new File(path).toPath());
            } catch (IOException e) {
                // falls back to a plain frame
            }
        }
        Bitmap frame = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
