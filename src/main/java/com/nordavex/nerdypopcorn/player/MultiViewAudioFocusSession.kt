/*
 * Pairs whether audio focus was granted with the action that gives it up.
 */
package com.nordavex.nerdypopcorn.player

internal data class MultiViewAudioFocusSession(
    val granted: Boolean,
    val release: () -> Unit,
)
