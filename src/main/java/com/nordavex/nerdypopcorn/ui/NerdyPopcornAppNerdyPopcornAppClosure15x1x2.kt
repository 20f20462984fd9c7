/*
 * Suspend lambda that marks a managed setup change as pending, waits five seconds and then uploads
 * the current device snapshot for the active source with the ExplicitDeviceState intent. The
 * upload is skipped if the playlist coordinator reports a pending update, and upload failures are
 * only logged.
 */
package com.nordavex.nerdypopcorn.ui

import android.util.Log

import com.nordavex.nerdypopcorn.data.ManagedSetupSnapshotWriteIntent
import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer

import java.io.IOException

import kotlinx.coroutines.delay

internal class NerdyPopcornAppNerdyPopcornAppClosure15x1x2(
    private val appContainer: NerdyPopcornAppContainer,
    private val activeSourceId: String
) : suspend (Unit) -> Unit {

    override suspend fun invoke(signal: Unit) {
        try {
            appContainer.managedSetupDeviceStateSyncCoordinator.markPending()
        } catch (error: IOException) {
            Log.w(
                "ManagedSetupDeviceSync",
                "Could not persist pending setup change",
                error
            )
        }
        // If the coroutine is cancelled during this wait, nothing is uploaded.
        delay(5_000)
        // This lambda does not clear the pending mark when it returns early here.
        if (appContainer.managedPlaylistSyncCoordinator.hasPendingUpdate) {
            return
        }
        appContainer.managedSetupDeviceStateSyncCoordinator.uploadCurrentSnapshot(
            sourceId = activeSourceId,
            writeIntent = ManagedSetupSnapshotWriteIntent.ExplicitDeviceState
        ).onFailure { error ->
            Log.w(
                "ManagedSetupDeviceSync",
                "managed_setup_device_snapshot_upload_failed reason=${error.message.orEmpty().take(160)}"
            )
        }
    }
}
