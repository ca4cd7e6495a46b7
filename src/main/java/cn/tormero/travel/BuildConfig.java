package cn.tormero.travel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "cn.tormero.travel";
    public static final String BUILD_TYPE = "debug";
    public static final String VERSION_NAME = "1.6.4.0914";
    public static final int VERSION_CODE = 14;
}
