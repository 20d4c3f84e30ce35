// Stand-in for Crashlytics (the crash-reporting SDK is not available here): the kit the app hands
// to Fabric.with; it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Empty here, unlike Crashlytics, which reports crashes.
 */
public class Crashlytics extends Kit {
}
