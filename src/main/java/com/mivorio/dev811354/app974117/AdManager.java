/*
 * Owns the app's single interstitial helper and fills banner layouts. The helper is built lazily
 * under the class lock and kept in a static field for the life of the process. Screens call
 * loadBannerAd while they set up, and that call also makes sure the helper exists. When an
 * interstitial ends, onInterstitialFinished asks that same helper for the next ad. Tests clear the
 * static field between runs.
 */
package com.mivorio.dev811354.app974117;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import adnetwork.AdNetwork;

/**
 * Sets up the screens' ads: the banner and the one interstitial helper of the app.
 */
public final class AdManager
{
    private static InterstitialHelper interstitialHelper;

    private AdManager()
    {
    }

    /**
     * Returns the one helper for the process and builds it on the first call from whatever context
     * comes in; the helper keeps only the application context. The method is synchronized so that
     * two first callers cannot build two helpers.
     */
    static synchronized InterstitialHelperBase getInterstitialHelper(Context context)
    {
        if (interstitialHelper == null)
        {
            interstitialHelper = new InterstitialHelper(context);
        }
        return interstitialHelper;
    }

    /**
     * Fills the layout with a banner, or leaves it empty and hidden when the banner setting is
     * "none".
     */
    public static void loadBannerAd(MivorioActivity activity, LinearLayout layout, AdSettings.BannerPosition position)
    {
        // Runs before the null check, so the helper and its first interstitial load exist as soon
        // as any screen sets up a banner.
        getInterstitialHelper(activity);
        if (layout == null)
        {
            return;
        }
        // Cleared first so that a repeated call replaces the banner instead of adding a second
        // one.
        layout.removeAllViews();
        if (activity.isSettingNone())
        {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.addView(AdNetwork.createBanner(activity));
        layout.setVisibility(View.VISIBLE);
    }

    // An interstitial has run its course; the next one is loaded unless one is ready or loading.
    public static synchronized void onInterstitialFinished()
    {
        // For InterstitialHelper, isLoading is always false, so this reloads whenever the state is
        // not LOADED, for example after DISMISSED. Before the helper exists, nothing happens.
        if (interstitialHelper != null && !interstitialHelper.isReady() && !interstitialHelper.isLoading())
        {
            interstitialHelper.loadAd();
        }
    }
}
