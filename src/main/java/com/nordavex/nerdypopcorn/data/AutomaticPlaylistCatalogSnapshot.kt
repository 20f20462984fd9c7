/*
 * Records one source's category and channel counts, each with a fingerprint.
 */
package com.nordavex.nerdypopcorn.data

data class AutomaticPlaylistCatalogSnapshot(
    val sourceId: String,
    val categoryCount: Int,
    val categoryFingerprint: Long,
    val channelCount: Int,
    val channelFingerprint: Long,
    )
