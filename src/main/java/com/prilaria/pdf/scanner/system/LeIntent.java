/*
 * An Intent subclass that always names the target class, so it is an explicit intent.
 */
package com.prilaria.pdf.scanner.system;

import android.content.Context;
import android.content.Intent;

/**
 * An explicit intent for one of the app's screens.
 */
public class LeIntent extends Intent {

    public LeIntent(Context context, Class<?> cls) {
        super(context, cls);
    }
}
