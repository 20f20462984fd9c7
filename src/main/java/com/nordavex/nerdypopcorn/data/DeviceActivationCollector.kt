package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.flow.FlowCollector

internal class DeviceActivationCollector(
    private val container: NerdyPopcornAppContainer,
) : FlowCollector<DeviceActivationState> {
    override suspend fun emit(value: DeviceActivationState) {
        // Pending crash reports sync only once the device is activated; other states are ignored.
        if (value.isActivated) {
            container.crashReportSyncCoordinator.syncPending()
        }
    }
}
