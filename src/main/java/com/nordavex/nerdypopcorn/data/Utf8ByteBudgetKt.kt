/*
 * Checks whether a string's UTF-8 encoding fits a byte limit without building the encoded bytes.
 * It walks the UTF-16 chars once, adds each code point's encoded width, and stops at the first one
 * that would overflow.
 */
@file:JvmName("Utf8ByteBudgetKt")

package com.nordavex.nerdypopcorn.data

/** True when the UTF-8 encoding of [this] fits in [maxBytes] at most. */
internal fun String.fitsUtf8ByteBudget(maxBytes: Int): Boolean {
    // A negative limit throws; a limit of zero admits only the empty string.
    require(maxBytes >= 0)
    var used = 0
    var i = 0
    while (i < length) {
        val c = this[i]
        val width: Int
        val consume: Int
        when {
            c.code < 0x80 -> {
                consume = 1
                width = 1
            }

            c.code < 0x800 -> {
                consume = 1
                width = 2
            }

            // A valid pair, such as an emoji, is one code point: four bytes, two chars consumed.
            c.isHighSurrogate() && i + 1 < length && this[i + 1].isLowSurrogate() -> {
                consume = 2
                width = 4
            }

            c.isSurrogate() -> {
                // Unpaired surrogate: counted as a single byte.
                consume = 1
                width = 1
            }

            else -> {
                consume = 1
                width = 3
            }
        }
        // The check runs before adding, so "é" (two bytes) against a limit of 1 returns false at
        // once.
        if (used + width > maxBytes) return false
        used += width
        i += consume
    }
    return true
}
