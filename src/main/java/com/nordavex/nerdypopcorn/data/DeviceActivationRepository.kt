/*
 * Defines the device activation repository contract and the helpers its implementation uses around
 * the network. Some helpers build request JSON: playlist status, the setup source snapshot and the
 * recovery proof. Others parse server JSON into DeviceActivationState, profile and sync-group
 * links, and setup packages. A final group merges a new state into the latest stored one, so that
 * applied versions, names and local source IDs don't go backwards. The with* copy helpers each
 * replace one group of fields: managed profile, sync group or remote wipe. Responses are read
 * leniently, with fallback keys and defaults, and only a missing credentials object throws.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.settings.CloudSyncSettings
import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType
import java.net.URI
import java.security.MessageDigest
import java.util.Locale
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * Each operation is a suspend call that returns a Result, so callers handle failures from the
 * Result value.
 */
interface DeviceActivationRepository {
    val activationState: StateFlow<DeviceActivationState>
    val isConfigured: Boolean

    /**
     * Returns the activated state, with the setup package the code carried, on success; failures
     * come back inside the Result rather than being thrown.
     */
    suspend fun activateDevice(code: String): Result<DeviceActivationResult>

    /**
     * The optional status reports the current playlist along with the check.
     */
    suspend fun refreshActivationStatus(status: ManagedPlaylistDeviceStatus? = null): Result<DeviceActivationState>

    /**
     * A null value in a successful Result means no deletion command is pending.
     */
    suspend fun pollSetupDeletion(): Result<SetupDeletionCommand?>
    suspend fun pollManagedSetup(): Result<ManagedSetupPollResult>
    suspend fun recordManagedSetupApplied(link: ManagedSetupProfileLink): Result<DeviceActivationState>

    /**
     * The snapshot JSON is the setup content, and the intent says how the write is meant to be
     * applied.
     */
    suspend fun uploadManagedSetupSnapshot(
        snapshotJson: String,
        status: ManagedPlaylistDeviceStatus? = null,
        playlistSnapshot: ManagedSetupSourceSnapshot? = null,
        writeIntent: ManagedSetupSnapshotWriteIntent = ManagedSetupSnapshotWriteIntent.PassiveState,
    ): Result<ManagedSetupSnapshotUploadResult>

    suspend fun pollDeviceSync(settings: CloudSyncSettings): Result<DeviceSyncPollResult>
    suspend fun recordDeviceSyncApplied(link: DeviceSyncGroupLink): Result<DeviceActivationState>

    suspend fun uploadDeviceSyncSnapshot(
        snapshotJson: String,
        settings: CloudSyncSettings,
    ): Result<DeviceSyncSnapshotUploadResult>

    suspend fun detachDeletedSetup(setupId: String): Result<Unit>
    /**
     * deleteLocalSource reports whether the setup deletion was actually carried out on this device.
     */
    suspend fun acknowledgeSetupDeletion(metadataId: String, deleteLocalSource: Boolean): Result<Unit>

    suspend fun reportManagedPlaylistRefreshCompleted(
        status: ManagedPlaylistDeviceStatus,
    ): Result<DeviceActivationState>

    suspend fun reportRemoteWipeCompleted(): Result<DeviceActivationState>
}

/**
 * Builds the candidate endpoint URIs for an activation call: the primary URI, the
 * www/non-www host variant and a host-less relative URI for the placeholder hosts.
 */
