/*
 * Immutable snapshot of playback diagnostics: stream and buffer labels, decoder and codec names,
 * video size and bitrate, bandwidth and source read rates, buffered duration, and counts of
 * dropped frames, stalls and rebuffers.
 */
package com.nordavex.nerdypopcorn.player

/**
 * Every field has a default, so the class can be built with no arguments: the labels start as
 * "Unknown", the counters, byte total and buffered duration start at zero, and all other values
 * start as null.
 */
data class PlaybackRuntimeStats(
    val mediaId: String? = null,
    val streamTypeLabel: String = "Unknown",
    val bufferProfileLabel: String = "Unknown",
    val deviceProfileReasonLabel: String = "Unknown",
    val videoDecoderName: String? = null,
    val audioDecoderName: String? = null,
    val videoCodec: String? = null,
    val audioCodec: String? = null,
    val videoWidth: Int? = null,
    val videoHeight: Int? = null,
    val videoBitrate: Int? = null,
    val bandwidthEstimateBitsPerSecond: Long? = null,
    val sourceReadBytes: Long = 0,
    val sourceReadAverageKbps: Long? = null,
    val sourceReadIntervalKbps: Long? = null,
    val bufferedDurationMs: Long = 0,
    val lastVideoFrameAgoMs: Long? = null,
    val droppedFrames: Int = 0,
    val stallCount: Int = 0,
    val rebufferCount: Int = 0,
    val timeToFirstFrameMs: Long? = null,
)
