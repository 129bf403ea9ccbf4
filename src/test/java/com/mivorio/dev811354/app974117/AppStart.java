/*
 * Resolves the launcher activity through the package manager's launch intent, takes it through
 * setup and makes it visible. It waits for the thumbnails, which load asynchronously, to reach
 * their views. Then it draws the window's decor view into a full-screen ARGB bitmap and saves it.
 */
package com.mivorio.dev811354.app974117;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does from the launcher intent, writes a picture of the screen into
 * target/screen.png and prints what the screen shows. A start, not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
    @Test
    public void start() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded by name from the intent, so whatever the manifest marks as the
        // launcher is what starts.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().visible().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        int shown = 0;
        // Polls for up to 200 rounds. Each round sleeps 10 ms for the pool threads, idles the main
        // looper so that finished tasks deliver, and recounts from zero. The loop stops once every
        // item has a drawable, which also needs every item to be laid out as a child.
        for (int tries = 0; tries < 200 && shown < grid.getAdapter().getItemCount(); tries++)
        {
            Thread.sleep(10);
            shadowOf(activity.getMainLooper()).idle();
            shown = 0;
            for (int i = 0; i < grid.getChildCount(); i++)
            {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null)
                {
                    shown++;
                }
            }
        }
        View screen = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes this drawing produce real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/screen.png");
        // The target folder must already exist, because FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // PNG is lossless, so the quality of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", title \"" + activity.getTitle()
                + "\", " + shown + " of " + grid.getAdapter().getItemCount() + " thumbnails shown, "
                + "picture in " + file.getPath());
    }
}
