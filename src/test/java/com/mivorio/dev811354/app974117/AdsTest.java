/*
 * Drives the ad code through real screens under Robolectric. It covers banners against the banner
 * setting, the interstitial gate in front of the viewer, the gate's rules on a stub subclass, and
 * the path of the playback broadcast. Each test starts from the same cleared static state as
 * IndexScreenTest. The ad network used here lets a test offer an interstitial and close it by
 * hand.
 */
package com.mivorio.dev811354.app974117;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adnetwork.AdNetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetProcessState()
    {
        // Reuses IndexScreenTest's reset, because both classes share the same singletons.
        new IndexScreenTest().resetProcessState();
    }

    static void assertBanner(Activity activity, boolean shown)
    {
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.contentAdLayout);
        assertEquals(shown ? View.VISIBLE : View.GONE, layout.getVisibility());
        // One child when the banner is shown, and none after removeAllViews when the setting is
        // none.
        assertEquals(shown ? 1 : 0, layout.getChildCount());
        if (shown)
        {
            // The banner that the network makes here is a TextView reading Ad.
            assertEquals("Ad", ((TextView) layout.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void bothScreensShowABannerUnlessTheSettingIsNone()
    {
        assertBanner(IndexScreenTest.startFromLauncher(), true);
        assertBanner(ViewerTest.open(0).get(), true);

        // commit writes synchronously, and AppSettings reads the preference on every call, so the
        // next screens see none without a reset of the singleton.
        app.getSharedPreferences(AppSettings.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(AppSettings.BANNER, "none").commit();
        assertBanner(IndexScreenTest.startFromLauncher(), false);
        assertBanner(ViewerTest.open(0).get(), false);
    }

    /**
     * Clicks the first grid cell, the red photo.
     */
    static void tap(Gallery202636 activity)
    {
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(0).performClick();
    }

    @Test
    public void anAvailableAdShowsBeforeTheViewerOpens()
    {
        // Offered before the start, so the load in the helper's constructor succeeds and the state
        // is LOADED.
        AdNetwork.offerInterstitial();
        Gallery202636 activity = IndexScreenTest.startFromLauncher();
        InterstitialHelper helper = (InterstitialHelper) AdManager.getInterstitialHelper(activity);
        assertEquals(AdState.LOADED, helper.getState());

        // The viewer waits for the ad, and opens once when it is closed.
        tap(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(AdState.SHOWING, helper.getState());

        helper.interstitial.close();
        assertEquals(AdState.DISMISSED, helper.getState());
        assertEquals(Gallery202636_Content.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Nothing more was queued, so the dismissal ran the start exactly once.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With the ad used up, a second tap opens the viewer straight away.
        tap(activity);
        assertEquals(Gallery202636_Content.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Once the ad is over, the next one is loaded.
        AdNetwork.offerInterstitial();
        // The helper is not ready and never loading, so this calls loadAd, which takes the new
        // offer.
        AdManager.onInterstitialFinished();
        assertEquals(AdState.LOADED, helper.getState());
    }

    /**
     * A stub gate whose availability and state the test sets directly. It never loads or shows
     * anything, so only the inherited rules decide.
     */
    static final class Gate extends InterstitialHelperBase
    {
        int state = AdState.IDLE;
        boolean available;

        @Override protected void loadAd() { }
        @Override protected boolean isAdAvailable() { return available; }
        @Override protected boolean isReady() { return false; }
        @Override protected boolean isLoading() { return false; }
        @Override protected int getState() { return state; }
        @Override protected boolean showAd(Activity self) { return false; }
    }

    @Test
    public void gateRunsEachActionOnceAndOnlyWhenItsRulesSay()
    {
        // An array, so that the anonymous Runnable can count into it; a captured local must be
        // effectively final.
        final int[] runs = {0};
        Runnable action = new Runnable()
        {
            @Override
            public void run()
            {
                runs[0]++;
            }
        };
        Gate gate = new Gate();
        gate.available = true;
        // With an ad available and the state IDLE, showOrRun reports the ad path, and the action
        // has already run once.
        assertTrue(gate.showOrRun(action));
        assertEquals(1, runs[0]);

        // While an ad shows, the action waits: a failure does not run it, the dismissal does, once.
        gate.state = AdState.SHOWING;
        assertTrue(gate.showOrRun(action));
        gate.onAdFailed();
        assertEquals(1, runs[0]);
        gate.onAdDismissed();
        // The second dismissal finds nothing waiting, so the count stays at 2.
        gate.onAdDismissed();
        assertEquals(2, runs[0]);

        // After a dismissal, a failure runs a waiting action.
        gate.state = AdState.DISMISSED;
        gate.showOrRun(action);
        assertEquals(2, runs[0]);
        gate.onAdFailed();
        assertEquals(3, runs[0]);

        // With no ad to show, the action runs at once.
        gate.available = false;
        assertFalse(gate.showOrRun(action));
        assertEquals(4, runs[0]);
    }

    @Test
    public void aLocalPlaybackStateBroadcastReachesTheAudioReceiver()
    {
        // Starting a screen creates the helper, and its constructor registers the playback
        // receiver.
        IndexScreenTest.startFromLauncher();
        InterstitialHelperBase.audioResumePending = true;
        // sendBroadcastSync delivers before it returns, so the flag can be checked on the next
        // line; a Paused state clears the pending resume.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(
                new Intent("").putExtra("", AudioPlayer.PlaybackState.Paused.name()));
        assertFalse(InterstitialHelperBase.audioResumePending);
    }
}
