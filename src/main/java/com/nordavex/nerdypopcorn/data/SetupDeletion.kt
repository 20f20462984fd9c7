/*
 * Clears the managed profile fields and local source ids when the linked profile is in the deleted
 * set, otherwise returns the state unchanged.
 */
package com.nordavex.nerdypopcorn.data

fun DeviceActivationState.withoutDeletedSetupLink(deletedIds: Set<String>): DeviceActivationState =
    if (managedProfileId in deletedIds) {
        copy(
            managedProfileId = null,
            managedProfileName = null,
            managedProfileUpdateToken = null,
            managedProfileVersion = 0,
            managedLocalSourceIds = emptySet(),
        )
    } else {
        this
    }
