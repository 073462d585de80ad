// Stand-in for Crashlytics (com.crashlytics.android): a plain stand-in, crash reporting is not rebuilt; the kit
// handed to Fabric.with.
package com.crashlytics.android;

public class Crashlytics {
}
