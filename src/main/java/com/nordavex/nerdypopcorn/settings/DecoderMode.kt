/*
 * Three decoder choices, and the same set serves both audio and video.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * Decoder choice for audio or video.
 */
enum class DecoderMode {
    DeviceDefault,
    Hardware,
    Software,
}
