/*
 * Offers the system wallpaper picker as the fallback setter, and reports that fallback only below
 * API level 5.
 */
package com.mivorio.dev811354.app974117;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Ways of setting a wallpaper for devices that have no WallpaperManager (before API 5), where the
 * app cannot set the wallpaper itself and hands that to the system's picker.
 */
public final class WallpaperHelper
{
    private WallpaperHelper()
    {
    }

    public static boolean requiresChooser()
    {
        // ECLAIR is API level 5, so any device at that level or above gets false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    public static boolean hasAlternativeSetter()
    {
        return requiresChooser();
    }

    public static void openAlternativeSetter(Activity activity)
    {
        // Wraps ACTION_SET_WALLPAPER in a chooser titled from the resources.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
