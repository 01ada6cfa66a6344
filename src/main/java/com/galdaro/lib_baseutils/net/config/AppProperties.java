/*
 * Reads key/value settings from the app.properties asset when an instance is built, and answers
 * string lookups with a default supplied by the caller. getInstance lazily creates and keeps one
 * shared instance, though the public constructor can also build others. Each build loads the file
 * through the assets of Appctx, so that context must be ready before the first call.
 */
package com.galdaro.lib_baseutils.net.config;

import com.galdaro.lib_baseutils.app.Appctx;

import java.io.InputStream;
import java.util.Properties;

/**
 * app.properties 读取
 */


public class AppProperties {

    private static AppProperties appProperties;
    private Properties properties = null;

    public static AppProperties getInstance() {
        if (appProperties == null)
            appProperties = new AppProperties();
        return appProperties;
    }

    public AppProperties() {
        properties = loadProperties("app.properties");
    }

    /**
     * Returns null instead of throwing when the asset cannot be opened or parsed, and getString
     * then answers every key with its default.
     */
    private Properties loadProperties(String fileName) {
        Properties p = new Properties();
        try {
            InputStream in = Appctx.getInstance().getAssets().open(fileName);
            p.load(in);
            if (in != null)
                in.close();
            return p;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getString(String key, String def) {
        String value = properties != null ? properties.getProperty(key) : null;
        // A missing file, missing keys and empty or whitespace-only values all fall back to def.
        if (value == null || value.trim().equals("")) {
            return def;
        } else {
            return value;
        }
    }

}