fun activationEndpointUris(baseUrl: String, path: String): List<URI> {
    val normalizedBase = baseUrl.trim().trimEnd('/')
    val trimmedPath = path.trim()
    val normalizedPath = if (!trimmedPath.startsWith("/")) "/$trimmedPath" else trimmedPath
    val primary = URI(normalizedBase + normalizedPath)
    val host = primary.host?.lowercase(Locale.US)
    // The alternate URI swaps the www prefix for the two listed hosts. It rebuilds the URI from
    // scheme, raw path and raw query only, so any port or fragment is not carried over.
    val alternate = when (host) {
        "disabled.invalid" -> URI(
            "${primary.scheme}://www.disabled.invalid${primary.rawPath.orEmpty()}${primary.rawQuery?.let { "?$it" }.orEmpty()}"
        )
        "www.disabled.invalid" -> URI(
            "${primary.scheme}://disabled.invalid${primary.rawPath.orEmpty()}${primary.rawQuery?.let { "?$it" }.orEmpty()}"
        )
        else -> null
    }
    // For those same hosts, a host-less path-and-query URI is added as the last candidate; every
    // other host yields the primary alone.
    val relative = if (host in listOf("disabled.invalid", "www.disabled.invalid")) {
        URI("${primary.rawPath.orEmpty()}${primary.rawQuery?.let { "?$it" }.orEmpty()}")
    } else {
        null
    }
    // Order is primary, alternate, then relative, and distinctBy drops any candidate whose text
    // repeats an earlier one.
    return listOfNotNull(primary, alternate, relative).distinctBy { it.toString() }
}

fun appliedVersionAfterSnapshot(appliedVersion: Int, snapshotVersion: Int, snapshotApplied: Boolean): Int {
    // When the snapshot was applied, the version never drops: applied 3 with snapshot 5 gives 5,
    // and applied 7 with snapshot 5 gives 7.
    if (snapshotApplied) {
        return maxOf(appliedVersion, snapshotVersion)
    }
    // When the snapshot was not applied, its version is ignored and the stored version is only
    // clamped: -1 becomes 0.
    return appliedVersion.coerceAtLeast(0)
}

/**
 * Matching trims and ignores case, so " Revoked " counts as inactive. A null status is never in
 * the list, so it returns false.
 */
fun String?.isAuthoritativeInactiveActivationStatus(): Boolean =
    this?.trim()?.lowercase(Locale.US) in
        listOf("revoked", "expired", "cancelled", "canceled", "released", "suspended")

/**
 * Null and every other code return false.
 */
fun Int?.isStaleManagedSetupHttpStatus(): Boolean = this == 403 || this == 404

/**
 * The when has no else branch, so a new PlaylistSourceType value will not compile until it gets a
 * name here.
 */
private fun managedSetupSourceType(type: PlaylistSourceType): String = when (type) {
    PlaylistSourceType.XtreamCodes -> "XtreamCodes"
    PlaylistSourceType.M3u -> "M3u"
}

/**
 * All whitespace, including inner spaces and tabs, is removed after uppercasing: " ab 12\tcd "
 * becomes "AB12CD".
 */
internal fun String.normalizedDeviceActivationCode(): String =
    Regex("\\s+").replace(trim().uppercase(Locale.US), "")

/**
 * Returns null for a missing key, a JSON null, a blank value or the literal text "null".
 */
internal fun JSONObject.optionalString(key: String): String? {
    if (has(key) && !isNull(key)) {
        val value = optString(key)
        if (value.isNotBlank() && value != "null") {
            return value
        }
    }
    return null
}

