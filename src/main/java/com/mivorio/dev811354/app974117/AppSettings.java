/*
 * Wraps the app's private shared preferences in a singleton for the whole process, built on first
 * use from the application context so it never holds the activity that first asked. It reads the
 * banner setting on every call, so a value newly written to the same file is seen without
 * rebuilding the instance.
 */
package com.mivorio.dev811354.app974117;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its shared preferences.
 */
public final class AppSettings
{
    static final String PREFERENCES = "app_settings";
    static final String BANNER = "banner";

    private static AppSettings instance;

    private final SharedPreferences preferences;

    private AppSettings(Context context)
    {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized AppSettings getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new AppSettings(context);
        }
        return instance;
    }

    // Where banners go: "content" below the screen's content, or "none".
    public String getBannerSetting()
    {
        // A missing key counts as content, so a fresh install shows banners.
        return preferences.getString(BANNER, "content");
    }
}
