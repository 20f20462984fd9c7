/*
 * Reports a finished managed-playlist refresh by refreshing the activation status with the
 * playlist status. When the resulting state has a managed setup link, it then also polls managed
 * setup. If either step fails, the whole Result fails, because getOrThrow rethrows inside
 * runCatching.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log

import kotlinx.coroutines.CoroutineScope

internal class SharedPreferencesDeviceActivationRepositoryReportManagedPlaylistRefreshCompletedClosure2(
    private val playlistStatus: ManagedPlaylistDeviceStatus,
    private val repository: SharedPreferencesDeviceActivationRepository,
) : suspend (CoroutineScope) -> Result<DeviceActivationState> {
    override suspend fun invoke(scope: CoroutineScope): Result<DeviceActivationState> = runCatching {
        // Rejects a status still flagged as needing a refresh before any network work happens.
        require(!playlistStatus.refreshNeeded) {
            "A completed playlist refresh cannot be reported as pending."
        }
        val state = repository.refreshActivationStatus(playlistStatus).getOrThrow()
        if (state.hasManagedSetupLink) {
            repository.pollManagedSetup().getOrThrow()
        }
        // Reads the shared state again instead of using state, so that any change made during the
        // setup poll is what gets logged and returned.
        val finalState = repository._activationState.value
        Log.i(
            "DeviceActivation",
            "managed_playlist_refresh_reported " +
                "deviceId=${finalState.deviceId} " +
                "sourceId=${playlistStatus.sourceId} " +
                "version=${playlistStatus.configVersion} " +
                "reason=${playlistStatus.refreshReason}",
        )
        finalState
    }
}
