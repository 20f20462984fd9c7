/*
 * Builds a compact snapshot of this TV's playlists, credentials, settings and favorites and sends
 * it through DeviceActivationRepository so the managed setup can show what the TV currently holds.
 * Every upload goes through uploadCurrentSnapshot, which holds one mutex and runs on the IO
 * dispatcher; uploadSnapshot then checks the shared-setup token and activation, records pending
 * work, gathers data from the repositories, hashes the result and either records a baseline, skips
 * an unchanged snapshot or uploads it. A content hash, a pending marker in
 * ManagedSetupPendingUpload and a retry delay that doubles after each failure are shared by these
 * paths. markPending and retryPending let callers flag changes now and push them later.
 */
package com.nordavex.nerdypopcorn.data

import android.os.SystemClock
import android.util.Log
import com.nordavex.nerdypopcorn.backup.BackupFileKind
import com.nordavex.nerdypopcorn.backup.BackupRepository
import com.nordavex.nerdypopcorn.multiepg.PlaylistEpgSource
import com.nordavex.nerdypopcorn.multiepg.globalCustomEpgSources
import com.nordavex.nerdypopcorn.multiplaylist.backup.MultiPlaylistBackupState
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistSectionStateRepository
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.security.MessageDigest

/**
 * Pushes compact snapshots of the local device state of activated TVs
 * so the website can display the current TV setup.
 */
