/*
 * Writes a batch of movie filter metadata updates and series release date updates into the cache
 * store, under the context's cache key.
 */
package com.nordavex.nerdypopcorn.data

internal class DefaultVodRepositoryEnrichCatalogMetadataBatchClosure3(
    private val movieUpdates: List<VodMovieFilterMetadataUpdate>,
    private val repository: DefaultVodRepository,
    private val context: DefaultVodRepository.VodSourceContext,
    private val seriesUpdates: List<VodReleaseDateUpdate>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Each write is skipped when its list is empty, so an empty batch makes no cache write.
        if (movieUpdates.isNotEmpty()) {
            repository.cacheStore.writeMovieFilterMetadataUpdates(context.cacheKey, movieUpdates)
        }
        if (seriesUpdates.isNotEmpty()) {
            repository.cacheStore.writeReleaseDateUpdates(context.cacheKey, seriesUpdates)
        }
    }
}
