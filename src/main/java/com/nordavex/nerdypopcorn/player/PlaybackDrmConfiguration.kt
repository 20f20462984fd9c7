/*
 * Groups a DRM scheme with an optional license URL, request headers and a multi-session switch.
 */
package com.nordavex.nerdypopcorn.player

data class PlaybackDrmConfiguration(
    val scheme: PlaybackDrmScheme,
    val licenseUrl: String? = null,
    val licenseRequestHeaders: Map<String, String> = emptyMap(),
    val multiSession: Boolean = false,
)
