/*
 * Wraps a string so keys compare and hash by its value.
 */
package com.nordavex.nerdypopcorn.player

data class PlaybackCompatibilityKey(
    val value: String,
)
