/*
 * Provides the shared flow for interstitial ads. A caller hands showOrRun an action, which runs at
 * once when no ad will be shown, or is held until the subclass reports the ad dismissed or failed
 * through onAdDismissed or onAdFailed. Subclasses supply loading, availability, state and display
 * through the abstract methods, and each finishing path notifies AdManager.onInterstitialFinished.
 * The file also holds a static receiver that records the current audio item from a paused playback
 * broadcast while a resume is pending.
 */
package com.mivorio.dev811354.app974117;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Base class for interstitial ad helpers.
public abstract class InterstitialHelperBase
{
    /**
     * Holds a single action. A new showOrRun replaces one still waiting, and runPendingAction
     * clears the slot after running so later callbacks do not run the action again.
     */
    private Runnable pendingAction;
    boolean enabled = true;

    // Stores the action and runs it unless an ad is to be shown first. Returns whether an ad is available.
    public final boolean showOrRun(Runnable action)
    {
        pendingAction = action;

        // In the IDLE state the action runs immediately, so the later runPendingAction call finds
        // the slot empty.
        if (getState() == AdState.IDLE)
        {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }

        boolean shouldShowAd = isAdAvailable();

        // If ad can't be used, run action. Otherwise it waits for the ad to be dismissed.
        if (!shouldShowAd)
        {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }

        // True tells the caller that an ad is expected and the action is waiting for onAdDismissed
        // or onAdFailed.
        return shouldShowAd;
    }

    private void runPendingAction()
    {
        if (pendingAction != null)
        {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected final void onAdDismissed()
    {
        // The action runs only while an ad is showing or already dismissed; AdManager is notified
        // in every state.
        if (getState() == AdState.SHOWING || getState() == AdState.DISMISSED)
        {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    protected final void onAdFailed()
    {
        // Only in the DISMISSED state does a failure release the action; otherwise it stays in the
        // slot.
        if (getState() == AdState.DISMISSED)
        {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    protected abstract void loadAd();

    protected abstract boolean isAdAvailable();

    protected abstract boolean isReady();

    protected abstract boolean isLoading();

    protected abstract int getState();

    // Returns true if ad is showing.
    protected abstract boolean showAd(Activity activity);

    protected void onCleared()
    {
    }

    protected void onActivityStarted(Activity activity)
    {

    }

    protected void onActivityStopped(Activity activity)
    {

    }

    public String getPlacementId()
    {
        return "developer_forgot_about_this_one";
    }

    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null && "".equals(intent.getAction()))
            {
                String state = intent.getStringExtra("");
                // Only the Paused state does anything, and only while audioResumePending is set;
                // it then stores the broadcast's parcelable item and clears the flag. valueOf
                // throws if the state extra is missing or names no PlaybackState.
                switch (AudioPlayer.PlaybackState.valueOf(state))
                {
                    case Preparing:
                        break;
                    case Playing:
                        break;
                    case Paused:
                        if (audioResumePending)
                        {
                            currentAudioItem = intent.getParcelableExtra("");
                            audioResumePending = false;
                        }
                        break;
                    case Stopped:
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Static fields shared by all instances of the class and by the receiver.
     */
    static AudioServiceReceiver audioReceiver;
    static Context appContext;
    static AudioItem currentAudioItem;
    static boolean audioResumePending;

    static android.support.v4.content.LocalBroadcastManager localBroadcastManager;
}
