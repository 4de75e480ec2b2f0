package com.cyranix.game;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cyranix.game";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "other";
  public static final int VERSION_CODE = 31002;
  public static final String VERSION_NAME = "1.0.61";
}
