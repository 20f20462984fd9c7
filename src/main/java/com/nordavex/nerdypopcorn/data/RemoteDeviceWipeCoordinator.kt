/*
 * Clears every saved playlist source's local data, deletes all sources, then reports the wipe as
 * completed. It returns the new activation state. Any thrown error, or a failed report, becomes a
 * failed Result.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log
import com.nordavex.nerdypopcorn.xtream.XtreamRepository

class RemoteDeviceWipeCoordinator(
    private val deviceActivationRepository: DeviceActivationRepository,
    private val xtreamRepository: XtreamRepository,
    private val sourceDataCleanupRepository: SourceDataCleanupRepository,
) {
    suspend fun wipeLocalPlaylistAccess(entitlementReason: String): Result<DeviceActivationState> =
        runCatching {
            val sources = xtreamRepository.savedSourcesSnapshot()
            sources.forEach { source ->
                val savedCredentials =
                    runCatching { xtreamRepository.loadSavedCredentials(source.id) }.getOrNull()
                sourceDataCleanupRepository.clearSourceData(source.id, savedCredentials)
            }
            val deletedSources = xtreamRepository.deleteAllSources()
            val newState = deviceActivationRepository.reportRemoteWipeCompleted().getOrThrow()
            Log.i(
                TAG,
                "remote_device_wipe_completed sourceCount=${deletedSources.size} reason=${entitlementReason.take(80)} status=${newState.status}",
            )
            newState
        }

    private companion object {
        const val TAG = "RemoteDeviceWipe"
    }
}
