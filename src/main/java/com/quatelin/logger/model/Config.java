/*
 * Immutable logger settings given once through the constructor and read through getters; Gson
 * writes and reads the fields by their Java names, as none carry SerializedName, so renaming a
 * field stops older stored JSON from filling it.
 */
package com.quatelin.logger.model;

/**
 * Logger settings; kept in preferences as JSON by PrefsUtil.
 */
public class Config {

    private boolean debug;
    private String clientType;
    private String env;
    private String agency;
    private String versionCode;
    private String versionName;
    /**
     * Read back through getPackage, not getPackageName.
     */
    private String packageName;

    /**
     * Order matters: versionCode comes before versionName, and every value but debug is a String,
     * so swapped arguments still compile.
     */
    public Config(boolean debug, String clientType, String env, String agency, String versionCode,
                  String versionName, String packageName) {
        this.debug = debug;
        this.clientType = clientType;
        this.env = env;
        this.agency = agency;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.packageName = packageName;
    }

    public boolean getDebug() {
        return debug;
    }

    public String getClientType() {
        return clientType;
    }

    public String getEnv() {
        return env;
    }

    public String getAgency() {
        return agency;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPackage() {
        return packageName;
    }
}
