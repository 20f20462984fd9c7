package com.nordavex.nerdypopcorn.data

internal const val EPG_PROGRAM_WINDOW_CACHE_MAX_ENTRIES = 4
internal const val EPG_PROGRAM_WINDOW_CACHE_MAX_PROGRAMS = 12_000

internal fun isEpgProgramWindowCacheable(
    count: Int,
    maxPrograms: Int = EPG_PROGRAM_WINDOW_CACHE_MAX_PROGRAMS,
): Boolean = count >= 0 && count <= maxPrograms

/**
 * Entries are counted most recent first until one would pass maxEntries or maxPrograms. Later
 * entries are skipped even if they are small, and negative counts count as 0. For example, [5000,
 * 6000, 2000, 100] keeps 2, since 11000 + 2000 exceeds 12000.
 */
internal fun retainedEpgProgramWindowCacheEntryCount(
    programCountsMostRecentFirst: List<Int>,
    maxEntries: Int = EPG_PROGRAM_WINDOW_CACHE_MAX_ENTRIES,
    maxPrograms: Int = EPG_PROGRAM_WINDOW_CACHE_MAX_PROGRAMS,
): Int {
    var retainedEntries = 0
    var retainedPrograms = 0
    programCountsMostRecentFirst.forEach { count ->
        if (retainedEntries >= maxEntries) return retainedEntries
        val safeCount = count.coerceAtLeast(0)
        val nextPrograms = retainedPrograms + safeCount
        if (nextPrograms > maxPrograms) return retainedEntries
        retainedEntries += 1
        retainedPrograms = nextPrograms
    }
    return retainedEntries
}

private const val LEGACY_EPG_COMPACTION_MIN_TOTAL_BYTES = 480L * 1024L * 1024L
private const val LEGACY_EPG_COMPACTION_MAX_LIVE_BYTES = 128L * 1024L * 1024L
private const val LEGACY_EPG_COMPACTION_MAX_LIVE_DENOMINATOR = 4L
private const val LEGACY_EPG_COMPACTION_MIN_RECLAIM_BYTES = 512L * 1024L * 1024L

internal fun shouldCompactLegacyEpgDatabase(
    version: Int,
    totalBytes: Long,
    liveBytes: Long,
    reclaimableBytes: Long,
    baseBytes: Long,
    minTotalBytes: Long = LEGACY_EPG_COMPACTION_MIN_TOTAL_BYTES,
): Boolean {
    // All of these must hold: version is 0, the total is at least 480 MiB, live data is at least
    // 128 MiB and at least a quarter of the total (800 MiB total needs 200 MiB live), and
    // reclaimable space exceeds baseBytes by 512 MiB or more.
    if (version != 0 || totalBytes < minTotalBytes) return false
    if (liveBytes < LEGACY_EPG_COMPACTION_MAX_LIVE_BYTES) return false
    if (liveBytes * LEGACY_EPG_COMPACTION_MAX_LIVE_DENOMINATOR < totalBytes) return false
    return reclaimableBytes >= baseBytes + LEGACY_EPG_COMPACTION_MIN_RECLAIM_BYTES
}
