/*
 * Callback for a tap on a photo, given the tapped photo's index.
 */
package com.mivorio.dev811354.app974117;

public interface PhotoClickListener
{
    void onPhotoClicked(int index);
}
