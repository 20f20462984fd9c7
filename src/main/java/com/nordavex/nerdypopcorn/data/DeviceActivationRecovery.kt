/*
 * Holds the pure logic for restoring a device activation from a locally stored recovery record. At
 * startup, initialActivationRecoveryState picks the phase from the local state and the record.
 * newActivationRecoveryRecord captures an activated state, together with a random secret and a
 * hashed Android ID, for later restores. resolveActivationRecovery then checks the record against
 * the current hashed ID, asks the server through the injected lookups and maps the answer to
 * Recovered, Offline or Rejected. The retry delay and temporary-failure helpers decide when a
 * failed attempt is worth repeating.
 */
package com.nordavex.nerdypopcorn.data

import android.content.Context
import android.provider.Settings
import android.util.Base64
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.MessageDigest
import java.security.SecureRandom
import org.json.JSONObject

private const val RECOVERY_RECORD_SCHEMA_VERSION = 1

private const val RECOVERY_RECORD_FILE_NAME = "activation-recovery-v1.json"

private const val RECOVERY_TAG = "ActivationRecovery"

/**
 * Negative attempts count as 0, so the first try has no delay. The wait then grows 2 s, 5 s and
 * stays at 15 s from attempt 3 onward; for example, attempt 7 gives 15_000.
 */
internal fun activationRecoveryRetryDelayMillis(attempt: Int): Long =
    when (attempt.coerceAtLeast(0)) {
        0 -> 0L
        1 -> 2_000L
        2 -> 5_000L
        else -> 15_000L
    }

/**
 * Returns the digest as 64 lowercase hex characters, two per byte.
 */
internal fun activationRecoverySha256(value: String): String =
    MessageDigest.getInstance("SHA-256")
        .digest(value.toByteArray(Charsets.UTF_8))
        .joinToString(separator = "") { byte -> "%02x".format(byte) }

/**
 * Returns null when ANDROID_ID is missing or blank; otherwise only the prefixed SHA-256 hash is
 * returned, never the raw ID.
 */
internal fun hashedAndroidDeviceId(context: Context): String? =
    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        ?.takeIf { value -> value.isNotBlank() }
        ?.let { androidId ->
            activationRecoverySha256("com.nordavex.nerdypopcorn:android-id:$androidId")
        }

internal fun initialActivationRecoveryState(
    localState: DeviceActivationState,
    record: DeviceActivationRecoveryRecord?,
): DeviceActivationRecoveryState =
    when {
        localState.isActivated -> {
            // A locally activated device still reports RestoredOffline while its usable record
            // waits for online confirmation, so the online retry keeps running.
            if (record?.isUsable == true && record.onlineConfirmationPending) {
                DeviceActivationRecoveryState(
                    DeviceActivationRecoveryPhase.RestoredOffline,
                    reason = "online_confirmation_pending",
                )
            } else {
                DeviceActivationRecoveryState.NotNeeded
            }
        }

        // Not activated locally but holding a usable record: startup goes to Restoring at attempt
        // 0.
        record?.isUsable == true -> DeviceActivationRecoveryState(DeviceActivationRecoveryPhase.Restoring)

        else -> DeviceActivationRecoveryState.NotNeeded
    }

/**
 * Network errors and server replies of 408, 429 or 500 and above count as temporary, and so does
 * an activation error with no status code. For example, 404 returns false and 503 returns true.
 */
internal fun isTemporaryActivationRecoveryFailure(error: Throwable): Boolean =
    when (error) {
        is UnknownHostException, is SocketTimeoutException, is ConnectException -> true
        is DeviceActivationException ->
            error.statusCode == null ||
                error.statusCode == 408 ||
                error.statusCode == 429 ||
                (error.statusCode ?: 0) >= 500
        else -> false
    }

internal fun newActivationRecoveryRecord(
    state: DeviceActivationState,
    androidDeviceIdHash: String,
    secret: String = newActivationRecoverySecret(),
): DeviceActivationRecoveryRecord? {
    // A record is made only for an activated state that has a non-blank fingerprint hash and a
    // non-blank Android ID hash; otherwise the result is null.
    if (!state.isActivated || state.deviceFingerprintHash.isNullOrBlank() || androidDeviceIdHash.isBlank()) {
        return null
    }

    return DeviceActivationRecoveryRecord(
        secret = secret,
        androidDeviceIdHash = androidDeviceIdHash,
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
        managedProfileName = state.managedProfileName,
    )
}

