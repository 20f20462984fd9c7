package com.nordavex.nerdypopcorn.data

/**
 * Throws SportsMemoryPressureException when free heap is below the required headroom.
 */
internal fun checkSportsMemoryHeadroom(
    used: Long = Runtime.getRuntime().let { it.totalMemory() - it.freeMemory() },
    total: Long = Runtime.getRuntime().maxMemory(),
) {
    // A non-positive max heap gives no usable limit, so the check is skipped.
    if (total <= 0L) {
        return
    }
    // Require at least 24 MiB or an eighth of the heap, whichever is smaller.
    val required = minOf(25_165_824L, total / 8L)
    if (total - used < required) {
        throw SportsMemoryPressureException()
    }
}
