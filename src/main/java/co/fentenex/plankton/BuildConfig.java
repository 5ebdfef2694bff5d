package co.fentenex.plankton;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "co.example.plankton";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "standard";
}
