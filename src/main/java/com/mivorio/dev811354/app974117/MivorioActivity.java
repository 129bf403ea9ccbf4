/*
 * Common base of the app's screens. onCreate applies the theme before the window exists, and
 * prepareActivity lays out the content and then sets the title through the subclass hooks. The
 * remaining abstract methods let shared code such as AdManager and MenuActions ask each screen for
 * its class list, type and banner setting.
 */
package com.mivorio.dev811354.app974117;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities. Each screen fills in the hooks below; the base calls them.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
    /**
     * Tells whether the banner setting has a given value.
     */
    public static class SettingMatcher
    {
        public boolean matches(Context context, String value)
        {
            // value must not be null; the setting is read afresh on every call and defaults to
            // content.
            return value.equals(AppSettings.getInstance(context).getBannerSetting());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme must be in place before the window is made.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    /**
     * The app's theme, as the manifest gives it.
     */
    protected int getThemeStyle()
    {
        return getApplicationInfo().theme;
    }

    protected void prepareActivity()
    {
        setContentLayout();
        setTitle(getActivityTitle());
    }

    /**
     * Does nothing unless a screen overrides it.
     */
    public void reloadAds()
    {
    }

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract void setContentLayout();

    protected abstract String getActivityType();

    protected abstract boolean isCaptionsToggleable();

    // Whether the banner setting is "none", in which case the screen shows no banner.
    protected abstract boolean isSettingNone();
}
