/*
 * Turns raw search text into a lowercased query with normalized and compact title forms, word
 * tokens and a deduplicated list of alternative spellings, all produced by EntertainmentSearchText
 * helpers.
 */
package com.nordavex.nerdypopcorn.search

import java.util.Locale

data class EntertainmentSearchQuery(
    val rawQuery: String,
    val normalizedQuery: String,
    val compactQuery: String,
    val tokens: List<String>,
    val queryVariants: List<String>,
) {
    companion object {
        fun from(raw: String): EntertainmentSearchQuery {
            val trimmed = raw.trim()
            val lower = trimmed.lowercase(Locale.US)
            val normalized = EntertainmentSearchText.normalizedTitle(lower)
            val compact = EntertainmentSearchText.compactTitle(lower)
            // linkedSetOf drops duplicate variants and keeps insertion order, so the lowercased
            // text stays first. The '&' replacements add an 'and' spelling, so 'r&b' also yields
            // forms of 'r and b'.
            val variants = linkedSetOf(
                lower,
                normalized,
                compact,
                EntertainmentSearchText.normalizedTitle(lower.replace("&", " and ")),
                EntertainmentSearchText.compactTitle(lower.replace("&", " and ")),
            )
            // Expansions are looked up by the compact form, and each one adds itself plus its
            // normalized and compact forms.
            EntertainmentSearchText.knownQueryExpansions(compact).forEach { expansion ->
                variants.add(expansion)
                variants.add(EntertainmentSearchText.normalizedTitle(expansion))
                variants.add(EntertainmentSearchText.compactTitle(expansion))
            }
            return EntertainmentSearchQuery(
                rawQuery = lower,
                normalizedQuery = normalized,
                compactQuery = compact,
                tokens = normalized.split(' ').filter { it.isNotBlank() },
                queryVariants = variants.filter { it.isNotBlank() }.toList(),
            )
        }
    }
}
