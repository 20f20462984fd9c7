/*
 * Describes one video track's dimensions, frame rate, bitrate, codecs, MIME type, color transfer
 * and support flag.
 */
package com.nordavex.nerdypopcorn.player

data class VideoTrackInfo(
    val width: Int?,
    val height: Int?,
    val frameRate: Float?,
    val bitrate: Int?,
    val codecs: String?,
    val sampleMimeType: String?,
    val colorTransfer: Int? = null,
    val supported: Boolean
) {
    /**
     * Gives text such as "1920x1080", or a fixed fallback when either dimension is null.
     */
    val resolutionLabel: String
        get() = if (width != null && height != null) "${width}x$height" else "Unknown resolution"
}
