package com.nordavex.nerdypopcorn.player

import androidx.media3.common.Timeline
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.upstream.Allocator

/**
 * Decorates a [LoadControl] so that, during live MPEG-TS playback, each loading check
 * reports the current playback position and buffered duration to [LiveTsReconnectWindow].
 *
 * Every decision is still taken by the delegate; this class only observes load progress
 * and resets the window when the player is prepared.
 */
internal class MultiViewReconnectLoadControl(
    private val delegate: LoadControl,
    private val window: LiveTsReconnectWindow,
    private val streamContext: () -> PlaybackStreamContext,
) : LoadControl {

    override fun getAllocator(playerId: PlayerId): Allocator = delegate.getAllocator(playerId)

    override fun onPrepared(playerId: PlayerId) {
        // The window is cleared before the delegate prepares, so samples from a previous stream
        // never mix with the new one.
        window.reset()
        delegate.onPrepared(playerId)
    }

    override fun onStopped(playerId: PlayerId) = delegate.onStopped(playerId)

    override fun onReleased(playerId: PlayerId) = delegate.onReleased(playerId)

    override fun getBackBufferDurationUs(playerId: PlayerId): Long =
        delegate.getBackBufferDurationUs(playerId)

    override fun retainBackBufferFromKeyframe(playerId: PlayerId): Boolean =
        delegate.retainBackBufferFromKeyframe(playerId)

    override fun onTracksSelected(
        parameters: LoadControl.Parameters,
        trackGroups: TrackGroupArray,
        trackSelections: Array<out ExoTrackSelection?>,
    ) = delegate.onTracksSelected(parameters, trackGroups, trackSelections)

    override fun shouldContinueLoading(parameters: LoadControl.Parameters): Boolean {
        // Read on every loading check rather than cached, because the stream type can change
        // between preparations.
        val context = streamContext()
        // Only live MPEG-TS streams feed the window; other stream types and non-live playback are
        // ignored, so the window sees no samples for them.
        if (context.isLivePlayback && context.type == ResolvedStreamType.MPEG_TS_LIVE) {
            // Observation happens on each load poll, before the delegate decides, and never
            // changes what the player is told.
            window.observe(parameters.playbackPositionUs, parameters.bufferedDurationUs)
        }
        // The loading decision itself stays with the delegate.
        return delegate.shouldContinueLoading(parameters)
    }

    override fun shouldStartPlayback(
        parameters: LoadControl.Parameters,
    ): Boolean = delegate.shouldStartPlayback(parameters)

    override fun shouldContinuePreloading(
        playerId: PlayerId,
        timeline: Timeline,
        mediaPeriodId: MediaPeriodId,
        bufferedDurationUs: Long,
    ): Boolean =
        delegate.shouldContinuePreloading(playerId, timeline, mediaPeriodId, bufferedDurationUs)
}
