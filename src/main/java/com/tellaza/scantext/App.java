package com.tellaza.scantext;

import android.app.Application;

import com.tellaza.scantext.util.SaveUtils;

/**
 * Application class. Keeps the running instance for static helpers and opens the shared
 * preferences that SaveUtils works on, before any activity starts.
 */
public class App extends Application {

    private static App app;

    /**
     * Null until onCreate has run.
     */
    public static App instance() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        SaveUtils.sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
    }
}
