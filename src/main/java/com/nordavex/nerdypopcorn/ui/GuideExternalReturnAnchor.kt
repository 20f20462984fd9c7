/*
 * Pairs a playback request with an optional live guide context for returning from outside the
 * guide.
 */
package com.nordavex.nerdypopcorn.ui

import com.nordavex.nerdypopcorn.domain.LiveGuideContext
import com.nordavex.nerdypopcorn.player.PlaybackRequest

internal data class GuideExternalReturnAnchor(
    val request: PlaybackRequest,
    val guideContext: LiveGuideContext?,
)
