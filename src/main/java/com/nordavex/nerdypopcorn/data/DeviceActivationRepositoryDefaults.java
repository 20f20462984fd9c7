/*
 * Fills in Kotlin default arguments for two suspending DeviceActivationRepository calls from a bit
 * mask, then forwards to the real method with the given Continuation. A non-null handler always
 * throws UnsupportedOperationException instead of calling through.
 */
package com.nordavex.nerdypopcorn.data;

import kotlin.coroutines.Continuation;

public abstract class DeviceActivationRepositoryDefaults {

    public static Object refreshActivationStatusDefaults(DeviceActivationRepository deviceActivationRepository, ManagedPlaylistDeviceStatus managedPlaylistDeviceStatus, Continuation continuation, int mask, Object handler) {
        if (handler == null) {
            // Bit 1 set means the status was omitted, so it is sent as null; with mask 0 the
            // passed status is used.
            return deviceActivationRepository.refreshActivationStatus_gIAlu_s((mask & 1) != 0 ? null : managedPlaylistDeviceStatus, continuation);
        }
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: refreshActivationStatus-gIAlu-s");
    }

    public static Object uploadManagedSetupSnapshotDefaults(DeviceActivationRepository deviceActivationRepository, String sourceKey, ManagedPlaylistDeviceStatus managedPlaylistDeviceStatus, ManagedSetupSourceSnapshot managedSetupSourceSnapshot, ManagedSetupSnapshotWriteIntent managedSetupSnapshotWriteIntent, Continuation continuation, int mask, Object handler) {
        if (handler == null) {
            // Bits 2 and 4 null out the status and the snapshot, and bit 8 swaps in PassiveState.
            // For mask 10 the status becomes null, the snapshot is kept and the intent is
            // PassiveState. The source key has no bit and is always passed as given.
            return deviceActivationRepository.uploadManagedSetupSnapshot_yxL6bBk(sourceKey, (mask & 2) != 0 ? null : managedPlaylistDeviceStatus, (mask & 4) != 0 ? null : managedSetupSourceSnapshot, (mask & 8) != 0 ? ManagedSetupSnapshotWriteIntent.PassiveState : managedSetupSnapshotWriteIntent, continuation);
        }
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: uploadManagedSetupSnapshot-yxL6bBk");
    }
}
