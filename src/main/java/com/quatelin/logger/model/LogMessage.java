/*
 * Mutable log record that callers fill through setters before the whole object is serialised with
 * Gson; each field's Java name is its JSON key, so renaming a field changes the sent JSON. Only
 * tag, message and error can be read back from the object itself.
 */
package com.quatelin.logger.model;

/**
 * One log entry; RmLogger serialises it with Gson, so the field names are the JSON names.
 */
public class LogMessage {

    /**
     * Plain text chosen by the caller; this class neither formats nor checks it.
     */
    private String deviceTime;
    private String tag;
    private String message;
    private String error;
    /**
     * The JSON key is correlationID with a capital ID; a renamed setter would not change it, but a
     * renamed field would.
     */
    private String correlationID;
    private String url;
    /**
     * Kept as text, so a numeric code such as 404 is sent as the string "404".
     */
    private String statusCode;
    /**
     * Spelled appSessionID here while UserDetails uses appSessionId; the two classes give
     * different JSON keys for the session ID.
     */
    private String appSessionID;
    private String userId;
    private String userType;
    private String agency;
    private String appBuild;
    private String appVersion;
    /**
     * Written by setPackage, yet the JSON key stays packageName because Gson takes the field name.
     */
    private String packageName;
    private String clientType;
    private String platformVersion;
    private String deviceBrand;
    private String deviceModel;
    private String networkOperator;
    private String networkCountryCode;
    private String simOperator;
    private String locale;

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public String getError() {
        return error;
    }

    public void setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setCorrelationID(String correlationID) {
        this.correlationID = correlationID;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setAppSessionID(String appSessionID) {
        this.appSessionID = appSessionID;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public void setAppBuild(String appBuild) {
        this.appBuild = appBuild;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPackage(String packageName) {
        this.packageName = packageName;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setNetworkOperator(String networkOperator) {
        this.networkOperator = networkOperator;
    }

    public void setNetworkCountryCode(String networkCountryCode) {
        this.networkCountryCode = networkCountryCode;
    }

    public void setSimOperator(String simOperator) {
        this.simOperator = simOperator;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