class ManagedSetupDeviceStateSyncCoordinator(
    private val deviceActivationRepository: DeviceActivationRepository,
    private val xtreamRepository: XtreamRepository,
    private val backupRepository: BackupRepository,
    private val settingsRepository: SettingsRepository,
    private val channelLibraryRepository: ChannelLibraryRepository,
    private val favoritesRepository: FavoritesRepository,
    private val vodProgressRepository: VodProgressRepository,
    private val sourceBindingRepository: ManagedPlaylistSourceBindingRepository =
        ManagedPlaylistSourceBindingRepository.inMemory(),
    private val multiPlaylistSectionStateRepository: MultiPlaylistSectionStateRepository =
        MultiPlaylistSectionStateRepository.disabled(),
    private val pendingUpload: ManagedSetupPendingUpload = ManagedSetupPendingUpload()
) {
    // User-visible status of the latest snapshot upload.
    private val mutableUploadStatus = MutableStateFlow("Not checked yet")
    val uploadStatus: StateFlow<String> = mutableUploadStatus

    companion object {
        private const val TAG = "ManagedSetupDeviceSync"
    }
    /**
     * Hash of the last snapshot that was baselined or sent with an explicit intent; compared in
     * uploadSnapshot to skip identical uploads, and null until the first of those happens.
     */
    private var lastSnapshotContentHash: String? = null
    /**
     * Elapsed-realtime instant before which retryPending does nothing; 0 means a retry may run at
     * once.
     */
    private var nextRetryAtMillis: Long = 0L
    /**
     * Backoff used by retryPending, doubled after each failed retry up to 15 minutes and reset to
     * 60 seconds on success.
     */
    private var retryDelayMillis: Long = 60_000L

    /**
     * Serialises uploads so that two callers never read or write the hash, the retry fields and
     * the pending revisions at the same time.
     */
    private val uploadMutex = Mutex()

    /**
     * Runs the whole snapshot pipeline but stops before the network upload and stores the hash, so
     * a later passive upload of the same content is reported as unchanged.
     */
    suspend fun establishCurrentSnapshotBaseline(
        sourceId: String,
        refreshReason: String = "cloud_config_changed",
        configVersion: Int? = null
    ): Result<ManagedSetupDeviceSnapshotSyncResult> {
        return uploadCurrentSnapshot(
            sourceId = sourceId,
            force = false,
            refreshReason = refreshReason,
            configVersion = configVersion,
            baselineOnly = true
        )
    }

    suspend fun markPending() {
        withContext(Dispatchers.IO) {
            // A blank or missing profile id records nothing, yet the status text still changes.
            deviceActivationRepository.activationState.value.managedProfileId
                ?.ifBlank { null }
                ?.let { pendingUpload.markPending(it) }
            mutableUploadStatus.value = "Changes waiting to be saved"
        }
    }

    /**
     * Throttled retry of a pending upload, meant to be called repeatedly; returns quietly while
     * the backoff window is open, the TV has no profile id or nothing is pending.
     */
    suspend fun retryPending(sourceId: String) {
        val now = SystemClock.elapsedRealtime()
        if (now < nextRetryAtMillis) return
        val managedProfileId = deviceActivationRepository.activationState.value.managedProfileId ?: return
        if (!withContext(Dispatchers.IO) { pendingUpload.isPending(managedProfileId) }) return
        // A pending entry that includes configuration is resent as a configuration write, so that
        // acknowledge in uploadSnapshot may clear it.
        val writeIntent = if (pendingUpload.includesConfiguration(managedProfileId)) {
            ManagedSetupSnapshotWriteIntent.ExplicitPlaylistConfiguration
        } else {
            ManagedSetupSnapshotWriteIntent.ExplicitDeviceState
        }
        uploadCurrentSnapshot(
            sourceId = sourceId,
            force = true,
            writeIntent = writeIntent
        ).onFailure {
            // The window is measured from the time read before the upload started, not from when
            // the failure came back.
            nextRetryAtMillis = now + retryDelayMillis
            // Delays run 60 s, 120 s, 240 s, 480 s, then 960 s is capped to 900 s, and they stay
            // at 900 s after that.
            retryDelayMillis = (retryDelayMillis * 2).coerceAtMost(15 * 60_000L)
        }.onSuccess {
            nextRetryAtMillis = 0L
            retryDelayMillis = 60_000L
        }
    }

    /**
     * Public entry point; force skips only the unchanged-hash check, and any exception thrown
     * inside, including a failed Result turned into an exception by getOrThrow, comes back as a
     * failed Result.
     */
    suspend fun uploadCurrentSnapshot(
        sourceId: String,
        force: Boolean = false,
        refreshReason: String = "device_state_changed",
        configVersion: Int? = null,
        writeIntent: ManagedSetupSnapshotWriteIntent = ManagedSetupSnapshotWriteIntent.PassiveState,
        baselineOnly: Boolean = false
    ): Result<ManagedSetupDeviceSnapshotSyncResult> = uploadMutex.withLock {
        withContext(Dispatchers.IO) {
            runCatching {
                val uploadResult = uploadSnapshot(
                    sourceId = sourceId,
                    force = force,
                    refreshReason = refreshReason,
                    configVersion = configVersion,
                    writeIntent = writeIntent,
                    baselineOnly = baselineOnly
                )
                uploadResult
            }
        }.onFailure {
            // Any failure overwrites the status text, including a passive upload that would not
            // change the text on success.
            mutableUploadStatus.value = "Changes pending — unable to save. Check connection or website updates."
        }
    }

    private suspend fun uploadSnapshot(
        sourceId: String,
        force: Boolean,
        refreshReason: String,
        configVersion: Int?,
        writeIntent: ManagedSetupSnapshotWriteIntent,
        baselineOnly: Boolean
    ): ManagedSetupDeviceSnapshotSyncResult {
        // The source is looked up in the saved list first and then in the current source; if
        // neither matches, error makes the call fail.
        val source = xtreamRepository.sources.value.firstOrNull { it.id == sourceId }
            ?: xtreamRepository.source.value?.takeIf { it.id == sourceId }
            ?: error("Playlist source is unavailable for managed setup sync.")
        // Uses the website's id when this local source is bound to one, and otherwise the local
        // id.
        val managedSourceId = sourceBindingRepository.managedSourceIdFor(source.id) ?: source.id
        val current = deviceActivationRepository.activationState.value
        val managedUpdateToken = current.managedProfileUpdateToken
        // Shared setups stay read-only on the device: TV-only changes are kept locally and
        // no snapshot is uploaded.
        if (managedUpdateToken?.startsWith("shared:") == true) {
            mutableUploadStatus.value = "TV-only changes stay on this TV. Edit the shared setup on the website."
            return ManagedSetupDeviceSnapshotSyncResult(
                attempted = false,
                uploaded = false,
                currentVersion = current.managedProfileVersion,
                reason = "this is a shared setup. Your TV changes are kept locally; edit the shared setup on the website"
            )
        }
        // Status describing the primary source, sent with the upload and also used when refreshing
        // activation.
        val status = ManagedPlaylistDeviceStatus(
            sourceId = managedSourceId,
            sourceLabel = source.safeDisplayLabel,
            sourceType = managedPlaylistType(source.sourceType),
            configVersion = configVersion ?: current.managedProfileVersion,
            refreshNeeded = false,
            refreshReason = refreshReason
        )
        // Activation is refreshed over the network only when the TV is activated but has no
        // managed setup link yet; a failure here ends the upload as a failed Result.
        val refreshed = if (current.isActivated && !current.hasManagedSetupLink) {
            deviceActivationRepository.refreshActivationStatus(status).getOrThrow()
        } else {
            current
        }
        if (!refreshed.isActivated) return ManagedSetupDeviceSnapshotSyncResult(
            attempted = false,
            uploaded = false,
            currentVersion = refreshed.managedProfileVersion,
            reason = "not-activated"
        )

        val managedProfileId = refreshed.managedProfileId
        // For explicit writes the profile is marked pending before any network work, so a failed
        // upload is still found by retryPending. A profile that is already pending is marked again
        // only for configuration writes, which leaves an existing entry as it is.
        if (!baselineOnly && writeIntent != ManagedSetupSnapshotWriteIntent.PassiveState &&
            managedProfileId != null &&
            (!pendingUpload.isPending(managedProfileId) || writeIntent == ManagedSetupSnapshotWriteIntent.ExplicitPlaylistConfiguration)
        ) {
            pendingUpload.markPending(managedProfileId, includeConfiguration = writeIntent == ManagedSetupSnapshotWriteIntent.ExplicitPlaylistConfiguration)
        }
        // Revision captured before the upload and later passed to acknowledge; profiles without an
        // id use 0.
        val uploadRevision = managedProfileId?.let { pendingUpload.revision(it) } ?: 0L
        if (!baselineOnly && writeIntent != ManagedSetupSnapshotWriteIntent.PassiveState) {
            mutableUploadStatus.value = "Updating saved setup…"
        }

        // With no saved sources, the snapshot covers only the requested source.
        val snapshotSources = xtreamRepository.savedSourcesSnapshot().ifEmpty { listOf(source) }
        val activePlaylistIds = xtreamRepository.configuredActivePlaylistIds.value
        val managedSourceIdsByLocalId = snapshotSources.associate { snapshotSource ->
            snapshotSource.id to (sourceBindingRepository.managedSourceIdFor(snapshotSource.id) ?: snapshotSource.id)
        }

        // The return inside this lambda leaves uploadSnapshot itself, so one source without saved
        // credentials stops the whole snapshot, not just that entry.
        val credentialsBySourceId = snapshotSources.associate { snapshotSource ->
            val credentials = xtreamRepository.loadSavedCredentials(snapshotSource.id)
                ?: run {
                    Log.w(
                        TAG,
                        "managed_setup_device_snapshot_skipped reason=missing_credentials sourceId=${snapshotSource.id}"
                    )
                    return ManagedSetupDeviceSnapshotSyncResult(
                        attempted = false,
                        uploaded = false,
                        currentVersion = refreshed.managedProfileVersion,
                        reason = "missing-credentials"
                    )
                }
            // The credentials carry the source's current content selection in place of the stored
            // one.
            snapshotSource.id to credentials.copy(contentSelection = snapshotSource.contentSelection)
        }
        // This also covers a primary source that is missing from the saved list.
        val activeCredentials = credentialsBySourceId[source.id] ?: return ManagedSetupDeviceSnapshotSyncResult(
            attempted = false,
            uploaded = false,
            currentVersion = refreshed.managedProfileVersion,
            reason = "missing-credentials"
        )
        // Primary source is always enabled; other sources are enabled only when their id is among
        // the configured active playlist ids.
        val playlistSnapshotSources = snapshotSources.map { snapshotSource ->
            ManagedSetupPlaylistSourceSnapshot(
                id = managedSourceIdsByLocalId.getValue(snapshotSource.id),
                displayName = snapshotSource.safeDisplayLabel,
                enabled = snapshotSource.id in activePlaylistIds || snapshotSource.id == source.id,
                primary = snapshotSource.id == source.id,
                credentials = credentialsBySourceId.getValue(snapshotSource.id)
            )
        }
        val epgSources: List<PlaylistEpgSource> = snapshotSources.globalCustomEpgSources()

        val channelFavorites = snapshotSources.associate { snapshotSource ->
            snapshotSource.id to channelLibraryRepository.favoriteChannelsForSource(snapshotSource.id)
        }
        val movieFavorites = snapshotSources.associate { snapshotSource ->
            snapshotSource.id to favoritesRepository.exportMovieFavoritesForSource(snapshotSource.id)
        }
        val seriesFavorites = snapshotSources.associate { snapshotSource ->
            snapshotSource.id to favoritesRepository.exportSeriesFavoritesForSource(snapshotSource.id)
        }
        val sportsGenreFavorites = snapshotSources.associate { snapshotSource ->
            snapshotSource.id to favoritesRepository.exportSportsGenreFavoritesForSource(snapshotSource.id)
                .map { it.value }
        }

        // Single-source favorite fields carry only the primary source's data, while the per-source
        // maps, user agents, active ids and collapsed ids are rekeyed to managed ids; active and
        // collapsed ids without a binding keep their local id.
        val snapshot = backupRepository.createPayload(BackupFileKind.FullBackup, settingsRepository.settings.first().remappedForManagedSourceIds(managedSourceIdsByLocalId), channelFavorites[sourceId].orEmpty(), movieFavorites[sourceId].orEmpty(), seriesFavorites[sourceId].orEmpty(), emptyList(), snapshotSources.size, emptyList(), snapshotSources.mapNotNull { snapshotSource -> snapshotSource.userAgent?.let { managedSourceIdsByLocalId.getValue(snapshotSource.id) to it } }.toMap(), MultiPlaylistBackupState(activePlaylistIds = activePlaylistIds.map { managedSourceIdsByLocalId[it] ?: it }.toSet(), collapsedPlaylistIds = multiPlaylistSectionStateRepository.collapsedPlaylistIds.value.map { managedSourceIdsByLocalId[it] ?: it }.toSet()), channelFavorites.remappedSourceKeys(managedSourceIdsByLocalId), movieFavorites.remappedSourceKeys(managedSourceIdsByLocalId), seriesFavorites.remappedSourceKeys(managedSourceIdsByLocalId), sportsGenreFavorites.remappedSourceKeys(managedSourceIdsByLocalId), managedConfigurationComplete = true)
        val json = snapshot.json
        // Re-serialising through JSONObject gives a consistent text for hashing and upload, and
        // text that fails to parse is used unchanged.
        val normalizedJson = runCatching { org.json.JSONObject(json).toString() }.getOrDefault(json)

        val statusToUpload = status.copy(
            configVersion = configVersion ?: refreshed.managedProfileVersion
        )

        // Besides the profile id, the hash covers the status fields, so renaming or retyping the
        // primary source counts as a change even when the data is identical.
        val contentHash = "${refreshed.managedProfileId}:${managedSetupContentHash(normalizedJson)}:${statusToUpload.sourceId}:${statusToUpload.sourceLabel}:${statusToUpload.sourceType}"
        if (baselineOnly) {
            lastSnapshotContentHash = contentHash
            val result = ManagedSetupDeviceSnapshotSyncResult(
                attempted = false,
                uploaded = false,
                currentVersion = refreshed.managedProfileVersion,
                reason = "baselined"
            )
            Log.i(TAG, "managed_setup_device_snapshot_baselined sourceId=$sourceId version=${result.currentVersion}")
            return result
        }
        // Skipped only when not forced, the content matches and nothing is pending; a pending
        // profile is sent again even with identical content.
        if (!force && contentHash == lastSnapshotContentHash && (managedProfileId == null || !pendingUpload.isPending(managedProfileId))) {
            return ManagedSetupDeviceSnapshotSyncResult(
                attempted = false,
                uploaded = false,
                currentVersion = refreshed.managedProfileVersion,
                reason = "unchanged"
            )
        }

        // The managed profile's own primary entry uses the display label for both of its first two
        // fields, followed by the active credentials, every playlist entry and the global custom
        // EPG sources.
        val upload = deviceActivationRepository.uploadManagedSetupSnapshot(
            snapshotJson = normalizedJson,
            status = statusToUpload,
            playlistSnapshot = ManagedSetupSourceSnapshot(
                source.safeDisplayLabel,
                source.safeDisplayLabel,
                activeCredentials,
                playlistSnapshotSources,
                epgSources
            ),
            writeIntent = writeIntent
        ).getOrThrow()
        // The server can still answer that this setup is local-only; the hash and pending state
        // are then left unchanged.
        if (upload.localOnly) {
            mutableUploadStatus.value = "TV-only changes stay on this TV. Edit the shared setup on the website."
            return ManagedSetupDeviceSnapshotSyncResult(
                attempted = false,
                uploaded = false,
                currentVersion = upload.currentVersion,
                reason = "a shared setup is assigned to this TV. Review it with Sync setup; local edits have not changed the website"
            )
        }
        // Passive uploads leave the hash, the pending marker and the status text alone, so only
        // explicit writes count as saved.
        if (writeIntent != ManagedSetupSnapshotWriteIntent.PassiveState) {
            lastSnapshotContentHash = contentHash
            // A device-state-only upload does not acknowledge a pending entry that includes
            // configuration, so that entry stays queued for a configuration write.
            managedProfileId
                ?.takeIf { writeIntent == ManagedSetupSnapshotWriteIntent.ExplicitPlaylistConfiguration || !pendingUpload.includesConfiguration(it) }
                ?.let { pendingUpload.acknowledge(it, uploadRevision) }
            // After acknowledge, a profile that is still pending means changes arrived after the
            // captured revision, and the text says so.
            mutableUploadStatus.value = if (managedProfileId != null && pendingUpload.isPending(managedProfileId)) "New changes waiting to be saved" else "Saved setup is up to date"
        }
        return ManagedSetupDeviceSnapshotSyncResult(
            attempted = true,
            uploaded = upload.uploaded,
            currentVersion = upload.currentVersion
        ).also {
            Log.i(TAG, "managed_setup_device_snapshot_synced uploaded=${it.uploaded} version=${it.currentVersion} sourceId=$sourceId intent=${writeIntent.wireValue}")
        }
    }

    private fun managedSetupContentHash(snapshotJson: String): String {
        // Only the payload's "data" object is hashed, so wrapper fields outside it do not count as
        // changes; text without that object, or that fails to parse, is hashed whole.
        val content = runCatching { org.json.JSONObject(snapshotJson).optJSONObject("data")?.toString() }.getOrNull() ?: snapshotJson
        return content.sha256()
    }

    /**
     * Produces the lowercase hex of the SHA-256 digest, 64 characters, from the string's UTF-8
     * bytes.
     */
    private fun String.sha256(): String = MessageDigest.getInstance("SHA-256")
        .digest(toByteArray())
        .joinToString(separator = "") { "%02x".format(it) }
}
