/*
 * Shared helpers for the player's error paths: mapping a recovery reason to a status, refining a
 * classified error with the transport's HTTP status, converting it to the PlaybackError held in UI
 * state, and scrubbing links from Media3 messages before classification.
 */
@file:JvmName("PlayerViewModelKt")

package com.nordavex.nerdypopcorn.player

import com.nordavex.nerdypopcorn.error.NerdyError
import com.nordavex.nerdypopcorn.error.NerdyErrorArea
import com.nordavex.nerdypopcorn.error.NerdyErrorClassifier
import androidx.media3.common.PlaybackException

/**
 * Matching ignores case: the four stall and rollback reasons give Frozen, buffering_timeout gives
 * Retrying, and anything else gives Reconnecting.
 */
internal fun liveRecoveryStatus(reason: String): PlaybackStatus {
    return with(reason) {
        when {
            equals("ready_progress_stalled", ignoreCase = true) ||
                equals("video_frame_stalled", ignoreCase = true) ||
                equals("video_frame_drop_storm", ignoreCase = true) ||
                equals("video_timestamp_rollback", ignoreCase = true) -> PlaybackStatus.Frozen
            equals("buffering_timeout", ignoreCase = true) -> PlaybackStatus.Retrying
            else -> PlaybackStatus.Reconnecting
        }
    }
}

fun resolvedPlaybackError(
    classified: NerdyError,
    httpStatus: Int?,
    retryAfterMs: Long? = null
): NerdyError {
    val resolvedHttpStatus = httpStatus
    val isExpiredPlaylist = classified.code == "PLAYLIST_LINK_EXPIRED"
    // A 403 from the classifier or the transport becomes a failed session renewal, unless the
    // classifier already named an expired playlist link.
    if (!isExpiredPlaylist && (classified.httpStatus == 403 || resolvedHttpStatus == 403)) {
        return NerdyErrorClassifier.playbackSessionRenewalFailed()
    }

    // Only fall back to the transport status when the classifier found none itself.
    if (classified.httpStatus == null) {
        // Statuses outside 100..599 are dropped, and a null from fromHttpStatus keeps the
        // classified error.
        val fallbackHttpStatus = resolvedHttpStatus?.takeIf { it in 100..599 }
        fallbackHttpStatus?.let { safeHttpStatus ->
            NerdyErrorClassifier.fromHttpStatus(
                code = safeHttpStatus,
                area = NerdyErrorArea.Playback
            )?.let { return it }
        }
    }

    return classified
}

/**
 * code prefers the HTTP status over the Media3 error code; both raw values are also kept in their
 * own fields.
 */
internal fun NerdyError.toPlaybackError(error: PlaybackException): PlaybackError = PlaybackError(
    code = httpStatus ?: error.errorCode,
    codeName = code,
    title = title,
    message = message,
    action = action,
    retryable = retryable,
    httpStatus = httpStatus,
    media3ErrorCode = error.errorCode,
    media3ErrorCodeName = error.errorCodeName,
)

/**
 * Each http or https link, up to the next whitespace, becomes "stream URL"; a null or blank result
 * becomes "Source error."
 */
internal fun detailedPlaybackMessage(error: PlaybackException): String {
    return error.message
        ?.replace(Regex("https?://\\S+"), "stream URL")
        ?.takeIf { it.isNotBlank() }
        ?: "Source error."
}

private fun String.isVideoSurfaceFallbackReason(): Boolean {
    return equals("video_surface_fallback", ignoreCase = true)
}

private fun String.isVideoDecoderStallReason(): Boolean {
    return equals("video_frame_stalled", ignoreCase = true) ||
        equals("video_decoder", ignoreCase = true) ||
        equals("audio_only", ignoreCase = true)
}

private const val LIVE_RECOVERY_WATCHDOG_ERROR_CODE = -20
