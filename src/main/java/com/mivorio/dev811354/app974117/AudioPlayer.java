/*
 * Names the playback states; AdsTest sends them in broadcast extras by name().
 */
package com.mivorio.dev811354.app974117;

/**
 * The playback states that an audio service broadcasts; this app plays no audio itself.
 */
public final class AudioPlayer
{
    public enum PlaybackState
    {
        Preparing, Playing, Paused, Stopped
    }
}
