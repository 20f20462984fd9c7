package com.nordavex.nerdypopcorn.multiplaylist.data;

import xb.b1_2;

/**
 * Movies and series are combined across playlists in separate values.
 */
public interface MultiPlaylistVodFavoritesState {
    b1_2 getCombinedFavoriteMovies();

    b1_2 getCombinedFavoriteSeries();
}
