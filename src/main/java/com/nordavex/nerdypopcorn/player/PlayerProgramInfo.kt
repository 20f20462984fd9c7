/*
 * Holds a programme's title and time window and reports playback progress.
 */
package com.nordavex.nerdypopcorn.player

data class PlayerProgramInfo(
    val title: String,
    val startsAtEpochMillis: Long,
    val endsAtEpochMillis: Long,
) {
    fun progressPercent(nowEpochMillis: Long): Float {
        // Duration is at least 1 ms, so progress stays within 0–1.
        val durationMs = (endsAtEpochMillis - startsAtEpochMillis).coerceAtLeast(1L)
        val elapsedMs = nowEpochMillis - startsAtEpochMillis
        return (elapsedMs.toFloat() / durationMs.toFloat()).coerceIn(0f, 1f)
    }
}
