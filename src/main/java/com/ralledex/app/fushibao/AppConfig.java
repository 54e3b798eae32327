package com.ralledex.app.fushibao;

/**
 * App-wide constants.
 */
public class AppConfig {
    /** User agent of the app's web views: a mobile browser's, with the app's package and version. */
    public static final String USER_AGENT =
            "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Mobile com.ralledex.app.fushibao/1.0";
}
