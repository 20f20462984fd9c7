/*
 * Reports picture-in-picture as available only when i is at least 26 and z is true.
 */
package com.nordavex.nerdypopcorn.player;

public final class PlayerPictureInPictureAvailabilityKt {
    public static final boolean isPlayerPictureInPictureAvailable(int i, boolean z) {
        return i >= 26 && z;
    }
}
