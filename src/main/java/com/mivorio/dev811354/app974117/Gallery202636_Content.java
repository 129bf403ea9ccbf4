/*
 * Shows the gallery's photos, stored as app assets, in a swipeable pager. Each page is a
 * PhotoViewerFragment built from the same index of three parallel string arrays (files, titles,
 * captions). A shared captionState flag is pushed into fragments as pages scroll, get selected or
 * the captions item toggles it, and it is saved across recreation. Sharing copies the current
 * asset into internal storage and offers a FileProvider URI in a chooser. Setting a wallpaper
 * first checks the storage-write permission, then either streams the asset to WallpaperManager or
 * copies it into public Pictures and offers an attach-data chooser; a wallpaper-changed receiver
 * confirms direct sets.
 */
package com.mivorio.dev811354.app974117;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Photo viewer activity. Displays the gallery's images in a pager.
 */
public class Gallery202636_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Handles the wallpaper-changed broadcast registered in onCreate. It shows the success toast
     * only while wallpaperPending is set, which happens only just before a direct WallpaperManager
     * stream. Wallpaper changes not started that way stay silent. Clearing the flag means one
     * direct set yields at most one toast.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if(wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Builds pages from the photo string arrays. It also keeps a position-to-weak-reference map of
     * created fragments, so the captions toggle can reach fragments that are still alive without
     * keeping destroyed ones from being collected.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Keyed by pager position. After destroyItem an entry can remain with a cleared referent,
         * so readers must null-check the result of get().
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
            fragmentRefs = new HashMap<>();
        }

        @Override
        public final int getCount()
        {
            // The page count is the length of the photo-file array, re-read from resources on
            // every call. getItem indexes the title and caption arrays at the same position, so
            // they need at least this many entries.
            String[] photoFiles;
            Resources resources = getResources();

            photoFiles = resources.getStringArray(R.array.Gallery202636_photo_files);
            return photoFiles.length;
        }

        @Override
        public final Fragment getItem(int position)
        {
            Resources resources;
            String[] photoFiles;
            String[] photoTitles;
            String[] photoCaptions;

            resources = getResources();
            if (resources == null)
            {
                return null;
            }
            photoFiles = resources.getStringArray(R.array.Gallery202636_photo_files);
            photoTitles = resources.getStringArray(R.array.Gallery202636_photo_titles);
            photoCaptions = resources.getStringArray(R.array.Gallery202636_photo_captions);
            if (photoFiles == null || photoTitles == null || photoCaptions == null)
            {
                return null;
            }

            // The asset path is the fixed folder prefix plus the file entry, the same path
            // getPhotoAssetPath builds. For example, position 2 with entry "c.jpg" gives
            // "Gallery202636/gallery_0/c.jpg". Passing the current captionState means a newly
            // created page starts with the caption visibility in force at that moment.
            return PhotoViewerFragment.newInstance("Gallery202636" + "/" + "gallery_0" + "/" + photoFiles[position], photoTitles[position],
                    photoCaptions[position], captionState, settings);
        }

        /**
         * Clears the weak reference kept for the destroyed position.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            // The referent is cleared but the map entry is left in place, so the captions loop in
            // onOptionsItemSelected reads null for this position and skips it.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> wr = fragmentRefs.get(position);
            if (wr != null)
            {
                wr.clear();
            }
        }

        /**
         * Records a weak reference to the instantiated fragment.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            // The base class returns the fragment it already holds for this position when there is
            // one, and otherwise creates one through getItem. updateFragment relies on this to
            // reach a page's fragment through this method.
            Object instantiatedObject = super.instantiateItem(container, position);

            if (instantiatedObject != null)
            {
                // The cast holds because getItem only ever creates PhotoViewerFragment instances.
                PhotoViewerFragment relevantFragment = (PhotoViewerFragment) instantiatedObject;

                // Clear any previous reference before storing the new one.
                WeakReference<Fragment> wr = fragmentRefs.get(position);
                if (wr != null)
                {
                    wr.clear();
                }
                fragmentRefs.put(position, new WeakReference<>(relevantFragment));
            }

            return instantiatedObject;
        }
    }

    /**
     * Static, so one matcher is shared by every instance of this activity; only isSettingNone uses
     * it.
     */
    private static MivorioActivity.SettingMatcher settingMatcher = new MivorioActivity.SettingMatcher();

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;

    int pendingIndex = -1;
    /**
     * When true, onCreate honours the "index_position" extra to open on a given photo.
     */
    private boolean readIntentExtras = true;
    /**
     * Evaluated once when the activity is constructed. When false, the wallpaper menu and context
     * items are not offered and both wallpaper methods return immediately.
     */
    private boolean wallpaperSupported = !DeviceCheck.isWallpaperBlocked();

    /**
     * Gates the share menu item, the share context item and both share-intent builders.
     */
    private boolean shareEnabled = true;
    /**
     * When false, the captions menu item is removed; onCreate also uses it as the caption default
     * when there is no saved state.
     */
    private boolean captionsAvailable = true;

    /**
     * Set to 2 before a wallpaper permission request; onRequestPermissionsResult acts only on
     * request code 2.
     */
    private int pendingPermissionRequest;

    /**
     * Broadcast receiver for event that wallpaper has been set.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * True if a wallpaper set attempt is pending. Set to true when the wallpaper is set
     * directly through the WallpaperManager. Set to false when the successful wallpaper set receiver
     * is run.
     */
    private boolean wallpaperPending = false;

    /**
     * Current captions visibility state.
     */
    private boolean captionState = captionsAvailable;

    /**
     * Settings object.
     */
    private AppSettings settings = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        prepareActivity();

        /* Check for saved instance state for the caption visibility state. */
        if (savedInstanceState != null)
        {
            // Reading the saved flag here, before the adapter is attached, means pages built
            // during onCreate already see the restored value. A missing key falls back to true.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        else
        {
            captionState = captionsAvailable;
        }
        // Settings must be loaded before the adapter is created, because getItem passes them to
        // every fragment.
        settings = AppSettings.getInstance(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        // Converts a 16 dp gap between pages to pixels for the screen density; at density 2.0 this
        // gives 32 px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        if (readIntentExtras)
        {
            // Set initial image if specified in intent.
            int initialIndex = -1;
            Bundle extras = getIntent().getExtras();
            if(extras != null)
            {
                // -1 is both the default when the extra is missing and the value that means no
                // jump, so without the extra the pager keeps its default page.
                initialIndex = extras.getInt("index_position", -1);
            }
            if(initialIndex != -1)
            {
                pager.setCurrentPage(initialIndex, false);
            }
        }

        // Loads the banner into contentAdLayout; reloadAds repeats this same call.
        AdManager.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdSettings.BannerPosition.CONTENT);
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void reloadAds()
    {
        super.reloadAds();

        AdManager.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdSettings.BannerPosition.CONTENT);
    }

    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType()
    {
        return "Photo";
    }

    @Override
    protected final boolean isCaptionsToggleable() {
        return true;
    }

    @Override
    protected final boolean isSettingNone()
    {
        return settingMatcher.matches(this, "none");
    }

    @Override
    protected final int getThemeStyle()
    {
        // Swaps each of the two unpinned detail themes for its pinned counterpart; any other theme
        // from the base class is returned unchanged.
        int theme = super.getThemeStyle();

        if(theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if(theme == R.style.DetailOverrides_UnpinnedNoImage)
        {
            theme = R.style.DetailOverrides_PinnedNoImage;
        }

        return theme;
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery202636_activity_title);
    }

    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_main);
    }

    /**
     * Copies the current asset into the app's internal files directory in 1 KB chunks. The copy is
     * named with the current time in milliseconds plus the asset's extension. It is then exposed
     * through a FileProvider URI with the authority packageName + ".provider", and the read-grant
     * flag lets the receiving app open it. Returns null when sharing is off, when the index has no
     * photo, or when any exception is thrown during the copy.
     */
    private Intent buildShareIntent(int photoIndex)
    {
        if (shareEnabled)
        {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String assetFile = getPhotoAssetPath(photoIndex);
            if (!"".equals(assetFile))
            {
                File outputFile;
                // The extension keeps its dot, so "a.png" gives ".png". A name with no dot makes
                // substring(-1) throw, and the catch below then leads to a null result.
                String extension = assetFile.substring(assetFile.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + extension;
                outputFile = new File(getFilesDir(), fileName);
                try
                {
                    InputStream is = getAssets().open(assetFile);
                    int size = 1024;
                    byte[] buffer = new byte[size];
                    int read = 0;
                    FileOutputStream fos = new FileOutputStream(outputFile);
                    while ((read = is.read(buffer, 0, size)) > 0)
                    {
                        fos.write(buffer, 0, read);
                    }
                    fos.close();
                    is.close();
                    Uri photoUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", outputFile);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                    return shareIntent;
                }
                catch (Exception ex)
                {
                    // Do nothing.
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in the system chooser titled share_using. A null intent passes
     * through as null, so callers then start nothing.
     */
    private Intent createShareChooser(int photoIndex)
    {
        if (shareEnabled)
        {
            Intent photoIntent = buildShareIntent(photoIndex);
            if (photoIntent != null)
            {
                return Intent.createChooser(photoIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    // Return the path to a photo on assets, given the index.
    private String getPhotoAssetPath(int photoIndex)
    {
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery202636_photo_files);

        // An out-of-range index or an empty array entry yields "", which every caller treats as no
        // photo.
        if (photoIndex < 0 || photoIndex >= photoFiles.length || "".equals(photoFiles[photoIndex]))
        {
            return "";
        }
        return "Gallery202636" + "/" + "gallery_0" + "/" + photoFiles[photoIndex];
    }

    /**
     * Bounds-checks the position against the page count, then fetches or creates that page's
     * fragment through instantiateItem. The animate flag is true only for the page the user is
     * looking at when captions are toggled from the menu.
     */
    private void updateFragment(int position, boolean captionsVisible, boolean animate)
    {
        if (position >= 0 && position < pagerAdapter.getCount())
        {
            PhotoViewerFragment relevantFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (relevantFragment != null)
            {
                relevantFragment.setCaptionVisible(captionsVisible, animate);
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // When scrolling, we want to set the caption visibility as well.
        // We give the current and next item to make sure to show/hide the caption based on current state, regardless of transition.
        updateFragment(position, captionState, false);
        // position is the leftmost visible page, so position + 1 is the page sliding in. On the
        // last page this equals the page count, and the bounds check in updateFragment skips it.
        updateFragment(position + 1, captionState, false);
    }

    @Override
    public final void onPageSelected(int position)
    {
        pager.pendingSelection = null;
        updateFragment(position, captionState, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The captions and wallpaper items come from the menu resource and are removed below when
        // they do not apply. The share item is added in code instead, and only when sharing is
        // enabled.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        // Remove captions if it shouldn't be there.
        if (menu != null)
        {
            if (!captionsAvailable)
            {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperSupported)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled)
        {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null)
            {
                // The share item is always shown as an action-bar icon rather than in the overflow
                // menu.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.set_as_wallpaper:
                setAsWallpaper();
                return true;
            //noinspection ConstantConditions
            case R.id.captions:
                // Toggle captions. Update current and adjacent visible views only.
                captionState = !captionState;
                int currentItem = pager.getCurrentItem();
                updateFragment(currentItem, captionState, true);
                for (int i = 0; i < pagerAdapter.getCount(); ++i)
                {
                    Fragment photoViewerFragmentRef = null;
                    WeakReference<Fragment> weakFragRef = pagerAdapter.fragmentRefs.get(i);
                    if (weakFragRef != null)
                    {
                        photoViewerFragmentRef = weakFragRef.get();
                    }
                    PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)photoViewerFragmentRef;
                    if (i != currentItem && photoViewerFragment != null)
                    {
                        photoViewerFragment.setCaptionVisible(captionState, false);
                    }

                }
                return true;
            case R.id.share:
                // Shares whichever photo is on screen when the item is tapped.
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null)
                {
                    startActivity(shareChooser);
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setAsWallpaper()
    {
        // Request code 2 links this request to the matching case in onRequestPermissionsResult.
        this.pendingPermissionRequest = 2;

        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                // The rationale dialog uses one handler for both buttons, and only BUTTON_POSITIVE
                // leads to a request, so Cancel leaves the wallpaper unset.
                showPermissionRationale(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (which == DialogInterface.BUTTON_POSITIVE)
                        {
                            ActivityCompat.requestPermissions(Gallery202636_Content.this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingPermissionRequest);
                        }
                    }
                });
            }
            else
            {
                ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        else
        {
            // If permission is already granted, the current page is set at once without any
            // dialog.
            final int currentPage = pager.getCurrentItem();
            setWallpaperFromAssets(currentPage);
        }
    }

    private void showPermissionRationale(String message, DialogInterface.OnClickListener handler)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, handler)
                .setNegativeButton(android.R.string.cancel, handler);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // The page used is the one current when the result arrives, not when the request was made.
        // An empty grantResults array, as for an interrupted request, does nothing.
        switch (requestCode)
        {
            case 2:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // We have permission, do the task.
                    final int currentPage = pager.getCurrentItem();
                    setWallpaperFromAssets(currentPage);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info)
    {
        super.onCreateContextMenu(menu, view, info);

        // Both items get item id 0, so onContextItemSelected tells them apart by group id:
        // Menu.FIRST for wallpaper and Menu.FIRST + 2 for share.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperSupported)
        {
            menu.add(Menu.FIRST, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled)
        {
            menu.add(Menu.FIRST + 2, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        final int currentPage = pager.getCurrentItem();
        if (currentPage != -1)
        {
            // Each known group returns true even when its feature is switched off, so the base
            // class never sees those items; any other group falls through to super.
            switch (item.getGroupId())
            {
                case Menu.FIRST:
                    // Set wallpaper.
                    if (wallpaperSupported)
                    {
                        setAsWallpaper();
                    }
                    return true;
                case Menu.FIRST + 1:
                    return true;
                case Menu.FIRST + 2:
                    // Share using default system behavior.
                    if (shareEnabled)
                    {
                        Intent shareIntent = createShareChooser(currentPage);
                        if (shareIntent != null)
                        {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                default:
                    break;
            }
        }
        return super.onContextItemSelected(item);
    }

    private void setWallpaperFromAssets(int currentPage)
    {
        if (!wallpaperSupported)
        {
            return;
        }

        // Below API 9, unless the device requires the chooser, set the wallpaper directly from assets.
        // Otherwise, copy it to the Pictures directory and open it in a chooser to set the wallpaper.
        //noinspection ConstantConditions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.requiresChooser())
        {
            setWallpaperViaChooser(currentPage);
        }
        else
        {
            String photoAssetPath = getPhotoAssetPath(currentPage);
            if (!"".equals(photoAssetPath))
            {
                try
                {
                    //Receiver waits on wallpaper changed event. See receiver.
                    wallpaperPending = true;

                    InputStream is = getResources().getAssets().open(photoAssetPath);
                    try
                    {
                        WallpaperManager.getInstance(this).setStream(is);
                    }
                    finally
                    {
                        is.close();
                    }
                }
                catch (IOException e)
                {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void setWallpaperViaChooser(int currentPage)
    {
        if (!wallpaperSupported)
        {
            return;
        }
        // The asset path is checked here and reused in the fallback, which streams straight from
        // assets if no app can take the attach-data intent.
        final String photoAssetPath = getPhotoAssetPath(currentPage);
        if (!"".equals(photoAssetPath))
        {
            // Copy the file to the pictures folder so that it can be passed to the chooser.
            Uri imageUri = savePhotoToGallery(currentPage, wallpaperSupported);

            Uri imageContentUri = findMediaStoreUri(this, new File(imageUri.getPath()));
            if(imageContentUri != null)
            {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(imageContentUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // The chooser's target gets a content URI plus read and write grants;
                // FLAG_ACTIVITY_NEW_TASK starts the chooser in its own task.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try
                {
                    startActivity(chooserIntent);
                }
                catch(ActivityNotFoundException ex)
                {
                    // When no activity handles ACTION_ATTACH_DATA, a device-specific setter from
                    // WallpaperHelper is tried first; the direct WallpaperManager stream is the
                    // last resort.
                    if (WallpaperHelper.hasAlternativeSetter())
                    {
                        WallpaperHelper.openAlternativeSetter(this);
                    }
                    else
                    {
                        // Use the wallpaper manager if we don't have an easy conduit for setting the wallpaper.
                        try
                        {
                            if (!"".equals(photoAssetPath))
                            {
                                try
                                {
                                    //Receiver waits on wallpaper changed event. See receiver.
                                    wallpaperPending = true;

                                    InputStream is = getResources().getAssets().open(photoAssetPath);
                                    try
                                    {
                                        WallpaperManager.getInstance(this).setStream(is);
                                    }
                                    finally
                                    {
                                        is.close();
                                    }
                                }
                                catch (IOException e)
                                {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        catch(NullPointerException e)
                        {
                            // Do nothing.
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the images row whose DATA column equals the file's absolute path. On a hit it
     * appends the row id to EXTERNAL_CONTENT_URI, so id 42 gives ".../images/media/42". On a miss
     * it inserts a row holding only the path if the file exists, returning the inserted URI, and
     * returns null if the file does not exist. The cursor is closed on both branches.
     */
    private static Uri findMediaStoreUri(Context context, File image)
    {
        String filePath = image.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst())
        {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, String.valueOf(id));
        }
        else
        {
            if (cursor != null)
            {
                cursor.close();
            }
            if (image.exists())
            {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);

                return resolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            else
            {
                return null;
            }
        }
    }

    private Uri savePhotoToGallery(int currentPage, boolean wallpaper)
    {
        String photoAssetPath = getPhotoAssetPath(currentPage);
        if (!"".equals(photoAssetPath))
        {
            Uri imageUri = Uri.parse(photoAssetPath);
            if (imageUri != null)
            {
                String fileName = imageUri.getLastPathSegment();

                String extension = fileName.substring(fileName.lastIndexOf("."));
                String filePrefix = "image";
                // For a wallpaper copy the asset's own name only supplies the extension, so
                // "a.png" becomes "wallpaper.png".
                if (wallpaper)
                {
                    if (fileName != null && !"".equals(fileName))
                    {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        filePrefix = "wallpaper";
                    }
                    else
                    {
                        fileName = "wallpaper";
                        extension = ".jpg";
                        filePrefix = "wallpaper";
                    }
                }
                else
                {
                    if (fileName != null && !"".equals(fileName))
                    {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        filePrefix = fileName;
                    }
                    else
                    {
                        fileName = "image";
                        extension = ".jpg";
                        filePrefix = "image";
                    }
                }

                File directory;
                // API 8 and above use the platform's public Pictures directory; older versions
                // build the same location from the storage root plus "Pictures".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Purple Wallpaper");
                }
                else
                {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Purple Wallpaper");
                }
                if (!directory.exists())
                {
                    directory.mkdirs();
                }

                String path = directory.getAbsolutePath();
                if (path != null)
                {
                    path = uniqueFilePath(path, filePrefix, extension);
                }

                // Get the true file path and URI.
                Uri trueURI = null;
                File file = null;
                if (path != null)
                {
                    trueURI = Uri.parse(path);
                    if (trueURI != null)
                    {
                        file = new File(trueURI.getPath());
                    }
                }
                if (file != null)
                {
                    try
                    {
                        // openFd gives an AssetFileDescriptor for the asset, which copyAssetToFile
                        // reads through createInputStream.
                        copyAssetToFile(getResources().getAssets().openFd(photoAssetPath), file);

                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, trueURI);
                        sendBroadcast(intent);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                return trueURI;
            }
        }
        return null;
    }

    private static String uniqueFilePath(String path, String filePrefix, String extension)
    {
        String fileName = filePrefix + extension;
        File file = new File(path, fileName);
        int i = 0;
        //i.e., if the file name exists, the method keeps adding one file number higher until it finds one that doesn't exist
        while (file.exists())
        {
            i++;
            fileName = filePrefix + i + extension;
            file = new File(path, fileName);
        }
        return "file://" + path + File.separator + fileName;
    }

    /**
     * Copies through buffered streams with an 8 KB buffer. An IOException from the copy or from
     * closing is printed and kept, then rethrown only after the finally block has run. A failure
     * while closing replaces an earlier copy failure as the exception thrown.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFile, File destFile) throws IOException
    {
        IOException copyEx = null;

        InputStream is = null;
        OutputStream os = null;
        try
        {
            byte [] buffer;

            buffer = new byte[8192];
            is = new BufferedInputStream(assetFile.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destFile));

            int length = -1;
            while ((length = is.read(buffer)) != -1)
            {
                os.write(buffer, 0, length);
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            copyEx = ex;
        }
        finally
        {
            try
            {
                if (is != null)
                {
                    is.close();
                }
                if (os != null)
                {
                    os.close();
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                copyEx = ex;
            }
        }
        if (copyEx != null)
        {
            throw copyEx;
        }
    }

    /* Remember whether the user toggled captions. */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState != null)
        {
            // Saved under the same "CaptionState" key that onCreate and onRestoreInstanceState
            // read.
            savedInstanceState.putBoolean("CaptionState", captionState);
        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Reads the same key as onCreate, again defaulting to true, before the base class restores
        // its own state.
        if (savedInstanceState != null)
        {
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}
