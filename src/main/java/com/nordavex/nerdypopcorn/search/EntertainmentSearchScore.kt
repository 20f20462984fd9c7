/*
 * Holds a result's total score and its per-field contributions, from which the matched fields and
 * a strong-title flag are derived.
 */
package com.nordavex.nerdypopcorn.search

data class EntertainmentSearchScore(
    val total: Int,
    val breakdown: List<SearchScoreContribution>,
) {
    val matchedFields: Set<String> = breakdown.map { it.field }.toSet()
    val strongTitleMatch: Boolean = breakdown.any { it.field in STRONG_TITLE_FIELDS && it.score >= 600 }
}
