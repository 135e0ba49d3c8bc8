package app.melroro.com.varuna4;

public final class BuildConfig {
    public static final String APPLICATION_ID = "app.melroro.com.varuna4";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "hestia";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 25;
    public static final String VERSION_NAME = "1.0.21";
}
