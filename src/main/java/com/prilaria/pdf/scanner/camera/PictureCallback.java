/*
 * Receives the data CameraFragment passes on once CameraView has taken a picture.
 */
package com.prilaria.pdf.scanner.camera;

/**
 * Receives the JPEG bytes of a taken picture.
 */
public interface PictureCallback {
    void onPictureTaken(byte[] data);
}
