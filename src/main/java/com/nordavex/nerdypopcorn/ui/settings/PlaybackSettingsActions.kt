package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.settings.ClosedCaptionsDefault
import com.nordavex.nerdypopcorn.settings.ExternalPlaybackMode
import com.nordavex.nerdypopcorn.settings.OverlayAutoHide
import com.nordavex.nerdypopcorn.settings.PlaybackBufferSize
import com.nordavex.nerdypopcorn.settings.SubtitleBackground

/**
 * Groups the callbacks a playback settings screen fires as values change; as a data class, two
 * instances compare equal only when every callback is the same. The two player callbacks take the
 * playback mode and the player package.
 */
data class PlaybackSettingsActions(
    val onPreferHighestSupportedQualityChanged: (Boolean) -> Unit,
    val onOverlayAutoHideChanged: (OverlayAutoHide) -> Unit,
    val onAutoFrameRateChanged: (Boolean) -> Unit,
    val onAudioPassthroughChanged: (Boolean) -> Unit,
    val onMediaSessionEnabledChanged: (Boolean) -> Unit,
    val onRetryCountChanged: (Int) -> Unit,
    val onRetryDelaySecondsChanged: (Int) -> Unit,
    val onBufferSizeChanged: (PlaybackBufferSize) -> Unit,
    val onClosedCaptionsDefaultChanged: (ClosedCaptionsDefault) -> Unit,
    val onClearPlaybackCompatibility: () -> Unit,
    val onSubtitleBackgroundChanged: (SubtitleBackground) -> Unit,
    val onLiveTvPlayerChanged: (ExternalPlaybackMode, String) -> Unit,
    val onVodPlayerChanged: (ExternalPlaybackMode, String) -> Unit,
)
