/*
 * Digits entered so far, plus an invalid flag that starts false.
 */
package com.nordavex.nerdypopcorn.player

internal data class NumericChannelEntryState(
    val digits: String,
    val invalid: Boolean = false,
)
