/*
 * Immutable snapshot of what the playback screen shows: the stream and its artwork, overlay
 * visibility, status, error, retry progress, playing flag and selected tracks. The defaults
 * describe the debug test stream, idle, with up to five retries.
 */
package com.nordavex.nerdypopcorn.player

data class PlaybackUiState(
    val streamUrl: String = DebugPlaybackConfig.INSTANCE.testStreamUrl,
    val title: String = "Debug playback",
    val subtitle: String = "Debug test stream",
    val sourceId: String? = null,
    val channelId: String? = null,
    val imageUrl: String? = null,
    val backdropUrl: String? = null,
    val overlayVisible: Boolean = true,
    val playbackStatus: PlaybackStatus = PlaybackStatus.Idle,
    val error: PlaybackError? = null,
    val retryAttempt: Int = 0,
    val maxRetryAttempts: Int = 5,
    val isPlaying: Boolean = false,
    val selectedVideoTrack: VideoTrackInfo? = null,
    val selectedAudioTrack: AudioTrackInfo? = null
)
