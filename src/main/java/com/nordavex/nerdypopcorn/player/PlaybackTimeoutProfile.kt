/*
 * Connect, read and write timeouts in milliseconds, tagged with a label.
 */
package com.nordavex.nerdypopcorn.player

internal data class PlaybackTimeoutProfile(
    val label: String,
    val connectTimeoutMs: Long,
    val readTimeoutMs: Long,
    val writeTimeoutMs: Long
)
