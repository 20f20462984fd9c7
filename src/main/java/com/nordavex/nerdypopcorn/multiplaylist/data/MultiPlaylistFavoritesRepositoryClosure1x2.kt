/*
 * Passes each ActiveVodSources value's movieSourceIds, seriesSourceIds and enabled flag to the
 * repository's refreshCombined.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

internal class MultiPlaylistFavoritesRepositoryClosure1x2(
    private val repository: MultiPlaylistFavoritesRepository,
) : suspend (ActiveVodSources) -> Unit {
    /**
     * Suspends until refreshCombined returns.
     */
    override suspend fun invoke(sources: ActiveVodSources) {
        repository.refreshCombined(sources.movieSourceIds, sources.seriesSourceIds, sources.enabled)
    }
}
