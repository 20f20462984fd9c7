package com.nordavex.nerdypopcorn.data

/** On-device storage usage snapshot. */
data class StorageUsageSummary(
    val epgCacheBytes: Long = 0L,
    val logoCacheBytes: Long = 0L,
    val backupFilesBytes: Long = 0L,
    val appDataBytes: Long = 0L,
    /** Size of recordings, or null when it is not known. */
    val recordingsBytes: Long? = null,
)
