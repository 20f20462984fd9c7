/*
 * Reports whether a cache entry missing from a non-empty set of known keys has gone unused for at
 * least the grace period.
 */
package com.nordavex.nerdypopcorn.data

/**
 * One day: 24 × 60 × 60 × 1,000 = 86,400,000 ms.
 */
const val UNUSED_VOD_CATALOG_GRACE_MILLIS = 24 * 60 * 60 * 1_000L

fun canReclaimUnusedVodCatalog(
    cacheKey: String,
    cachedKeys: Set<String>?,
    lastAccessMillis: Long?,
    nowMillis: Long,
): Boolean =
    cachedKeys != null &&
        cachedKeys.isNotEmpty() &&
        cacheKey !in cachedKeys &&
        cacheKey.length == 32 &&
        cacheKey.all { it in '0'..'9' || it in 'a'..'f' } &&
        lastAccessMillis != null &&
        lastAccessMillis >= 0L &&
        nowMillis >= lastAccessMillis &&
        nowMillis - lastAccessMillis >= UNUSED_VOD_CATALOG_GRACE_MILLIS
