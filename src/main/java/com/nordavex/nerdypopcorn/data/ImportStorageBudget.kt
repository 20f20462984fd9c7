/*
 * Guards imports against low device storage. appImportStorageBudget requires the requested size
 * plus a fixed 128 MiB headroom to be free in the app's files directory. checkCapacity measures
 * the space anew on each call and throws ImportStorageBudgetExceededException when less is
 * available.
 */
package com.nordavex.nerdypopcorn.data

import android.content.Context

internal const val APP_IMPORT_HEADROOM_BYTES: Long = 128L * 1024L * 1024L

internal fun appImportStorageBudget(context: Context, requestedBytes: Long = 0L): ImportStorageBudget {
    val appContext = context.applicationContext
    // Negative requests count as zero, so with 100 MiB requested the limit is 228 MiB.
    return ImportStorageBudget(
        availableBytes = { appContext.filesDir.usableSpace },
        requiredHeadroomBytes = requestedBytes.coerceAtLeast(0L) + APP_IMPORT_HEADROOM_BYTES,
    )
}

internal class ImportStorageBudget(
    private val availableBytes: () -> Long,
    private val requiredHeadroomBytes: Long = 128L * 1024L * 1024L
) {
    fun checkCapacity(requireSpoolStorage: Boolean = false) {
        // Free space is re-measured here on every call rather than once at construction.
        val available = availableBytes()
        // Exactly the required amount passes, and only a strictly smaller value throws.
        if (available < requiredHeadroomBytes) {
            throw ImportStorageBudgetExceededException(
                measuredBytes = available,
                limitBytes = requiredHeadroomBytes
            )
        }
    }
}
