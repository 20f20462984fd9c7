package com.nordavex.nerdypopcorn.data

import android.util.Log
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistSectionStateRepository
import com.nordavex.nerdypopcorn.xtream.XtreamRepository

class ManagedSetupSyncCoordinator(
    private val xtreamRepository: XtreamRepository,
    private val settingsRepository: SettingsRepository,
    private val channelLibraryRepository: ChannelLibraryRepository,
    private val favoritesRepository: FavoritesRepository,
    private val vodProgressRepository: VodProgressRepository,
    private val multiPlaylistSectionStateRepository: MultiPlaylistSectionStateRepository
) {
    /**
     * Undoes a failed managed update for the touched sources and returns whether
     * every step of the restore succeeded.
     */
    private suspend fun rollbackManagedSetup(snapshot: ManagedSetupRollbackSnapshot, touchedSourceIds: Set<String>): Boolean {
        var restoredCompletely = true
        // Looked up once before any deletes, so it reflects the sources as the failed update left
        // them.
        val currentSourceSnapshots = xtreamRepository.savedSourcesSnapshot().associateBy { it.id }
        touchedSourceIds.forEach { sourceId ->
            if (snapshot.sources.containsKey(sourceId)) return@forEach
            // A touched id that is absent from the snapshot was added by the failed update; it is
            // removed only if it still exists now.
            if (!currentSourceSnapshots.containsKey(sourceId)) return@forEach
            runCatching { xtreamRepository.deleteSource(sourceId) }
                .onFailure {
                    restoredCompletely = false
                    Log.w("ManagedSetupSync", "Unable to remove a failed managed source.", it)
                }
            // Each clear runs in its own runCatching, so one failure still lets the remaining
            // per-source data be cleared.
            runCatching { channelLibraryRepository.clearForSource(sourceId) }
                .onFailure { restoredCompletely = false }
            runCatching { favoritesRepository.clearForSource(sourceId) }
                .onFailure { restoredCompletely = false }
            runCatching { vodProgressRepository.clearForSource(sourceId) }
                .onFailure { restoredCompletely = false }
        }
        // Only touched sources are restored; untouched saved sources are left as they are.
        snapshot.sources
            .filterKeys { it in touchedSourceIds }
            .forEach { (sourceId, sourceSnapshot) ->
                val isPrimary = snapshot.primarySourceId == sourceId
                restoreSourceSnapshot(sourceSnapshot, isPrimary)
                    .onFailure {
                        restoredCompletely = false
                        Log.w("ManagedSetupSync", "Unable to restore a playlist after a failed managed update.", it)
                    }
            }
        // Selection runs after every source is restored, so the primary id refers to a source that
        // exists again.
        snapshot.primarySourceId?.let { primarySourceId ->
            xtreamRepository.selectSource(primarySourceId)
                .onFailure {
                    restoredCompletely = false
                    Log.w("ManagedSetupSync", "Unable to restore the primary playlist.", it)
                }
        }
        // Active ids are restored even when earlier steps failed; every step is attempted and only
        // the flag records failures.
        xtreamRepository.restoreActivePlaylistIds(snapshot.activeSourceIds)
            .onFailure {
                restoredCompletely = false
                Log.w("ManagedSetupSync", "Unable to restore enabled playlists.", it)
            }
        // The update lambda ignores the current settings and writes the snapshot wholesale.
        runCatching { settingsRepository.updateSettings { snapshot.settings } }
            .onFailure {
                restoredCompletely = false
                Log.w("ManagedSetupSync", "Unable to restore settings after managed update failure.", it)
            }
        // This call is not wrapped, so an exception here ends the rollback before per-source data
        // is restored.
        multiPlaylistSectionStateRepository.replaceCollapsedPlaylistIds(snapshot.collapsedSourceIds)
        // All six replaces share one runCatching, so a failure skips the rest of that source's
        // replaces but not other sources.
        touchedSourceIds.filter { it in snapshot.sources }.forEach { sourceId ->
            runCatching {
                // A source missing from a snapshot map is restored as an empty list, clearing any
                // data the update added.
                channelLibraryRepository.replaceFavoritesForSource(sourceId, snapshot.channelFavorites[sourceId].orEmpty())
                channelLibraryRepository.replaceRecentsForSource(sourceId, snapshot.recentChannels[sourceId].orEmpty())
                favoritesRepository.replaceMovieFavoritesForSource(sourceId, snapshot.movieFavorites[sourceId].orEmpty())
                favoritesRepository.replaceSeriesFavoritesForSource(sourceId, snapshot.seriesFavorites[sourceId].orEmpty())
                favoritesRepository.replaceSportsGenreFavoritesForSource(sourceId, snapshot.sportsGenreFavorites[sourceId].orEmpty())
                vodProgressRepository.replaceProgressForSource(sourceId, snapshot.vodProgress[sourceId].orEmpty())
            }.onFailure {
                restoredCompletely = false
                Log.w("ManagedSetupSync", "Unable to restore playlist data after managed update failure.", it)
            }
        }
        Log.w("ManagedSetupSync", "managed_setup_sync_rolled_back touchedSources=${touchedSourceIds.size} restoredCompletely=$restoredCompletely")
        return restoredCompletely
    }

}
