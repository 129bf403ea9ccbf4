// Stand-in for the ad network, which is not rebuilt here: a banner that shows the word "Ad", and an
// interstitial that has no ad to show unless a test's own call offers one.
package adnetwork;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class AdNetwork
{
    private static boolean adOffered;

    private AdNetwork()
    {
    }

    public static View createBanner(Context context)
    {
        TextView banner = new TextView(context);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(0xFFFFD54F);
        banner.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        return banner;
    }

    // Only a test calls this: the next interstitial load gets an ad.
    public static void offerInterstitial()
    {
        adOffered = true;
    }

    public static final class Interstitial
    {
        public interface Listener
        {
            void onClosed();

            void onFailed();
        }

        private final Listener listener;
        private boolean loaded;

        public Interstitial(Listener listener)
        {
            this.listener = listener;
        }

        // Whether an ad was loaded.
        public boolean load()
        {
            loaded = loaded || adOffered;
            adOffered = false;
            return loaded;
        }

        public boolean isLoaded()
        {
            return loaded;
        }

        // Shows the loaded ad, which is then used up; it stays up until close() or fail().
        public boolean show(Activity activity)
        {
            boolean shown = loaded;
            loaded = false;
            return shown;
        }

        public void close()
        {
            listener.onClosed();
        }

        public void fail()
        {
            listener.onFailed();
        }
    }
}
