/*
 * Pairs an integer length with the next index to read from.
 */
package com.nordavex.nerdypopcorn.multiplaylist.domain

internal data class VodLengthToken(val length: Int, val nextIndex: Int)
