/*
 * Singleton for debug playback settings; getTestStreamUrl always returns an empty string.
 */
package com.nordavex.nerdypopcorn.player;

public final class DebugPlaybackConfig {
    public static final int $stable = 0;
    public static final DebugPlaybackConfig INSTANCE = new DebugPlaybackConfig();

    private DebugPlaybackConfig() {
    }

    public final String getTestStreamUrl() {
        return "";
    }
}
