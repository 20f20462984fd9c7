/*
 * Connection details for a recording stream: main and fallback URLs, user agent, headers.
 */
package com.nordavex.nerdypopcorn.recording

data class RecordingSourceSecret(
    val streamUrl: String,
    val fallbackStreamUrls: List<String>,
    val userAgent: String?,
    val headers: Map<String, String>,
)
