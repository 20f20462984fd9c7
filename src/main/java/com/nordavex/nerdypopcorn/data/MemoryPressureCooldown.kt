/*
 * Computes a memory pressure cooldown, which only one reason shortens.
 */
package com.nordavex.nerdypopcorn.data

fun memoryPressureCooldownMillis(baseIntervalMillis: Long, reason: String): Long {
    // Caps the wait at 15000 ms, so 60000 becomes 15000 while 5000 stays 5000.
    if (reason == "java_heap_headroom") {
        return minOf(baseIntervalMillis, 15_000L)
    }
    return baseIntervalMillis
}
