package com.nordavex.nerdypopcorn.data

/**
 * Series-only stage bound to one source id, kept apart from the movies stage so each runs on its
 * own.
 */
internal class DefaultPlaylistLoadRepositoryLoadVodCatalogStagesClosure5x1(
    private val repository: DefaultPlaylistLoadRepository,
    private val sourceId: String
) : suspend () -> Unit {

    /**
     * Refreshes only the TV series for the given playlist source.
     */
    override suspend fun invoke() {
        repository.vodRepository.refreshSeriesForPlaylistUpdate(sourceId)
    }
}
