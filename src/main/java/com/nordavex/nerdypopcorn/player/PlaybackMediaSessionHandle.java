/*
 * Handle to a playback media session whose only operation is release.
 */
package com.nordavex.nerdypopcorn.player;

public interface PlaybackMediaSessionHandle {
    void release();
}
