package com.talravo.nim.haimi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.talravo.nim.haimi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.0";
  public static final String BUILD_DATE = "2018-10-31 23:52:10";
  public static final String GIT_REVISION = "";
}
