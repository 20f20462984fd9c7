/*
 * Guide program count with optional coverage start and end times in epoch milliseconds.
 */
package com.nordavex.nerdypopcorn.data

data class EpgCacheStatus(
    val programCount: Int = 0,
    val coverageStartEpochMillis: Long? = null,
    val coverageEndEpochMillis: Long? = null
)
