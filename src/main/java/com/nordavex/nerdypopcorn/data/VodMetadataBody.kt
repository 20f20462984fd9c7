/*
 * Reads the whole reader into a string and throws an IOException once the text would pass
 * maxCharacters, which defaults to 8 * 1024 * 1024 characters.
 */
package com.nordavex.nerdypopcorn.data

import java.io.IOException
import java.io.Reader

internal fun Reader.readVodMetadataBody(maxCharacters: Int = 8 * 1_024 * 1_024): String {
    require(maxCharacters > 0)
    val buffer = CharArray(DEFAULT_BUFFER_SIZE.coerceAtMost(maxCharacters))
    val result = StringBuilder(buffer.size)

    while (true) {
        // Ask for one character more than the remaining budget so an oversized body is detected.
        val readCount = read(buffer, 0, minOf(buffer.size, maxCharacters - result.length + 1))
        if (readCount < 0) return result.toString()
        if (readCount == 0) continue
        // With a budget of 10 and 8 characters already read, up to 3 are requested, so getting 3
        // back means the body is too large.
        if (readCount > maxCharacters - result.length) {
            throw IOException("VOD metadata response exceeds the safe size limit. Cached data has been preserved.")
        }
        result.appendRange(buffer, 0, readCount)
    }
}
