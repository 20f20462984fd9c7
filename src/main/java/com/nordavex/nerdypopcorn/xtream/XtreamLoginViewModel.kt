package com.nordavex.nerdypopcorn.xtream

import com.nordavex.nerdypopcorn.data.PlaylistLoadCounts
import com.nordavex.nerdypopcorn.data.PlaylistLoadWarning
import javax.net.ssl.SSLHandshakeException

fun hasDuplicateM3uPlaylistUrl(
    playlistUrl: String,
    sources: List<XtreamSource>,
    excludedSourceId: String? = null,
): Boolean {
    val duplicateKey = normalizedM3uUrlForIdentity(playlistUrl)
    if (duplicateKey.isBlank() || sources.isEmpty()) return false
    return sources.any { source ->
        source.id != excludedSourceId &&
            source.sourceType == PlaylistSourceType.M3u &&
            normalizedM3uUrlForIdentity(source.playlistUrl.ifBlank { source.serverUrl }) == duplicateKey
    }
}

private const val MAX_MANAGED_SETUP_SOURCES = 20
private const val MANAGED_SETUP_SYNC_TAG = "ManagedSetupSync"
private const val MANUAL_UPDATE_TAG = "PlaylistManualUpdate"
private const val SOURCE_CLEANUP_TAG = "SourceCleanup"

fun sourceConnectionDetailsUnchanged(
    state: XtreamLoginUiState,
    savedCredentials: XtreamCredentials,
): Boolean {
    val existing = savedCredentials.sanitized()
    if (state.sourceType != existing.sourceType) return false
    return when (state.sourceType) {
        PlaylistSourceType.XtreamCodes -> {
            state.serverUrl.trim() == existing.serverUrl &&
                state.username.trim() == existing.username &&
                (state.password.isBlank() || state.password.trim() == existing.password)
        }
        PlaylistSourceType.M3u -> {
            state.playlistUrl.trim() == existing.playlistUrl &&
                state.epgUrl.trim() == existing.epgUrl
        }
    }
}

// Skips only when the same managed sync was already applied with at least as many sources
// and every prepared source id is already saved.
fun shouldSkipManagedSetupReimport(
    managedSyncId: String?,
    managedSourceCount: Int,
    lastAppliedManagedSyncId: String?,
    lastAppliedSourceCount: Int,
    preparedSourceIds: List<String>,
    savedSourceIds: Set<String>,
): Boolean {
    val preparedIds = preparedSourceIds.map { it.trim() }
    return !managedSyncId.isNullOrBlank() &&
        managedSyncId == lastAppliedManagedSyncId &&
        managedSourceCount > 0 &&
        lastAppliedSourceCount >= managedSourceCount &&
        preparedIds.isNotEmpty() &&
        preparedIds.all { it.isNotEmpty() } &&
        savedSourceIds.containsAll(preparedIds)
}

fun shouldDiscardFailedNewSource(
    sourceType: PlaylistSourceType,
    sourceWasPreExisting: Boolean,
    credentialsSavedForSource: Boolean,
): Boolean =
    !sourceWasPreExisting &&
        (sourceType == PlaylistSourceType.M3u || !credentialsSavedForSource)

fun shouldOpenPlaylistSetupAfterActivation(
    activationCompleted: Boolean,
    playlistSetupCompleted: Boolean,
): Boolean =
    activationCompleted && !playlistSetupCompleted

internal fun safeManualUpdateLabel(source: XtreamSource): String =
    source.safeServerUrlLabel.take(96)

internal fun safeManualUpdateLogMessage(message: String): String =
    message
        .replace(
            Regex("(?i)(password|token|username)=([^&\\s]+)"),
            "$1=redacted",
        )
        .take(180)

internal fun isRetryablePlaylistReason(reason: String): Boolean {
    val normalizedReason = reason.lowercase()
    return "429" in normalizedReason ||
        "rate limit" in normalizedReason ||
        "rate-limiting" in normalizedReason ||
        "too many requests" in normalizedReason ||
        "timeout" in normalizedReason ||
        "timed out" in normalizedReason
}

internal fun warningSummary(counts: PlaylistLoadCounts): String? =
    counts.warnings.takeIf { it.isNotEmpty() }
        ?.joinToString(" | ") { warning -> "${warning.stage.label}: ${warning.message}" }
        ?.take(220)

internal fun deviceActivationFailureMessage(error: Throwable): String {
    val directMessage = error.message.orEmpty()
    val causeMessage = generateSequence(error) { cause -> cause.cause }
        .joinToString(" ") { cause -> cause.message.orEmpty() }
        .lowercase()
    val isCertificateFailure =
        error is SSLHandshakeException ||
            directMessage.contains("chain validation failed", ignoreCase = true) ||
            causeMessage.contains("chain validation failed") ||
            causeMessage.contains("certificate") ||
            causeMessage.contains("certpath")
    return if (isCertificateFailure) {
        "Secure connection failed. Check the device date/time and try activation again."
    } else {
        directMessage.takeIf { it.isNotBlank() } ?: "Device activation failed."
    }
}

private fun normalizedM3uUrlForIdentity(url: String): String = url.trim().lowercase()

internal fun settingsLabel(type: PlaylistContentType): String = when (type) {
    PlaylistContentType.LiveTv -> "Live TV"
    PlaylistContentType.Movies -> "Movies"
    PlaylistContentType.TvShows -> "TV Shows"
}
