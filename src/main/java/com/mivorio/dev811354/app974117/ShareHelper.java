/*
 * Starts an intent behind the interstitial gate. The start is wrapped in a Runnable that the
 * helper runs either now or after the ad, and when showOrRun reports the ad path, the ad is shown
 * on this activity.
 */
package com.mivorio.dev811354.app974117;

import android.app.Activity;
import android.content.Intent;

public final class ShareHelper
{
    private ShareHelper()
    {
    }

    // Starts the intent through the interstitial gate, and shows the ad where one is available.
    public static void launch(final Activity activity, final Intent intent)
    {
        InterstitialHelperBase helper = AdManager.getInterstitialHelper(activity);
        if (helper.showOrRun(new Runnable()
        {
            @Override
            public void run()
            {
                activity.startActivity(intent);
            }
        }))
        {
            helper.showAd(activity);
        }
    }
}
