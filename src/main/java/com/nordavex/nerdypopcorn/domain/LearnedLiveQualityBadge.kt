/*
 * Holds the quality label learned for one source's channel, with measured resolution, bitrate,
 * codec and update time; pending fields default to none and zero.
 */
package com.nordavex.nerdypopcorn.domain

data class LearnedLiveQualityBadge(
    val sourceId: String,
    val channelId: String,
    val qualityLabel: LearnedLiveQualityLabel,
    val width: Int?,
    val height: Int?,
    val bitrate: Int?,
    val codec: String?,
    val lastUpdatedEpochMillis: Long,
    val pendingLowerQualityLabel: LearnedLiveQualityLabel? = null,
    val pendingLowerQualityCount: Int = 0
)
