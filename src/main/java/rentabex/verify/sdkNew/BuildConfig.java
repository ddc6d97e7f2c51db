package rentabex.verify.sdkNew;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "rentabex.verify.sdkNew";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
}
