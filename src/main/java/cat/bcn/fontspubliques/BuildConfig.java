package cat.bcn.fontspubliques;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cat.bcn.fontspubliques";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "jenkins";
    public static final int VERSION_CODE = 2019020717;
    public static final String VERSION_NAME = "2.2.0";
    public static final long TIMESTAMP = 1549555487008L;
}
