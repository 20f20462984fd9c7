/*
 * Wraps a provider response stream and fails with an IOException once more than maxBytes has been
 * read. checkActive runs before every read and can throw to stop reading early.
 */
package com.nordavex.nerdypopcorn.xtream

import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream

class BrowseDescriptionInputStream(
    input: InputStream,
    private val maxBytes: Int = 256 * 1024,
    private val checkActive: () -> Unit = {},
) : FilterInputStream(input) {
    private var consumed = 0

    override fun read(): Int {
        checkActive()
        val value = super.read()
        // End of stream (-1) counts as zero bytes, so it never adds to the total.
        record(if (value < 0) 0 else 1)
        return value
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        checkActive()
        // Allow one byte past the budget so an oversized response is detected.
        val remaining = maxBytes - consumed + 1
        // Example: with maxBytes 10 and consumed 10, remaining is 1, so at most one byte is read.
        // If it arrives, consumed becomes 11 and record throws.
        val bounded = super.read(buffer, offset, length.coerceAtMost(remaining.coerceAtLeast(1)))
        record(bounded)
        return bounded
    }

    private fun record(result: Int) {
        if (result > 0) consumed += result
        if (consumed > maxBytes) throw IOException("Provider description response exceeds browse budget")
    }
}
