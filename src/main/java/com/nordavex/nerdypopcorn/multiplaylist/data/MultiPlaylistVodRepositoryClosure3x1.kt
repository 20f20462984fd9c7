/*
 * Reacts to a selected-catalog change signal by refreshing the projection without a content type,
 * but only while multi-playlist mode is off.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

internal class MultiPlaylistVodRepositoryClosure3x1(private val repository: MultiPlaylistVodRepository) :
    suspend (Unit) -> Unit {
    override suspend fun invoke(value: Unit) {
        if (!repository.xtreamRepository.multiPlaylistEnabled.value) {
            repository.refreshProjection(
                reason = "selected_catalog_changed",
            )
        }
    }
}
