/*
 * Bundles buffer durations, a byte target and a label. The back buffer and the byte target default
 * to DefaultLoadControl constants.
 */
package com.nordavex.nerdypopcorn.player

import androidx.media3.exoplayer.DefaultLoadControl

data class BufferProfile(
    val minBufferMs: Int,
    val maxBufferMs: Int,
    val bufferForPlaybackMs: Int,
    val bufferForPlaybackAfterRebufferMs: Int,
    val backBufferMs: Int = DefaultLoadControl.DEFAULT_BACK_BUFFER_DURATION_MS,
    val targetBufferBytes: Int = DefaultLoadControl.DEFAULT_TARGET_BUFFER_BYTES,
    val prioritizeTimeOverSizeThresholds: Boolean = true,
    val label: String,
) {
    val summary: String
        get() {
            // The cap appears only when the byte target differs from the default. Integer division
            // truncates, so 50,000,000 bytes shows as "47MB cap" and a 15,500 ms minimum shows as
            // "15s".
            val bufferCap = if (targetBufferBytes == DefaultLoadControl.DEFAULT_TARGET_BUFFER_BYTES) {
                ""
            } else {
                " / ${targetBufferBytes / (1024 * 1024)}MB cap"
            }
            return "$label: ${minBufferMs / 1000}s min / ${maxBufferMs / 1000}s max$bufferCap"
        }
}
