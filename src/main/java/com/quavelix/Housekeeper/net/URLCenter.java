/*
 * Builds server addresses by appending a path to the base address.
 */
package com.quavelix.Housekeeper.net;

/**
 * Addresses of the app's server. The base address is one setting, the system property
 * "housekeeper.server", and defaults to this machine.
 */
public class URLCenter {
    public static final String DEFAULT_SERVER = "http://localhost:8090/";

    public static String getCarUrl(String path) {
        // The path is appended as is, so the base must end with "/" and the path must not start
        // with one.
        return System.getProperty("housekeeper.server", DEFAULT_SERVER) + path;
    }
}
