package com.nordavex.nerdypopcorn.data

/**
 * Clears the managed link only when its profile was deleted; otherwise the state is returned
 * unchanged.
 */
fun withoutDeletedSetupLink(state: DeviceActivationState, deletedIds: Set<String>): DeviceActivationState =
    if (state.managedProfileId in deletedIds) {
        state.copy(
            managedProfileId = null,
            managedProfileName = null,
            managedSourceCount = 0,
            managedSourceIds = emptySet(),
        )
    } else {
        state
    }
