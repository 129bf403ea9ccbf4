/*
 * Decides from the build's manufacturer, matched ignoring case, and from a model prefix whether
 * the device refuses wallpaper changes.
 */
package com.mivorio.dev811354.app974117;

import android.os.Build;

public final class DeviceCheck
{
    private DeviceCheck()
    {
    }

    // The first Kindle Fire tablets do not let apps change the wallpaper.
    public static boolean isWallpaperBlocked()
    {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL.startsWith("Kindle Fire");
    }
}
