/*
 * Value type for an online subtitle track; only id, fileId and label must be given, and every
 * other field has a default.
 */
package com.nordavex.nerdypopcorn.domain

data class OnlineSubtitleTrack(
    val id: String,
    val fileId: String,
    val label: String,
    val language: String? = null,
    val format: String? = null,
    val releaseName: String? = null,
    val downloadCount: Int? = null,
    val hearingImpaired: Boolean = false,
    val source: String = "OpenSubtitles"
)
