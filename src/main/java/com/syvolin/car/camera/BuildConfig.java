package com.syvolin.car.camera;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.syvolin.car.platform";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "platform";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0_20211009";
}