internal fun newActivationRecoverySecret(): String {
    // 32 random bytes encode to 43 URL-safe Base64 characters with no padding or line breaks.
    val bytes = ByteArray(32)
    SecureRandom().nextBytes(bytes)
    return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
}

/**
 * Returns null for a missing key, a JSON null, a blank value or the literal text "null".
 */
internal fun JSONObject.optionalRecoveryString(key: String): String? {
    if (has(key) && !isNull(key)) {
        val value = optString(key)
        if (value.isNotBlank() && value != "null") {
            return value
        }
    }
    return null
}

internal suspend fun resolveActivationRecovery(
    record: DeviceActivationRecoveryRecord,
    androidDeviceId: String?,
    lookup: suspend () -> ActivationRecoveryLookupResult,
    fallbackLookup: suspend () -> ActivationRecoveryLookupResult,
): ActivationRecoveryDecision {
    // Both local checks run before any lookup, so a rejected record never reaches the network.
    if (!record.isUsable) {
        return ActivationRecoveryDecision.Rejected("no_device_proof")
    }

    // The value passed in must equal the hash stored in the record, and null or blank always
    // fails.
    if (androidDeviceId.isNullOrBlank() || androidDeviceId != record.androidDeviceIdHash) {
        return ActivationRecoveryDecision.Rejected("fingerprint_mismatch")
    }

    val primary = lookup()
    // fallbackLookup runs only when the primary lookup reports NotFound. Any other primary result,
    // including TemporaryFailure, is used as it is.
    return when (val result = if (primary == ActivationRecoveryLookupResult.NotFound) fallbackLookup() else primary) {
        is ActivationRecoveryLookupResult.Found -> {
            // The code from the server wins once normalized. The stored code is used only when the
            // server sends none or a blank one.
            val resolvedActivationCode = retainedActivationCode(
                storedCode = record.activationCode,
                incomingCode = result.activationCode,
            )

            // The managed profile fields always come from the server result. When there is no
            // profile they become null, with version 0.
            val recoveredState = result.state.copy(
                activationCode = resolvedActivationCode,
            ).let { restored ->
                restored.copy(
                    managedProfileId = result.managedProfile?.id,
                    managedProfileUpdateToken = result.managedProfile?.updateToken,
                    managedProfileVersion = result.managedProfile?.version ?: 0,
                    managedProfileName = result.managedProfile?.name,
                )
            }.let { restored ->
                // Without a sync group the stored preferences are kept.
                result.syncGroup?.let { syncGroup ->
                    restored.copy(
                        syncGroupId = syncGroup.id,
                        syncGroupUpdateToken = syncGroup.updateToken,
                        syncGroupVersion = syncGroup.version,
                        syncGroupPreferences = syncGroup.preferences,
                    )
                } ?: restored.copy(
                    syncGroupId = null,
                    syncGroupUpdateToken = null,
                    syncGroupVersion = 0,
                )
            }

            // Recovery needs the server to report the device active, the rebuilt state to be
            // activated and no remote wipe to be pending. Otherwise the rebuilt state is returned
            // with the rejection.
            if (result.active && recoveredState.isActivated && !recoveredState.hasPendingRemoteWipe) {
                ActivationRecoveryDecision.Recovered(recoveredState)
            } else {
                ActivationRecoveryDecision.Rejected("authoritative_inactive", recoveredState)
            }
        }
        ActivationRecoveryLookupResult.NotFound -> ActivationRecoveryDecision.Rejected("no_matching_active_device")
        ActivationRecoveryLookupResult.FingerprintMismatch -> ActivationRecoveryDecision.Rejected("fingerprint_mismatch")
        ActivationRecoveryLookupResult.MultipleMatches -> ActivationRecoveryDecision.Rejected("multiple_matching_devices")
        ActivationRecoveryLookupResult.Rejected -> ActivationRecoveryDecision.Rejected("recovery_rejected")
        // On a temporary failure the device runs on the record's last confirmed state instead of
        // being rejected.
        ActivationRecoveryLookupResult.TemporaryFailure ->
            ActivationRecoveryDecision.Offline(record.toLastConfirmedActiveState())
    }
}
