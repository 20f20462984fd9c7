/*
 * Storage-shortfall error carrying the measured free bytes and the required limit, with a fixed
 * user-facing message.
 */
package com.nordavex.nerdypopcorn.data

internal class ImportStorageBudgetExceededException(
    val measuredBytes: Long = 0L,
    val limitBytes: Long = 128L * 1024L * 1024L
) : IllegalStateException(
    "Device storage is low. Your saved playlists and existing content have been kept."
)
