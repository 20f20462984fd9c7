/*
 * Pairs one channel with precomputed cleaned, normalized and compact forms of its title, provider
 * title and category, plus title tokens and a base search-index entry.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.search.SearchIndexEntry

data class LiveChannelSearchCandidate(
    val channel: Channel,
    val categoryName: String?,
    val cleanTitle: String,
    val normalizedTitle: String,
    val compactTitle: String,
    val normalizedProviderTitle: String,
    val compactProviderTitle: String,
    val normalizedCategory: String,
    val titleTokens: List<String>,
    val baseSearchIndexEntry: SearchIndexEntry
)
