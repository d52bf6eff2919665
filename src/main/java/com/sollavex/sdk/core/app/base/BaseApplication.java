package com.sollavex.sdk.core.app.base;

import android.app.Application;

/**
 * Base of the app's Application.
 */
public class BaseApplication extends Application {
}
