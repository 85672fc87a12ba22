package push;

/**
 * 统一sdk的buildconfig
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.cyvadex.push";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = Boolean.parseBoolean(null);
}
