/*
 * Carries a width, a height and a flag for whether orientation may change.
 */
package com.nordavex.nerdypopcorn.player

data class VideoViewportConstraint(
    val width: Int,
    val height: Int,
    val orientationMayChange: Boolean,
)
