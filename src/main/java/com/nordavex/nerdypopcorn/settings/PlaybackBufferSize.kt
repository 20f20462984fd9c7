/*
 * Three buffer profiles with labels, with Default between Small and Large.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * Player buffer profile size.
 */
enum class PlaybackBufferSize(val label: String) {
    Small("Small"),
    Default("Default"),
    Large("Large"),
}
