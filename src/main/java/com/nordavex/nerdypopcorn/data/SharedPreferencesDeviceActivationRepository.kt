/*
 * Keeps this device's activation record in SharedPreferences and talks to a JSON-over-HTTP service
 * to activate the device, refresh its status, recover a lost activation, and poll or upload
 * managed-setup and cloud-sync snapshots. Every server result is merged into a
 * DeviceActivationState and passed through storeState, which writes the preferences, publishes the
 * state on activationState and keeps the recovery record in step. Network methods run on
 * Dispatchers.IO inside runCatching, so HTTP and validation errors come back as failed Results and
 * are not thrown. The managed-setup paths re-register the device through refreshActivationStatus
 * and retry once when the server reports a stale link.
 */
package com.nordavex.nerdypopcorn.data

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.SystemClock
import android.util.Log
import com.nordavex.nerdypopcorn.settings.CloudSyncSettings
import com.nordavex.nerdypopcorn.util.readErrorResponseText
import com.nordavex.nerdypopcorn.util.readJsonResponse
import java.io.BufferedReader
import java.net.HttpURLConnection
import java.net.URI
import java.net.UnknownHostException
import java.security.NoSuchAlgorithmException
import java.util.UUID
import javax.net.ssl.SSLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Implements both repository interfaces over one preferences file and one recovery record store.
 * The in-memory flow and the stored keys are meant to match, and storeActivationPreferences is the
 * only place in this class that writes the flow. The recovery record store is injected so that
 * tests can replace the atomic-file default.
 */
