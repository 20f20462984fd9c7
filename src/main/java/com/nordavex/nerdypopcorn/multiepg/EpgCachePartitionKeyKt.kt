/*
 * Reads a decimal length ending in ':' at start, returning it and the index after the colon, or
 * null if malformed or negative.
 */
package com.nordavex.nerdypopcorn.multiepg

internal fun readLengthAt(encoded: String, start: Int): LengthToken? {
    if (start !in encoded.indices) return null

    val colonIndex = encoded.indexOf(':', startIndex = start)
    if (colonIndex <= start) return null

    val length = encoded.substring(start, colonIndex).toIntOrNull() ?: return null
    if (length < 0) return null

    return LengthToken(
        length = length,
        nextIndex = colonIndex + 1
    )
}