fun DeviceActivationState.preserveAppliedSetupVersions(
    latest: DeviceActivationState,
): DeviceActivationState {
    val incoming = this
    // The merge happens only when both states name the same non-null device; any other incoming
    // state is returned untouched.
    if (incoming.deviceId == null || incoming.deviceId != latest.deviceId) {
        return incoming
    }
    // A shared managed link already stored locally wins over an activated state that lacks one.
    if (latest.managedProfileUpdateToken?.startsWith("shared:") == true && incoming.isActivated) {
        // After the shared link is copied in, the recursive call no longer enters this branch,
        // because the incoming token now starts with "shared:". It therefore runs the ordinary
        // merge below once.
        if (incoming.managedProfileUpdateToken?.startsWith("shared:") != true) {
            return incoming.copy(
                    managedProfileId = latest.managedProfileId,
                    managedProfileUpdateToken = latest.managedProfileUpdateToken,
                    managedProfileVersion = latest.managedProfileVersion,
                    managedProfileName = latest.managedProfileName,
                    managedLocalSourceIds = latest.managedLocalSourceIds,
                ).preserveAppliedSetupVersions(latest)
        }
    }
    // A blank incoming name for the same profile keeps the stored name instead of erasing it.
    val managedProfileName = if (
        incoming.managedProfileId == latest.managedProfileId && incoming.managedProfileName.isNullOrBlank()
    ) {
        latest.managedProfileName
    } else {
        incoming.managedProfileName
    }
    // Local source IDs are replaced only when the profile changes or the incoming version is
    // newer. For example, incoming 4 against latest 4 keeps the latest IDs.
    val managedLocalSourceIds = if (
        incoming.managedProfileId == latest.managedProfileId &&
        incoming.managedProfileVersion <= latest.managedProfileVersion
    ) {
        latest.managedLocalSourceIds
    } else {
        incoming.managedLocalSourceIds
    }
    return incoming.copy(
        managedProfileVersion = if (
            incoming.managedProfileId != null &&
            incoming.managedProfileId == latest.managedProfileId &&
            incoming.managedProfileUpdateToken == latest.managedProfileUpdateToken
        ) {
            // The same profile with the same update token keeps the higher version: incoming 2
            // against stored 5 gives 5. A changed token takes the incoming version, even if it is
            // lower.
            maxOf(incoming.managedProfileVersion, latest.managedProfileVersion)
        } else {
            incoming.managedProfileVersion
        },
        managedProfileName = managedProfileName,
        managedLocalSourceIds = managedLocalSourceIds,
        syncGroupVersion = if (
            incoming.syncGroupId != null &&
            incoming.syncGroupId == latest.syncGroupId &&
            incoming.syncGroupUpdateToken == latest.syncGroupUpdateToken
        ) {
            // The same rule applies to the sync group: the same ID and token keep the higher
            // version, and anything else takes the incoming version.
            maxOf(incoming.syncGroupVersion, latest.syncGroupVersion)
        } else {
            incoming.syncGroupVersion
        },
    )
}

/**
 * A null record passes two nulls, so no proof keys are added.
 */
internal fun JSONObject.putActivationRecoveryProof(record: DeviceActivationRecoveryRecord?): JSONObject =
    putActivationRecoveryProof(record?.secretHash, record?.androidDeviceIdHash)

internal fun JSONObject.putPlaylistStatus(status: ManagedPlaylistDeviceStatus?): JSONObject {
    // A null status leaves the request body unchanged.
    if (status == null) {
        return this
    }
    return put("currentPlaylistSourceId", status.sourceId)
        .put("currentPlaylistLabel", status.sourceLabel)
        .put("currentPlaylistType", status.sourceType)
        .put("currentPlaylistConfigVersion", status.configVersion.coerceAtLeast(0))
        .put("playlistRefreshNeeded", status.refreshNeeded)
        .put("playlistRefreshReason", status.refreshReason)
}

