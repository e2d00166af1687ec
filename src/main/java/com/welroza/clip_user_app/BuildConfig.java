package com.welroza.clip_user_app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welroza.clip_user_app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ClipUser";
  public static final int VERSION_CODE = 37;
  public static final String VERSION_NAME = "1.1.25";
}
