// Stand-in for Crashlytics (a crash-report service, not on Maven Central): a kit that does nothing.
package com.crashlytics.android;

public class Crashlytics {
}
