/*
 * Two-way link between the camera screen and the picture saver: the saver receives bytes and a
 * name, and the screen receives the saved path.
 */
package com.prilaria.pdf.scanner.camera;

import com.prilaria.pdf.scanner.base.BaseCallback;

public interface CameraContract {
    interface PictureSaveCallback {

        void onPictureSave(byte[] data, String fileName);
    }

    interface CameraView2 extends BaseCallback<PictureSaveCallback> {

        void onPhotoTaken(String fileName);
    }
}
