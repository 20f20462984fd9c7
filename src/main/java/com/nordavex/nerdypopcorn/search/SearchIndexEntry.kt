/*
 * Holds one searchable media item with its title variants, identifiers, people, artwork and
 * ranking fields, plus alias and token sets derived once at construction.
 */
package com.nordavex.nerdypopcorn.search

import java.util.Locale

data class SearchIndexEntry(
    val itemId: String,
    val mediaType: SearchMediaType,
    val displayTitle: String,
    val originalProviderTitle: String,
    val cleanTitle: String,
    val normalizedTitle: String,
    val compactTitle: String,
    val aliases: List<String> = emptyList(),
    val franchiseOrCollection: String? = null,
    val year: String? = null,
    val tmdbId: String? = null,
    val tvdbId: String? = null,
    val cast: List<String> = emptyList(),
    val director: List<String> = emptyList(),
    val overview: String? = null,
    val categories: List<String> = emptyList(),
    val popularityOrRecency: Double? = null,
    val posterUrl: String? = null,
    val backdropUrl: String? = null,
    val sourceScope: String? = null
) {
    /**
     * Each alias yields trimmed-lowercase, normalized and compact forms; blanks are dropped and
     * duplicates merge. Body properties like this one are left out of equals, hashCode and copy.
     */
    val normalizedAliases: Set<String> =
        aliases.flatMap { alias ->
            listOf(
                alias.trim().lowercase(Locale.US),
                EntertainmentSearchText.normalizedTitle(alias),
                EntertainmentSearchText.compactTitle(alias)
            )
        }.filter { it.isNotBlank() }.toSet()
    /**
     * Filtering drops the empty pieces left by repeated spaces; an empty normalizedTitle gives an
     * empty set.
     */
    val titleTokens: Set<String> = normalizedTitle.split(' ').filter { it.isNotBlank() }.toSet()
}