class SharedPreferencesDeviceActivationRepository(
    context: Context,
    private val baseUrl: String = "",
    private val enabled: Boolean = true,
    private val recoveryRecordStore: DeviceActivationRecoveryRecordStore =
        AtomicFileDeviceActivationRecoveryRecordStore(context.applicationContext),
    private val androidDeviceIdHash: String? =
        hashedAndroidDeviceId(context.applicationContext),
) : DeviceActivationRepository, DeviceActivationRecoveryRepository {
    /**
     * This must be declared before initialStoredState: properties initialise in declaration order,
     * and the lazy prefs getter reads appContext.
     */
    private val appContext = context.applicationContext
    /**
     * The NONE lazy mode has no locking. The first read happens during construction, at
     * initialStoredState, so later threads only see an already-built value.
     */
    private val prefs: SharedPreferences by lazy(LazyThreadSafetyMode.NONE) {
        appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }
    /**
     * Read once at construction, with any managed link whose profile id is in the deleted-setup
     * set already removed. This keeps a setup deleted on the website from reappearing after a
     * restart.
     */
    private val initialStoredState =
        readStoredState().withoutDeletedSetupLink(
            prefs.getStringSet(KEY_DELETED_SETUP_IDS, emptySet()).orEmpty(),
        )
    /**
     * This is the single source of truth for the current state. It is internal rather than private
     * so that code in the same module can read or seed it.
     */
    internal val _activationState = MutableStateFlow(initialStoredState)
    /**
     * The starting recovery phase comes from both the stored activation and the record on disk.
     * That lets a device whose preferences were lost but whose record survived report that
     * recovery is needed.
     */
    private val _recoveryState = MutableStateFlow(
        initialActivationRecoveryState(initialStoredState, recoveryRecordStore.read()),
    )
    /**
     * Read-only views of the two mutable flows, so collectors cannot push values back into them.
     */
    override val activationState: StateFlow<DeviceActivationState> = _activationState.asStateFlow()
    override val recoveryState: StateFlow<DeviceActivationRecoveryState> = _recoveryState.asStateFlow()

    /**
     * On an activated start, the recovery record is refreshed from the stored state. Passing false
     * means a tombstoned record is left alone and not replaced.
     */
    init {
        if (initialStoredState.isActivated) ensureRecoveryRecord(initialStoredState, false)
    }

    /**
     * Both conditions must hold. A disabled build, or a blank base URL, makes every network method
     * that checks this fail its require with a configuration message.
     */
    override val isConfigured: Boolean
        get() = enabled && baseUrl.isNotBlank()

    /**
     * Asks the middleware for a pending setup deletion; success with null means none is pending.
     */
    override suspend fun pollSetupDeletion(): Result<SetupDeletionCommand?> =
        withContext(Dispatchers.IO, SharedPreferencesDeviceActivationRepositoryPollSetupDeletionClosure2(this))

    /**
     * Reports back whether a deletion command was carried out ("completed") or refused
     * ("blocked"). Any non-2xx reply becomes a DeviceActivationException inside the returned
     * Result.
     */
    override suspend fun acknowledgeSetupDeletion(
        commandId: String,
        completed: Boolean,
    ): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            // This reads the flow's current value without locking, so a concurrent store may
            // change the device id that is sent.
            val current = _activationState.value
            // If the stored state has no fingerprint hash, one is derived from the install id,
            // creating and saving that id if it is missing.
            val body = JSONObject()
                .put("deviceId", current.deviceId)
                .put("deviceFingerprintHash", current.deviceFingerprintHash ?: deviceFingerprintHash())
                .put("commandId", commandId)
                .put("status", if (completed) "completed" else "blocked")
            // The response body is ignored; only a 2xx status matters.
            postJson("/api/managed-setup/deletion-complete", body)
            Unit
        }
    }

    /**
     * Marks a managed setup profile as deleted on this device and detaches it if it is the current
     * link. The deleted-id set is consulted by every later state write, so the link cannot be
     * re-bound later, whether by polling or by a status refresh.
     */
    override suspend fun detachDeletedSetup(profileId: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                // This locks on the repository instance, the same monitor that @Synchronized uses
                // on storeActivationPreferences. The read-modify-write of the deleted set cannot
                // interleave with a state write, and the nested call re-enters the monitor safely.
                synchronized(this@SharedPreferencesDeviceActivationRepository) {
                    // A copy is made because Android forbids modifying the set returned by
                    // getStringSet. Adding an id that is already present changes nothing.
                    val ids = prefs.getStringSet(KEY_DELETED_SETUP_IDS, emptySet()).orEmpty().toMutableSet()
                    ids.add(profileId)
                    // commit is used rather than apply so the write result is known here. A false
                    // result fails the Result, which lets the caller acknowledge the deletion
                    // later.
                    val saved = prefs.edit()
                        .putStringSet(KEY_DELETED_SETUP_IDS, ids)
                        .commit()
                    if (!saved) error("Could not save setup deletion acknowledgement. It will retry.")
                    // If the deleted profile is not the current link, nothing else happens now.
                    // withoutDeletedSetupLink will still strip it from any future write.
                    if (_activationState.value.managedProfileId == profileId) {
                        clearManagedSetupLink(reason = "deleted_on_website")
                    }
                }
                Unit
            }
        }

    /**
     * Exchanges a user-typed code for an activated device record. It binds a fresh recovery secret
     * to the device and applies any setup package or sync group that comes back with the
     * activation.
     */
    override suspend fun activateDevice(code: String): Result<DeviceActivationResult> =
        withContext(Dispatchers.IO) {
            runCatching {
                require(isConfigured) { "Device activation is not configured in this build." }
                // The code is normalised before the blank check, so input that normalises to empty
                // is rejected with "Enter an activation code." and never sent.
                val normalizedCode = code.normalizedDeviceActivationCode()
                require(normalizedCode.isNotBlank()) { "Enter an activation code." }
                // The secret is created before the request. Only its SHA-256 goes to the server,
                // while the raw secret is later handed to storeState to be saved in the local
                // recovery record, so both sides share the same proof.
                val recoverySecret = newActivationRecoverySecret()
                val requestBody = JSONObject()
                    .put("code", normalizedCode)
                    .put("deviceLabel", defaultDeviceLabel())
                    .put("platform", "android_tv")
                    .put("appVersion", "1.325")
                    .put("deviceFingerprintHash", deviceFingerprintHash())
                    .putActivationRecoveryProof(
                        recoverySha256 = activationRecoverySha256(recoverySecret),
                        androidDeviceIdHash = androidDeviceIdHash,
                    )

                val response = postJson("/api/devices/activate", requestBody)
                // The server's device object is required; a missing "device" key fails activation.
                // The local copy also keeps the normalised code, which later status refreshes send
                // as activationCodeProof.
                var activationState = response
                    .requiredObject("device")
                    .toDeviceActivationState()
                    .copy(activationCode = normalizedCode)
                // A 2xx reply whose device is not active is still treated as a failure, and
                // nothing is stored.
                require(activationState.isActivated) { "Activation did not return an active device." }
                val setupPackage = response.optJSONObject("setupPackage")
                    ?.toActivationSetupPackage(normalizedCode)
                val syncGroupLink = response.optJSONObject("syncGroup")?.toDeviceSyncGroupLink()
                // The link is bound at version 0, marking it as not yet applied. If
                // withManagedSetupLink returns null, the state is kept unchanged.
                setupPackage?.managedProfile?.let { link ->
                    activationState = activationState.withManagedSetupLink(link, version = 0) ?: activationState
                }
                // The sync group is bound at version 0 in the same way, with the same fallback
                // when the link cannot be applied.
                syncGroupLink?.let { link ->
                    activationState = activationState.withSyncGroupLink(link, version = 0) ?: activationState
                }
                // preserveRecoveryBinding=true lets ensureRecoveryRecord replace even a tombstoned
                // record, and the secret generated above becomes that record's secret, unless an
                // existing usable record for the same device and Android id is kept instead.
                storeState(
                    activationState,
                    preserveRecoveryBinding = true,
                    newRecoverySecret = recoverySecret,
                )
                // A fresh activation ends any recovery in progress.
                _recoveryState.value = DeviceActivationRecoveryState.NotNeeded
                DeviceActivationResult(activationState, setupPackage).also { result ->
                    Log.i(
                        TAG,
                        "device_activation_success deviceId=${result.state.deviceId} " +
                            "managedSetup=${result.setupPackage != null} " +
                            "activatedAt=${result.state.activatedAt}",
                    )
                }
            }
        }

    /**
     * Tries to restore activation from the on-disk recovery record when the preferences say the
     * device is not active, or when an earlier offline restore still needs online confirmation.
     * The result is the restored or authoritative state, or null when there is nothing to recover.
     */
    override suspend fun recoverActivationIfNeeded(): Result<DeviceActivationState?> =
        withContext(Dispatchers.IO) {
            runCatching {
                // The record is read before the early returns, but only the later branches use it.
                val record = recoveryRecordStore.read()
                // Skips recovery for an activated device unless the last attempt restored it only
                // offline and needs an online retry.
                if (_activationState.value.isActivated && !_recoveryState.value.requiresOnlineRetry) {
                    return@runCatching _activationState.value
                }
                // A missing record, or one that is not usable, means there is nothing to recover.
                if (record == null || !record.isUsable) {
                    _recoveryState.value = DeviceActivationRecoveryState.NotNeeded
                    return@runCatching null
                }
                // Attempts count up from the previous recovery state. For example, after one
                // offline restore at attempt 1, the next call logs attempt=2.
                val attempt = _recoveryState.value.attempt + 1
                _recoveryState.value = DeviceActivationRecoveryState(
                    phase = DeviceActivationRecoveryPhase.Restoring,
                    attempt = attempt,
                )
                Log.i(TAG, "activation_recovery_attempted attempt=$attempt")
                // resolveActivationRecovery receives the two lookups as closures. Judging by the
                // lookup methods below, these wrap lookupRecoveryThroughStatus and
                // lookupRecoveryByProof, and the decision it returns drives the three branches.
                when (
                    val decision = resolveActivationRecovery(
                        record = record,
                        androidDeviceId = androidDeviceIdHash,
                        lookup = SharedPreferencesDeviceActivationRepositoryRecoverActivationIfNeededDecisionClosure2x1x2(this@SharedPreferencesDeviceActivationRepository, record),
                        fallbackLookup = SharedPreferencesDeviceActivationRepositoryRecoverActivationIfNeededDecisionClosure2x1x1(this@SharedPreferencesDeviceActivationRepository, record),
                    )
                ) {
                    is ActivationRecoveryDecision.Recovered -> {
                        // A full storeState also refreshes the recovery record from the recovered
                        // state.
                        storeState(decision.state)
                        _recoveryState.value = DeviceActivationRecoveryState(
                            phase = DeviceActivationRecoveryPhase.Recovered,
                            attempt = attempt,
                        )
                        Log.i(TAG, "activation_recovery_succeeded attempt=$attempt")
                        decision.state
                    }
                    is ActivationRecoveryDecision.Offline -> {
                        // On a temporary failure, the record is marked as awaiting online
                        // confirmation and the preferences are written directly, without
                        // storeState, so the record is neither rebuilt nor tombstoned.
                        // requiresOnlineRetry then makes the next call try again.
                        recoveryRecordStore.write(record.awaitingOnlineConfirmation())
                        storeActivationPreferences(decision.state)
                        _recoveryState.value = DeviceActivationRecoveryState(
                            phase = DeviceActivationRecoveryPhase.RestoredOffline,
                            attempt = attempt,
                            reason = "temporary_failure",
                        )
                        Log.w(
                            TAG,
                            "activation_recovery_temporary_failure attempt=$attempt offline_access=preserved",
                        )
                        decision.state
                    }
                    is ActivationRecoveryDecision.Rejected -> {
                        // A rejection stores the server's authoritative state if it gave one;
                        // otherwise it stores an empty default state.
                        decision.authoritativeState?.let { storeActivationPreferences(it) }
                            ?: storeActivationPreferences(DeviceActivationState())
                        // The record is tombstoned with the rejection reason, so later
                        // ensureRecoveryRecord calls made without createIfMissing leave it as it
                        // is.
                        recoveryRecordStore.write(record.tombstoned(decision.reason))
                        _recoveryState.value = DeviceActivationRecoveryState(
                            phase = DeviceActivationRecoveryPhase.Rejected,
                            attempt = attempt,
                            reason = decision.reason,
                        )
                        logActivationRecoveryRejection(decision.reason)
                        Log.w(TAG, "activation_recovery_rejected reason=${decision.reason}")
                        decision.authoritativeState
                    }
                }
            }
        }

    /**
     * Looks up a device by the raw recovery secret and Android id hash alone. This is the only
     * lookup that turns HTTP 409 into MultipleMatches.
     */
    internal fun lookupRecoveryByProof(
        record: DeviceActivationRecoveryRecord,
    ): ActivationRecoveryLookupResult {
        val body = JSONObject()
            .put("activationRecoverySecret", record.secret)
            .put("androidDeviceIdHash", androidDeviceIdHash)
            .put("appVersion", "1.325")
        return lookupRecovery("/api/devices/recover", body, allowMultipleMatches = true)
    }

    /**
     * Looks up the device by its remembered id, setup code id and fingerprint, together with the
     * recovery proof. It asks the server to include the activation code so that it can be restored
     * locally.
     */
    internal fun lookupRecoveryThroughStatus(
        record: DeviceActivationRecoveryRecord,
    ): ActivationRecoveryLookupResult {
        val body = JSONObject()
            .put("deviceId", record.deviceId)
            .put("setupCodeId", record.setupCodeId)
            .put("deviceFingerprintHash", record.deviceFingerprintHash)
            .put("appVersion", "1.325")
            .put("includeActivationCode", true)
            .putActivationRecoveryProof(record)
        return lookupRecovery("/api/devices/status", body, allowMultipleMatches = false)
    }

    /**
     * Turns one recovery request into a typed result. Every failure is caught and mapped, so the
     * caller always receives a result and never an exception.
     */
    private fun lookupRecovery(
        path: String,
        body: JSONObject,
        allowMultipleMatches: Boolean,
    ): ActivationRecoveryLookupResult = try {
        val response = postJson(path, body)
        // A reply without "active" counts as active.
        val active = response.optBoolean("active", true)
        val device = response.requiredObject("device")
        // Entitlement access and any pending remote wipe from the reply are folded into the state
        // before it is returned.
        val state = device.toDeviceActivationState().withEntitlementAccess(active)
            .withRemoteWipeFrom(response.optJSONObject("remoteAction")?.toRemoteWipeState())
        ActivationRecoveryLookupResult.Found(
            state = state,
            active = active,
            managedProfile = response.optJSONObject("managedProfile")?.toManagedSetupProfileLink(),
            syncGroup = response.optJSONObject("syncGroup")?.toDeviceSyncGroupLink(),
            activationCode = response.optionalString("activationCode"),
        )
    } catch (throwable: Throwable) {
        // The branches are checked in order, so a temporary failure is never classed as a
        // mismatch. A 409 from the status lookup, where multiple matches are not allowed, falls
        // through to Rejected.
        when {
            isTemporaryActivationRecoveryFailure(throwable) ->
                ActivationRecoveryLookupResult.TemporaryFailure
            // Any of these three server error codes counts as a fingerprint mismatch, whatever the
            // HTTP status.
            throwable is DeviceActivationException &&
                throwable.errorCode in setOf(
                    "fingerprint_mismatch",
                    "recovery_proof_mismatch",
                    "recovery_proof_conflict",
                ) -> ActivationRecoveryLookupResult.FingerprintMismatch
            throwable is DeviceActivationException &&
                throwable.statusCode == HttpURLConnection.HTTP_NOT_FOUND ->
                ActivationRecoveryLookupResult.NotFound
            // When none of the branches match, including for JSON parse errors or a missing
            // "device" object, the result is Rejected.
            throwable is DeviceActivationException &&
                allowMultipleMatches &&
                throwable.statusCode == HttpURLConnection.HTTP_CONFLICT ->
                ActivationRecoveryLookupResult.MultipleMatches
            else -> ActivationRecoveryLookupResult.Rejected
        }
    }

    /**
     * Re-reads the device record from the server and merges it with local state. Locally held
     * managed and sync links win, and the server fills only what is missing. The merged state is
     * stored, and the recovery record is refreshed.
     */
    override suspend fun refreshActivationStatus(
        playlistStatus: ManagedPlaylistDeviceStatus?,
    ): Result<DeviceActivationState> = withContext(Dispatchers.IO) {
        runCatching {
            require(isConfigured) { "Device activation is not configured in this build." }
            val storedState = _activationState.value
            // A blank device id counts as missing, so check fails with "Device is not activated."
            // and no request is sent.
            val deviceId = storedState.deviceId?.ifBlank { null }
            check(deviceId != null) { "Device is not activated." }
            val fingerprintHash = storedState.deviceFingerprintHash?.ifBlank { null }
                ?: deviceFingerprintHash()
            // This also brings the recovery record up to date before it is used as proof. It may
            // be null, for example when there is no Android id hash or the record is tombstoned,
            // and then a null record is passed to putActivationRecoveryProof.
            val recoveryRecord = ensureRecoveryRecord(storedState, false)
            // The server is asked to return the activation code only when none is stored locally.
            val expectCodeRecovery = storedState.activationCode.isNullOrBlank()
            val body = JSONObject()
                .put("deviceId", deviceId)
                .put("setupCodeId", storedState.setupCodeId)
                .put("activationCodeProof", storedState.activationCode)
                .put("deviceFingerprintHash", fingerprintHash)
                .put("appVersion", "1.325")
                .put("includeActivationCode", expectCodeRecovery)
                .putActivationRecoveryProof(recoveryRecord)
                .putPlaylistStatus(playlistStatus)
            val response = postJson(
                "/api/devices/status",
                body,
            )
            val managedProfile = response.optJSONObject("managedProfile")?.toManagedSetupProfileLink()
            val syncGroup = response.optJSONObject("syncGroup")?.toDeviceSyncGroupLink()
            val remoteAction = response.optJSONObject("remoteAction")?.toRemoteWipeState()
            // This order matters: local managed and sync links are copied first, the server's
            // links are then backfilled only into the gaps, and a remote wipe is applied last.
            // retainedActivationCode then chooses between the stored code and the returned code.
            val deviceState = response
                .requiredObject("device")
                .toDeviceActivationState()
                .withEntitlementAccess(response.optBoolean("active", true))
                .withManagedSetupFrom(storedState)
                .withManagedSetupBackfill(storedState, managedProfile)
                .withSyncGroupFrom(storedState)
                .withSyncGroupBackfill(storedState, syncGroup)
                .withRemoteWipeFrom(remoteAction)
                .copy(
                    activationCode = retainedActivationCode(
                        storedState.activationCode,
                        response.optionalString("activationCode"),
                    ),
                )
            // The recovery binding is preserved only while the device is still active. An inactive
            // reply goes through the tombstoning branch of storeState instead.
            storeState(deviceState, preserveRecoveryBinding = deviceState.isActivated)
            Log.i(TAG, "device_activation_status deviceId=${deviceState.deviceId} status=${deviceState.status}")
            deviceState
        }
    }

    /**
     * The work is done by the closure object; this method only moves it onto Dispatchers.IO.
     */
    override suspend fun reportManagedPlaylistRefreshCompleted(
        status: ManagedPlaylistDeviceStatus,
    ): Result<DeviceActivationState> = withContext(
        Dispatchers.IO,
        SharedPreferencesDeviceActivationRepositoryReportManagedPlaylistRefreshCompletedClosure2(status, this),
    )

    /**
     * Tells the server the local wipe has finished and stores the device record it returns.
     */
    override suspend fun reportRemoteWipeCompleted(): Result<DeviceActivationState> =
        withContext(Dispatchers.IO) {
            runCatching {
                require(isConfigured) { "Device activation is not configured in this build." }
                val storedState = _activationState.value
                val deviceId = storedState.deviceId?.ifBlank { null }
                check(deviceId != null) { "Device is not activated." }
                val fingerprintHash = storedState.deviceFingerprintHash?.ifBlank { null }
                    ?: deviceFingerprintHash()
                val body = JSONObject()
                    .put("deviceId", deviceId)
                    .put("deviceFingerprintHash", fingerprintHash)
                    .put("appVersion", "1.325")
                val wipedState = postJson("/api/devices/remote-wipe-complete", body)
                    .requiredObject("device")
                    .toDeviceActivationState()
                // If the returned state is inactive and carries a pending wipe or an inactive
                // status, storeState tombstones the recovery record.
                storeState(wipedState)
                Log.i(TAG, "device_remote_wipe_completed deviceId=${wipedState.deviceId}")
                wipedState
            }
        }

    override suspend fun pollManagedSetup(): Result<ManagedSetupPollResult> = withContext(Dispatchers.IO) {
        runCatching {
            require(isConfigured) { "Device activation is not configured in this build." }
            // The shared-setup check, re-registration and one retry on a stale link happen inside.
            pollManagedSetupWithRecovery()
        }
    }

    override suspend fun uploadManagedSetupSnapshot(
        backupJson: String,
        playlistStatus: ManagedPlaylistDeviceStatus?,
        sourceSnapshot: ManagedSetupSourceSnapshot?,
        writeIntent: ManagedSetupSnapshotWriteIntent,
    ): Result<ManagedSetupSnapshotUploadResult> = withContext(Dispatchers.IO) {
        runCatching {
            require(isConfigured) { "Device activation is not configured in this build." }
            // A blank snapshot is rejected before any network call.
            require(backupJson.isNotBlank()) { "Managed setup snapshot is empty." }
            uploadManagedSetupSnapshotWithRecovery(
                backupJson = backupJson,
                playlistStatus = playlistStatus,
                sourceSnapshot = sourceSnapshot,
                snapshotIntent = writeIntent,
            )
        }
    }

    /**
     * Polls for a setup update. It tries the shared setup first, then the managed link,
     * re-registering the device if it has no link. A stale-link error clears the link and is
     * retried exactly once.
     */
    private suspend fun pollManagedSetupWithRecovery(): ManagedSetupPollResult {
        val activeState = _activationState.value
        // A shared setup transfer is checked before the managed link.
        if (activeState.isActivated) {
            // A non-null result from pollSharedSetup ends the poll; null falls through to the
            // managed link.
            pollSharedSetup(activeState)?.let { return it }
        }
        // If the device is activated but has no link, this calls refreshActivationStatus to try to
        // obtain one.
        val recoveredState = ensureManagedSetupLink()
        // An unactivated or still-unlinked device reports no update at its stored version instead
        // of failing.
        if (!recoveredState.isActivated || !recoveredState.hasManagedSetupLink) {
            return ManagedSetupPollResult(
                hasUpdate = false,
                currentVersion = recoveredState.managedProfileVersion,
                setupPackage = null,
            )
        }
        return try {
            pollManagedSetupOnce(recoveredState)
        } catch (error: DeviceActivationException) {
            // Only statuses accepted by isStaleManagedSetupHttpStatus trigger the retry; every
            // other error is rethrown unchanged.
            if (!error.statusCode.isStaleManagedSetupHttpStatus()) throw error
            clearManagedSetupLink("poll_http_${error.statusCode}")
            // With the link now cleared, this always refreshes from the server to find a
            // replacement.
            val replacementState = ensureManagedSetupLink()
            // If no replacement link exists, the result is no update at version 0, because the old
            // version was cleared.
            if (!replacementState.hasManagedSetupLink) {
                ManagedSetupPollResult(hasUpdate = false, currentVersion = 0, setupPackage = null)
            } else {
                try {
                    pollManagedSetupOnce(replacementState)
                } catch (replacementError: DeviceActivationException) {
                    // A second stale response clears the link again without another retry.
                    if (replacementError.statusCode.isStaleManagedSetupHttpStatus()) {
                        clearManagedSetupLink("poll_retry_http_${replacementError.statusCode}")
                    }
                    throw replacementError
                }
            }
        }
    }

    /**
     * Asks the server whether a shared setup is assigned to this device. Null means that the
     * managed-link poll should run instead, and the stored link is rebound when an assignment is
     * found.
     */
    private fun pollSharedSetup(state: DeviceActivationState): ManagedSetupPollResult? {
        // Only DeviceActivationException is handled here; transport failures from postJson
        // propagate.
        val response = try {
            postJson(
                "/api/managed-setup/shared-check",
                JSONObject()
                    .put("deviceId", state.deviceId)
                    .put("deviceFingerprintHash", state.deviceFingerprintHash ?: deviceFingerprintHash())
                    .put("protocol", 1)
                    .put(
                        "appliedLinkId",
                        state.managedProfileUpdateToken?.takeIf { it.startsWith("shared:") }?.let {
                            // The applied link id is sent only when the current token is a shared
                            // receipt, which is marked by the "shared:" prefix; otherwise null is
                            // sent.
                            state.managedProfileId
                        },
                    )
                    .put("appliedVersion", state.managedProfileVersion),
            )
        } catch (error: DeviceActivationException) {
            return when {
                // A 404 is treated as no shared setup only for a device that has no shared
                // receipt. With a shared receipt applied, a 404 is rethrown.
                error.statusCode == HttpURLConnection.HTTP_NOT_FOUND &&
                    state.managedProfileUpdateToken?.startsWith("shared:") != true -> null
                else -> throw error
            }
        }
        // optBoolean defaults to false, so a reply missing either flag counts as not assigned.
        if (
            !response.optBoolean("enabled") ||
            !response.optBoolean("assigned")
        ) {
            // An applied shared setup that is not assigned reports no update.
            return if (state.managedProfileUpdateToken?.startsWith("shared:") == true) {
                ManagedSetupPollResult(
                    hasUpdate = false,
                    currentVersion = state.managedProfileVersion,
                    setupPackage = null,
                )
            } else {
                null
            }
        }
        // getJSONObject throws if "managedProfile" is absent, and a profile that cannot be
        // converted raises an explicit error. Both fail the poll.
        val profile = response.getJSONObject("managedProfile").toManagedSetupProfileLink()
            ?: error("Shared setup identity is missing.")
        // A profile deleted on this device is never rebound, and it reports no update.
        val deletedIds = prefs.getStringSet(KEY_DELETED_SETUP_IDS, emptySet()).orEmpty()
        if (profile.id in deletedIds) {
            return ManagedSetupPollResult(
                hasUpdate = false,
                currentVersion = state.managedProfileVersion,
                setupPackage = null,
            )
        }
        // The applied version is kept only when the same profile is re-bound. A different profile
        // starts at version 0, so its package counts as new. For example, with profile A at
        // version 5, receiving A keeps 5 and receiving B gives 0.
        val bound = state.withManagedSetupLink(
            profile,
            version = if (state.managedProfileId == profile.id) {
                state.managedProfileVersion
            } else {
                0
            },
        )
        // This binding is stored before the result returns, and storeActivationPreferences commits
        // it synchronously when the token has the "shared:" prefix.
        storeState(bound)
        // hasUpdate is read twice, and both reads default to false, so an update package is built
        // only when the flag is true.
        return ManagedSetupPollResult(
            hasUpdate = response.optBoolean("hasUpdate"),
            currentVersion = profile.version,
            setupPackage = if (response.optBoolean("hasUpdate")) {
                response.toManagedSetupPollPackage(profile)
            } else {
                null
            },
        )
    }

    /**
     * One poll for the current managed link. It may save a new profile name, and it reports the
     * server version without storing it.
     */
    private fun pollManagedSetupOnce(state: DeviceActivationState): ManagedSetupPollResult {
        val profileId = state.managedProfileId.orEmpty()
        val updateToken = state.managedProfileUpdateToken.orEmpty()
        // Negative stored versions are sent as 0.
        val appliedVersion = state.managedProfileVersion.coerceAtLeast(0)
        val fingerprintHash = state.deviceFingerprintHash ?: deviceFingerprintHash()
        val response = postJson(
            "/api/managed-setup/poll",
            JSONObject()
                .put("profileId", profileId)
                .put("updateToken", updateToken)
                .put("appliedVersion", appliedVersion)
                .put("deviceId", state.deviceId)
                .put("deviceFingerprintHash", fingerprintHash)
                .put("appVersion", "1.325"),
        )
        // If the reply has no currentVersion, the applied version is reported. For example, with
        // applied 3 and no field, the result is currentVersion 3. Negative values are raised to 0.
        val currentVersion = response.optInt("currentVersion", appliedVersion).coerceAtLeast(0)
        val polledProfileName = response.optionalString("profileName")
        // A changed, non-blank profile name is saved at once, even when there is no update. This
        // uses the direct preference write, so the recovery record is not refreshed.
        if (
            !polledProfileName.isNullOrBlank() &&
            polledProfileName != state.managedProfileName
        ) {
            // The name is saved from the state passed in, so any other change made meanwhile to
            // the shared flow is overwritten.
            storeActivationPreferences(state.copy(managedProfileName = polledProfileName))
        }
        // If "hasUpdate" is absent, it counts as no update.
        if (!response.optBoolean("hasUpdate", false)) {
            return ManagedSetupPollResult(
                hasUpdate = false,
                currentVersion = currentVersion,
                setupPackage = null,
            )
        }
        // The package link carries the new version. The version is not stored here;
        // recordManagedSetupApplied stores it once the package has been applied.
        val setupPackage = response.toManagedSetupPollPackage(
            ManagedSetupProfileLink(
                id = profileId,
                updateToken = updateToken,
                version = currentVersion,
                name = polledProfileName ?: state.managedProfileName,
            ),
        )
        return ManagedSetupPollResult(
            hasUpdate = true,
            currentVersion = currentVersion,
            setupPackage = setupPackage,
        ).also {
            Log.i(
                TAG,
                "managed_setup_update_available profileId=$profileId appliedVersion=$appliedVersion " +
                    "currentVersion=$currentVersion",
            )
        }
    }

    /**
     * Uploads a local setup snapshot with the same pattern as polling: ensure a link exists, try
     * once, and on a stale status clear the link, re-register and try again one more time.
     */
    private suspend fun uploadManagedSetupSnapshotWithRecovery(
        backupJson: String,
        playlistStatus: ManagedPlaylistDeviceStatus?,
        sourceSnapshot: ManagedSetupSourceSnapshot?,
        snapshotIntent: ManagedSetupSnapshotWriteIntent,
    ): ManagedSetupSnapshotUploadResult {
        // The playlist status is passed along so that any re-registration also reports it.
        val firstState = ensureManagedSetupLink(playlistStatus)
        require(firstState.isActivated) { "Device is not activated." }
        // An upload can go ahead without a managed link only when a source snapshot is supplied.
        require(firstState.hasManagedSetupLink || sourceSnapshot != null) {
            "Device is not linked to a managed setup profile and playlist credentials are unavailable."
        }
        return try {
            uploadManagedSetupSnapshotOnce(
                state = firstState,
                backupJson = backupJson,
                playlistStatus = playlistStatus,
                sourceSnapshot = sourceSnapshot,
                snapshotIntent = snapshotIntent,
            )
        } catch (error: DeviceActivationException) {
            // As in polling, only stale statuses trigger the single retry; other errors are
            // rethrown.
            if (!error.statusCode.isStaleManagedSetupHttpStatus()) throw error
            // The reason string records the status. For example, a stale 404 gives
            // "upload_http_404".
            clearManagedSetupLink("upload_http_${error.statusCode}")
            val replacementState = ensureManagedSetupLink(playlistStatus)
            // After re-registration, the same requirement is checked again, because the refresh
            // may still return no link.
            require(replacementState.hasManagedSetupLink || sourceSnapshot != null) {
                "Device is no longer linked to a managed setup profile and playlist credentials are unavailable."
            }
            try {
                uploadManagedSetupSnapshotOnce(
                    state = replacementState,
                    backupJson = backupJson,
                    playlistStatus = playlistStatus,
                    sourceSnapshot = sourceSnapshot,
                    snapshotIntent = snapshotIntent,
                )
            } catch (replacementError: DeviceActivationException) {
                // A second stale status clears the link again before the error is rethrown, with
                // no third attempt.
                if (replacementError.statusCode.isStaleManagedSetupHttpStatus()) {
                    clearManagedSetupLink("upload_retry_http_${replacementError.statusCode}")
                }
                throw replacementError
            }
        }
    }

    /**
     * Drops the managed link and its version so that the next poll or upload re-registers. If
     * there is no link and the version is already 0, it returns early, with no write and no log.
     */
    private fun clearManagedSetupLink(reason: String) {
        val clearedState = _activationState.value.takeIf {
            it.hasManagedSetupLink || it.managedProfileVersion != 0
        } ?: return
        // This goes through storeState, so an activated device also has its recovery record
        // refreshed.
        storeState(
            clearedState.copy(
                managedProfileId = null,
                managedProfileUpdateToken = null,
                managedProfileVersion = 0,
                managedProfileName = null,
            ),
        )
        Log.w(
            TAG,
            "managed_setup_stale_link_cleared deviceId=${clearedState.deviceId} reason=${reason}",
        )
    }

    /**
     * Sends one snapshot to the device-sync endpoint and binds whatever profile the server
     * returns. A localOnly reply stores nothing.
     */
    private fun uploadManagedSetupSnapshotOnce(
        state: DeviceActivationState,
        backupJson: String,
        playlistStatus: ManagedPlaylistDeviceStatus?,
        sourceSnapshot: ManagedSetupSourceSnapshot?,
        snapshotIntent: ManagedSetupSnapshotWriteIntent,
    ): ManagedSetupSnapshotUploadResult {
        val profileId = state.managedProfileId.orEmpty()
        val updateToken = state.managedProfileUpdateToken.orEmpty()
        val appliedVersion = state.managedProfileVersion.coerceAtLeast(0)
        val fingerprintHash = state.deviceFingerprintHash ?: deviceFingerprintHash()
        val response = postJson(
            "/api/managed-setup/device-sync",
            JSONObject()
                .put("profileId", profileId)
                .put("updateToken", updateToken)
                .put("deviceId", state.deviceId)
                .put("deviceFingerprintHash", fingerprintHash)
                .put("appVersion", "1.325")
                .put("appliedVersion", appliedVersion)
                .put("snapshotIntent", snapshotIntent.wireValue)
                .put("backupJson", backupJson)
                .putPlaylistStatus(playlistStatus)
                .putSourceSnapshot(sourceSnapshot),
        )
        // A localOnly reply reports no upload at the unchanged applied version, and it leaves the
        // stored state untouched.
        if (response.optBoolean("localOnly", false)) {
            return ManagedSetupSnapshotUploadResult(
                uploaded = false,
                currentVersion = appliedVersion,
                managedProfile = null,
                localOnly = true,
            )
        }
        // This uses the same version defaulting and non-negative clamp as polling.
        val currentVersion = response.optInt("currentVersion", appliedVersion).coerceAtLeast(0)
        // If the server returns no profile, the current id and token are reused, and the version
        // is raised to at least 1. For example, a current version of 0 gives version 1.
        val managedProfile = response.optJSONObject("managedProfile")?.toManagedSetupProfileLink()
            ?: ManagedSetupProfileLink(
                id = profileId,
                updateToken = updateToken,
                version = currentVersion.coerceAtLeast(1),
            )
        val uploaded = response.optBoolean("uploaded", false)
        // The stored applied version comes from appliedVersionAfterSnapshot, which is given the
        // previous version, the server version and whether the upload was accepted.
        val boundState = state.withManagedSetupLink(
            managedProfile,
            version = appliedVersionAfterSnapshot(appliedVersion, currentVersion, uploaded),
        )
        // The binding is stored before the result returns, so a failure to commit a shared receipt
        // throws here and fails the upload.
        storeState(boundState)
        return ManagedSetupSnapshotUploadResult(
            uploaded = uploaded,
            currentVersion = currentVersion,
            managedProfile = managedProfile,
        ).also { result ->
            Log.i(
                TAG,
                "managed_setup_snapshot_upload uploaded=${result.uploaded} " +
                    "profileId=$profileId version=${result.currentVersion} intent=${snapshotIntent.wireValue}",
            )
        }
    }

    /**
     * Returns the current state unchanged when the device is not activated or already has a link.
     * Otherwise it runs a status refresh and returns that state, rethrowing the refresh error
     * through getOrThrow.
     */
    private suspend fun ensureManagedSetupLink(
        playlistStatus: ManagedPlaylistDeviceStatus? = null,
    ): DeviceActivationState {
        val state = _activationState.value
        if (!state.isActivated || state.hasManagedSetupLink) return state
        // refreshActivationStatus has its own isConfigured and device-id checks, which surface
        // here as exceptions.
        val recoveredState = refreshActivationStatus(playlistStatus).getOrThrow()
        Log.i(
            TAG,
            "managed_setup_device_reregistered deviceId=${recoveredState.deviceId} " +
                "linked=${recoveredState.hasManagedSetupLink}",
        )
        return recoveredState
    }

    /**
     * Checks the server for a newer cloud-sync snapshot. A new group link is stored, but the
     * applied version stays where it is until recordDeviceSyncApplied is called.
     */
    override suspend fun pollDeviceSync(preferences: CloudSyncSettings): Result<DeviceSyncPollResult> =
        withContext(Dispatchers.IO) {
            runCatching {
                require(isConfigured) { "Device sync is not configured in this build." }
                val state = _activationState.value
                // An unlinked device reports no update instead of failing.
                if (!state.isActivated || !state.hasSyncGroupLink) {
                    return@runCatching DeviceSyncPollResult(
                        hasUpdate = false,
                        currentVersion = state.syncGroupVersion,
                    )
                }
                // The group's stored preferences are combined with the caller's settings through
                // effectiveWith, and the result is sent with the poll.
                val effectivePreferences = state.syncGroupPreferences.effectiveWith(preferences)
                val appliedVersion = state.syncGroupVersion.coerceAtLeast(0)
                val response = postJson(
                    "/api/device-sync/poll",
                    JSONObject()
                        .put("syncGroupId", state.syncGroupId)
                        .put("updateToken", state.syncGroupUpdateToken)
                        .put("deviceFingerprintHash", state.deviceFingerprintHash ?: deviceFingerprintHash())
                        .put("appliedVersion", appliedVersion)
                        .put("deviceId", state.deviceId)
                        .put("appVersion", "1.325")
                        .put("syncPreferences", effectivePreferences.toJson()),
                )
                // This uses the same defaulting and clamp to 0 as the other version reads.
                val currentVersion = response.optInt("currentVersion", state.syncGroupVersion).coerceAtLeast(0)
                val syncGroup = response.optJSONObject("syncGroup")?.toDeviceSyncGroupLink()
                if (syncGroup != null) {
                    // The old applied version is kept, so storing the new link does not mark the
                    // snapshot as applied.
                    storeState(state.withSyncGroupLink(syncGroup, version = state.syncGroupVersion))
                }
                // backupJson is null when the reply lacks it.
                DeviceSyncPollResult(
                    hasUpdate = response.optBoolean("hasUpdate", false),
                    currentVersion = currentVersion,
                    backupJson = response.optionalString("backupJson"),
                    syncGroup = syncGroup,
                )
            }
        }

    /**
     * Uploads this device's cloud-sync snapshot. Because the device's own data becomes the group's
     * current snapshot, the server version is stored as the applied version.
     */
    override suspend fun uploadDeviceSyncSnapshot(
        backupJson: String,
        preferences: CloudSyncSettings,
    ): Result<DeviceSyncSnapshotUploadResult> = withContext(Dispatchers.IO) {
        runCatching {
            require(isConfigured) { "Device sync is not configured in this build." }
            val state = _activationState.value
            // Unlike polling, an unlinked device is an error here.
            require(state.isActivated && state.hasSyncGroupLink) {
                "Device is not linked to a cloud sync group."
            }
            require(backupJson.isNotBlank()) { "Cloud sync snapshot is empty." }
            val effectivePreferences = state.syncGroupPreferences.effectiveWith(preferences)
            // If every sync section is disabled after merging, the upload is refused without a
            // request.
            require(effectivePreferences.uploadsAnything) { "No cloud sync sections are enabled." }
            val appliedVersion = state.syncGroupVersion.coerceAtLeast(0)
            val response = postJson(
                "/api/device-sync/upload",
                JSONObject()
                    .put("syncGroupId", state.syncGroupId)
                    .put("updateToken", state.syncGroupUpdateToken)
                    .put("deviceFingerprintHash", state.deviceFingerprintHash ?: deviceFingerprintHash())
                    .put("deviceId", state.deviceId)
                    .put("appVersion", "1.325")
                    .put("appliedVersion", appliedVersion)
                    .put("syncPreferences", effectivePreferences.toJson())
                    .put("backupJson", backupJson),
            )
            val currentVersion = response.optInt("currentVersion", state.syncGroupVersion).coerceAtLeast(0)
            // If the server returns no group, the current id and token are reused, with the
            // version raised to at least 1.
            val syncGroup = response.optJSONObject("syncGroup")?.toDeviceSyncGroupLink()
                ?: DeviceSyncGroupLink(
                    id = state.syncGroupId.orEmpty(),
                    updateToken = state.syncGroupUpdateToken.orEmpty(),
                    version = currentVersion.coerceAtLeast(1),
                    preferences = state.syncGroupPreferences,
                )
            // The applied version moves to the server's current version, so the next poll does not
            // offer back the snapshot this device just uploaded.
            storeState(state.withSyncGroupLink(syncGroup, version = currentVersion))
            DeviceSyncSnapshotUploadResult(
                uploaded = response.optBoolean("uploaded", false),
                currentVersion = currentVersion,
                syncGroup = syncGroup,
            )
        }
    }

    /**
     * Marks a downloaded sync snapshot as applied by storing the link at its own version.
     */
    override suspend fun recordDeviceSyncApplied(link: DeviceSyncGroupLink): Result<DeviceActivationState> =
        withContext(Dispatchers.IO) {
            runCatching {
                val applied = _activationState.value.withSyncGroupLink(
                    link = link,
                    version = link.version,
                )
                storeState(applied)
                Log.i(TAG, "device_sync_applied groupId=${link.id} version=${link.version}")
                applied
            }
        }

    /**
     * Marks a setup package as applied by storing its version. It replaces the set of local source
     * ids that the setup put in place.
     */
    override suspend fun recordManagedSetupApplied(link: ManagedSetupProfileLink): Result<DeviceActivationState> =
        withContext(Dispatchers.IO) {
            runCatching {
                val applied = _activationState.value
                    .withManagedSetupLink(link, version = link.version)
                    .copy(managedLocalSourceIds = link.appliedLocalSourceIds.toSet())
                storeState(applied)
                Log.i(TAG, "managed_setup_applied profileId=${link.id} version=${link.version}")
                applied
            }
        }

    /**
     * Builds a label from manufacturer and model, dropping blanks and "unknown" and merging
     * duplicates. For example, "Foo"/"Foo" gives "Foo", and "unknown"/"" gives "Android TV". The
     * result is cut to 80 characters.
     */
    private fun defaultDeviceLabel(): String {
        val manufacturer = Build.MANUFACTURER.trim()
        val model = Build.MODEL.trim()
        return listOf(manufacturer, model)
            .filter { it.isNotBlank() && !it.equals("unknown", ignoreCase = true) }
            .distinct()
            .joinToString(" ")
            .ifBlank { "Android TV" }
            .take(MAX_DEVICE_LABEL_CHARS)
    }

    /**
     * Derives a stable per-install fingerprint. A random UUID is saved on first use and hashed
     * with a fixed prefix, so the value changes only when the preferences are cleared.
     */
    @Throws(NoSuchAlgorithmException::class)
    internal fun deviceFingerprintHash(): String {
        val installId = prefs.getString(KEY_INSTALL_ID, null)
            ?: UUID.randomUUID().toString().also {
                // apply writes in the background, but the in-memory preferences already hold the
                // id, so later calls in this process get the same value.
                prefs.edit().putString(KEY_INSTALL_ID, it).apply()
            }
        return "com.nordavex.nerdypopcorn:$installId".sha256()
    }

    /**
     * Keeps the on-disk recovery record bound to the active device, or creates one. It returns
     * null when the device is inactive or the Android id hash is unknown; nothing is written in
     * those cases.
     */
    private fun ensureRecoveryRecord(
        state: DeviceActivationState,
        createIfMissing: Boolean,
        newRecoverySecret: String? = null,
    ): DeviceActivationRecoveryRecord? {
        if (!state.isActivated) return null
        val currentAndroidDeviceIdHash = androidDeviceIdHash ?: return null
        val existing = recoveryRecordStore.read()
        // createIfMissing takes effect only when the record is tombstoned: false leaves the
        // tombstone in place, and true replaces it with a new record. A missing record is created
        // either way.
        if (existing?.tombstoned == true) {
            if (!createIfMissing) return null
        }
        // An existing record is updated only if it is usable and matches both the device id and
        // the Android id hash. Any mismatch replaces it with a new record using the supplied
        // secret or a fresh one.
        val updated = when {
            existing != null &&
                existing.isUsable &&
                existing.deviceId == state.deviceId &&
                existing.androidDeviceIdHash == currentAndroidDeviceIdHash -> existing.updatedFrom(state)
            else -> newActivationRecoveryRecord(
                state = state,
                androidDeviceIdHash = currentAndroidDeviceIdHash,
                secret = newRecoverySecret ?: newActivationRecoverySecret(),
            ) ?: return null
        }
        // The record is written even when it was only updated from the state, so the stored copy
        // follows every state change.
        recoveryRecordStore.write(updated)
        return updated
    }

    /**
     * Maps a rejection reason to a log event name. Any reason that is not listed logs as
     * "activation_recovery_refused".
     */
    private fun logActivationRecoveryRejection(reason: String) {
        val event = when (reason) {
            "multiple_matching_devices" -> "activation_recovery_multiple_matching_devices"
            "fingerprint_mismatch" -> "activation_recovery_fingerprint_mismatch"
            "no_matching_active_device" -> "activation_recovery_no_matching_active_device"
            "authoritative_inactive" -> "activation_recovery_authoritative_revoke"
            else -> "activation_recovery_refused"
        }
        Log.w(TAG, event)
    }

    /**
     * Rebuilds the state from preferences. Missing keys give null strings and version 0; favorites
     * and VOD progress sync default to on, recent channels and app settings to off, and the wipe
     * status defaults to "none".
     */
    private fun readStoredState(): DeviceActivationState =
        DeviceActivationState(
            deviceId = prefs.getString(KEY_DEVICE_ID, null),
            setupCodeId = prefs.getString(KEY_SETUP_CODE_ID, null),
            activationCode = prefs.getString(KEY_ACTIVATION_CODE, null),
            deviceLabel = prefs.getString(KEY_DEVICE_LABEL, null),
            platform = prefs.getString(KEY_PLATFORM, null),
            status = prefs.getString(KEY_STATUS, null),
            appVersion = prefs.getString(KEY_APP_VERSION, null),
            deviceFingerprintHash = prefs.getString(KEY_DEVICE_FINGERPRINT_HASH, null),
            activatedAt = prefs.getString(KEY_ACTIVATED_AT, null),
            lastSeenAt = prefs.getString(KEY_LAST_SEEN_AT, null),
            managedProfileId = prefs.getString(KEY_MANAGED_PROFILE_ID, null),
            managedProfileUpdateToken =
                prefs.getString(KEY_MANAGED_PROFILE_UPDATE_TOKEN, null),
            managedProfileVersion = prefs.getInt(KEY_MANAGED_PROFILE_VERSION, 0),
            managedProfileName = prefs.getString(KEY_MANAGED_PROFILE_NAME, null),
            managedLocalSourceIds =
                prefs.getStringSet("managed_applied_local_source_ids", emptySet())
                    .orEmpty()
                    .toSet(),
            syncGroupId = prefs.getString(KEY_SYNC_GROUP_ID, null),
            syncGroupUpdateToken = prefs.getString(KEY_SYNC_GROUP_UPDATE_TOKEN, null),
            syncGroupVersion = prefs.getInt(KEY_SYNC_GROUP_VERSION, 0),
            syncGroupPreferences = CloudSyncPreferences(
                favorites = prefs.getBoolean(KEY_SYNC_GROUP_PREF_FAVORITES, true),
                vodProgress = prefs.getBoolean(KEY_SYNC_GROUP_PREF_VOD_PROGRESS, true),
                recentChannels = prefs.getBoolean(KEY_SYNC_GROUP_PREF_RECENT_CHANNELS, false),
                appSettings = prefs.getBoolean(KEY_SYNC_GROUP_PREF_APP_SETTINGS, false),
            ),
            remoteWipeStatus = prefs.getString(KEY_REMOTE_WIPE_STATUS, "none") ?: "none",
            remoteWipeReason = prefs.getString(KEY_REMOTE_WIPE_REASON, null),
            remoteWipeRequestedAt = prefs.getString(KEY_REMOTE_WIPE_REQUESTED_AT, null),
            remoteWipeCompletedAt = prefs.getString(KEY_REMOTE_WIPE_COMPLETED_AT, null),
        )

    /**
     * The one path that writes state and maintains the recovery record. Active states refresh the
     * record; inactive states tombstone it only for a pending wipe or an authoritative inactive
     * status.
     */
    private fun storeState(
        state: DeviceActivationState,
        preserveRecoveryBinding: Boolean = false,
        newRecoverySecret: String? = null,
    ) {
        // The decision below is made on the stored state, after applied versions are preserved and
        // deleted links removed, and not on the argument.
        val storedState = storeActivationPreferences(state)
        // preserveRecoveryBinding is passed on as createIfMissing, so only callers that set it can
        // replace a tombstoned record.
        if (storedState.isActivated) {
            ensureRecoveryRecord(
                state = storedState,
                createIfMissing = preserveRecoveryBinding,
                newRecoverySecret = newRecoverySecret,
            )
        } else if (
            state.hasPendingRemoteWipe ||
            state.status.isAuthoritativeInactiveActivationStatus()
        ) {
            // The tombstone reason is the status, or "remote_wipe" when the status is null. If no
            // record exists, nothing happens.
            recoveryRecordStore.read()?.let { record ->
                recoveryRecordStore.write(record.tombstoned(state.status ?: "remote_wipe"))
            }
        }
    }

    /**
     * Synchronized on the instance, so concurrent writes cannot interleave their read of the
     * current state with the flow update.
     */
    @Synchronized
    private fun storeActivationPreferences(state: DeviceActivationState): DeviceActivationState {
        // preserveAppliedSetupVersions receives the current state so that it can carry applied
        // versions into the incoming one.
        val appliedState = state.preserveAppliedSetupVersions(_activationState.value)
        // Setups deleted on the website are stripped from every state before it is saved.
        val deletedIds = prefs.getStringSet(KEY_DELETED_SETUP_IDS, emptySet()).orEmpty()
        val safeState = appliedState.withoutDeletedSetupLink(deletedIds)
        // Every field is rewritten each time, so a null field removes its key instead of keeping
        // an older value.
        val saved = prefs.edit()
        .putString(KEY_DEVICE_ID, safeState.deviceId)
        .putString(KEY_SETUP_CODE_ID, safeState.setupCodeId)
        .putString(KEY_ACTIVATION_CODE, safeState.activationCode)
        .putString(KEY_DEVICE_LABEL, safeState.deviceLabel)
        .putString(KEY_PLATFORM, safeState.platform)
        .putString(KEY_STATUS, safeState.status)
        .putString(KEY_APP_VERSION, safeState.appVersion)
        .putString(KEY_DEVICE_FINGERPRINT_HASH, safeState.deviceFingerprintHash)
        .putString(KEY_ACTIVATED_AT, safeState.activatedAt)
        .putString(KEY_LAST_SEEN_AT, safeState.lastSeenAt)
        .putString(KEY_MANAGED_PROFILE_ID, safeState.managedProfileId)
        .putString(KEY_MANAGED_PROFILE_UPDATE_TOKEN, safeState.managedProfileUpdateToken)
        .putInt(KEY_MANAGED_PROFILE_VERSION, safeState.managedProfileVersion)
        .putString(KEY_MANAGED_PROFILE_NAME, safeState.managedProfileName)
        .putStringSet(
            "managed_applied_local_source_ids",
            safeState.managedLocalSourceIds,
        )
        .putString(KEY_SYNC_GROUP_ID, safeState.syncGroupId)
        .putString(KEY_SYNC_GROUP_UPDATE_TOKEN, safeState.syncGroupUpdateToken)
        .putInt(KEY_SYNC_GROUP_VERSION, safeState.syncGroupVersion)
        .putBoolean(KEY_SYNC_GROUP_PREF_FAVORITES, safeState.syncGroupPreferences.favorites)
        .putBoolean(KEY_SYNC_GROUP_PREF_VOD_PROGRESS, safeState.syncGroupPreferences.vodProgress)
        .putBoolean(KEY_SYNC_GROUP_PREF_RECENT_CHANNELS, safeState.syncGroupPreferences.recentChannels)
        .putBoolean(KEY_SYNC_GROUP_PREF_APP_SETTINGS, safeState.syncGroupPreferences.appSettings)
        .putString(KEY_REMOTE_WIPE_STATUS, safeState.remoteWipeStatus)
        .putString(KEY_REMOTE_WIPE_REASON, safeState.remoteWipeReason)
        .putString(KEY_REMOTE_WIPE_REQUESTED_AT, safeState.remoteWipeRequestedAt)
        .putString(KEY_REMOTE_WIPE_COMPLETED_AT, safeState.remoteWipeCompletedAt)
        // A token with the "shared:" prefix marks a shared setup receipt.
        val isSharedReceipt = safeState.managedProfileUpdateToken
            ?.startsWith("shared:") == true
        if (isSharedReceipt) {
            // Shared setup receipts are written synchronously and must succeed.
            check(saved.commit()) { "Could not save the shared setup receipt. Please retry." }
        } else {
            // Other writes use apply; a disk failure there is not reported.
            saved.apply()
        }
        // The flow is updated only after the write is committed or queued. A failed commit of a
        // shared receipt throws before this, so the flow keeps its previous value.
        _activationState.value = safeState
        return safeState
    }

    /**
     * Posts JSON to each candidate endpoint in turn and returns the first reply it can read. Only
     * DNS and TLS failures move on to the next candidate; HTTP errors and other I/O errors
     * propagate at once.
     */
    internal fun postJson(path: String, body: JSONObject): JSONObject {
        // The body is encoded once as UTF-8, and its byte count is used for Content-Length.
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        // activationEndpointUris builds the candidate list from the base URL and the path.
        val candidates = activationEndpointUris(baseUrl, path)
        var transportFailure: Throwable? = null

        // A successful read returns straight out of postJson, so later candidates are tried only
        // after a DNS or TLS failure.
        candidates.forEachIndexed { index, url ->
            val attempt = index + 1
            val startedAt = SystemClock.elapsedRealtime()
            // Each candidate gets a new connection, with a 15-second connect timeout and a
            // 30-second read timeout.
            val connection = url.toURL().openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.connectTimeout = CONNECT_TIMEOUT_MS
            connection.readTimeout = READ_TIMEOUT_MS
            connection.doOutput = true
            connection.setRequestProperty("Accept", "application/json")
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty("Content-Length", bytes.size.toString())
            try {
                connection.outputStream.use { stream -> stream.write(bytes) }
                return connection.readJson(url, startedAt, bytes.size)
            } catch (error: UnknownHostException) {
                connection.disconnect()
                Log.w(
                    TAG,
                    "device activation DNS failed for ${url.redactedForLogs()} " +
                        "attempt=$attempt/${candidates.size}: ${error.message.orEmpty()}",
                )
                transportFailure = error
            } catch (error: SSLException) {
                connection.disconnect()
                Log.w(
                    TAG,
                    "device activation TLS failed for ${url.redactedForLogs()} " +
                        "attempt=$attempt/${candidates.size}: ${error.javaClass.simpleName}",
                )
                transportFailure = error
            }
        }
        // After every candidate fails, the last DNS or TLS error is rethrown. If there were no
        // candidates, the caller gets a DeviceActivationException instead.
        throw transportFailure
            ?: DeviceActivationException("Activation service could not be reached.")
    }

    /**
     * Reads the status and body, logs the timing, and always disconnects. A non-2xx status becomes
     * a DeviceActivationException that carries the server's "error" message and "code".
     */
    private fun HttpURLConnection.readJson(
        url: URI,
        startedAt: Long,
        requestBytes: Int,
    ): JSONObject {
        try {
            // Reading responseCode sends the request, so connection problems can surface here.
            val statusCode = responseCode
            // The error body is read only for non-2xx statuses, and an absent error stream is
            // treated as empty.
            val error = if (statusCode !in 200..299) {
                errorStream?.bufferedReader(Charsets.UTF_8)?.use(BufferedReader::readErrorResponseText).orEmpty()
            } else ""
            Log.i(
                TAG,
                "device activation $requestMethod ${url.redactedForLogs()} -> $statusCode in " +
                    "${SystemClock.elapsedRealtime() - startedAt}ms requestBytes=$requestBytes",
            )
            // An empty error body is parsed as "{}", so the exception falls back to "Activation
            // failed with HTTP <status>." with a null error code.
            val response = if (statusCode !in 200..299) {
                JSONObject(error.takeIf(String::isNotBlank) ?: "{}")
            } else {
                inputStream.bufferedReader(Charsets.UTF_8).use { reader -> reader.readJsonResponse(true) }
            }
            // A thrown DeviceActivationException carries the status code, which lookupRecovery and
            // the stale-link checks rely on.
            if (statusCode !in 200..299) {
                throw DeviceActivationException(
                    message = response.optionalString("error")
                        ?: "Activation failed with HTTP $statusCode.",
                    statusCode = statusCode,
                    errorCode = response.optionalString("code"),
                )
            }
            return response
        } finally {
            // Disconnecting in finally releases the connection on both the success path and the
            // error path.
            disconnect()
        }
    }

    /**
     * Preference keys, log tag and network limits. Renaming a key orphans the values already
     * stored under the old name.
     */
    private companion object {
        const val TAG = "DeviceActivation"
        const val PREFS_NAME = "nerdy_popcorn_device_activation"
        const val KEY_DEVICE_ID = "device_id"
        const val KEY_SETUP_CODE_ID = "setup_code_id"
        const val KEY_ACTIVATION_CODE = "activation_code"
        const val KEY_DEVICE_LABEL = "device_label"
        const val KEY_PLATFORM = "platform"
        const val KEY_STATUS = "status"
        const val KEY_APP_VERSION = "app_version"
        const val KEY_DEVICE_FINGERPRINT_HASH = "device_fingerprint_hash"
        const val KEY_ACTIVATED_AT = "activated_at"
        const val KEY_LAST_SEEN_AT = "last_seen_at"
        const val KEY_INSTALL_ID = "install_id"
        const val KEY_MANAGED_PROFILE_ID = "managed_profile_id"
        const val KEY_MANAGED_PROFILE_UPDATE_TOKEN = "managed_profile_update_token"
        const val KEY_MANAGED_PROFILE_VERSION = "managed_profile_version"
        const val KEY_MANAGED_PROFILE_NAME = "managed_profile_name"
        const val KEY_DELETED_SETUP_IDS = "deleted_setup_ids"
        const val KEY_SYNC_GROUP_ID = "sync_group_id"
        const val KEY_SYNC_GROUP_UPDATE_TOKEN = "sync_group_update_token"
        const val KEY_SYNC_GROUP_VERSION = "sync_group_version"
        const val KEY_SYNC_GROUP_PREF_FAVORITES = "sync_group_pref_favorites"
        const val KEY_SYNC_GROUP_PREF_VOD_PROGRESS = "sync_group_pref_vod_progress"
        const val KEY_SYNC_GROUP_PREF_RECENT_CHANNELS = "sync_group_pref_recent_channels"
        const val KEY_SYNC_GROUP_PREF_APP_SETTINGS = "sync_group_pref_app_settings"
        const val KEY_REMOTE_WIPE_STATUS = "remote_wipe_status"
        const val KEY_REMOTE_WIPE_REASON = "remote_wipe_reason"
        const val KEY_REMOTE_WIPE_REQUESTED_AT = "remote_wipe_requested_at"
        const val KEY_REMOTE_WIPE_COMPLETED_AT = "remote_wipe_completed_at"
        /**
         * The connect timeout is 15 seconds and the read timeout 30 seconds, applied to each
         * candidate endpoint separately.
         */
        const val CONNECT_TIMEOUT_MS = 15_000
        const val READ_TIMEOUT_MS = 30_000
        /**
         * Labels longer than this are cut off by take; the cut is not made at a word boundary.
         */
        const val MAX_DEVICE_LABEL_CHARS = 80
    }
}
