/*
 * Download progress; percent is null unless total is positive, e.g. 512 of 2048 bytes gives 25.
 */
package com.nordavex.nerdypopcorn.data

data class AppUpdateDownloadProgress(
    val downloadedBytes: Long,
    val totalBytes: Long?
) {
    val percent: Int?
        get() = totalBytes
            ?.takeIf { it > 0L }
            ?.let { ((downloadedBytes * 100L) / it).toInt().coerceIn(0, 100) }
}
