package com.nordavex.nerdypopcorn.data

fun activeMemoryPressureLevel(
    level: AppMemoryPressureLevel?,
    usedJavaHeapBytes: Long,
    maxJavaHeapBytes: Long,
): AppMemoryPressureLevel? =
    level?.takeIf { maxJavaHeapBytes < usedJavaHeapBytes }

/**
 * Returns null for a non-positive maximum or negative usage, so bad heap readings never raise
 * pressure.
 */
fun javaHeapAdmissionPressure(
    usedJavaHeapBytes: Long,
    maxJavaHeapBytes: Long,
): AppMemoryPressureLevel? =
    if (maxJavaHeapBytes <= 0L || usedJavaHeapBytes < 0L) {
        null
    } else {
        val used = usedJavaHeapBytes.toDouble()
        val maximum = maxJavaHeapBytes.toDouble()
        when {
            // Checked highest first. With a 512 MB maximum, 450 MB used (0.88) is Critical and 400
            // MB (0.78) is Low.
            used / maximum >= 0.85 -> AppMemoryPressureLevel.Critical
            used / maximum >= 0.75 -> AppMemoryPressureLevel.Low
            else -> null
        }
    }

/**
 * Keeps the level with the larger ordinal; a null current always yields incoming.
 */
fun strongerMemoryPressureLevel(
    current: AppMemoryPressureLevel?,
    incoming: AppMemoryPressureLevel,
): AppMemoryPressureLevel =
    if (current == null || current.ordinal < incoming.ordinal) incoming else current
