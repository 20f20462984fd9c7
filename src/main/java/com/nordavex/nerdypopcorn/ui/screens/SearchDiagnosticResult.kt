/*
 * Pairs one search result's media type and title with its computed score.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.search.EntertainmentSearchScore

internal data class SearchDiagnosticResult(
    val mediaType: String,
    val title: String,
    val score: EntertainmentSearchScore
)
