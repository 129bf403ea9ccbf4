/*
 * Opens and decodes one asset on AsyncTask's thread pool. Back on the main thread, it stores the
 * result in the ImageLoader it was started with, and it puts the result into its ImageView only if
 * that view's tag still equals the path.
 */
package com.mivorio.dev811354.app974117;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes one thumbnail from the assets off the main thread.
 */
public class ThumbnailTask extends AsyncTask<ImageLoader, Void, BitmapDrawable>
{
    /**
     * Weak, so a pending decode does not keep a discarded view and its activity alive.
     */
    private final WeakReference<ImageView> imageViewRef;
    private final String path;
    private final Resources resources;
    private ImageLoader loader;

    public ThumbnailTask(ImageView imageView, String path)
    {
        imageViewRef = new WeakReference<>(imageView);
        this.path = path;
        resources = imageView.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(ImageLoader... loaders)
    {
        // Kept for onPostExecute; AsyncTask makes fields set here visible there.
        loader = loaders[0];
        try (InputStream input = resources.getAssets().open(path))
        {
            return new BitmapDrawable(resources, BitmapFactory.decodeStream(input));
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Nothing is cached on failure, so the next load for this path tries again.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable)
    {
        if (drawable == null)
        {
            return;
        }
        loader.put(path, drawable);
        // A recycled view shows another path by now and keeps its own image.
        ImageView imageView = imageViewRef.get();
        if (imageView != null && path.equals(imageView.getTag()))
        {
            imageView.setImageDrawable(drawable);
        }
    }
}
