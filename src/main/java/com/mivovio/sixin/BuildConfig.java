package com.mivovio.sixin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mivovio.sixin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 68;
  public static final String VERSION_NAME = "1.9.103";
  public static final boolean IS_DEBUG = false;
  public static final String SERVER_DOMAIN = "server.example";
  public static final String URL_DOMAIN = "web.example";
  public static final String NETWORK_PROTOCOL = "https://";
  public static final String STATIC_DOMAIN = "static.example";
  public static final String WS_DOMAIN = "https://ws.example:8443";
}
