/*
 * Reports connectivity from ConnectivityManager's active network at the moment of the call.
 */
package com.quatelin.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /** True when the active network is connected. */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // With no active network the result is null, which counts as offline;
        // AppHost.network(false) sets up exactly this case.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
