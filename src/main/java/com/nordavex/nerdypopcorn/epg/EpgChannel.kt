/*
 * Carries one channel passed to EpgParser's onChannel callback; display names default to empty.
 */
package com.nordavex.nerdypopcorn.epg

data class EpgChannel(
    val id: String,
    val displayNames: List<String> = emptyList(),
    val logoUrl: String? = null
)
