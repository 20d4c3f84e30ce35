/*
 * Read-only holder of app session ID, user ID and user type; with no constructor arguments or
 * setters, values can arrive only by reflection, as a JSON parser does.
 */
package com.quatelin.logger.model;

public class UserDetails {

    private String appSessionId;
    private String userId;
    private String userType;

    public String getAppSessionId() {
        return appSessionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }
}
