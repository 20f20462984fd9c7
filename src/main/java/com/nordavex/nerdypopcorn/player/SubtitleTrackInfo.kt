/*
 * Immutable description of one subtitle track, located by group and track index, with selection
 * and support flags.
 */
package com.nordavex.nerdypopcorn.player

data class SubtitleTrackInfo(
    val id: String,
    val groupIndex: Int,
    val trackIndex: Int,
    val label: String,
    val language: String?,
    val sampleMimeType: String?,
    val selected: Boolean,
    val supported: Boolean,
    val sourceFormatId: String? = null
)
