/*
 * Holds one saved playlist source's account details, validation state and playback settings, and
 * derives display labels from its name and URLs. Each URL label reads playlistUrl for M3u sources
 * and serverUrl for every other source type.
 */
package com.nordavex.nerdypopcorn.xtream

import com.nordavex.nerdypopcorn.multiepg.PlaylistEpgSource

/**
 * Both timestamps default from a single clock read at construction, so a new instance starts with
 * updatedAtEpochMillis equal to createdAtEpochMillis.
 */
data class XtreamSource(
    val id: String,
    val displayName: String,
    val serverUrl: String,
    val username: String,
    val status: String,
    val expiresAtEpochSeconds: Long?,
    val activeConnections: Int?,
    val maxConnections: Int?,
    val allowedOutputFormats: List<String>,
    val serverTimeZone: String?,
    val serverTimeNow: String?,
    val usesHttps: Boolean,
    val createdAtEpochMillis: Long = System.currentTimeMillis(),
    val updatedAtEpochMillis: Long = createdAtEpochMillis,
    val lastValidatedAtEpochMillis: Long? = null,
    val lastUpdatedAtEpochMillis: Long? = null,
    val validationStatus: XtreamValidationStatus = XtreamValidationStatus.Unknown,
    val lastError: String? = null,
    val sourceType: PlaylistSourceType = PlaylistSourceType.XtreamCodes,
    val playlistUrl: String = "",
    val epgUrl: String = "",
    val userAgent: String? = null,
    val requestHeaders: String? = null,
    val liveStreamFormat: LiveStreamFormatMode = LiveStreamFormatMode.Auto,
    val contentSelection: PlaylistContentSelection = PlaylistContentSelection.All,
    val epgSources: List<PlaylistEpgSource> = emptyList(),
) {
    /**
     * Falls back to the URL label when the trimmed name is blank or matches the username ignoring
     * case; for example, " Bob " with username "bob" yields the URL label.
     */
    val safeDisplayLabel: String
        get() = displayName.trim()
            .takeIf { it.isNotBlank() && !it.equals(username, ignoreCase = true) }
            ?: (if (sourceType == PlaylistSourceType.M3u) playlistUrl else serverUrl).safeServerLabel()

    val safeServerUrlLabel: String
        get() = if (sourceType == PlaylistSourceType.M3u) {
            playlistUrl.safeServerUrlLabel()
        } else {
            serverUrl.safeServerUrlLabel()
        }

    /**
     * A blank epgUrl, including whitespace-only, yields the fixed text "Not provided" instead of a
     * URL label.
     */
    val safeEpgUrlLabel: String
        get() = epgUrl.takeIf { it.isNotBlank() }?.safeServerUrlLabel() ?: "Not provided"
}
