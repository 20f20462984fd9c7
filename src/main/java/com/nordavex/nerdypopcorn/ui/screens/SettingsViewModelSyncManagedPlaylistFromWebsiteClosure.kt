/*
 * Runs a manual check of the website for managed playlist changes and keeps the Settings state in
 * step with it. The syncing flag and status text are set before the check, and the coordinator's
 * stage changes are streamed into `managedPlaylistSyncStage` while it runs. On success or failure
 * the flag is cleared, the stage text is reset, and a status line plus a user message are written.
 */
package com.nordavex.nerdypopcorn.ui.screens

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Checks the website for managed playlist changes and reports the outcome in the Settings state.
 */
internal class SettingsViewModelSyncManagedPlaylistFromWebsiteClosure(
    private val viewModel: SettingsViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Marking syncing and clearing the old message here lets the UI show the check as in
        // progress before the suspend call starts.
        viewModel._uiState.update {
            it.copy(
                managedPlaylistSyncing = true,
                managedPlaylistSyncStage = "Checking for website updates",
                websiteSetupCheckStatus = "Checking your saved setup…",
                message = null,
            )
        }
        // Each stage callback replaces only `managedPlaylistSyncStage`. The final state updates
        // below overwrite that value with the starting text again.
        viewModel.managedPlaylistSyncCoordinator.checkForCloudUpdate(
            trigger = "settings_sync_playlist_button",
            onStageChanged = { message ->
                viewModel._uiState.update { state ->
                    state.copy(managedPlaylistSyncStage = message)
                }
            },
        ).fold(
            onSuccess = { result ->
                viewModel._uiState.update {
                    it.copy(
                        managedPlaylistSyncing = false,
                        managedPlaylistSyncStage = "Checking for website updates",
                        websiteSetupCheckStatus = when {
                            // `hasPendingUpdate` is read from the coordinator after the check
                            // rather than taken from `result`. It decides the status line.
                            viewModel.managedPlaylistSyncCoordinator.hasPendingUpdate ->
                                "An update is available. Choose Update now, or check again here after choosing Later."
                            else -> "Checked: no new saved-setup changes are available."
                        },
                        message = when {
                            // A pending update takes precedence over `result.applied`, so an
                            // applied result only produces the synced message when nothing is
                            // pending.
                            viewModel.managedPlaylistSyncCoordinator.hasPendingUpdate ->
                                "Playlist update available. Choose Update now to apply your website changes."
                            result.applied ->
                                "Playlist synced from the website. Live TV is ready and the remaining library updates will finish in the background."
                            else -> "Your website playlist is already up to date."
                        },
                    )
                }
            },
            onFailure = { error ->
                viewModel._uiState.update {
                    // On failure the error text is used only if it is non-blank, and it is cut to
                    // its first 220 characters. A 300-character message keeps 220, while a null or
                    // blank one falls back to the generic text.
                    it.copy(
                        managedPlaylistSyncing = false,
                        managedPlaylistSyncStage = "Checking for website updates",
                        websiteSetupCheckStatus =
                        "Could not check. This TV's setup has not changed. Try again when connected.",
                        message = error.message
                            ?.takeIf { it.isNotBlank() }
                            ?.take(220)
                            ?: "Unable to sync the playlist from the website.",
                    )
                }
            },
        )
    }
}
