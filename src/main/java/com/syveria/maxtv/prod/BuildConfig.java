package com.syveria.maxtv.prod;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syveria.maxtv.prod";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "5.7.71";
  public static final int VERSION_CODE = 5771;
}
