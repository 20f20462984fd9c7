/*
 * Holds raw search input and parses its trimmed form once, at construction, into an
 * EntertainmentSearchQuery. It ranks a candidate name by wrapping it in a throwaway Channel,
 * turning that into a search index entry and scoring it with the shared scorer.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.search.EntertainmentSearchQuery
import com.nordavex.nerdypopcorn.search.scoreSearchEntry
import com.nordavex.nerdypopcorn.search.toSearchIndexEntry

/**
 * Raw search input together with its parsed query, used to rank candidate names.
 */
data class SearchTerms(val raw: String) {
    /**
     * Declared in the body, so the generated equals and hashCode compare only raw.
     */
    private val trimmed = raw.trim()
    val query = EntertainmentSearchQuery.from(trimmed)
    /**
     * Both checks must pass, so input whose tokens are all one character is not ready even when
     * the compact query has two or more characters.
     */
    val isReadyForInteractiveSearch =
        query.compactQuery.length >= 2 &&
            query.tokens.any { it.length >= 2 }

    /**
     * Null or blank names give null, and so does a total score of zero or below. A positive score
     * is negated, so under an ascending sort a score of 40 (rank -40) comes before a score of 15
     * (rank -15).
     */
    fun matchRank(name: String?): Int? =
        name
            ?.trim()
            ?.takeIf { it.isNotBlank() }
            ?.let { candidate ->
                val score = scoreSearchEntry(
                    toSearchIndexEntry(Channel("candidate", 0, null, candidate, null, null, null)),
                    query
                ).total
                score.takeIf { it > 0 }?.let { -it }
            }

    /**
     * True only when the name has a positive total score.
     */
    fun matches(name: String?): Boolean =
        matchRank(name) != null
}
