/*
 * Static lookups of network operator, network country code and SIM operator from the platform
 * telephony service, each passed through orNa so a null or empty answer comes back as NA.
 */
package com.quatelin.logger.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Telephony details; "NA" when the value is unknown, never null.
 */
public class Device {

    private static final String NA = "NA";

    public static String getNetworkOperator(Context context) {
        return orNa(telephony(context).getNetworkOperator());
    }

    public static String getNetworkCountryCodeIso(Context context) {
        return orNa(telephony(context).getNetworkCountryIso());
    }

    public static String getSimOperator(Context context) {
        return orNa(telephony(context).getSimOperator());
    }

    /**
     * Fetches the service anew on every call; the Context must be able to supply
     * TELEPHONY_SERVICE.
     */
    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orNa(String value) {
        return value == null || value.isEmpty() ? NA : value;
    }
}
