package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.settings.CloudSyncSettings
import kotlinx.coroutines.flow.StateFlow

interface DeviceActivationRepository {
    val activationState: StateFlow<DeviceActivationState>
    val isConfigured: Boolean

    /**
     * Returns the activated state on success; failures come back inside the Result rather than
     * being thrown.
     */
    suspend fun activateDevice(code: String): Result<DeviceActivationState>

    /**
     * A null value in a successful Result means no state change was produced; the optional status
     * is passed along with the check.
     */
    suspend fun refreshActivationStatus(status: ManagedPlaylistDeviceStatus? = null): Result<DeviceActivationState?>

    suspend fun pollSetupDeletion(): Result<DeviceActivationState?>
    suspend fun pollManagedSetup(): Result<ManagedProfileSyncResult>
    suspend fun recordManagedSetupApplied(link: ManagedSetupProfileLink): Result<Unit>

    /**
     * The semantic hash identifies the snapshot content, and the intent says how the write is
     * meant to be applied.
     */
    suspend fun uploadManagedSetupSnapshot(
        semanticSha256: String,
        status: ManagedPlaylistDeviceStatus,
        snapshot: ManagedSetupSourceSnapshot? = null,
        intent: ManagedSetupSnapshotWriteIntent,
    ): Result<ManagedProfileSnapshotUploadResult>

    suspend fun pollDeviceSync(settings: CloudSyncSettings): Result<DeviceSyncGroupPollResult>
    suspend fun recordDeviceSyncApplied(link: DeviceSyncGroupLink): Result<Unit>

    /**
     * The applied revision token is null when no revision has been applied yet, and is sent as the
     * base for this upload.
     */
    suspend fun uploadDeviceSyncSnapshot(
        appliedRevisionToken: String?,
        settings: CloudSyncSettings,
    ): Result<DeviceSyncGroupUploadResult>

    suspend fun detachDeletedSetup(setupId: String): Result<DeviceActivationState>
    /**
     * The deleted flag reports whether the setup deletion was actually carried out on this device.
     */
    suspend fun acknowledgeSetupDeletion(setupId: String, deleted: Boolean): Result<DeviceActivationState>

    suspend fun reportManagedPlaylistRefreshCompleted(
        status: ManagedPlaylistDeviceStatus,
    ): Result<ManagedPlaylistRemoteWipeResult>

    /**
     * The Boolean reports whether the server accepted the wipe completion.
     */
    suspend fun reportRemoteWipeCompleted(): Result<Boolean>
}
