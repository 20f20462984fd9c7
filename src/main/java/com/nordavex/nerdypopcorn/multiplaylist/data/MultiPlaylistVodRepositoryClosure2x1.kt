/*
 * Reacts to an active-sources change signal by refreshing the projection for the requested home
 * content type, but only while multi-playlist mode is on.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

internal class MultiPlaylistVodRepositoryClosure2x1(private val repository: MultiPlaylistVodRepository) :
    suspend (Unit) -> Unit {
    override suspend fun invoke(value: Unit) {
        if (!repository.xtreamRepository.multiPlaylistEnabled.value) {
            return
        }
        // If no home content type has been requested yet, nothing is refreshed.
        repository.requestedHomeContentType.value?.let { contentType ->
            repository.refreshProjection(
                reason = "active_sources_changed",
                contentType = contentType,
            )
        }
    }
}
