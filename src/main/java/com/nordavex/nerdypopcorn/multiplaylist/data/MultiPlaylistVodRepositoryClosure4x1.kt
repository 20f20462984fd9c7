package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary

// Only signals that one of the inputs changed; the values themselves are ignored.
internal class MultiPlaylistVodRepositoryClosure4x1 : suspend (List<MovieSummary>, List<SeriesSummary>) -> Unit {
    /**
     * Empty body: a change to either movie or series list is enough to signal a recount.
     */
    override suspend fun invoke(
        value: List<MovieSummary>,
        p2: List<SeriesSummary>,
    ) {
    }
}
