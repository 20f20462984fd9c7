/*
 * Collects playback diagnostics for one player into a single immutable PlaybackRuntimeStats
 * snapshot, exposed as a StateFlow. Each player or decoder callback calls update, which applies a
 * copy transform to the current value and publishes the result only when it differs. beginStream
 * must run at the start of each stream: it resets the prepare timestamp and the rebuffer tracking,
 * and replaces the whole snapshot. Counters from the previous stream are therefore dropped.
 */
package com.nordavex.nerdypopcorn.player

import android.os.SystemClock
import androidx.media3.common.Format
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import com.nordavex.nerdypopcorn.player.PlaybackRuntimeStatsKt.codecLabel
import com.nordavex.nerdypopcorn.player.PlaybackRuntimeStatsKt.knownBitrateOrNull
import com.nordavex.nerdypopcorn.player.PlaybackRuntimeStatsKt.knownDimensionOrNull

/**
 * The elapsedRealtime clock defaults to SystemClock.elapsedRealtime through the companion, and
 * every timing here reads that clock.
 */
class PlaybackRuntimeStatsHolder(
    private val deviceProfileReasonLabel: String,
    private val bufferProfileForContext: (PlaybackStreamContext) -> BufferProfile,
    private val elapsedRealtime: () -> Long = {
        currentElapsedRealtime()
    },
) {
    // Gives the first snapshot its buffer profile label, and stands in when beginStream gets a
    // null context.
    private val initialContext = PlaybackStreamContext(type = ResolvedStreamType.UNKNOWN, isLivePlayback = true)
    // The snapshot before any stream starts has no mediaId, and its buffer profile comes from the
    // unknown live context.
    private val _stats = MutableStateFlow(
        PlaybackRuntimeStats(
            bufferProfileLabel = bufferProfileForContext(initialContext).label,
            deviceProfileReasonLabel = deviceProfileReasonLabel,
        ),
    )
    val stats: StateFlow<PlaybackRuntimeStats> = _stats.asStateFlow()

    // Stays null until beginStream runs, and onRenderedFirstFrame does nothing while it is null.
    private var preparedAtElapsedMs: Long? = null
    private var lastPlaybackState: Int = Player.STATE_IDLE
    private var reachedReadyState: Boolean = false

    private fun publish(next: PlaybackRuntimeStats) {
        if (_stats.value != next) {
            _stats.value = next
        }
    }

    // The transform gets the current snapshot as its receiver, and its result goes through
    // publish.
    private inline fun update(transform: PlaybackRuntimeStats.() -> PlaybackRuntimeStats) {
        publish(_stats.value.transform())
    }

    fun beginStream(mediaId: String, context: PlaybackStreamContext?) {
        val streamContext = context ?: initialContext

        // Time to first frame is measured from this instant.
        preparedAtElapsedMs = elapsedRealtime()
        // Both resets keep the new stream's first buffering from counting as a rebuffer.
        lastPlaybackState = Player.STATE_IDLE
        reachedReadyState = false
        // Replaces the whole snapshot, so any field not passed here returns to its
        // PlaybackRuntimeStats default.
        publish(
            PlaybackRuntimeStats(
                mediaId = mediaId,
                streamTypeLabel = streamContext.type.diagnosticLabel,
                bufferProfileLabel = bufferProfileForContext(streamContext).label,
                deviceProfileReasonLabel = deviceProfileReasonLabel,
            ),
        )
    }

    fun onAudioDecoderInitialized(decoderName: String) {
        // A blank decoder name is stored as null.
        update { copy(audioDecoderName = decoderName.takeIf { it.isNotBlank() }) }
    }

    fun onAudioInputFormatChanged(format: Format) {
        update { copy(audioCodec = codecLabel(format)) }
    }

    fun onBandwidthEstimate(bitrateEstimate: Long) {
        // An estimate of zero or below is stored as null, which clears any earlier estimate.
        update { copy(bandwidthEstimateBitsPerSecond = bitrateEstimate.takeIf { it > 0L }) }
    }

    fun onBufferProfileChanged(profile: BufferProfile) {
        update { copy(bufferProfileLabel = profile.label) }
    }

    fun onDroppedVideoFrames(droppedFrames: Int) {
        // Counts add up across callbacks; for example, 3 and then 5 gives 8.
        if (droppedFrames <= 0) return
        update { copy(droppedFrames = this.droppedFrames + droppedFrames) }
    }

    fun onPlaybackStateChanged(playbackState: Int) {
        // Only the entry into BUFFERING after READY has been seen in this stream counts, and
        // repeated BUFFERING reports count once. IDLE, BUFFERING, READY, BUFFERING, BUFFERING,
        // READY, BUFFERING gives 2.
        if (playbackState == Player.STATE_BUFFERING && lastPlaybackState != Player.STATE_BUFFERING && reachedReadyState) {
            update { copy(rebufferCount = this.rebufferCount + 1) }
        }
        if (playbackState == Player.STATE_READY) {
            reachedReadyState = true
        }
        lastPlaybackState = playbackState
    }

    fun onRenderedFirstFrame() {
        val preparedAt = preparedAtElapsedMs ?: return
        // Clamped at zero; prepared at 10000 and first frame at 10850 gives 850.
        val ttffMs = (elapsedRealtime() - preparedAt).coerceAtLeast(0L)
        // Only the first rendered frame is recorded, and later calls keep the stored value.
        update { if (timeToFirstFrameMs == null) copy(timeToFirstFrameMs = ttffMs) else this }
    }

    fun onSourceReadSample(sample: PlaybackSourceReadSample) {
        update {
            // All three values are replaced, not summed.
            copy(
                sourceReadBytes = sample.totalBytes,
                sourceReadAverageKbps = sample.averageKbps,
                sourceReadIntervalKbps = sample.intervalKbps,
            )
        }
    }

    fun onVideoDecoderInitialized(decoderName: String) {
        update { copy(videoDecoderName = decoderName.takeIf { it.isNotBlank() }) }
    }

    fun onVideoInputFormatChanged(format: Format) {
        update {
            copy(
                videoCodec = codecLabel(format),
                videoWidth = knownDimensionOrNull(format.width) ?: videoWidth,
                videoHeight = knownDimensionOrNull(format.height) ?: videoHeight,
                videoBitrate = knownBitrateOrNull(format.bitrate) ?: videoBitrate,
            )
        }
    }

    fun onVideoSizeChanged(videoSize: VideoSize) {
        update {
            copy(
                videoWidth = knownDimensionOrNull(videoSize.width) ?: videoWidth,
                videoHeight = knownDimensionOrNull(videoSize.height) ?: videoHeight,
            )
        }
    }

    /** Records one watchdog freeze: bump the stall count and capture how stale presentation was. */
    fun recordWatchdogStall(videoFrameAgoMs: Long?) {
        // A null videoFrameAgoMs keeps the earlier lastVideoFrameAgoMs, whereas sample clears it.
        update {
            copy(
                stallCount = stallCount + 1,
                lastVideoFrameAgoMs = videoFrameAgoMs?.coerceAtLeast(0L) ?: lastVideoFrameAgoMs,
            )
        }
    }

    // elapsedMs is stored as bufferedDurationMs, clamped at zero, and a null videoFrameAgoMs
    // clears lastVideoFrameAgoMs.
    fun sample(elapsedMs: Long, videoFrameAgoMs: Long?) {
        update {
            copy(
                bufferedDurationMs = elapsedMs.coerceAtLeast(0L),
                lastVideoFrameAgoMs = videoFrameAgoMs?.coerceAtLeast(0L),
            )
        }
    }

    companion object {
        @JvmStatic
        fun currentElapsedRealtime(): Long = SystemClock.elapsedRealtime()
    }
}
