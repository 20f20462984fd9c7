/*
 * Describes one audio track by its group and track index, and whether it is selected and
 * supported.
 */
package com.nordavex.nerdypopcorn.player

data class AudioTrackSelectionInfo(
    val id: String,
    val groupIndex: Int,
    val trackIndex: Int,
    val label: String,
    val language: String?,
    val sampleMimeType: String?,
    val channelCount: Int?,
    val selected: Boolean,
    val supported: Boolean,
)
