/*
 * Returns a sports channel-matching note only when more than one playlist is active; otherwise
 * returns null.
 */
package com.nordavex.nerdypopcorn.multiplaylist.ui;

public final class MultiPlaylistSportsNoteKt {
    public static final String multiPlaylistSportsPrimaryNote(int activePlaylistCount) {
        if (activePlaylistCount > 1) {
            return "Sports channel matching checks all active playlists.";
        }
        return null;
    }
}
