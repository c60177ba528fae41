/*
 * Reads the base URL from a JVM system property on every call and appends a trailing slash if
 * needed, so a value ending in ":9000" becomes one ending in ":9000/".
 */
package com.welritor.rhealth.doctor.config;

/**
 * Base address of the facade server. It is the setting "facade.url" (a system property), which
 * points at this machine; requests are made as getUrl() + handler name, so it ends with "/".
 */
public class FacadeConfig {

    public static final String DEFAULT_URL = "http://127.0.0.1:8686/";

    public static String getUrl() {
        String url = System.getProperty("facade.url", DEFAULT_URL);
        return url.endsWith("/") ? url : url + "/";
    }
}
