/*
 * Int codes for the four states an interstitial passes through; InterstitialHelper sets them as
 * loads, shows, closes and failures happen.
 */
package com.mivorio.dev811354.app974117;

// The states of an interstitial ad, as InterstitialHelperBase.getState() gives them.
public final class AdState
{
    public static final int IDLE = 0;
    public static final int LOADED = 1;
    public static final int SHOWING = 2;
    public static final int DISMISSED = 3;
}
