/*
 * Holds playback preferences as an immutable data class where every field has a default. It also
 * derives retry values clamped to the companion object's bounds, so raw stored numbers stay as
 * given while callers read the sanitized properties.
 */
package com.nordavex.nerdypopcorn.settings

data class PlaybackSettings(
    val preferHighestSupportedQuality: Boolean = true,
    val overlayAutoHide: OverlayAutoHide = OverlayAutoHide.Medium,
    val showDiagnostics: Boolean = false,
    val audioDecoder: DecoderMode = DecoderMode.DeviceDefault,
    val videoDecoder: DecoderMode = DecoderMode.DeviceDefault,
    val autoFrameRate: Boolean = false,
    val audioPassthrough: Boolean = false,
    val mediaSessionEnabled: Boolean = true,
    val preferSurroundAudio: Boolean = true,
    val retryCount: Int = 5,
    val retryDelaySeconds: Int = 1,
    val bufferSize: PlaybackBufferSize = PlaybackBufferSize.Default,
    val closedCaptionsDefault: ClosedCaptionsDefault = ClosedCaptionsDefault.Off,
    val subtitleBackground: SubtitleBackground = SubtitleBackground.Off,
    val audioSyncOffsetMs: Int = 0,
    val userAgentOverride: String = "",
    val liveTvPlayerMode: ExternalPlaybackMode = ExternalPlaybackMode.Internal,
    val liveTvExternalPlayerPackage: String = "",
    val vodPlayerMode: ExternalPlaybackMode = ExternalPlaybackMode.Internal,
    val vodExternalPlayerPackage: String = ""
) {
    /**
     * Clamps the count to 0..10, so a stored -3 reads as 0 and 25 reads as 10.
     */
    val sanitizedRetryCount: Int
        get() = retryCount.coerceIn(MIN_RETRY_COUNT, MAX_RETRY_COUNT)

    /**
     * Clamps seconds to 1..10 before converting, so 0 becomes 1000 ms and 30 becomes 10000 ms; the
     * 1_000L factor makes the product a Long.
     */
    val sanitizedRetryDelayMillis: Long
        get() = retryDelaySeconds.coerceIn(MIN_RETRY_DELAY_SECONDS, MAX_RETRY_DELAY_SECONDS) * 1_000L

    companion object {
        const val MIN_RETRY_COUNT = 0
        const val MAX_RETRY_COUNT = 10
        const val MIN_RETRY_DELAY_SECONDS = 1
        const val MAX_RETRY_DELAY_SECONDS = 10
    }
}