internal fun JSONObject.putSourceSnapshot(snapshot: ManagedSetupSourceSnapshot?): JSONObject {
    if (snapshot == null) {
        return this
    }
    // Credentials are sanitized before any field is written, and each source in the list below is
    // sanitized the same way.
    val credentials = snapshot.credentials.sanitized()
    put("profileName", snapshot.profileName)
    put("customerName", snapshot.customerName)
    put("sourceType", managedSetupSourceType(credentials.sourceType))
    put("serverUrl", credentials.serverUrl)
    put("username", credentials.username)
    put("password", credentials.password)
    put("playlistUrl", credentials.playlistUrl)
    put("epgUrl", credentials.epgUrl)
    put("liveStreamFormat", credentials.liveStreamFormat.name)
    val contentSelection = credentials.contentSelection
    // contentSelection is written only when the credentials carry one; otherwise the key is left
    // out.
    if (contentSelection != null) {
        put(
            "contentSelection",
            JSONObject()
                .put("liveTv", contentSelection.liveTv)
                .put("movies", contentSelection.movies)
                .put("tvShows", contentSelection.tvShows),
        )
    }
    // The sources array is left out when the list is empty, so the key appears only with at least
    // one entry.
    if (snapshot.sources.isNotEmpty()) {
        val sourcesJson = snapshot.sources.map { source ->
            val sourceCredentials = source.credentials.sanitized()
            val sourceJson = JSONObject()
                .put("id", source.id)
                .put("displayName", source.displayName)
                .put("enabled", source.enabled)
                .put("primary", source.primary)
                .put("sourceType", managedSetupSourceType(sourceCredentials.sourceType))
                .put("serverUrl", sourceCredentials.serverUrl)
                .put("username", sourceCredentials.username)
                .put("password", sourceCredentials.password)
                .put("playlistUrl", sourceCredentials.playlistUrl)
                .put("epgUrl", sourceCredentials.epgUrl)
                .put("liveStreamFormat", sourceCredentials.liveStreamFormat.name)
            val sourceSelection = sourceCredentials.contentSelection
            if (sourceSelection != null) {
                sourceJson.put(
                    "contentSelection",
                    JSONObject()
                        .put("liveTv", sourceSelection.liveTv)
                        .put("movies", sourceSelection.movies)
                        .put("tvShows", sourceSelection.tvShows),
                )
            }
            sourceJson
        }
        put("sources", JSONArray(sourcesJson))
    }
    // The EPG sources array likewise appears only when non-empty; each entry carries its type as
    // the enum name.
    if (snapshot.epgSources.isNotEmpty()) {
        val epgSourcesJson = snapshot.epgSources.map { source ->
            JSONObject()
                .put("id", source.id)
                .put("displayName", source.displayName)
                .put("type", source.type.name)
                .put("url", source.url)
                .put("enabled", source.enabled)
                .put("priority", source.priority)
        }
        put("epgSources", JSONArray(epgSourcesJson))
    }
    // The receiver object is changed in place and returned, so calls can be chained.
    return this
}

/**
 * Matching ignores case and masks the value of any parameter whose name ends in "code=":
 * "?code=ABC&x=1" becomes "?code=***&x=1".
 */
internal fun URI.redactedForLogs(): String =
    Regex("(?i)(code=)[^&]+").replace(toString(), "$1***")

/**
 * A missing key, or a value that is not an object, throws IllegalStateException with the key named
 * in the message.
 */
internal fun JSONObject.requiredObject(key: String): JSONObject =
    checkNotNull(optJSONObject(key)) { "Activation response is missing $key." }

/**
 * A normalized incoming code wins unless it is null or blank. For example, incoming " " with
 * stored "ab c" returns "ABC", and if both are blank the result is null.
 */
fun retainedActivationCode(storedCode: String?, incomingCode: String?): String? =
    incomingCode?.normalizedDeviceActivationCode()?.takeUnless { it.isBlank() }
        ?: storedCode?.normalizedDeviceActivationCode()?.takeUnless { it.isBlank() }

internal fun String.sha256(): String {
    // Output is 64 lowercase hex characters.
    val digest = MessageDigest.getInstance("SHA-256").digest(toByteArray(Charsets.UTF_8))
    return digest.joinToString("") { "%02x".format(it) }
}

/**
 * Throws when the response has no credentials object. A missing code falls back to fallbackCode,
 * and a missing expiresAt becomes an empty string.
 */
internal fun JSONObject.toActivationSetupPackage(fallbackCode: String): SetupTransferPackage {
    val credentialsJson = requiredObject("credentials")
    val credentials = credentialsJson.toSetupTransferCredentials()
    return SetupTransferPackage(
        optionalString("code") ?: fallbackCode,
        optionalString("createdAt"),
        optionalString("expiresAt") ?: "",
        credentials,
        optionalString("backupJson"),
        optJSONObject("managedProfile")?.toManagedSetupProfileLink(),
        credentialsJson.hasManagedSourceList(),
        credentialsJson.toSetupTransferSources(),
        credentialsJson.toSetupTransferEpgSources(),
    )
}

/**
 * Defaults are favorites on, recent channels off and app settings off. vodProgress falls back to
 * "continueWatching", then to true, so older payloads still read correctly.
 */
