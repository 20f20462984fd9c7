/*
 * A suspending callback that hands the movie source ids, series source ids and enabled flag of an
 * ActiveVodSources to the repository's refreshCombined, returning nothing itself.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

internal class MultiPlaylistVodProgressRepositoryClosure1x2(
    private val repository: MultiPlaylistVodProgressRepository,
) : suspend (ActiveVodSources) -> Unit {
    override suspend operator fun invoke(sources: ActiveVodSources) {
        repository.refreshCombined(
            sources.movieSourceIds,
            sources.seriesSourceIds,
            sources.enabled,
        )
    }
}
