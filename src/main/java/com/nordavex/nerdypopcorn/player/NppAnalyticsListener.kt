/*
 * Forwards ExoPlayer analytics callbacks for one player into that player's diagnostics objects and
 * holds no state of its own. Decoder, format, video size, bandwidth, first-frame, dropped-frame
 * and playback-state events go straight to the shared stats holder. Load errors are always logged,
 * and only errors on qualifying track types are also passed to the provider HTTP error tracker,
 * keyed by the player. HLS manifest loads are recorded when they start and when they complete. The
 * stream type is read from the context controller at each event, so the HLS check follows whatever
 * stream is current when the callback fires.
 */
package com.nordavex.nerdypopcorn.player

import android.util.Log

import androidx.media3.exoplayer.ExoPlayer

import java.io.IOException

import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData

import androidx.media3.common.Format
import androidx.media3.common.VideoSize

import androidx.media3.exoplayer.DecoderReuseEvaluation

import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime

internal class NppAnalyticsListener(
    private val stats: PlaybackRuntimeStatsHolder,
    private val streamContext: PlaybackStreamContextController,
    private val routeDiagnostics: HlsManifestRouteDiagnostics,
    private val player: ExoPlayer
) : AnalyticsListener {
    override fun onBandwidthEstimate(
        eventTime: EventTime,
        totalLoadTimeMs: Int,
        totalBytesLoaded: Long,
        bitrateEstimate: Long
    ) {
        // Only the bitrate estimate is kept; the load-time and byte totals are dropped.
        stats.onBandwidthEstimate(bitrateEstimate)
    }

    override fun onLoadError(
        eventTime: EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
        // Runs for every load error, canceled ones included, before the track-type filter below.
        LivePlaybackDiagnostics.logLoadError(
            uri = loadEventInfo.uri.toString(),
            error = error,
            wasCanceled = wasCanceled,
            dataType = mediaLoadData.dataType
        )
        if (shouldTrackProviderPlaybackHttpError(mediaLoadData.trackType)) {
            // The cancellation flag is passed on as providerSessionOnly, so a canceled load is
            // reported differently from a failed one.
            ProviderPlaybackHttpErrorTracker.recordLoadError(
                owner = player,
                error = error,
                providerSessionOnly = wasCanceled
            )
        }
    }

    override fun onLoadCompleted(
        eventTime: EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        // Data type 4 marks manifest loads.
        if (mediaLoadData.dataType == 4 && streamContext.current().type == ResolvedStreamType.HLS) {
            // dataSpec.uri is the address that was asked for, and loadEventInfo.uri is where the
            // data was read from, so the two differ when a redirect was followed.
            routeDiagnostics.record(
                phase = "completed",
                requestedUri = loadEventInfo.dataSpec.uri.toString(),
                resolvedUri = loadEventInfo.uri.toString()
            )
        }
    }

    override fun onLoadStarted(
        eventTime: EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        // Uses the same filter as onLoadCompleted, so each recorded manifest start can be matched
        // with its completion.
        if (mediaLoadData.dataType == 4 && streamContext.current().type == ResolvedStreamType.HLS) {
            routeDiagnostics.record(
                phase = "started",
                requestedUri = loadEventInfo.dataSpec.uri.toString(),
                resolvedUri = loadEventInfo.uri.toString()
            )
        }
    }

    override fun onRenderedFirstFrame(
        eventTime: EventTime,
        output: Any,
        renderTimeMs: Long
    ) {
        stats.onRenderedFirstFrame()
    }

    override fun onAudioDecoderInitialized(
        eventTime: EventTime,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long
    ) {
        stats.onAudioDecoderInitialized(decoderName)
    }

    override fun onVideoDecoderInitialized(
        eventTime: EventTime,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long
    ) {
        stats.onVideoDecoderInitialized(decoderName)
    }

    override fun onAudioInputFormatChanged(
        eventTime: EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?
    ) {
        stats.onAudioInputFormatChanged(format)
    }

    override fun onVideoInputFormatChanged(
        eventTime: EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?
    ) {
        stats.onVideoInputFormatChanged(format)
    }

    override fun onVideoSizeChanged(eventTime: EventTime, videoSize: VideoSize) {
        stats.onVideoSizeChanged(videoSize)
    }

    override fun onDroppedVideoFrames(eventTime: EventTime, droppedFrames: Int, elapsedMs: Long) {
        // Logged for each reported batch; the same count then feeds both the per-player drop
        // tracker and the stats holder.
        Log.w("NppPlaybackRuntime", "video_frames_dropped count=$droppedFrames elapsedMs=$elapsedMs")
        PlaybackVideoDropTracker.recordDroppedFrames(player, droppedFrames)
        stats.onDroppedVideoFrames(droppedFrames)
    }

    override fun onPlaybackStateChanged(eventTime: EventTime, state: Int) {
        stats.onPlaybackStateChanged(state)
    }
}
