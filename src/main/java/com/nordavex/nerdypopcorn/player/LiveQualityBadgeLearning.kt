/*
 * Turns the video track format seen during live TV playback into a quality observation and stores
 * it through the repository on a launched coroutine. Requests that are not live TV are ignored. A
 * missing track, or a size that classifyLiveQuality ranks at zero or below, is logged and dropped.
 * formatKey builds a colon-joined identity from the source, channel and format fields.
 */
package com.nordavex.nerdypopcorn.player

import android.util.Log

import com.nordavex.nerdypopcorn.data.LiveQualityBadgeRepository
import com.nordavex.nerdypopcorn.domain.LiveQualityObservation
import com.nordavex.nerdypopcorn.domain.LiveQualityBadgeKt.classifyLiveQuality

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object LiveQualityBadgeLearning {
    private const val TAG = "LiveQualityBadges"

    /**
     * Missing numbers become -1, and the codec falls back to the MIME type and then "unknown". For
     * example, a 1920x1080 track with no bitrate gives "source:channel:1920:1080:-1:avc1".
     */
    fun formatKey(request: PlaybackRequest?, info: VideoTrackInfo?): String? {
        val liveRequest = request?.takeIf { it.isLiveTv } ?: return null
        if (info == null) return "${liveRequest.sourceId}:${liveRequest.channel.id}:no_track"
        return listOf(
            liveRequest.sourceId,
            liveRequest.channel.id,
            info.width ?: -1,
            info.height ?: -1,
            info.bitrate ?: -1,
            info.codecs ?: info.sampleMimeType ?: "unknown",
        ).joinToString(":")
    }

    fun learnFromPlaybackFormat(
        request: PlaybackRequest?,
        info: VideoTrackInfo?,
        repository: LiveQualityBadgeRepository,
        coroutineScope: CoroutineScope,
    ) {
        val liveRequest = request?.takeIf { it.isLiveTv } ?: return
        val channel = liveRequest.channel
        Log.d(TAG, "live_quality_detection_started channelId=${channel.id} channelName=${channel.name.forQualityLog()}")
        if (info == null) {
            Log.d(TAG, "live_quality_unknown channelId=${channel.id} reason=no_video_track")
            return
        }

        val width = info.width
        val height = info.height
        val bitrate = info.bitrate
        // Blank codec or MIME strings are treated as absent, which leaves codec null when both are
        // blank.
        val codec = info.codecs?.takeIf { it.isNotBlank() } ?: info.sampleMimeType?.takeIf { it.isNotBlank() }
        Log.d(TAG, "live_quality_format_available channelId=${channel.id} width=${width ?: -1} height=${height ?: -1} bitrate=${bitrate ?: -1} codec=${codec ?: "unknown"}")
        val quality = classifyLiveQuality(width, height)
        if (quality.rank <= 0) {
            Log.d(TAG, "live_quality_unknown channelId=${channel.id} reason=no_valid_video_size")
            return
        }

        Log.d(TAG, "live_quality_classified channelId=${channel.id} label=${quality.badgeText} width=${width ?: -1} height=${height ?: -1}")
        // Only the repository write runs asynchronously. The timestamp is read when the coroutine
        // runs, not when the format was seen.
        coroutineScope.launch {
            repository.recordLiveQuality(
                sourceId = liveRequest.sourceId,
                channel = channel,
                observation = LiveQualityObservation(
                    qualityLabel = quality,
                    width = width,
                    height = height,
                    bitrate = bitrate,
                    codec = codec,
                    observedAtEpochMillis = System.currentTimeMillis(),
                ),
            )
        }
    }

}

/**
 * Collapses whitespace runs, including newlines, into single spaces and keeps at most 80
 * characters, so a channel name stays on one log line.
 */
private fun String.forQualityLog(): String =
    replace(Regex("""\s+"""), " ").take(80)
