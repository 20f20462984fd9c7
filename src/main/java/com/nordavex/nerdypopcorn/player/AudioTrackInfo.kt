/*
 * Holds a track's channel count and MIME type and turns the count into a short label.
 */
package com.nordavex.nerdypopcorn.player

data class AudioTrackInfo(
    val channelCount: Int?,
    val sampleMimeType: String?,
) {
    /**
     * Other counts fall back to the number, e.g. 4 gives "4 CH".
     */
    val channelLabel: String?
        get() = when (val count = channelCount) {
            null -> null
            1 -> "MONO"
            2 -> "STEREO"
            6 -> "5.1"
            8 -> "7.1"
            else -> "$count CH"
        }
}
