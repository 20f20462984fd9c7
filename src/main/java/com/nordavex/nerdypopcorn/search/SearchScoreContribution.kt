/*
 * Records how much one named field added to a search score, and why.
 */
package com.nordavex.nerdypopcorn.search

data class SearchScoreContribution(
    val field: String,
    val score: Int,
    val reason: String
)
