package com.micros_retail.xcenter.bootstrap;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Stand-in for the Xcenter platform class of this name, which is not to be had: holds the settings
 * of an Xcenter installation's xcenter.properties, with only the members that the AutoPopulator calls.
 */
public class XcenterProperties {
    private static final Properties PROPERTIES = new Properties();

    /** Loads the properties file at the given location in place of the ones loaded before. */
    public static void load(URL argUrl) throws IOException {
        try (InputStream in = argUrl.openStream()) {
            PROPERTIES.clear();
            PROPERTIES.load(in);
        }
    }

    /** @return the JVM's system properties with the loaded properties on top of them */
    public static Properties getProperties() {
        Properties properties = new Properties();
        properties.putAll(System.getProperties());
        properties.putAll(PROPERTIES);
        return properties;
    }

    public static String getString(String argKey) {
        return PROPERTIES.getProperty(argKey);
    }

    public static Boolean getBoolean(String argKey) {
        return Boolean.valueOf(getString(argKey));
    }

    public static Integer getInteger(String argKey) {
        String value = getString(argKey);
        return value == null ? null : Integer.valueOf(value.trim());
    }
}
