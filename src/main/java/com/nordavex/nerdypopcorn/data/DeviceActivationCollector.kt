package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.flow.FlowCollector

internal class DeviceActivationCollector(
    private val container: NerdyPopcornAppContainer,
) : FlowCollector<DeviceActivationState> {
    override suspend fun emit(value: DeviceActivationState) {
        // A remote wipe the website asked for (read at start or from a status refresh) removes the
        // playlists and is reported back.
        if (value.hasPendingRemoteWipe) {
            container.remoteDeviceWipeCoordinator.wipeLocalPlaylistAccess(value.remoteWipeReason.orEmpty())
        }
        // Pending crash reports sync, and a setup deletion the website asked for is polled and run,
        // only once the device is activated; other states are ignored.
        if (value.isActivated) {
            container.crashReportSyncCoordinator.syncPending()
            container.managedSetupSyncCoordinator.processPendingDeletion()
        }
    }
}
