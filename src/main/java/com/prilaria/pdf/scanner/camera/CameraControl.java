/*
 * Commands the activity sends to its camera fragment: flash, capture and the callback for captured
 * bytes.
 */
package com.prilaria.pdf.scanner.camera;

interface CameraControl {

    void setFlashMode(int flashMode);

    void capture();

    void setPictureCallback(PictureCallback callback);
}
