package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import kotlinx.coroutines.CoroutineScope

/**
 * Syncs playlist activity with the managed setup after a local playlist save; a failure is only logged.
 */
internal class SettingsViewModelSetPlaylistActiveClosure1x2x2(
    private val viewModel: SettingsViewModel,
    private val syncSourceId: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A sync failure is only logged and never reaches the UI state, so the local save it
        // follows still stands.
        viewModel.managedPlaylistSyncCoordinator.syncAfterLocalPlaylistSave(syncSourceId)
            .onFailure { error ->
                Log.w("NerdySettingsViewModel", "Unable to sync playlist activity with the managed setup.", error)
            }
    }
}
