/*
 * Inactive VOD caches are retained exactly when multi-playlist mode is enabled.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data;

public final class MultiPlaylistVodCacheRetentionKt {
    public static final boolean shouldRetainInactiveVodCaches(boolean multiPlaylistEnabled) {
        return multiPlaylistEnabled;
    }
}
