/*
 * Immutable record of one quality label, with nullable width, height, bitrate and codec, and when
 * it was observed.
 */
package com.nordavex.nerdypopcorn.domain

data class LiveQualityObservation(
    val qualityLabel: LearnedLiveQualityLabel,
    val width: Int?,
    val height: Int?,
    val bitrate: Int?,
    val codec: String?,
    val observedAtEpochMillis: Long,
)
