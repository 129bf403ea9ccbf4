/*
 * Caches decoded asset thumbnails in one LruCache for the whole process, keyed by asset path. A
 * caller passes load a fresh ThumbnailTask. On a miss, the task decodes the asset off the main
 * thread and then, back on the main thread, stores the result through put, so the next load for
 * that path is served from memory.
 */
package com.mivorio.dev811354.app974117;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

/**
 * Loads thumbnails from the assets and keeps the decoded ones in a memory cache.
 */
public final class ImageLoader
{
    private static ImageLoader instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageLoader()
    {
        // An eighth of the heap, counted in kilobytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8))
        {
            @Override
            protected int sizeOf(String key, BitmapDrawable value)
            {
                // Counts in whole kilobytes to match the limit: a 100×100 ARGB_8888 bitmap is
                // 40000 bytes, which counts as 39. With a 64 MB heap the limit is 8192.
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageLoader getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail for the path, or null after starting the task that decodes it.
     */
    public BitmapDrawable load(String path, ThumbnailTask task)
    {
        BitmapDrawable cached = cache.get(path);
        if (cached == null)
        {
            // Every miss starts the given task, and an AsyncTask runs only once, so each call
            // needs a new task. Misses that come before the first decode finishes decode the path
            // again.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return cached;
    }

    void put(String path, BitmapDrawable drawable)
    {
        cache.put(path, drawable);
    }
}
