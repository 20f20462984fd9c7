package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistSectionStateRepository
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import kotlinx.coroutines.flow.first

/**
 * Gathers state from the Xtream, settings, library, favorites, progress and section repositories.
 */
class ManagedSetupSyncCoordinator(
    private val xtreamRepository: XtreamRepository,
    private val settingsRepository: SettingsRepository,
    private val channelLibraryRepository: ChannelLibraryRepository,
    private val favoritesRepository: FavoritesRepository,
    private val vodProgressRepository: VodProgressRepository,
    private val multiPlaylistSectionStateRepository: MultiPlaylistSectionStateRepository,
) {
    // Records saved sources with their credentials, the active selection, settings and
    // the per-source libraries so the managed setup can be restored later.
    private suspend fun captureRollbackSnapshot(): ManagedSetupRollbackSnapshot {
        val savedSources = xtreamRepository.savedSourcesSnapshot()
        // Sources with no saved credentials are left out of this map, yet they stay in sourceIds
        // below, so their libraries are still captured without a matching credential entry.
        val credentialsBySourceId = savedSources.mapNotNull { source ->
            val credentials = xtreamRepository.loadSavedCredentials(source.id) ?: return@mapNotNull null
            source.id to ManagedSourceSnapshot(source, credentials)
        }.toMap()
        val sourceIds = savedSources.map { it.id }
        // Null when no source is active.
        val activeSourceId = xtreamRepository.source.value?.id
        val activePlaylistIds = xtreamRepository.configuredActivePlaylistIds.value
        // first() suspends until the settings flow emits, unlike the .value reads here, which take
        // whatever is current.
        val settings = settingsRepository.settings.first()
        val collapsedPlaylistIds = multiPlaylistSectionStateRepository.collapsedPlaylistIds.value
        // Keyed by every saved source id, so a source with nothing stored still gets an entry.
        val favoriteChannelsBySource = sourceIds.associateWith { id ->
            channelLibraryRepository.favoriteChannelsForSource(id)
        }
        val recentChannelsBySource = sourceIds.associateWith { id ->
            channelLibraryRepository.recentChannelsForSource(id)
        }
        val movieFavoritesBySource = sourceIds.associateWith { id ->
            favoritesRepository.exportMovieFavoritesForSource(id)
        }
        val seriesFavoritesBySource = sourceIds.associateWith { id ->
            favoritesRepository.exportSeriesFavoritesForSource(id)
        }
        val sportsGenreFavoritesBySource = sourceIds.associateWith { id ->
            favoritesRepository.exportSportsGenreFavoritesForSource(id)
        }
        val vodProgressBySource = sourceIds.associateWith { id ->
            vodProgressRepository.exportProgressForSource(id)
        }
        // Arguments are positional, so this order must match the snapshot constructor exactly;
        // several neighbours share map types and a swap would still compile.
        return ManagedSetupRollbackSnapshot(
            credentialsBySourceId,
            activeSourceId,
            activePlaylistIds,
            settings,
            collapsedPlaylistIds,
            favoriteChannelsBySource,
            recentChannelsBySource,
            movieFavoritesBySource,
            seriesFavoritesBySource,
            sportsGenreFavoritesBySource,
            vodProgressBySource,
        )
    }
}
