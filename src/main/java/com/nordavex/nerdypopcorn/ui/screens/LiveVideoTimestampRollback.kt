package com.nordavex.nerdypopcorn.ui.screens

/**
 * rollbackMicros is kept separately from the two presentation times it relates.
 */
internal data class LiveVideoTimestampRollback(
    val previousPresentationTimeUs: Long,
    val currentPresentationTimeUs: Long,
    val rollbackMicros: Long,
)
