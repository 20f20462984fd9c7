/*
 * Tracks the count of consecutive back releases and the elapsed time of the last one.
 */
package com.nordavex.nerdypopcorn.ui

data class ExitBackPressSequence(
    val pressCount: Int = 0,
    val lastReleaseElapsedMillis: Long = 0,
)
