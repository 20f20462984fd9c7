/*
 * Holds one constant: a maximum video height of 1080 for the non-preferred case.
 */
package com.nordavex.nerdypopcorn.player;

public final class LivePlaybackQualityPolicyKt {
    public static final int NON_PREFERRED_MAX_VIDEO_HEIGHT = 1080;
}
