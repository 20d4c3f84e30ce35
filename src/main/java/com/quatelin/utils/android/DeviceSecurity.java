/*
 * Reads the lock-screen state from the KeyguardManager system service on every call, with nothing
 * cached.
 */
package com.quatelin.utils.android;

import android.app.KeyguardManager;
import android.content.Context;

public class DeviceSecurity {

    /** True when the device has a secure lock screen (PIN, pattern or password). */
    public static boolean doesDeviceHaveSecuritySetup(Context context) {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
    }
}
