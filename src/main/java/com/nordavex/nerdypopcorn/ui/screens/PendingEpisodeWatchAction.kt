/*
 * Pairs a series detail with one of its episodes as a single value.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Episode
import com.nordavex.nerdypopcorn.domain.SeriesDetail

internal data class PendingEpisodeWatchAction(
    val series: SeriesDetail,
    val episode: Episode,
)
