/*
 * Copies up to 48000 characters from the reader, then sanitizes them under the same limit.
 */
package com.nordavex.nerdypopcorn.crashreporting

import java.io.Reader

internal fun readBoundedAnrTrace(reader: Reader): String {
    val output = StringBuilder(48000)
    val buffer = CharArray(2 * 1024)
    while (output.length < 48000) {
        // The last request shrinks: with 47000 characters already read, it asks for only 1000.
        val read = reader.read(buffer, 0, minOf(2048, 48000 - output.length))
        if (read <= 0) break
        output.append(buffer, 0, read)
    }
    return CrashReportSanitizer.text(output.toString(), maxLength = 48000)
}
