/*
 * Animates an ImageView's rotation property between two angles in degrees over 200 milliseconds;
 * the view keeps the end angle, so the next turn should start from it.
 */
package com.prilaria.pdf.scanner.utils;

import android.animation.ObjectAnimator;
import android.widget.ImageView;

public class ImageViewUtils {

    /** Turns the view from one angle to the other, animated. */
    public static void rotate(ImageView view, int fromDegrees, int toDegrees) {
        ObjectAnimator.ofFloat(view, "rotation", fromDegrees, toDegrees).setDuration(200).start();
    }
}
