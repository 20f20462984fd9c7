/*
 * Holds everything needed to start one playback: source and channel, the stream URLs to try in
 * order, whether it is live, the start position, guide and catch-up programmes, URL expiry,
 * provider identity and DRM settings.
 */
package com.nordavex.nerdypopcorn.player

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.LiveGuideContext
import com.nordavex.nerdypopcorn.domain.VodPlaybackMetadata
import com.nordavex.nerdypopcorn.xtream.ProviderRequestIdentity

/**
 * Immutable value, so a changed request is made with copy, as the resume-position extension does;
 * by default it is a live stream from position zero with no fallbacks, guide data, expiry or DRM.
 */
data class PlaybackRequest(
    val sourceId: String,
    val sourceName: String,
    val channel: Channel,
    val streamUrl: String,
    val fallbackStreamUrls: List<String> = emptyList(),
    val isLiveTv: Boolean = true,
    val startPositionMillis: Long = 0,
    val vodMetadata: VodPlaybackMetadata? = null,
    val currentProgram: EpgProgram? = null,
    val nextProgram: EpgProgram? = null,
    val guideContext: LiveGuideContext? = null,
    val catchupProgram: EpgProgram? = null,
    val catchupDurationMillis: Long? = null,
    val catchupStartOffsetMillis: Long = 0,
    val streamUrlExpiresAtEpochMillis: Long? = null,
    val providerRequestIdentity: ProviderRequestIdentity? = null,
    val drmConfiguration: PlaybackDrmConfiguration? = null
) {
    /**
     * Only a non-null catchupProgram makes a request catch-up; the catch-up duration and offset
     * alone do not.
     */
    val isCatchupArchive: Boolean
        get() = catchupProgram != null

    // Primary URL first, then fallbacks; blanks and duplicates removed.
    val streamUrlCandidates: List<String>
        get() = (listOf(streamUrl) + fallbackStreamUrls)
            .map { candidate -> candidate.trim() }
            .filter { it.isNotBlank() }
            .distinct()
}
