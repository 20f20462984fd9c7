/*
 * Passes reads through to the wrapped stream and keeps a running byte count, throwing
 * IllegalStateException once that total exceeds maxBytes.
 */
package com.nordavex.nerdypopcorn.data

import java.io.FilterInputStream
import java.io.InputStream

internal class GuardedInputStream(
    input: InputStream,
    private val maxBytes: Long
) : FilterInputStream(input) {
    private var totalBytes = 0L

    private fun addBytes(bytes: Long) {
        totalBytes += bytes
        // The count is added before checking, so the read that crosses the limit throws even
        // though its bytes already reached the caller's buffer.
        check(totalBytes <= maxBytes) { m3uPlaylistTooLargeMessage(maxBytes) }
    }

    /**
     * End of stream (-1) adds nothing to the count.
     */
    override fun read(): Int = super.read().also { if (it != -1) addBytes(1L) }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        return super.read(buffer, offset, length).also { if (it > 0) addBytes(it.toLong()) }
    }
}
