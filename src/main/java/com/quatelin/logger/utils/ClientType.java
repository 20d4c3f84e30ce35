/*
 * Supplies the fixed client type text DRIVER_APP through a static getter.
 */
package com.quatelin.logger.utils;

public class ClientType {

    private static final String DRIVER_APP = "DRIVER_APP";

    public static String getDriverApp() {
        return DRIVER_APP;
    }
}