private fun JSONObject.toCloudSyncPreferences(): CloudSyncPreferences = CloudSyncPreferences(
    optBoolean("favorites", true),
    optBoolean("vodProgress", optBoolean("continueWatching", true)),
    optBoolean("recentChannels", false),
    optBoolean("appSettings", false),
)

/**
 * Fields missing from the response come back null, except the remote wipe status, which defaults
 * to "none". Managed profile and sync group fields keep the DeviceActivationState defaults.
 */
internal fun JSONObject.toDeviceActivationState(): DeviceActivationState = DeviceActivationState(
    deviceId = optionalString("id"),
    setupCodeId = optionalString("setupCodeId"),
    deviceLabel = optionalString("deviceLabel"),
    platform = optionalString("platform"),
    status = optionalString("status"),
    appVersion = optionalString("appVersion"),
    deviceFingerprintHash = optionalString("deviceFingerprintHash"),
    activatedAt = optionalString("activatedAt"),
    lastSeenAt = optionalString("lastSeenAt"),
    remoteWipeStatus = optionalString("remoteWipeStatus") ?: "none",
    remoteWipeReason = optionalString("remoteWipeReason"),
    remoteWipeRequestedAt = optionalString("remoteWipeRequestedAt"),
    remoteWipeCompletedAt = optionalString("remoteWipeCompletedAt"),
)

internal fun JSONObject.toDeviceSyncGroupLink(): DeviceSyncGroupLink? {
    // The group ID is taken from "id", then "syncGroupId", then "groupId". With none of them, or
    // no update token, there is no link.
    val id = optionalString("id")
        ?: optionalString("syncGroupId")
        ?: optionalString("groupId")
        ?: return null
    val updateToken = optionalString("updateToken") ?: return null
    // The version defaults to 1 and is never below 1, so a sent 0 becomes 1.
    val version = optInt("version", 1).coerceAtLeast(1)
    val preferences = optJSONObject("preferences")?.toCloudSyncPreferences() ?: CloudSyncPreferences()
    return DeviceSyncGroupLink(id, updateToken, version, preferences)
}

/**
 * vodProgress is written under both keys, so a reader of either name gets the same value.
 */
internal fun CloudSyncPreferences.toJson(): JSONObject = JSONObject()
    .put("favorites", favorites)
    .put("vodProgress", vodProgress)
    .put("continueWatching", vodProgress)
    .put("recentChannels", recentChannels)
    .put("appSettings", appSettings)

/**
 * Unlike the activation package, the code here is always "managed-sync", createdAt is null and
 * expiresAt is empty. The link is passed in rather than parsed.
 */
internal fun JSONObject.toManagedSetupPollPackage(link: ManagedSetupProfileLink?): SetupTransferPackage {
    val credentialsJson = requiredObject("credentials")
    return SetupTransferPackage(
        "managed-sync",
        null,
        "",
        credentialsJson.toSetupTransferCredentials(),
        optionalString("backupJson"),
        link,
        credentialsJson.hasManagedSourceList(),
        credentialsJson.toSetupTransferSources(),
        credentialsJson.toSetupTransferEpgSources(),
    )
}

internal fun JSONObject.toManagedSetupProfileLink(): ManagedSetupProfileLink? {
    // The ID comes from "id" or "profileId", and the name from "profileName" or "name". A missing
    // update token yields null.
    val id = optionalString("id") ?: optionalString("profileId") ?: return null
    val updateToken = optionalString("updateToken") ?: return null
    return ManagedSetupProfileLink(
        id,
        updateToken,
        optInt("version", 1).coerceAtLeast(1),
        name = optionalString("profileName") ?: optionalString("name"),
    )
}

internal fun JSONObject.toRemoteWipeState(): DeviceActivationState? {
    // Only a "wipe_playlist" type, in any case, produces a state. A missing type compares a null
    // string and returns null.
    if (!optionalString("type").equals("wipe_playlist", ignoreCase = true)) {
        return null
    }
    return DeviceActivationState(
        remoteWipeStatus = optionalString("status") ?: "pending",
        remoteWipeReason = optionalString("reason"),
        remoteWipeRequestedAt = optionalString("requestedAt"),
    )
}

