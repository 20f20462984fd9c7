/*
 * Holds seven device build strings as an immutable value with structural equality.
 */
package com.nordavex.nerdypopcorn.player

data class PlaybackDeviceBuildInfo(
    val manufacturer: String,
    val model: String,
    val brand: String,
    val device: String,
    val product: String,
    val hardware: String,
    val board: String,
)
