package com.nordavex.nerdypopcorn.ui.screens

/**
 * rollbackMicros is kept separately from the two presentation times it relates.
 */
internal data class LiveVideoTimestampRollback(
    val previousPresentationTimeUs: Long,
    val currentPresentationTimeUs: Long,
    val rollbackMicros: Long,
)

/** Presentation time jumping back by more than two seconds means the stream restarted its clock. */
internal fun isLargeLiveVideoTimestampRollback(previousPresentationTimeUs: Long, presentationTimeUs: Long): Boolean =
    previousPresentationTimeUs >= 0L &&
        presentationTimeUs >= 0L &&
        previousPresentationTimeUs - presentationTimeUs > 2_000_000L
