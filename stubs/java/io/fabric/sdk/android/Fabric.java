// Stand-in for Fabric (the crash-reporting SDK is not available here): takes the kits the app
// starts; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Kits are ignored and a new instance returned; Fabric initializes each kit.
     */
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
