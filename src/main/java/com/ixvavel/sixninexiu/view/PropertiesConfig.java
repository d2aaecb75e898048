package com.ixvavel.sixninexiu.view;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.PreferencesHelper;

/**
 * Named string properties of the app, kept across starts.
 */
public class PropertiesConfig {

    private static PropertiesConfig instance;
    private final PreferencesHelper prefs = new PreferencesHelper(NineShowApplication.appContext, "properties");

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized PropertiesConfig getInstance() {
        if (instance == null) {
            instance = new PropertiesConfig();
        }
        return instance;
    }

    public String getProperty(String key) {
        // The cast picks the String overload of get, with null as the fallback.
        return prefs.get(key, (String) null);
    }

    public void setProperty(String key, String value) {
        prefs.put(key, value);
    }
}
