/*
 * Turns raw player readings into the state a live seek bar shows. resolveLiveTimeshiftUiState
 * takes the window length from the reported window or, failing that, from a positive fallback
 * duration. It returns one of three shapes: unavailable, live but not seekable, or seekable with a
 * clamped position and a distance behind live. The constants give the seek step and how close to
 * live still counts as the live edge.
 */
package com.nordavex.nerdypopcorn.player

import androidx.media3.common.C

internal const val LIVE_TIMESHIFT_SEEK_INCREMENT_MILLIS = 15_000L
internal const val LIVE_TIMESHIFT_EDGE_TOLERANCE_MILLIS = 3_000L

internal data class LiveTimeshiftUiState(
    val available: Boolean,
    val canSeek: Boolean,
    val positionMillis: Long,
    val bufferedPositionMillis: Long,
    val windowDurationMillis: Long,
    val behindLiveMillis: Long,
    val atLiveEdge: Boolean,
    val isPlaying: Boolean
)

internal fun resolveLiveTimeshiftUiState(
    isPrepared: Boolean,
    isLive: Boolean,
    hasSeekableWindow: Boolean,
    windowDurationMillis: Long,
    positionMillis: Long,
    bufferedPositionMillis: Long,
    liveOffsetMillis: Long,
    isPlaying: Boolean,
    fallbackDurationMillis: Long? = null
): LiveTimeshiftUiState {
    val reportedDurationMillis = windowDurationMillis
        .takeIf { it != C.TIME_UNSET && it > 0L }
    val recordingDurationMillis = fallbackDurationMillis
        ?.takeIf { it > 0L }
    val durationMillis = reportedDurationMillis ?: recordingDurationMillis
    val available = isPrepared && isLive
    /**
     * Seeking needs a known length and either a seekable window or a positive fallback duration.
     */
    val canSeek = available && durationMillis != null &&
        (hasSeekableWindow || recordingDurationMillis != null)
    /**
     * A stream that is not prepared or not live gets zeroed values and reports itself at the live
     * edge.
     */
    if (!available) {
        return LiveTimeshiftUiState(
            available = false,
            canSeek = false,
            positionMillis = 0L,
            bufferedPositionMillis = 0L,
            windowDurationMillis = 0L,
            behindLiveMillis = 0L,
            atLiveEdge = true,
            isPlaying = isPlaying
        )
    }

    /**
     * A live stream with no usable window shows no bar length and is treated as sitting at the
     * live edge.
     */
    if (!canSeek) {
        val safePosition = positionMillis.coerceAtLeast(0L)
        return LiveTimeshiftUiState(
            available = true,
            canSeek = false,
            positionMillis = safePosition,
            bufferedPositionMillis = bufferedPositionMillis.coerceAtLeast(positionMillis),
            windowDurationMillis = 0L,
            behindLiveMillis = 0L,
            atLiveEdge = true,
            isPlaying = isPlaying
        )
    }

    val actualDurationMillis = durationMillis!!
    /**
     * With only the fallback length, position and buffer are pinned to the end, so the bar shows
     * live.
     */
    val useRecordingWindow = reportedDurationMillis == null && recordingDurationMillis != null
    val safePositionMillis = if (useRecordingWindow) {
        actualDurationMillis
    } else {
        positionMillis.coerceIn(0L, actualDurationMillis)
    }
    val safeBufferedPositionMillis = if (useRecordingWindow) {
        actualDurationMillis
    } else {
        bufferedPositionMillis.coerceIn(safePositionMillis, actualDurationMillis)
    }
    /**
     * A valid live offset wins; otherwise the gap to the window end is used, e.g. length 60000 and
     * position 55000 give 5000, which is over the 3000 tolerance, so atLiveEdge is false.
     */
    val behindLiveMillis = liveOffsetMillis
        .takeIf { it != C.TIME_UNSET && it >= 0L }
        ?: (actualDurationMillis - safePositionMillis).coerceAtLeast(0L)
    return LiveTimeshiftUiState(
        available = true,
        canSeek = true,
        positionMillis = safePositionMillis,
        bufferedPositionMillis = safeBufferedPositionMillis,
        windowDurationMillis = actualDurationMillis,
        behindLiveMillis = behindLiveMillis,
        atLiveEdge = behindLiveMillis <= LIVE_TIMESHIFT_EDGE_TOLERANCE_MILLIS,
        isPlaying = isPlaying
    )
}
