/*
 * Holds a parsed length and the index where its payload begins.
 */
package com.nordavex.nerdypopcorn.multiepg

internal data class LengthToken(
    val length: Int,
    val nextIndex: Int
)
