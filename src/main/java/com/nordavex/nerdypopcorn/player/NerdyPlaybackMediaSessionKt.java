package com.nordavex.nerdypopcorn.player;

public final class NerdyPlaybackMediaSessionKt {
    /**
     * Identifier for the single shared player's media session.
     */
    private static final String NERDY_PLAYBACK_MEDIA_SESSION_ID = "nerdy-popcorn-shared-player";
}
