/*
 * Describes one subtitle track by URL, with optional label, language and format.
 */
package com.nordavex.nerdypopcorn.domain

data class VodSubtitleTrack(
    val url: String,
    val label: String? = null,
    val language: String? = null,
    val format: String? = null,
)
