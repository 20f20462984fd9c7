package com.nordavex.nerdypopcorn.data

/**
 * Two hashes per list, alongside counts, describe one playlist; a collision must hit both hashes
 * to match wrongly.
 */
private data class StartupPlaylistFingerprint(
    val categoryCount: Int,
    val channelCount: Int,
    val categoryHash: Long,
    val categoryHash2: Long,
    val channelHash: Long,
    val channelHash2: Long,
)
