package com.valtalix;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.valtalix";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 112;
    public static final String VERSION_NAME = "1.9.18";
    public static final String URL_SERVER = "https://www.appportal.example/";
    public static final String URL_SERVER_NO_SSL = "http://www.companysite.example/";
    public static final String URL_WEB_SERVICES = "https://wsssl.appportal.example/";
    public static final String URL_WEB_SERVICES_NO_SSL = "http://ws.appportal.example/";
}
