/*
 * Robolectric tests of the photo viewer Gallery202636_Content, each built by open with an
 * "index_position" extra and inspected page by page through its pager adapter. They check the page
 * the viewer opens on and how Glide decodes its photo, the caption toggle across live pages and
 * recreation, sharing through the file provider from the options menu and the photo's context
 * menu, and setting wallpaper. Process state is reset before every test by reusing
 * IndexScreenTest's reset, and IndexScreenTest also supplies the asset, stream, idling and
 * wallpaper helpers.
 */
package com.mivorio.dev811354.app974117;

import android.Manifest;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics gives decoded bitmaps a real pixel config, which the Glide test reads back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest
{
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetProcessState()
    {
        // A throwaway IndexScreenTest instance is made only to run its reset, so both test classes
        // start from the same cleared state.
        new IndexScreenTest().resetProcessState();
    }

    static ActivityController<Gallery202636_Content> open(int index)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery202636_Content.class)
                .putExtra("index_position", index);
        // setup() runs create, start, post-create and resume, and visible() attaches the window so
        // the pager lays out its pages before a test looks at them.
        return Robolectric.buildActivity(Gallery202636_Content.class, intent).setup().visible();
    }

    static View page(Gallery202636_Content activity, int position)
    {
        // instantiateItem is used for its return value, the fragment at that position. The tests
        // ask only for the current page and its neighbours, which the pager has already built, so
        // getView() has a view to return.
        return ((Fragment) activity.pagerAdapter.instantiateItem(activity.pager, position)).getView();
    }

    static boolean captionShown(Gallery202636_Content activity, int position)
    {
        return page(activity, position).findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensOnTheGivenPhotoLoadedByGlideWithTheAppsModule() throws Exception
    {
        Gallery202636_Content activity = open(2).get();
        assertEquals(2, activity.pager.getCurrentItem());
        View page = page(activity, 2);
        assertEquals("Blue", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A blue placeholder photo.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertEquals(R.style.DetailOverrides_PinnedNoImage, activity.getThemeResId());

        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // Glide loads asynchronously, so the loop idles up to 500 times until the bitmap drawable
        // arrives. If it never does, the cast below throws and fails the test.
        for (int tries = 0; tries < 500 && !(photo.getDrawable() instanceof GlideBitmapDrawable); tries++)
        {
            IndexScreenTest.idle(activity);
        }
        // Glide's own default would decode the JPEG as RGB_565.
        Bitmap bitmap = ((GlideBitmapDrawable) photo.getDrawable()).getBitmap();
        // ARGB_8888 here shows the app's own Glide configuration was applied to this load.
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
    }

    @Test
    public void captionsToggleOnLivePagesAndSurviveRecreation()
    {
        ActivityController<Gallery202636_Content> controller = open(1);
        Gallery202636_Content activity = controller.get();
        // Opened at position 1, so pages 0, 1 and 2 all exist, and each shows its caption by
        // default.
        assertTrue(captionShown(activity, 0) && captionShown(activity, 1) && captionShown(activity, 2));

        // One toggle hides the caption on every live page, not only on the current one.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertTrue(!captionShown(activity, 0) && !captionShown(activity, 1) && !captionShown(activity, 2));

        // The hidden setting must outlive the activity being destroyed and rebuilt.
        activity = controller.recreate().get();
        assertTrue(!captionShown(activity, 0) && !captionShown(activity, 1));

        shadowOf(activity).clickMenuItem(R.id.captions);
        assertTrue(captionShown(activity, 0) && captionShown(activity, 1));
    }

    static void assertSharesAsset(Application app, Intent chooser, String asset) throws Exception
    {
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT. Its stream must come from
        // the app's provider authority, and it must read back byte for byte as the asset.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev811354.app974117.provider", stream.getAuthority());
        assertArrayEquals(IndexScreenTest.asset(asset), IndexScreenTest.read(app.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void shareFromTheOptionsMenuOffersACopyThroughTheFileProvider() throws Exception
    {
        Gallery202636_Content activity = open(0).get();
        shadowOf(activity).clickMenuItem(R.id.share);
        // Position 0 is the red photo.
        assertSharesAsset(app, shadowOf(activity).getNextStartedActivity(), "photo_red.jpg");

        // When the copy cannot be written, nothing is shared and the viewer stays.
        File files = activity.getFilesDir();
        // The directory must be emptied first, or delete() on it fails.
        for (File copy : files.listFiles())
        {
            assertTrue(copy.delete());
        }
        // Replacing the files directory with a plain file makes writing the shared copy fail.
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(activity).clickMenuItem(R.id.share);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareFromThePhotosContextMenu() throws Exception
    {
        Gallery202636_Content activity = open(1).get();
        page(activity, 1).findViewById(R.id.photo).performLongClick();
        // The menu holds "Set as wallpaper", then "Share".
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(app.getString(R.string.photo_context_menu_share), ((MenuItem) items.getItemAtPosition(1)).getTitle());
        // Item 1 is Share. The chooser is read from the application's shadow rather than the
        // activity's, after idling lets the share work run.
        shadowOf(items).performItemClick(1);
        IndexScreenTest.idle(activity);
        assertSharesAsset(app, shadowOf(app).getNextStartedActivity(), "photo_green.jpg");
    }

    @Test
    public void wallpaperFromTheOptionsMenu() throws Exception
    {
        // The permission is granted before the viewer opens, so the wallpaper action can proceed
        // without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery202636_Content activity = open(2).get();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // Position 2 is the blue photo, and its bytes must land unchanged in the wallpaper copy.
        assertArrayEquals(IndexScreenTest.asset("photo_blue.jpg"),
                IndexScreenTest.read(new FileInputStream(IndexScreenTest.wallpaperCopy("wallpaper.jpg"))));
        IndexScreenTest.assertWallpaperChooser(activity);
    }
}
