// Test host shim: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which the
// SDK 35 runtime lacks, so WallpaperManager cannot load there without it. Nothing uses it.
package android.app.wallpaper;

/**
 * Needs no members; only the class's presence under this name matters.
 */
public final class WallpaperDescription
{
}
