package com.nordavex.nerdypopcorn.data

import android.util.Log
import com.nordavex.nerdypopcorn.backup.ParsedBackup
import com.nordavex.nerdypopcorn.domain.sportsGenreOptionForValue
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistSectionStateRepository
import com.nordavex.nerdypopcorn.xtream.XtreamSource

data class ManagedSetupSourceSyncResult(
    val importedSourceNames: List<String>,
)

data class ManagedSetupDefaultSourceSyncResult(
    val sourceEditor: SetupTransferSourceEditor?,
    val attemptedSource: SetupTransferSource.Xtream?,
)

data class ManagedSetupCloudFlag(
    val sources: List<XtreamSource>,
    val refreshTarget: XtreamSource?,
)

class ManagedSetupSyncCoordinator(
    private val settingsRepository: SettingsRepository,
    private val channelLibraryRepository: ChannelLibraryRepository,
    private val favoritesRepository: FavoritesRepository,
    private val vodProgressRepository: VodProgressRepository,
    private val multiPlaylistSectionStateRepository: MultiPlaylistSectionStateRepository,
) {

    // Applies a managed setup backup (settings, favorites, recents and VOD progress) to the imported sources.
    private suspend fun applySetupBackup(
        backup: ParsedBackup?,
        importedSources: Map<String, XtreamSource>,
        defaultSourceId: String,
    ) {
        val parsedBackup = backup ?: return
        parsedBackup.settings?.let { restoredSettings ->
            settingsRepository.updateSettings { currentSettings ->
                var mergedVisibility = currentSettings.categoryVisibility
                // A complete managed configuration carries the combined favorite channel order
                // across sources; an incomplete one keeps the device's order.
                var mergedLiveTvOrganization = if (parsedBackup.managedConfigurationComplete) {
                    currentSettings.liveTvOrganization.copy(
                        combinedFavoriteChannelOrder = restoredSettings.liveTvOrganization.combinedFavoriteChannelOrder,
                    )
                } else {
                    currentSettings.liveTvOrganization
                }
                importedSources.forEach { (managedSourceId, source) ->
                    val sourceId = sourceIdForManagedRestore(
                        visibility = restoredSettings.categoryVisibility,
                        managedSourceId = managedSourceId,
                        localSourceId = source.id,
                    )
                    if (sourceId != managedSourceId) {
                        Log.i("ManagedSetupSync", "managed_setup_legacy_visibility_key_mapped managedSourceId=$managedSourceId localSourceId=${source.id}")
                    }
                    // Visibility is looked up under the resolved key but always stored under the
                    // local source id, so a legacy key maps onto the current source.
                    mergedVisibility = mergedVisibility.withSourceValues(
                        sourceId = source.id,
                        sourceVisibility = restoredSettings.categoryVisibility.scopedToSource(sourceId),
                    )
                    val restoredSourceOrganization = organizationForManagedRestore(
                        organization = restoredSettings.liveTvOrganization,
                        managedSourceId = managedSourceId,
                        localSourceId = source.id,
                        defaultFallbackEnabled = !parsedBackup.managedConfigurationComplete ||
                            (importedSources.size == 1 && defaultSourceId == source.id),
                    )
                    if (restoredSourceOrganization != null && restoredSourceOrganization.sourceId != managedSourceId) {
                        Log.i("ManagedSetupSync", "managed_setup_legacy_organization_key_mapped managedSourceId=$managedSourceId localSourceId=${source.id}")
                    }
                    if (restoredSourceOrganization != null) {
                        // The organization is re-keyed to the local id before merging, whatever
                        // key it was found under.
                        val sourceOrganization = restoredSourceOrganization.copy(sourceId = source.id)
                        mergedLiveTvOrganization = mergedLiveTvOrganization.withSource(sourceOrganization)
                    }
                }
                // The restored settings become the base, but per-source visibility and
                // organization are the merged values and cloudSync always keeps the device's
                // current value, so a backup never changes cloud sync settings.
                restoredSettings.copy(
                    categoryVisibility = mergedVisibility,
                    liveTvOrganization = mergedLiveTvOrganization,
                    cloudSync = currentSettings.cloudSync,
                )
            }
        }
        parsedBackup.multiPlaylistState?.let { state ->
            val collapsedPlaylistIds = state.collapsedPlaylistIds
                .mapNotNull { sourceKey ->
                    importedSources[sourceKey]?.id
                }
                .toSet()
            multiPlaylistSectionStateRepository.replaceCollapsedPlaylistIds(collapsedPlaylistIds)
        }
        if (parsedBackup.includesSourceFavorites) {
            importedSources.forEach { (sourceKey, source) ->
                val shouldReplaceFavorites = parsedBackup.managedConfigurationComplete || sourceKey in parsedBackup.sourceFavorites
                if (!shouldReplaceFavorites) return@forEach
                val favorites = parsedBackup.sourceFavorites[sourceKey].orEmpty()
                channelLibraryRepository.replaceFavoritesForSource(source.id, favorites)
            }
        } else if (parsedBackup.favorites.isNotEmpty()) {
            channelLibraryRepository.replaceFavoritesForSource(defaultSourceId, parsedBackup.favorites)
        }
        if (parsedBackup.includesSourceFavoriteMovies) {
            importedSources.forEach { (sourceKey, source) ->
                val shouldReplaceFavorites = parsedBackup.managedConfigurationComplete || sourceKey in parsedBackup.sourceFavoriteMovies
                if (!shouldReplaceFavorites) return@forEach
                val movieUrls = parsedBackup.sourceFavoriteMovies[sourceKey].orEmpty()
                favoritesRepository.replaceMovieFavoritesForSource(source.id, movieUrls)
            }
        } else if (parsedBackup.includesFavoriteMovies) {
            favoritesRepository.replaceMovieFavoritesForSource(defaultSourceId, parsedBackup.favoriteMovies)
        }
        if (parsedBackup.includesSourceFavoriteSeries) {
            importedSources.forEach { (sourceKey, source) ->
                val shouldReplaceFavorites = parsedBackup.managedConfigurationComplete || sourceKey in parsedBackup.sourceFavoriteSeries
                if (!shouldReplaceFavorites) return@forEach
                val seriesIds = parsedBackup.sourceFavoriteSeries[sourceKey].orEmpty()
                favoritesRepository.replaceSeriesFavoritesForSource(source.id, seriesIds)
            }
        } else if (parsedBackup.includesFavoriteSeries) {
            favoritesRepository.replaceSeriesFavoritesForSource(defaultSourceId, parsedBackup.favoriteSeries)
        }
        if (parsedBackup.includesSourceFavoriteSportsGenres) {
            importedSources.forEach { (sourceKey, source) ->
                val shouldReplaceFavorites = parsedBackup.managedConfigurationComplete || sourceKey in parsedBackup.sourceFavoriteSportsGenres
                if (!shouldReplaceFavorites) return@forEach
                val serverValues = parsedBackup.sourceFavoriteSportsGenres[sourceKey].orEmpty()
                // Values with no matching sports genre option are dropped.
                val sportsGenres = serverValues.mapNotNull { sportsGenreOptionForValue(it) }
                favoritesRepository.replaceSportsGenreFavoritesForSource(source.id, sportsGenres)
            }
        }
        // Recents and VOD progress exist only as unscoped data, so they go to the default source
        // and only for incomplete configurations.
        val shouldRestoreRecentChannels = !parsedBackup.managedConfigurationComplete && parsedBackup.hasRecentChannels
        if (shouldRestoreRecentChannels) {
            channelLibraryRepository.replaceRecentsForSource(defaultSourceId, parsedBackup.recentChannels)
        }
        val shouldRestoreVodProgress = !parsedBackup.managedConfigurationComplete && parsedBackup.includesVodProgress
        if (shouldRestoreVodProgress) {
            // Progress is merged, not replaced, so entries already on the device are kept.
            vodProgressRepository.mergeProgressForSource(defaultSourceId, parsedBackup.vodProgress)
            Log.i("ManagedSetupSync", "managed_setup_vod_progress_merged imported=${parsedBackup.vodProgress.size}")
        }
    }

}
