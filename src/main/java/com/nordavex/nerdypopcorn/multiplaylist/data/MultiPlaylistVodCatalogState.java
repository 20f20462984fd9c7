package com.nordavex.nerdypopcorn.multiplaylist.data;

import xb.b1_2;

/**
 * Home state and per-source sections are exposed separately.
 */
public interface MultiPlaylistVodCatalogState {
    b1_2 getHomeState();

    b1_2 getSourceSections();
}
