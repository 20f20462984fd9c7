/*
 * Holds the device's activation snapshot as an immutable value. The derived flags are getters, so
 * a copy with changed fields is re-evaluated on every read. Each flag needs non-blank identifiers
 * or a normalised status text.
 */
package com.nordavex.nerdypopcorn.data

import java.util.Locale

/**
 * What this device knows of its activation: the device record from the middleware, the managed
 * setup profile and sync group it is linked to (with the versions applied here), and any remote
 * wipe command. The defaults describe a device that was never activated.
 */
data class DeviceActivationState(
    val deviceId: String? = null,
    val setupCodeId: String? = null,
    val activationCode: String? = null,
    val deviceLabel: String? = null,
    val platform: String? = null,
    val status: String? = null,
    val appVersion: String? = null,
    val deviceFingerprintHash: String? = null,
    val activatedAt: String? = null,
    val lastSeenAt: String? = null,
    val managedProfileId: String? = null,
    val managedProfileUpdateToken: String? = null,
    val managedProfileVersion: Int = 0,
    val managedProfileName: String? = null,
    val managedLocalSourceIds: Set<String> = emptySet(),
    val syncGroupId: String? = null,
    val syncGroupUpdateToken: String? = null,
    val syncGroupVersion: Int = 0,
    val syncGroupPreferences: CloudSyncPreferences = CloudSyncPreferences(),
    val remoteWipeStatus: String = "none",
    val remoteWipeReason: String? = null,
    val remoteWipeRequestedAt: String? = null,
    val remoteWipeCompletedAt: String? = null,
) {
    /**
     * Needs both a non-blank device id and the status "active". Status is trimmed and lowercased
     * with Locale.US, so " Active " counts, while a null status does not.
     */
    val isActivated: Boolean
        get() = !deviceId.isNullOrBlank() && status?.trim()?.lowercase(Locale.US) == "active"

    /**
     * Needs both the id and the update token; either one missing or blank gives false.
     */
    val hasManagedSetupLink: Boolean
        get() = !managedProfileId.isNullOrBlank() && !managedProfileUpdateToken.isNullOrBlank()

    /**
     * Same rule as the managed setup link: the id and the token must both be non-blank.
     */
    val hasSyncGroupLink: Boolean
        get() = !syncGroupId.isNullOrBlank() && !syncGroupUpdateToken.isNullOrBlank()

    /**
     * The default "none" gives false; "PENDING" or " pending " gives true after trimming and
     * lowercasing.
     */
    val hasPendingRemoteWipe: Boolean
        get() = remoteWipeStatus.trim().lowercase(Locale.US) == "pending"
}
