/*
 * Holds an EPG channel's id, its display names and an optional logo URL.
 */
package com.nordavex.nerdypopcorn.data

data class EpgChannelCatalogEntry(
    val channelId: String,
    val displayNames: List<String>,
    val logoUrl: String? = null,
)
