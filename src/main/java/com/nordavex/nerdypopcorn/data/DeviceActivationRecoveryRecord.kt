/*
 * Holds a saved copy of one device's activation: a secret, device and fingerprint hashes, profile
 * and sync-group tokens with versions, sync preferences and two lifecycle flags, kept in a
 * versioned JSON object. Records are immutable, so each state change returns a copy:
 * awaitingOnlineConfirmation sets the pending flag, tombstoned retires the record, and updatedFrom
 * refreshes fields from a DeviceActivationState while clearing both flags.
 * toLastConfirmedActiveState turns the record back into an active DeviceActivationState, and
 * isUsable decides whether it holds enough to act on. toJson and fromJson must agree on keys and
 * on schemaVersion 1.
 */
package com.nordavex.nerdypopcorn.data

import org.json.JSONObject

data class DeviceActivationRecoveryRecord(
    val secret: String,
    val androidDeviceIdHash: String,
    val deviceId: String,
    val setupCodeId: String?,
    val activationCode: String?,
    val deviceLabel: String?,
    val platform: String?,
    val appVersion: String?,
    val deviceFingerprintHash: String,
    val activatedAt: String?,
    val lastSeenAt: String?,
    val managedProfileId: String?,
    val managedProfileUpdateToken: String?,
    val managedProfileVersion: Int,
    val syncGroupId: String?,
    val syncGroupUpdateToken: String?,
    val syncGroupVersion: Int,
    val syncGroupPreferences: CloudSyncPreferences,
    val onlineConfirmationPending: Boolean = false,
    val tombstoned: Boolean = false,
    val tombstoneReason: String? = null,
    val managedProfileName: String? = null,
) {
    /**
     * Recomputed from secret on every read and never stored, so toJson does not write it.
     */
    val secretHash: String
        get() = activationRecoverySha256(secret)

    /**
     * Keeps every other field. The flag stays set until updatedFrom returns a copy with it
     * cleared.
     */
    fun awaitingOnlineConfirmation(): DeviceActivationRecoveryRecord {
        return copy(onlineConfirmationPending = true)
    }

    fun tombstoned(reason: String): DeviceActivationRecoveryRecord {
        // The reason is cut to its first 80 characters, so a 100-character reason keeps only 80.
        // The secret and ids stay in place, but isUsable turns false.
        return copy(tombstoned = true, tombstoneReason = reason.take(80))
    }

    /**
     * The state carries no secret or androidDeviceIdHash, so those two are kept. A null deviceId
     * or fingerprint hash from the state becomes an empty string, which makes isUsable false. The
     * pending flag, the tombstone flag and its reason are always reset.
     */
    fun updatedFrom(state: DeviceActivationState): DeviceActivationRecoveryRecord {
        return copy(
            deviceId = state.deviceId.orEmpty(),
            setupCodeId = state.setupCodeId,
            activationCode = state.activationCode,
            deviceLabel = state.deviceLabel,
            platform = state.platform,
            appVersion = state.appVersion,
            deviceFingerprintHash = state.deviceFingerprintHash.orEmpty(),
            activatedAt = state.activatedAt,
            lastSeenAt = state.lastSeenAt,
            managedProfileId = state.managedProfileId,
            managedProfileUpdateToken = state.managedProfileUpdateToken,
            managedProfileVersion = state.managedProfileVersion,
            syncGroupId = state.syncGroupId,
            syncGroupUpdateToken = state.syncGroupUpdateToken,
            syncGroupVersion = state.syncGroupVersion,
            syncGroupPreferences = state.syncGroupPreferences,
            onlineConfirmationPending = false,
            tombstoned = false,
            tombstoneReason = null,
            managedProfileName = state.managedProfileName,
        )
    }

    /**
     * All four required strings must be non-blank and the record must not be tombstoned. For
     * example, JSON with no "secret" key loads as an empty secret, so the record is unusable.
     */
    val isUsable: Boolean
        get() = !tombstoned &&
            secret.isNotBlank() &&
            androidDeviceIdHash.isNotBlank() &&
            deviceId.isNotBlank() &&
            deviceFingerprintHash.isNotBlank()

    /**
     * Writes schemaVersion 1, the only value fromJson accepts. Under org.json, put with a null
     * value removes the key, so null optional fields are left out rather than written as JSON
     * null.
     */
    fun toJson(): JSONObject {
        return JSONObject()
            .put("schemaVersion", 1)
            .put("secret", secret)
            .put("androidDeviceIdHash", androidDeviceIdHash)
            .put("deviceId", deviceId)
            .put("setupCodeId", setupCodeId)
            .put("activationCode", activationCode)
            .put("deviceLabel", deviceLabel)
            .put("platform", platform)
            .put("appVersion", appVersion)
            .put("deviceFingerprintHash", deviceFingerprintHash)
            .put("activatedAt", activatedAt)
            .put("lastSeenAt", lastSeenAt)
            .put("managedProfileId", managedProfileId)
            .put("managedProfileUpdateToken", managedProfileUpdateToken)
            .put("managedProfileVersion", managedProfileVersion)
            .put("managedProfileName", managedProfileName)
            .put("syncGroupId", syncGroupId)
            .put("syncGroupUpdateToken", syncGroupUpdateToken)
            .put("syncGroupVersion", syncGroupVersion)
            .put(
                "syncGroupPreferences",
                JSONObject()
                    .put("favorites", syncGroupPreferences.favorites)
                    .put("vodProgress", syncGroupPreferences.vodProgress)
                    .put("recentChannels", syncGroupPreferences.recentChannels)
                    .put("appSettings", syncGroupPreferences.appSettings),
            )
            .put("onlineConfirmationPending", onlineConfirmationPending)
            .put("tombstoned", tombstoned)
            .put("tombstoneReason", tombstoneReason)
    }

    /**
     * Status is always "active" here, whatever the tombstone or pending flags say, and neither
     * flag is carried into the state. deviceId and fingerprint hash pass through as they are, even
     * when empty.
     */
    fun toLastConfirmedActiveState(): DeviceActivationState {
        return DeviceActivationState(
            deviceId = deviceId,
            setupCodeId = setupCodeId,
            activationCode = activationCode,
            deviceLabel = deviceLabel,
            platform = platform,
            status = "active",
            appVersion = appVersion,
            deviceFingerprintHash = deviceFingerprintHash,
            activatedAt = activatedAt,
            lastSeenAt = lastSeenAt,
            managedProfileId = managedProfileId,
            managedProfileUpdateToken = managedProfileUpdateToken,
            managedProfileVersion = managedProfileVersion,
            managedProfileName = managedProfileName,
            syncGroupId = syncGroupId,
            syncGroupUpdateToken = syncGroupUpdateToken,
            syncGroupVersion = syncGroupVersion,
            syncGroupPreferences = syncGroupPreferences,
        )
    }

    companion object {
        /**
         * A missing schemaVersion reads as 0 and, like any value other than 1, yields null.
         * Missing required strings become empty rather than failing, so the caller must check
         * isUsable.
         */
        fun fromJson(json: JSONObject): DeviceActivationRecoveryRecord? {
            if (json.optInt("schemaVersion", 0) != 1) return null
            // With no preferences object, or a key missing from it, favorites and vodProgress
            // default to true and recentChannels and appSettings to false. Both version counts
            // default to 0 and are raised to at least 0, so a stored -3 loads as 0.
            val preferences = json.optJSONObject("syncGroupPreferences")
            return DeviceActivationRecoveryRecord(
                secret = json.optionalRecoveryString("secret").orEmpty(),
                androidDeviceIdHash = json.optionalRecoveryString("androidDeviceIdHash").orEmpty(),
                deviceId = json.optionalRecoveryString("deviceId").orEmpty(),
                setupCodeId = json.optionalRecoveryString("setupCodeId"),
                activationCode = json.optionalRecoveryString("activationCode"),
                deviceLabel = json.optionalRecoveryString("deviceLabel"),
                platform = json.optionalRecoveryString("platform"),
                appVersion = json.optionalRecoveryString("appVersion"),
                deviceFingerprintHash = json.optionalRecoveryString("deviceFingerprintHash").orEmpty(),
                activatedAt = json.optionalRecoveryString("activatedAt"),
                lastSeenAt = json.optionalRecoveryString("lastSeenAt"),
                managedProfileId = json.optionalRecoveryString("managedProfileId"),
                managedProfileUpdateToken = json.optionalRecoveryString("managedProfileUpdateToken"),
                managedProfileVersion = json.optInt("managedProfileVersion", 0).coerceAtLeast(0),
                syncGroupId = json.optionalRecoveryString("syncGroupId"),
                syncGroupUpdateToken = json.optionalRecoveryString("syncGroupUpdateToken"),
                syncGroupVersion = json.optInt("syncGroupVersion", 0).coerceAtLeast(0),
                syncGroupPreferences = CloudSyncPreferences(
                    favorites = preferences?.optBoolean("favorites", true) ?: true,
                    vodProgress = preferences?.optBoolean("vodProgress", true) ?: true,
                    recentChannels = preferences?.optBoolean("recentChannels", false) ?: false,
                    appSettings = preferences?.optBoolean("appSettings", false) ?: false,
                ),
                onlineConfirmationPending = json.optBoolean("onlineConfirmationPending", false),
                tombstoned = json.optBoolean("tombstoned", false),
                tombstoneReason = json.optionalRecoveryString("tombstoneReason"),
                managedProfileName = json.optionalRecoveryString("managedProfileName"),
            )
        }
    }
}
