/*
 * Holds the choices for where a banner is placed; only the content area exists.
 */
package com.mivorio.dev811354.app974117;

public final class AdSettings
{
    // Where a banner goes on the screen.
    public enum BannerPosition
    {
        CONTENT
    }
}
