package com.nordavex.nerdypopcorn.multiplaylist.data;

import xb.b1_2;

/**
 * Each getter gives a combined view across playlists; getMultiPlaylistEnabled exposes the mode
 * flag.
 */
public interface MultiPlaylistVodProgressState {
    b1_2 getCombinedEpisodeContinueWatching();

    b1_2 getCombinedEpisodeProgressByKey();

    b1_2 getCombinedMovieContinueWatching();

    b1_2 getCombinedMovieHistory();

    b1_2 getCombinedMovieProgressByKey();

    b1_2 getCombinedSeriesHistory();

    b1_2 getMultiPlaylistEnabled();
}
