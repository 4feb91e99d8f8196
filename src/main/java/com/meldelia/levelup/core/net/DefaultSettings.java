package com.meldelia.levelup.core.net;

/**
 * Where the platform's API is: the base URL that every request's path is resolved against. The
 * system property {@code levelup.api.base_url} sets it; the default is this machine.
 */
public class DefaultSettings {

    private static String baseUrl = System.getProperty("levelup.api.base_url", "http://localhost:8080/");

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }
}
