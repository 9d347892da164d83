package com.pp.jetonglobal;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pp.jetonglobal";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 663;
  public static final String VERSION_NAME = "0.58.35";
}
