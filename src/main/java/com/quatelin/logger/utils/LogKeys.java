/*
 * Builds log service keys from two parts.
 */
package com.quatelin.logger.utils;

/**
 * The log service key for a client type and environment: a plain identifier, no secret.
 */
public class LogKeys {

    public static String getLogKey(String clientType, String env) {
        // Joins the parts with an underscore: DRIVER_APP and prod give DRIVER_APP_prod; a null
        // part appears as the text null.
        return clientType + "_" + env;
    }
}