internal fun DeviceActivationState.withEntitlementAccess(hasAccess: Boolean): DeviceActivationState {
    if (hasAccess) {
        return this
    }
    // Losing access forces status "revoked", which isAuthoritativeInactiveActivationStatus treats
    // as inactive.
    return copy(status = "revoked")
}

internal fun DeviceActivationState.withManagedSetupBackfill(
    latest: DeviceActivationState,
    link: ManagedSetupProfileLink?,
): DeviceActivationState {
    if (link == null) {
        return this
    }
    // The stored version is kept only when the link points at the profile already stored; a new
    // profile starts at version 0.
    return withManagedSetupLink(
        link,
        if (latest.managedProfileId == link.id) latest.managedProfileVersion else 0,
    )
}

/**
 * All five managed fields are copied, nulls included, so this can also clear a link.
 */
internal fun DeviceActivationState.withManagedSetupFrom(source: DeviceActivationState): DeviceActivationState = copy(
    managedProfileId = source.managedProfileId,
    managedProfileUpdateToken = source.managedProfileUpdateToken,
    managedProfileVersion = source.managedProfileVersion,
    managedProfileName = source.managedProfileName,
    managedLocalSourceIds = source.managedLocalSourceIds,
)

internal fun DeviceActivationState.withManagedSetupLink(
    link: ManagedSetupProfileLink,
    version: Int,
): DeviceActivationState = copy(
    managedProfileId = link.id,
    managedProfileUpdateToken = link.updateToken,
    managedProfileVersion = version.coerceAtLeast(0),
    managedProfileName = link.name?.trim()?.take(120) ?: managedProfileName,
)

internal fun DeviceActivationState.withRemoteWipeFrom(source: DeviceActivationState?): DeviceActivationState {
    // A null source keeps the current wipe fields; otherwise all four are replaced, nulls
    // included.
    if (source == null) {
        return this
    }
    return copy(
        remoteWipeStatus = source.remoteWipeStatus,
        remoteWipeReason = source.remoteWipeReason,
        remoteWipeRequestedAt = source.remoteWipeRequestedAt,
        remoteWipeCompletedAt = source.remoteWipeCompletedAt,
    )
}

internal fun DeviceActivationState.withSyncGroupBackfill(
    latest: DeviceActivationState,
    link: DeviceSyncGroupLink?,
): DeviceActivationState {
    if (link == null) {
        return this
    }
    // The sync group version carries over only when the group ID already matches; otherwise it
    // restarts at 0.
    return withSyncGroupLink(
        link,
        if (latest.syncGroupId == link.id) latest.syncGroupVersion else 0,
    )
}

/**
 * All four sync fields are copied as they are, so a source without a group clears the link here.
 */
internal fun DeviceActivationState.withSyncGroupFrom(source: DeviceActivationState): DeviceActivationState = copy(
    syncGroupId = source.syncGroupId,
    syncGroupUpdateToken = source.syncGroupUpdateToken,
    syncGroupVersion = source.syncGroupVersion,
    syncGroupPreferences = source.syncGroupPreferences,
)

internal fun DeviceActivationState.withSyncGroupLink(
    link: DeviceSyncGroupLink,
    version: Int,
): DeviceActivationState = copy(
    syncGroupId = link.id,
    syncGroupUpdateToken = link.updateToken,
    syncGroupVersion = version.coerceAtLeast(0),
    syncGroupPreferences = link.preferences,
)

internal fun JSONObject.putActivationRecoveryProof(
    recoverySha256: String?,
    androidDeviceIdHash: String?,
): JSONObject {
    // The proof is sent only when both values are non-blank; one value alone adds no keys.
    if (!recoverySha256.isNullOrBlank() && !androidDeviceIdHash.isNullOrBlank()) {
        return put("activationRecoverySecretHash", recoverySha256).put("androidDeviceIdHash", androidDeviceIdHash)
    }
    return this
}
