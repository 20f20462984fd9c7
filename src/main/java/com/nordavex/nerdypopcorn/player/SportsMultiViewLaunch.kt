/*
 * Carries one multi-view launch: an id, its playback requests and optional event contexts.
 */
package com.nordavex.nerdypopcorn.player

data class SportsMultiViewLaunch(
    val requestId: Long,
    val requests: List<PlaybackRequest>,
    val eventContexts: List<SportsMultiViewEventContext> = emptyList(),
)
