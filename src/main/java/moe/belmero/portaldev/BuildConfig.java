package moe.belmero.portaldev;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "moe.belmero.portaldev";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1745784436;
  public static final String VERSION_NAME = "2.0.6.r86.8ed0978";
  /**
   * Whether Hermes is used
   */
  public static final boolean IS_HERMES_ENABLED = true;
  /**
   * Whether New Architecture is used
   */
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = true;
}
