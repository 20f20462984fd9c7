/*
 * Turns Java heap, native heap and PSS figures into a MemoryPressureLevel by percentage tiers, and
 * lets a system low-memory flag force CRITICAL.
 */
@file:JvmName("MemoryPressureMonitorKt")

package com.nordavex.nerdypopcorn.data

internal fun classifyMemoryPressure(
    javaUsedBytes: Long,
    javaMaxBytes: Long,
    nativeHeapBytes: Long,
    totalPssKb: Long?,
    memoryClassKb: Long?,
): MemoryPressureLevel {
    val javaPercent = javaUsedBytes.usagePercent(javaMaxBytes)
    // Native heap is measured against the Java maximum, so 180 MB native with a 512 MB max gives
    // 35%, which is HIGH.
    val nativePercent = nativeHeapBytes.usagePercent(javaMaxBytes)
    val pssPercent = if (totalPssKb != null && memoryClassKb != null) totalPssKb.usagePercent(memoryClassKb) else 0L

    // Tiers are checked from CRITICAL down, and any one metric over its limit sets the level.
    return when {
        javaPercent > 85L ||
            nativePercent > 40L ||
            pssPercent > 110L -> MemoryPressureLevel.CRITICAL

        javaPercent > 75L ||
            nativePercent > 30L ||
            pssPercent > 95L -> MemoryPressureLevel.HIGH

        javaPercent > 50L ||
            nativePercent > 20L ||
            pssPercent > 75L -> MemoryPressureLevel.MODERATE

        else -> MemoryPressureLevel.NORMAL
    }
}

internal fun pressureIncludingSystem(heapPressure: MemoryPressureLevel, systemLowMemory: Boolean): MemoryPressureLevel =
    if (systemLowMemory) MemoryPressureLevel.CRITICAL else heapPressure

/**
 * The result is a truncated whole percent, so 767 of 1024 gives 74.
 */
private fun Long.usagePercent(max: Long): Long {
    if (this <= 0L || max <= 0L) return 0L
    // Clamp so that multiplying by 100 cannot overflow.
    return coerceAtMost(Long.MAX_VALUE / 100L) * 100L / max
}
