package com.mivorio.dev811354.app974117;

import android.Manifest;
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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Application index screen showing thumbnails for gallery photos.
 * <p/>
 * <p>The context menu of a thumbnail has options to set the chosen photo
 * as wallpaper and to share it with other apps.
 */
public class Gallery202636
        extends MivorioActivity
        implements PhotoClickListener
{
   // ------ Static fields ------

   private static final int WALLPAPER_PERMISSION = 2;

   private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperBlocked();

   private static boolean shareEnabled = true;

   // Banner ad setting.
   private static MivorioActivity.SettingMatcher settingMatcher = new MivorioActivity.SettingMatcher();


   // ------ Internal fields ------

   int startIndex = -1;

   private int lastIndex = -1;

   // Flag used to show approximate status of wallpaper set operation.
   private boolean wallpaperPending = false;

   // Broadcast receiver for receiving wallpaper-changed notifications.
   // Used to display a simple Toast message when wallpaper is set.
   private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

   // Index position pending to be set as wallpaper. Used to retry the
   // wallpaper operation for example after a permission is granted to
   // access external storage.
   private int pendingPosition;

   // Width of a single column. If grid is used instead of vertical list,
   // the thumbnail height and width are equal.
   private int columnWidth = 0;

   private int columnCount = 0;

   private int permissionRequest;

   // Gallery content is shown as a list (0) or a grid (1).
   private int layoutMode = 1;

   /**
    * Recycler view used to show gallery content.
    */
   protected RecyclerView recyclerView;

   /**
    * Layout manager used with recycler view.
    */
   protected RecyclerView.LayoutManager layoutManager;

   /**
    * Adapter used to provide layout bindings when Recycler view is used.
    */
   GalleryAdapter adapter;


   // ------ MivorioActivity implementation ------

   @Override
   protected final boolean isSettingNone()
   {
      return settingMatcher.matches(this, "none");
   }

   @Override
   public final String[] getActivityClasses()
   {
      return getResources().getStringArray(R.array.activity_000_classes);
   }

   @Override
   protected final String getActivityTitle()
   {
      return getString(R.string.Gallery202636_activity_title);
   }

   @Override
   protected final void setContentLayout()
   {
      setContentView(R.layout.photo_index_main);
   }

   @Override
   protected final boolean isCaptionsToggleable()
   {
      return false;
   }

   @Override
   protected final String getActivityType()
   {
      return "Photo Index";
   }


   // ------ Activity implementation ------

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      
      final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
      registerReceiver(wallpaperReceiver, wallpaperFilter);

      if (startIndex == -1)
      {
         startIndex = MenuActions.getStartIndex(this);
      }

      prepareActivity();

      recyclerView = findViewById(R.id.recycler);
      if (recyclerView != null)
      {
         final WindowManager windowManager =
                 (WindowManager)getSystemService(Context.WINDOW_SERVICE);
         final Display display = windowManager.getDefaultDisplay();
         // Worked example: a 1080x1920 portrait display gives columnWidth min(360, 640) = 360 and
         // 3 columns; a 1920x1080 landscape display gives min(640, 360) = 360, 1920 / 360 = 5
         // columns, 5.33 rounds up to 6, and the width becomes 1920 / 6 = 320. Both sides must be
         // at least 3 pixels, or columnWidth is 0 and the division below throws.
         final int w = display.getWidth();
         final int h = display.getHeight();

         // Show at least three thumbnails.
         columnWidth = Math.min((w / 3), (h / 3));

         // Adjust column count based on the width.
         columnCount = w / columnWidth;
         // Round up if user is expected to display partial thumbnails.
         if (columnCount < (((double)w) / columnWidth))
         {
            // Only a partial fit adds a column; an exact fit such as 1080 / 360 = 3 keeps the
            // count.
            columnCount ++;
         }

         // Adjust column width so that the number of columns is fixed.
         columnWidth = w / columnCount;

         // Configure list view.
         recyclerView.setHasFixedSize(true);

         // Configure layout manager.
         switch (layoutMode)
         {
            case 1:
               // Use grid layout manager.
               layoutManager = new GridLayoutManager(this, columnCount);
               break;
            case 0:
               // Use vertical list layout manager.
            default:
               layoutManager = new LinearLayoutManager(this);
               break;
         }

         recyclerView.setLayoutManager(layoutManager);

         // Set list adapter.
         adapter = new GalleryAdapter(this, columnWidth, this);

         if (layoutMode == 1)
         {
            // Add spacing between grid items.
            recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
         }
         
         recyclerView.setAdapter(adapter);
      }

      AdManager.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdSettings.BannerPosition.CONTENT);
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();

      unregisterReceiver(wallpaperReceiver);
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


   // ------ Mivorio private implementation ------

   /**
    * @see MivorioActivity#reloadAds()
    */
   @Override
   public final void reloadAds()
   {
      super.reloadAds();

      AdManager.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdSettings.BannerPosition.CONTENT);
   }


   // ------ Menu handling ------

   @Override
   public boolean onContextItemSelected(MenuItem item)
   {
      // The item id carries the adapter position, and the group id carries the action (1
      // wallpaper, 3 share). Both are set by ThumbnailHolder.onCreateContextMenu, so the ids there
      // and the cases here must stay in step.
      final int position = item.getItemId();
      // getAdapterPosition returns -1 when the holder is not bound to an item; such a menu is
      // passed to the superclass untouched.
      if (position != RecyclerView.NO_POSITION)
      {
         switch (item.getGroupId())
         {
            // Share with other apps.
            case 3:
               if (shareEnabled)
               {
                  // Invoke an external app to share the image.
                  Intent shareIntent = new Intent(Intent.ACTION_SEND);
                  shareIntent.setType("image/jpeg");
                  String photoPath = getPhotoPath(position);
                  if (!"".equals(photoPath))
                  {
                     // The stream is a content URI made of the provider authority plus the asset
                     // path. The receiving app reads the file through that provider rather than
                     // from the file system.
                     shareIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("content://com.mivorio.dev811354.app974117.provider.FileAssetProvider/"
                           + photoPath));

                     startActivity(Intent.createChooser(
                        shareIntent,
                        getString(R.string.share_using)));
                  }
               }
               break;

            // Set as wallpaper.
            case 1:
               if (wallpaperEnabled)
               {
                  // Ensure permissions first.
                  pendingPosition = position;
                  // The dialog callback below sends this field as its request code, so it must
                  // equal WALLPAPER_PERMISSION for onRequestPermissionsResult to resume the
                  // wallpaper step. pendingPosition is stored first for the same reason.
                  permissionRequest = WALLPAPER_PERMISSION;
                  if (ContextCompat.checkSelfPermission(this,
                     Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                     PackageManager.PERMISSION_GRANTED)
                  {
                     applyWallpaperDirect(pendingPosition);
                  }
                  else
                  {
                     // Show an explanation to user
                     if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE))
                     {
                        final String message = getString(R.string.file_save_permission_request);

                        // Show an explanation to the user *asynchronously*
                        final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
                        {
                           @Override
                           public void onClick(DialogInterface click, int which)
                           {
                              // The same listener serves both dialog buttons, so only the positive
                              // button requests the permission; the other just closes the dialog.
                              if (which == DialogInterface.BUTTON_POSITIVE)
                              {
                                 // Try to request the permission
                                 ActivityCompat.requestPermissions(Gallery202636.this,
                                    new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    permissionRequest);
                              }
                           }
                        };

                        new android.support.v7.app.AlertDialog.Builder(this)
                           .setMessage(message)
                           .setPositiveButton(android.R.string.ok, onClickListener)
                           .setNegativeButton(android.R.string.cancel, onClickListener)
                           .create()
                           .show();
                     }
                     else
                     {
                        // No explanation needed, we can request the permission.

                        ActivityCompat.requestPermissions(this,
                           new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                           WALLPAPER_PERMISSION);
                     }

                  }
               }
               break;

            // Group 2 is consumed without any action.
            case 2:
               break;

            default:
               return super.onContextItemSelected(item);
         }

         return true;
      }
      else
      {
         return super.onContextItemSelected(item);
      }
   }

   @Override
   public void onRequestPermissionsResult(int requestCode,
                                          String permissions[],
                                          int[] grantResults)
   {
      switch (requestCode)
      {
         case WALLPAPER_PERMISSION:
         {
            // grantResults is empty when the request is interrupted, so the length test comes
            // before reading index 0.
            if (grantResults.length > 0
               && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
               // pendingPosition still holds the position chosen from the context menu before the
               // permission prompt.
               applyWallpaperDirect(pendingPosition);
            }
            break;
         }

         default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      return super.onOptionsItemSelected(item);
   }


   // ------ Private methods ------

   private String getPhotoPath(int position)
   {
      // Convert position to path in assets.
      String result = "";

      // The position must lie within this array. An empty entry gives an empty result, which every
      // caller tests before use. Its order must match Gallery202636_photo_index_files, which
      // supplies the thumbnails and the item count.
      final String[] photoFiles =
               getResources().getStringArray(R.array.Gallery202636_photo_files);
      if ( !"".equals(photoFiles[position]) )
      {
         result = "Gallery202636/gallery_0/" + photoFiles[position];
      }

      return result;
   }

   private void applyWallpaperDirect(int position)
   {
      if (wallpaperEnabled)
      {
         boolean fallbackNeeded = false;
         // Only below API 9 can the fallback be chosen; from API 9 on, the copy-and-chooser path
         // is always used.
         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
         {
            fallbackNeeded = !WallpaperHelper.requiresChooser();
         }

         if (fallbackNeeded)
         {
            // Set the wallpaper directly from the asset stream.

            String photoPath = getPhotoPath(position);
            if (!"".equals(photoPath))
            {
               try
               {
                  // Set pending flag before setting the wallpaper.
                  wallpaperPending = true;

                  AssetManager assetManager = getResources().getAssets();
                  // The asset is streamed straight from the APK, so this path needs no external
                  // storage.
                  InputStream istr = assetManager.open(photoPath);

                  // Wallpaper stream can be used, set the wallpaper directly.
                  WallpaperManager wpManager = WallpaperManager.getInstance(this);
                  // wallpaperPending was set before this call so that the ACTION_WALLPAPER_CHANGED
                  // broadcast it causes shows the success toast. On IOException the flag is
                  // cleared, so a later change from elsewhere shows no toast.
                  wpManager.setStream(istr);
               }
               catch (IOException ex)
               {
                  // Wallpaper set failed.
                  wallpaperPending = false;

                  Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                  toast.show();
               }
            }
         }
         else
         {
            setAsWallpaper(position);
         }
      }
   }

   private void setAsWallpaper(int position)
   {
      /*
         The goal here is to copy image to a shared location and call ATTACH_DATA so that
         the system wallpaper picker is shown.

         The image is copied to Pictures folder inside external storage. The default name
         for the wallpaper file includes extension. It is based on the original name of
         asset used. If name cannot be found from asset, use generic names.

         Copying image to external storage requires WRITE_EXTERNAL permission.
      */

      if (wallpaperEnabled)
      {
         // Order: copy the asset to external storage, find or create its MediaStore entry, then
         // offer ATTACH_DATA. If no app handles that, try WallpaperHelper.openAlternativeSetter, and
         // failing that set the stream directly.
         final String photoPath = getPhotoPath(position);
         if (!"".equals(photoPath))
         {
            // Copy asset into a file.
            final Uri fileUri = copyPhotoToPictures(position, wallpaperEnabled);

            // Find mediastore URI to show chooser.
            final File newFile = new File(fileUri.getPath());
            // null when the copied file is neither in the media store nor on disk; then nothing is
            // shown.
            Uri chooserUri = getMediaStoreUri(this, newFile);
            if (chooserUri != null)
            {
               // Let the user pick an app to set the image with.
               Intent attachData = new Intent(Intent.ACTION_ATTACH_DATA);
               attachData.setDataAndType(chooserUri, "image/*");
               attachData.putExtra("mimeType", "image/*");
               // The receiving app gets no storage permission of its own, so access to the content
               // URI is granted through these flags.
               attachData.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                  Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

               Intent chooser = Intent.createChooser(attachData, getString(R.string.set_as_chooser_title));
               chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

               try
               {
                  // ActivityNotFoundException leads to the fallbacks below instead of ending the
                  // activity.
                  startActivity(chooser);
               }
               catch (ActivityNotFoundException ex)
               {
                  // No app handles ATTACH_DATA; fall back to other ways of setting the wallpaper.

                  if (WallpaperHelper.hasAlternativeSetter())
                  {
                     WallpaperHelper.openAlternativeSetter(this);
                  }
                  else
                  {
                     try
                     {
                        if (!"".equals(photoPath))
                        {
                           try
                           {
                              // Set pending flag before setting the wallpaper.
                              wallpaperPending = true;

                              AssetManager assetManager = getResources().getAssets();
                              InputStream istr = assetManager.open(photoPath);

                              // Wallpaper stream can be used, set the wallpaper directly.
                              WallpaperManager wpManager = WallpaperManager.getInstance(this);
                              try
                              {
                                 wpManager.setStream(istr);
                              }
                              finally
                              {
                                 istr.close();
                              }
                           }
                           catch (IOException ioe)
                           {
                              // Wallpaper set failed.
                              wallpaperPending = false;

                              Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                              toast.show();
                           }
                        }
                     }
                     catch (NullPointerException npe)
                     {
                        // Ignored.
                     }
                  }
               }
            }
         }
      }
   }

   // Find wallpaper image content Uri.
   private static Uri getMediaStoreUri(Context context, File file)
   {
      final String filePath = file.getAbsolutePath();
      final ContentResolver content = context.getContentResolver();
      Uri result = null;

      // Looks the file up by its absolute path in the DATA column; only the _ID column is fetched.
      final Cursor cursor = content.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
         new String[] { MediaStore.MediaColumns._ID },
         MediaStore.MediaColumns.DATA + "=? ",
         new String[] { filePath }, null);

      if (cursor != null && cursor.moveToFirst())
      {
         final int imageId = cursor
            .getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));

         // For example, an _ID of 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
         result = Uri.withAppendedPath(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            String.valueOf(imageId));
      }
      else
      {
         // Check if file exists in file system.
         if (!file.exists())
         {
            // A missing file is not inserted, so no empty media entry is created.
            result = null;
         }
         else
         {
            // Add image to media store.
            ContentValues values = new ContentValues();
            // Inserting by DATA path registers the file so that a content URI exists before the
            // media scanner has run.
            values.put(MediaStore.MediaColumns.DATA, filePath);
            result = context.getContentResolver()
               .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
         }
      }

      if (cursor != null)
      {
         // Closed after both branches, so a cursor with no rows is released as well.
         cursor.close();
      }

      return result;
   }

   // Copy file specified by asset path to Pictures directory in external storage.
   private Uri copyPhotoToPictures(int position, boolean wallpaper)
   {
      String photoPath = getPhotoPath(position);
      File file = null;

      if (!"".equals(photoPath))
      {
         // Example: "Gallery202636/gallery_0/sunset.jpg" has last segment "sunset.jpg" and suffix
         // ".jpg". Asset names must contain a dot; the suffix is everything from the last dot on.
         final Uri uri = Uri.parse(photoPath);
         if (uri != null)
         {
            // Figure out a filename to use in saving the images.

            String name = uri.getLastPathSegment();
            String suffix = name.substring(name.lastIndexOf("."));
            String prefix = name;

            if (wallpaper)
            {
               // Wallpaper copies are always named "wallpaper" plus the asset's extension, e.g.
               // "wallpaper.jpg".
               prefix = "wallpaper";
               // Handle simple cases which should not occur.
               if (name == null || "".equals(name))
               {
                  suffix = ".jpg";
               }
               else
               {
                  suffix = name.substring(name.lastIndexOf("."));
               }
            }
            else
            {
               // Use a generic name and a reasonable extension for the JPEG.
               if (name == null || "".equals(name))
               {
                  prefix = "image";
                  suffix = ".jpg";
               }
            }

            File directory = null;
            // getExternalStoragePublicDirectory exists only from API 8; older devices build the
            // same Pictures path by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
               directory =
                  new File(
                     Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES),
                     File.separator + "Purple Wallpaper");
            }
            else
            {
               directory =
                  new File(
                     Environment.getExternalStorageDirectory() +
                        File.separator + "Pictures" + File.separator +
                        "Purple Wallpaper");
            }

            if ( ! directory.exists() )
            {
               directory.mkdirs();
            }

            String path = directory.getAbsolutePath();
            String absolutePath = null;
            if (path != null)
            {
               // Existing files are never overwritten; a numbered name is chosen instead.
               absolutePath = uniqueFileName(path, prefix, suffix);
            }

            Uri chooserUri = null;
            if (absolutePath != null)
            {
               chooserUri = Uri.parse(absolutePath);
               if (chooserUri != null)
               {
                  file = new File(chooserUri.getPath());
               }
            }

            if (file != null)
            {
               AssetManager assetManager = getResources().getAssets();
               try
               {
                  // openFd works only for assets stored uncompressed in the APK; otherwise it
                  // throws an IOException, which is caught below.
                  AssetFileDescriptor fd = assetManager.openFd(photoPath);
                  // After the copy, a media-scanner broadcast asks the system to index the new
                  // file.
                  copyAsset(fd, file);

                  // Notify media scanner that external media contents have changed.
                  sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, chooserUri));
               }
               catch (IOException ioe)
               {
                  // A failed copy is only logged. chooserUri is still returned, so callers may get
                  // a URI for a file that is missing or partly written.
                  ioe.printStackTrace();
               }
            }

            // null only when the asset path is empty or no file could be named.
            return chooserUri;
         }
      }

      return null;
   }

   private static String uniqueFileName(String path, String defaultName, String ext)
   {
      String fullName = defaultName + ext;
      File file = new File(path, fullName);
      int num = 0;
      while (file.exists())
      {
         num++;
         fullName = defaultName + num + ext;
         file = new File(path, fullName);
      }

      return "file://" + path + File.separator + fullName;
   }

   private static void copyAsset(AssetFileDescriptor fd, File file) throws IOException
   {
      InputStream input = null;
      OutputStream output = null;
      try
      {
         // Copies in 8 KB blocks. read returns -1 only at end of stream; a shorter read writes
         // only the bytes it got.
         byte[] buffer = new byte[1024 * 8];

         input = new BufferedInputStream(fd.createInputStream());
         output = new BufferedOutputStream(new FileOutputStream(file));

         int length = 0;
         while ((length = input.read(buffer)) != -1)
         {
            output.write(buffer, 0, length);
         }
      }
      catch (IOException e)
      {
         e.printStackTrace();
         // Rethrown after logging so that copyPhotoToPictures skips the media-scanner broadcast.
         throw e;
      }
      finally
      {
         // The input is closed before the output; closing the buffered output flushes its last
         // block into the file.
         try
         {
            if (input != null)
            {
               input.close();
            }
            if (output != null)
            {
               output.close();
            }
         }
         catch (IOException e)
         {
            e.printStackTrace();
            throw e;
         }
      }
   }

   final class WallpaperReceiver
      extends BroadcastReceiver
   {
      @Override
      public final void onReceive(final Context context, final Intent intent)
      {
         // This receiver is registered in onCreate and unregistered in onDestroy. It shows a toast
         // only for changes this activity started, and clearing the flag limits it to one toast
         // per attempt.
         if (wallpaperPending)
         {
            Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
            toast.show();
            wallpaperPending = false;
         }
      }
   }

   public final static class GalleryAdapter extends RecyclerView.Adapter
   {
      private final LayoutInflater inflater;

      /**
       * Image loader used for loading thumbnail images for the list
       * items.
       */
      private ImageLoader imageLoader = null;

      /**
       * Object containing loaded resources.
       */
      Resources resources;

      /**
       * Array containing names of the files holding thumbnail images.
       */
      String[] fileNames;

      /**
       * Thumbnail resource id reference.
       */
      int fileListRes = R.array.Gallery202636_photo_index_files;

      /**
       * Size for allocated ImageView for each thumbnail.
       */
      private int thumbnailSize;

      /**
       * Click listener used to transfer click events from viewholders.
       */
      private PhotoClickListener clickListener;

      /**
       * Object used as a ViewHolder in recycler view. The holder object
       * has a reference to the ImageView used to show the photo
       * thumbnail.
       */
      public final static class ThumbnailHolder
         extends RecyclerView.ViewHolder
         implements View.OnClickListener,
                    View.OnCreateContextMenuListener
      {
         /**
          * The ImageView used to show the thumbnail image.
          */
         ImageView thumbnail = null;

         private PhotoClickListener listener;

         public ThumbnailHolder(View itemView, int thumbSize, PhotoClickListener photoListener)
         {
            super(itemView);

            listener = photoListener;

            // Handle item click and set the selection.
            itemView.setOnClickListener(this);

            // Display context menu.
            if (wallpaperEnabled || shareEnabled)
            {
               // With both options off, no listener is set, so a long press shows no empty menu.
               itemView.setOnCreateContextMenuListener(this);
            }

            // Use the view layout to obtain reference to imageview.
            thumbnail = itemView.findViewById(R.id.thumbnail);

            // Thumbnails are square: thumbSize serves as both width and height, and in grid mode
            // it is the column width from onCreate.
            if (thumbnail != null)
            {
               // Match the gridview thumbnail width.
               thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
            }
         }

         @Override
         public final void onClick(View view)
         {
            if (listener != null)
            {
               // May be -1 when the holder is being removed; the value is passed on unchanged.
               int position = getAdapterPosition();
               listener.onPhotoClicked(position);
            }
         }

         @Override
         public final void onCreateContextMenu(ContextMenu menu,
                                               View view,
                                               ContextMenu.ContextMenuInfo menuInfo)
         {
            final int position = getAdapterPosition();

            // Context menu displayed for one grid element.
            menu.setHeaderTitle(R.string.photo_context_menu_title);

            if (wallpaperEnabled)
            {
               // The adapter position goes in as the item id, and group 1 (wallpaper) or 3 (share)
               // must match the cases in onContextItemSelected.
               menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
            }

            if (shareEnabled)
            {
               menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
         }
      }

      @Override
      public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType)
      {
         final View itemView = LayoutInflater.from(viewGroup.getContext())
                               .inflate(R.layout.index_grid_entry, viewGroup, false);
         return new ThumbnailHolder(itemView, thumbnailSize, clickListener);
      }

      @Override
      public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position)
      {
         final ThumbnailHolder holder = (ThumbnailHolder)viewHolder;
         if (holder != null && holder.thumbnail != null)
         {
            // Load thumbnail and display the image.
            String photoFile = fileNames[position];

            // The path has the same prefix as getPhotoPath, but the file name comes from the
            // thumbnail array, not the photo array.
            final String cacheFile = "Gallery202636/gallery_0/" + photoFile;
            ThumbnailTask thumbnailTask = new ThumbnailTask(holder.thumbnail, cacheFile);

            // Store the filename as tag so that ImageLoader can cancel
            // load requests for holders that have gone out of view.
            holder.thumbnail.setTag(cacheFile);

            BitmapDrawable drawable =
               imageLoader.load(cacheFile, thumbnailTask);
            // A drawable returned at once is shown straight away and the tag is cleared; when the
            // result is null, thumbnailTask fills the view later.
            if (drawable != null)
            {
               holder.thumbnail.setImageDrawable(drawable);
               holder.thumbnail.setTag(null);
            }
         }
      }

      /**
       * Standard constructor for GalleryAdapter class.
       *
       * @param context       context for app resources and services
       * @param cellSize      size reserved for one thumbnail
       * @param listener      click event listener
       */
      public GalleryAdapter(Context context, int cellSize, PhotoClickListener listener)
      {
         inflater = LayoutInflater.from(context);
         imageLoader = ImageLoader.getInstance(context);

         resources = context.getResources();
         // The item count comes from this array, so it must be as long as
         // Gallery202636_photo_files, or getPhotoPath reads past that array's end.
         fileNames = resources.getStringArray(fileListRes);

         thumbnailSize = cellSize;
         clickListener = listener;
      }

      /**
       * Get the number of items in the adapter.
       *
       * @return  number of items inside this adapter
       */
      @Override
      public final int getItemCount()
      {
         return fileNames.length;
      }
   }

   @Override
   public final void onPhotoClicked(int index)
   {
      /*
         Pass control to the class that displays a content view as a
         wallpaper candidate. Pass control as an Intent with an
         index position as an extra field.
      */
      final String contentClassName = "com.mivorio.dev811354.app974117.Gallery202636_Content";
      try
      {
         // The target activity is looked up by name at run time; if it does not exist, the click
         // does nothing.
         Class cls = Class.forName(contentClassName);
         Intent intent = new Intent(this, cls);

         // Bring an existing instance of the destination activity to the top
         // instead of stacking a new one on it.
         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

         // Show user at which picture position the action takes place.
         intent.putExtra("index_position", index);

         ShareHelper.launch(this, intent);
      }
      catch (ClassNotFoundException ex)
      {
         // Activity not found.
      }
   }

}
