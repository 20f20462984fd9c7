/*
 * Restores the backup stored as pendingRestore in the view model's UI state, applying only the
 * parts chosen by the RestoreMode. When invoked, it reads the pending backup and sets isSaving. It
 * then runs the mode's steps through the model's repositories and restore helpers, and writes a
 * completion or error message back to the same state flow. Settings changes go through
 * repository.updateSettings, using the transforms in the companion object.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.backup.RestoreMode
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.AppearanceSettings
import com.nordavex.nerdypopcorn.settings.RemoteControlSettings
import com.nordavex.nerdypopcorn.settings.withFavoritePresentationFrom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/** Function to restore pending backup in the desired mode. */
internal class SettingsViewModelRestorePendingBackupClosure(
    private val model: SettingsViewModel,
    private val mode: RestoreMode,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // With nothing pending, the method reports that and returns without touching isSaving.
        val pending = model._uiState.value.pendingRestore ?: run {
            model._uiState.update { it.copy(message = "No backup is waiting to restore") }
            return
        }
        // Any earlier message is cleared here, so only this restore's outcome is shown once it
        // finishes.
        model._uiState.update { it.copy(isSaving = true, message = null) }
        // Any exception thrown by a restore step, including the error() calls below, is caught
        // here, so isSaving is always cleared afterwards.
        val result = runCatching {
            val backup = pending.backup
            // This is read once before any step runs and is null when no source is connected. A
            // null id skips the recents merge in a full restore and fails a favorites-only
            // restore.
            val currentSourceId = model.xtreamRepository.source.value?.id
            val knownSourceIds = model.xtreamRepository.savedSourcesSnapshot().map { it.id }
            when (mode) {
                RestoreMode.FullRestore -> {
                    // When the backup has settings, they replace the current ones outright.
                    // Without them, current settings stay as they are and the remaining steps
                    // still run.
                    backup.settings?.let { settings -> model.repository.updateSettings { current -> keepSettings(settings, current) } }
                    model.restorePlaylistUserAgents(backup)
                    model.restoreMultiPlaylistState(backup)
                    model.restoreFavoriteCollections(backup, knownSourceIds, currentSourceId)
                    // Recents merge only into the currently connected source, and only when the
                    // backup reports having them.
                    if (currentSourceId != null && backup.hasRecentChannels) {
                        model.channelLibraryRepository.mergeRecentsForSource(currentSourceId, backup.recentChannels)
                    }
                }
                RestoreMode.SettingsOnly -> {
                    // A missing settings section throws here, before anything is written for this
                    // mode.
                    val settings = backup.settings ?: error("This backup does not contain app settings")
                    model.repository.updateSettings { _ -> keepSettingsOnly(settings) }
                    model.restorePlaylistUserAgents(backup)
                    model.restoreMultiPlaylistState(backup)
                }
                RestoreMode.EpgSourcesOnly -> error("EPG source restore needs a future EPG source model")
                RestoreMode.FavoritesOnly -> {
                    // Any one of the three flags is enough; for example, a backup holding only
                    // favorite series passes.
                    val importedFavorites = backup.hasFavorites || backup.includesFavoriteMovies || backup.includesFavoriteSeries
                    if (!importedFavorites) error("This backup does not contain favorites")
                    if (currentSourceId == null) error("Connect a source before restoring favorites")
                    model.restoreFavoriteCollections(backup, knownSourceIds, currentSourceId)
                    // Current settings are kept and combined with the backup's through
                    // withFavoritePresentationFrom, rather than being replaced.
                    backup.settings?.let { settings -> model.repository.updateSettings { current -> withFavoritePresentation(settings, knownSourceIds, current) } }
                }
                RestoreMode.RemoteMappingsOnly -> {
                    // The dedicated remoteMappings section wins, and the remote-control block
                    // inside settings is the fallback. If both are absent, the restore fails.
                    val remoteControl = backup.remoteMappings ?: backup.settings?.remoteControl
                        ?: error("This backup does not contain remote mappings")
                    model.repository.updateSettings { withRemoteControl(remoteControl, it) }
                }
                RestoreMode.AppearanceOnly -> {
                    // Same precedence as remote mappings: the top-level appearance section first,
                    // then the one nested in settings.
                    val appearance = backup.appearance ?: backup.settings?.appearance
                        ?: error("This backup does not contain appearance settings")
                    model.repository.updateSettings { withAppearance(appearance, it) }
                }
            }
        }
        // On success, pendingRestore is cleared, so a repeat call reports that nothing is waiting.
        // On failure it stays set, so the same backup can be tried again.
        model._uiState.update {
            val failure = result.exceptionOrNull()
            if (failure == null) {
                it.copy(isSaving = false, pendingRestore = null, message = "${mode.label} complete")
            } else {
                // A failure with a null message falls back to the generic text.
                it.copy(isSaving = false, message = failure.message ?: "Unable to restore backup")
            }
        }
    }

    companion object {
        /**
         * The current argument is ignored, so every field comes from the backup.
         */
        private fun keepSettings(backupSettings: AppSettings, current: AppSettings): AppSettings = backupSettings

        private fun keepSettingsOnly(backupSettings: AppSettings): AppSettings = backupSettings

        private fun withFavoritePresentation(
            backupSettings: AppSettings,
            knownSourceIds: List<String>,
            current: AppSettings,
        ): AppSettings {
            return current.withFavoritePresentationFrom(
                backupSettings,
                knownSourceIds,
                "__nerdy_favorites__",
                "__combined_favorites__",
            )
        }

        /**
         * copy swaps only the remoteControl field and leaves all other current settings untouched.
         */
        private fun withRemoteControl(remote: RemoteControlSettings, current: AppSettings): AppSettings =
            current.copy(remoteControl = remote)

        /**
         * Like withRemoteControl, only the appearance field is replaced.
         */
        private fun withAppearance(appearance: AppearanceSettings, current: AppSettings): AppSettings =
            current.copy(appearance = appearance)
    }
}
