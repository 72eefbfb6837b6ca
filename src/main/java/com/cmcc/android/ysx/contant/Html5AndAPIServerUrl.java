/*
 * Static holder of mutable server base URLs shared across the app.
 */
package com.cmcc.android.ysx.contant;

/**
 * Server roots, all from the system property ysx.server. Not final: login replaces url_root and
 * h5BaseUrl with the servers the account is given.
 */
public class Html5AndAPIServerUrl {
    /**
     * Read once when the class loads, so the property must be set before first use to take effect.
     */
    private static final String server = System.getProperty("ysx.server", "https://www.conference.example");

    public static String url_root = server + "/api";
    public static String h5BaseUrl = server + "/h5";
    public static String url_enterprise = server + "/ent";
    public static String url_goopen = server + "/h5";
}
