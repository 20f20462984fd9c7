/*
 * Reads a reader to its end into a string in chunks of up to 8K characters. It calls checkActive
 * before each read so the caller can abort. It throws IOException once the text would pass
 * maxBytes.
 */
package com.nordavex.nerdypopcorn.data

import java.io.IOException
import java.io.Reader

internal fun readBoundedSportsResponse(
    reader: Reader,
    maxBytes: Int = 8 * 1024 * 1024,
    checkActive: () -> Unit = {},
): String {
    require(maxBytes >= 0)
    val buffer = CharArray(8 * 1024)
    val output = StringBuilder(minOf(maxBytes, buffer.size))
    while (true) {
        checkActive()
        val count = reader.read(buffer)
        if (count < 0) return output.toString()
        // Checks the chunk against the remaining room, so exactly maxBytes characters still pass;
        // the count is in characters.
        if (count > maxBytes - output.length) {
            throw IOException("Sports response exceeds safe size; please retry later.")
        }
        output.appendRange(buffer, 0, count)
    }
}
