/*
 * Identifies a guide program by channel plus start and end millis; data-class equality compares
 * all three, so it can serve as a map key.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class GuideRecordingProgramKey(
    val channelId: String,
    val startsAtEpochMillis: Long,
    val endsAtEpochMillis: Long
)
