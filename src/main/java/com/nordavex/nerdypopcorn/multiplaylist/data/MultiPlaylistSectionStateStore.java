/*
 * Loads and saves collapsed playlist ids as a set of Strings.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data;

import java.util.Set;

public interface MultiPlaylistSectionStateStore {
    Set<String> loadCollapsedPlaylistIds();

    void saveCollapsedPlaylistIds(Set<String> sourceIds);
}
