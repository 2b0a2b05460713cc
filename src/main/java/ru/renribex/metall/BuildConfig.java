package ru.renribex.metall;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "ru.renribex.metall";
  public static final int VERSION_CODE = 29;
  public static final String VERSION_NAME = "29.0";
}
