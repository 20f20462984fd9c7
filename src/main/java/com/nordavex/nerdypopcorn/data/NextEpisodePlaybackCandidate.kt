/*
 * Pairs an episode with its series detail, keeping a copy of the series with its seasons emptied.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Episode
import com.nordavex.nerdypopcorn.domain.SeriesDetail

internal class NextEpisodePlaybackCandidate(
    series: SeriesDetail,
    val episode: Episode,
) {
    val series: SeriesDetail = series.copy(seasons = emptyList())
}
