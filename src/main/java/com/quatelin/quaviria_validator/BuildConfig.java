package com.quatelin.quaviria_validator;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quatelin.startbus";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wyStartProd";
  public static final int VERSION_CODE = 1002400;
  public static final String VERSION_NAME = "1.0.24-36-08699f4";
  public static final String FLAVOR_server = "prod";
  public static final String FLAVOR_client = "wyStart";
  public static final String VLU_IP = "192.168.135.100";
  public static final String AGENCY_VALUE = "us_wy_start";
  public static final String ENVIRONMENT = "production";
}
