package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCategory

// Only signals that one of the inputs changed; the values themselves are ignored.
internal class
MultiPlaylistVodRepositorySelectedCatalogChangedClosure3x1 : suspend (List<VodCategory>, List<VodCategory>, Map<String, List<MovieSummary>>, Map<String, List<SeriesSummary>>) -> Unit {
    // Empty body: any change to movie or series categories or their item maps counts as a catalog
    // change.
    override suspend fun invoke(
        value: List<VodCategory>,
        p2: List<VodCategory>,
        p3: Map<String, List<MovieSummary>>,
        p4: Map<String, List<SeriesSummary>>,
    ) {
    }
}
