/*
 * Holds a toast's gravity and duration, made through ToastConfigBuilder; the built object is
 * immutable.
 */
package com.prilaria.pdf.scanner.utils;

import android.view.Gravity;
import android.widget.Toast;

/**
 * How a toast is shown: its gravity and duration.
 */
public class ToastConfig {

    private final int gravity;
    private final int duration;

    /**
     * Copies the values, so changing the builder afterward leaves this config as it was.
     */
    private ToastConfig(ToastConfigBuilder builder) {
        this.gravity = builder.gravity;
        this.duration = builder.duration;
    }

    public int getGravity() {
        return gravity;
    }

    public int getDuration() {
        return duration;
    }

    public static class ToastConfigBuilder {
        /**
         * Bottom and long are the defaults, which ToastUtils.show without a config also uses.
         */
        private int gravity = Gravity.BOTTOM;
        private int duration = Toast.LENGTH_LONG;

        public ToastConfigBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public ToastConfigBuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public ToastConfig build() {
            return new ToastConfig(this);
        }
    }
}
