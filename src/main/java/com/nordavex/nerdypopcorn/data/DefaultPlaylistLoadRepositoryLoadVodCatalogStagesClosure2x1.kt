package com.nordavex.nerdypopcorn.data

/**
 * Movies-only stage bound to one source id; series are refreshed by a separate stage.
 */
internal class DefaultPlaylistLoadRepositoryLoadVodCatalogStagesClosure2x1(
    private val repository: DefaultPlaylistLoadRepository,
    private val sourceId: String
) : suspend () -> Unit {

    /**
     * Refreshes only the movies for the given playlist source.
     */
    override suspend fun invoke() {
        repository.vodRepository.refreshMoviesForPlaylistUpdate(sourceId)
    }
}
