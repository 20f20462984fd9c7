/*
 * Tears down the video frame watchdog when its Compose effect is disposed. It detaches the frame
 * metadata listener from the player and clears either the VOD or the live tracking flag in the
 * shared session state. It logs the detach through the channel that matches the playback kind.
 * Finally it records a perf mark with the time disposal took.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.os.SystemClock
import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.video.VideoFrameMetadataListener
import com.nordavex.nerdypopcorn.perf.PerfTrace
import com.nordavex.nerdypopcorn.player.LivePlaybackDiagnostics
import com.nordavex.nerdypopcorn.player.PlaybackRequest

internal class PlayerScreenPlayerVideoFrameWatchdogEffectLambdaLambdaInlinedOnDisposeClosure711x710x2(
    private val exoPlayer: ExoPlayer,
    private val frameMetadataListener: VideoFrameMetadataListener,
    private val isVodPlayback: Boolean,
    private val playerSessionState: PlayerSessionState,
    private val playbackTarget: PlayerTarget,
    private val playbackRequest: PlaybackRequest?,
    private val activeStreamUrl: String?,
) : DisposableEffectResult {
    override fun dispose() {
        val disposeStartedMs = SystemClock.elapsedRealtime()
        // The listener is removed before the tracking flag is cleared, so no frame callback runs
        // against an inactive tracker after this point.
        exoPlayer.clearVideoFrameMetadataListener(frameMetadataListener)
        if (isVodPlayback) {
            playerSessionState.vodVideoFrameTrackingActiveState.value = false
            android.util.Log.w(
                "PlayerScreen",
                "vod_watchdog_detached reason=dispose mediaId=${playbackTarget.mediaId}",
            )
        } else {
            playerSessionState.liveVideoFrameTrackingActiveState.value = false
            // A missing active stream URL is logged as an empty string.
            LivePlaybackDiagnostics.logVideoStallWatchdog(
                request = playbackRequest,
                streamUrl = activeStreamUrl.orEmpty(),
                event = "detached",
                details = "reason=dispose",
            )
        }
        // The elapsed time covers listener removal and logging, measured on the monotonic
        // elapsedRealtime clock.
        PerfTrace.mark(
            "player_watchdog_disposed",
            "mediaId=${playbackTarget.mediaId} elapsedMs=${SystemClock.elapsedRealtime() - disposeStartedMs}",
        )
    }
}
