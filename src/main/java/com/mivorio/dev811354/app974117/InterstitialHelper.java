/*
 * Tracks one ad-network interstitial in its own state field. A successful load sets LOADED and a
 * successful show sets SHOWING. The network's close callback sets DISMISSED and its failure
 * callback sets IDLE, and each callback then passes on to the inherited handler. The constructor
 * registers a local receiver for playback-state broadcasts and loads at once, so an ad already on
 * offer is LOADED before the first screen asks.
 */
package com.mivorio.dev811354.app974117;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import adnetwork.AdNetwork;

/**
 * The app's interstitial helper, on the ad network's interstitial.
 */
final class InterstitialHelper extends InterstitialHelperBase implements AdNetwork.Interstitial.Listener
{
    /**
     * Built with this helper as its listener, so the network's close and failure calls come back
     * to onClosed and onFailed.
     */
    final AdNetwork.Interstitial interstitial = new AdNetwork.Interstitial(this);

    private int state = AdState.IDLE;

    InterstitialHelper(Context context)
    {
        appContext = context.getApplicationContext();
        localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
        audioReceiver = new AudioServiceReceiver();
        localBroadcastManager.registerReceiver(audioReceiver, new IntentFilter(""));
        loadAd();
    }

    @Override
    protected void loadAd()
    {
        // A failed load leaves the state as it was.
        if (interstitial.load())
        {
            state = AdState.LOADED;
        }
    }

    @Override
    protected boolean isAdAvailable()
    {
        return interstitial.isLoaded();
    }

    @Override
    protected boolean isReady()
    {
        return state == AdState.LOADED;
    }

    // The network answers a load at once, so no load is ever under way.
    @Override
    protected boolean isLoading()
    {
        return false;
    }

    @Override
    protected int getState()
    {
        return state;
    }

    @Override
    protected boolean showAd(Activity activity)
    {
        if (interstitial.show(activity))
        {
            state = AdState.SHOWING;
            return true;
        }
        return false;
    }

    @Override
    public void onClosed()
    {
        // Set before the inherited handler runs, so getState() already reports the new state
        // there.
        state = AdState.DISMISSED;
        onAdDismissed();
    }

    @Override
    public void onFailed()
    {
        state = AdState.IDLE;
        onAdFailed();
    }
}
