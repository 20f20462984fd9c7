package com.nordavex.nerdypopcorn.ui.settings

import callbacks.Function0Callback
import callbacks.Function1Callback
import callbacks.Function2Callback

/**
 * Groups the callbacks a playback settings screen fires as values change; as a data class, two
 * instances compare equal only when every callback is the same. The two player callbacks take two
 * String arguments each.
 */
data class PlaybackSettingsActions(
    val onPreferHighestSupportedQualityChanged: Function1Callback<Int>,
    val onOverlayAutoHideChanged: Function1Callback<Int>,
    val onAutoFrameRateChanged: Function1Callback<Boolean>,
    val onAudioPassthroughChanged: Function1Callback<Boolean>,
    val onMediaSessionEnabledChanged: Function1Callback<Boolean>,
    val onRetryCountChanged: Function1Callback<Int>,
    val onRetryDelaySecondsChanged: Function1Callback<Int>,
    val onBufferSizeChanged: Function1Callback<Int>,
    val onClosedCaptionsDefaultChanged: Function1Callback<Boolean>,
    val onClearPlaybackCompatibility: Function0Callback,
    val onSubtitleBackgroundChanged: Function1Callback<Boolean>,
    val onLiveTvPlayerChanged: Function2Callback<String, String>,
    val onVodPlayerChanged: Function2Callback<String, String>,
)
