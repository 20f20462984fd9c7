/*
 * Builds a favorites import preview as a suspend function: the coordinator turns each imported
 * channel into a cloud favorite transfer, which is then matched against the captured local
 * channels and categories.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory
import kotlinx.coroutines.CoroutineScope

/**
 * Cloud favorites import preview over an explicit local channel/category set.
 */
internal class DeviceCloudSyncCoordinatorRemapFavoritesForCurrentPlaylistPreviewClosure(
    private val importedFavorites: List<Channel>,
    private val localChannels: List<Channel>,
    private val localCategories: List<LiveCategory>,
    private val coordinator: DeviceCloudSyncCoordinator,
) : suspend (CoroutineScope) -> FavoriteImportPreview {
    /**
     * Existing favorites are always an empty list here, so only the imported and local sets shape
     * the preview.
     */
    override suspend fun invoke(scope: CoroutineScope): FavoriteImportPreview = buildFavoriteImportPreview(
        importedFavorites = importedFavorites.map { coordinator.toCloudFavoriteTransfer(it) },
        localChannels = localChannels,
        localCategories = localCategories,
        existingFavorites = emptyList(),
    )
}
