package com.velvenia.neets;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.velvenia.neets";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "kuan";
  public static final int VERSION_CODE = 201;
  public static final String VERSION_NAME = "1.0.9";
}
