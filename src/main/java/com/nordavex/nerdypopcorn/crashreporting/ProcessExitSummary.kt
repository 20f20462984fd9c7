/*
 * Formats version, route, playback and background-work labels plus heap and native memory sizes
 * into one space-separated key=value line, returned as UTF-8 bytes.
 */
package com.nordavex.nerdypopcorn.crashreporting

/**
 * Keeps only ASCII letters, digits and . : _ - before truncating, so "a b/c" becomes "abc".
 */
private fun label(value: String, maxLength: Int = 18): String =
    value
        .filter {
            it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9' || it in ".:_-"
        }
        .take(maxLength)

/**
 * Negative sizes count as 0, and integer division turns 5000 bytes into 4 KiB.
 */
private fun kib(bytes: Long): Long =
    ((if (bytes < 0) 0L else bytes) / 1024).coerceAtMost(99_999_999)

internal fun processExitSummary(
    version: String,
    route: String,
    playback: String,
    heapBytes: Long,
    nativeBytes: Long,
    lowMemory: Boolean,
    backgroundWork: String = "none",
): ByteArray = "v=${label(version)} r=${label(route)} p=${label(playback)} w=${label(backgroundWork, 12)} hKiB=${kib(heapBytes)} nKiB=${kib(nativeBytes)} low=${if (lowMemory) 1 else 0}"
    .toByteArray(Charsets.UTF_8)
