package com.nordavex.nerdypopcorn.player

/**
 * Finds a byte fingerprint in a stream fed in chunks; partial matches carry over between consume
 * calls.
 */
internal class LiveTsOverlapMatcher(
    private val fingerprint: ByteArray
) {
    private val prefixFunction: IntArray
    private var matchedBytes = 0

    init {
        require(fingerprint.isNotEmpty())
        // KMP prefix function of the fingerprint
        prefixFunction = IntArray(fingerprint.size)
        var length = 0
        var index = 1
        while (index < fingerprint.size) {
            while (length > 0 && fingerprint[index] != fingerprint[length]) {
                length = prefixFunction[length - 1]
            }
            if (fingerprint[index] == fingerprint[length]) {
                length += 1
            }
            prefixFunction[index] = length
            index += 1
        }
    }

    /**
     * Feeds the first [length] bytes into the matcher. Returns the number of bytes
     * consumed up to and including the end of a full fingerprint match, or -1 if
     * no match completed within these bytes.
     */
    fun consume(bytes: ByteArray, length: Int): Int {
        for (index in 0 until length) {
            // On a mismatch, falls back to the longest prefix that is also a suffix, so
            // overlapping matches are never skipped.
            while (matchedBytes > 0 && bytes[index] != fingerprint[matchedBytes]) {
                matchedBytes = prefixFunction[matchedBytes - 1]
            }
            if (bytes[index] == fingerprint[matchedBytes]) {
                matchedBytes += 1
            }
            if (matchedBytes == fingerprint.size) {
                // Keeps the overlap state after a full match so the next call can find a match
                // that overlaps this one.
                matchedBytes = prefixFunction[matchedBytes - 1]
                return index + 1
            }
        }
        return -1
    }
}
