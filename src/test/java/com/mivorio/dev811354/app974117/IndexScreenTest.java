/*
 * Exercises the launcher grid screen end to end under Robolectric with native graphics. It covers
 * thumbnail loading and caching, grid spans and spacing, taps into the viewer, and sharing through
 * the asset provider. It also covers the wallpaper flow: the storage permission, the rationale
 * dialog, the copy into Pictures, and either the chooser or a direct set. Its static helpers start
 * screens, pump the main looper, read streams and build menu items, and AdsTest reuses them along
 * with resetProcessState.
 */
package com.mivorio.dev811354.app974117;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.util.LruCache;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndexScreenTest
{
    /**
     * The one permission the wallpaper copy needs; tests grant it on the shadow application or
     * leave it denied.
     */
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetProcessState()
    {
        // Robolectric gives each test a new application and data folder, but static fields
        // outlive them.
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        // The helper holds the old application's context and its registered receiver, and it would
        // carry its ad state into the next test. The FileProvider cache cleared below likewise
        // keeps paths resolved for an earlier application.
        ReflectionHelpers.setStaticField(AdManager.class, "interstitialHelper", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent)
    {
        // setup drives the activity from create through resume, and visible attaches its window so
        // the views get measured and laid out.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    static Gallery202636 startFromLauncher()
    {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher is no longer Gallery202636.
        assertEquals(Gallery202636.class.getName(), launch.getComponent().getClassName());
        return start(Gallery202636.class, launch);
    }

    static void idle(Activity activity) throws InterruptedException
    {
        // The sleep gives the pool threads time to finish decoding; idle then runs what they
        // posted to the main looper, such as onPostExecute.
        Thread.sleep(20);
        shadowOf(activity.getMainLooper()).idle();
    }

    static byte[] read(InputStream input) throws Exception
    {
        // Takes over the stream and closes it, copying 4 KB at a time until read returns -1.
        try (InputStream in = input)
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; )
            {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    static byte[] asset(String name) throws Exception
    {
        // Names are relative to the first gallery's asset folder, for example photo_red.jpg.
        return read(RuntimeEnvironment.getApplication().getAssets().open("Gallery202636/gallery_0/" + name));
    }

    /**
     * In these tests the group picks the action and the item id picks the photo. Group 3 shares
     * and group 1 sets a wallpaper, and items 0, 1 and 2 are the red, green and blue photos.
     */
    static RoboMenuItem menuItem(int groupId, int itemId)
    {
        RoboMenuItem item = new RoboMenuItem(itemId);
        item.setGroupId(groupId);
        return item;
    }

    static File wallpaperCopy(String name)
    {
        // Where the wallpaper flow must copy photos: a Purple Wallpaper folder in the public
        // Pictures directory.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Purple Wallpaper"), name);
    }

    // The chooser that was started last must offer ATTACH_DATA of a media-store URI.
    static void assertWallpaperChooser(Activity activity)
    {
        // Takes the next started intent off the queue, so each call checks a new start.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("content", attach.getData().getScheme());
        assertEquals("image/*", attach.getType());
    }

    static boolean thumbnail(RecyclerView grid, int position)
    {
        // A child's index equals its adapter position only while the grid is unscrolled, which
        // holds for these small grids.
        return ((ImageView) grid.getChildAt(position).findViewById(R.id.thumbnail)).getDrawable() != null;
    }

    @Test
    public void launcherShowsEveryThumbnailInAGrid() throws Exception
    {
        Gallery202636 activity = startFromLauncher();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Polls for up to 500 rounds of sleep and idle until all three cells have a drawable.
        for (int tries = 0; tries < 500 && !(thumbnail(grid, 0) && thumbnail(grid, 1) && thumbnail(grid, 2)); tries++)
        {
            idle(activity);
        }
        // Each cell shows its own asset's colour: red, green, blue.
        for (int i = 0; i < 3; i++)
        {
            BitmapDrawable thumbnail = (BitmapDrawable) ((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable();
            int pixel = thumbnail.getBitmap().getPixel(10, 10);
            int[] channels = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
            for (int c = 0; c < 3; c++)
            {
                // Channel i must beat each other channel by more than 0x40: a red of 200 against a
                // green of 30 passes, since 200 > 94.
                assertTrue(c == i || channels[i] > channels[c] + 0x40);
            }
        }
        // 320 px wide: columns of min(320, 470) / 3 = 106 px fit 3.02 times, so a fourth is added.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The first cell's left inset is 2 px.
        assertEquals(2, grid.getLayoutManager().getLeftDecorationWidth(grid.getChildAt(0)));
        assertEquals(0, activity.startIndex);

        // 360 px wide: 120 px columns fit exactly 3 times, and no column is added.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp");
        grid = (RecyclerView) startFromLauncher().findViewById(R.id.recycler);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void aThumbnailGoesOnlyToAViewThatStillWantsItAndIsCached() throws Exception
    {
        Gallery202636 activity = startFromLauncher();
        ImageView view = new ImageView(activity);
        // A tag that differs from the path, as on a view recycled for another cell.
        view.setTag("another path");
        String path = "Gallery202636/gallery_0/thumb_green.jpg";
        ImageLoader loader = ImageLoader.getInstance(activity);
        // A fresh cache of 1024 entries, each counted as one by the default size, so thumbnails
        // that the grid already loaded cannot make the first load a hit.
        ReflectionHelpers.setField(loader, "cache", new LruCache<String, BitmapDrawable>(1024));
        assertNull(loader.load(path, new ThumbnailTask(view, path)));
        // Every miss starts a new task, so the path may be decoded more than once before the first
        // result lands.
        for (int tries = 0; tries < 500 && loader.load(path, new ThumbnailTask(view, path)) == null; tries++)
        {
            idle(activity);
        }
        // The tag never matched, so the view got nothing, yet the drawable was cached.
        assertNull(view.getDrawable());
        assertNotNull(loader.load(path, new ThumbnailTask(view, path)));
    }

    @Test
    public void tapOpensTheViewerOnThatPhoto() throws Exception
    {
        Gallery202636 activity = startFromLauncher();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        grid.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery202636_Content.class.getName(), started.getComponent().getClassName());
        // The viewer receives the tapped position as index_position.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void shareOffersTheAssetThroughTheAssetProvider() throws Exception
    {
        Gallery202636 activity = startFromLauncher();
        // Shares the green photo; true means the screen handled the item.
        assertTrue(activity.onContextItemSelected(menuItem(3, 1)));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the provider's class name, and the path is the asset's own path.
        assertEquals("content://com.mivorio.dev811354.app974117.provider.FileAssetProvider/Gallery202636/gallery_0/photo_green.jpg",
                stream.toString());
        // Reading through the content resolver goes through FileAssetProvider.openAssetFile and
        // must return the asset byte for byte.
        assertArrayEquals(asset("photo_green.jpg"), read(app.getContentResolver().openInputStream(stream)));
        assertEquals("image/jpeg", app.getContentResolver().getType(stream));
    }

    @Test
    public void wallpaperWithPermissionCopiesUnderANewNameAndOffersAChooser() throws Exception
    {
        shadowOf(app).grantPermissions(STORAGE);
        Gallery202636 activity = startFromLauncher();
        assertTrue(activity.onContextItemSelected(menuItem(1, 0)));
        assertArrayEquals(asset("photo_red.jpg"), read(new FileInputStream(wallpaperCopy("wallpaper.jpg"))));
        assertWallpaperChooser(activity);

        activity.onContextItemSelected(menuItem(1, 2));
        // The second copy does not overwrite the first; it goes to wallpaper1.jpg.
        assertArrayEquals(asset("photo_blue.jpg"), read(new FileInputStream(wallpaperCopy("wallpaper1.jpg"))));
        assertWallpaperChooser(activity);
    }

    @Test
    public void wallpaperWaitsForThePermission() throws Exception
    {
        Gallery202636 activity = startFromLauncher();
        activity.onContextItemSelected(menuItem(1, 0));
        // Without the permission, the screen asks for it with request code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity with this action, and
        // this call takes it off the queue.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial starts nothing and copies no file.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(wallpaperCopy("wallpaper.jpg").exists());

        shadowOf(app).grantPermissions(STORAGE);
        // A grant delivered with the same request code resumes the pending wallpaper set.
        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertWallpaperChooser(activity);
    }

    @Test
    public void rationaleDialogRequestsThePermissionOnlyFromItsPositiveButton() throws Exception
    {
        // Makes the screen show its explanation dialog before it asks.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Gallery202636 activity = startFromLauncher();
        activity.onContextItemSelected(menuItem(1, 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(activity);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        activity.onContextItemSelected(menuItem(1, 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(activity);
        // Only the positive button leads to a request: for the storage permission, with code 2.
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void toastOnlyWhileADirectSetIsPending() throws Exception
    {
        shadowOf(app).grantPermissions(STORAGE);
        Gallery202636 activity = startFromLauncher();
        // A wallpaper change with no set of the app's own pending shows no toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle(activity);
        assertEquals(0, ShadowToast.shownToastCount());

        // With nothing to take ATTACH_DATA, the photo is set directly and a toast waits for it.
        shadowOf(app).checkActivities(true);
        activity.onContextItemSelected(menuItem(1, 0));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle(activity);
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle(activity);
        // The first toast cleared the pending set, so a later change adds no second toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
