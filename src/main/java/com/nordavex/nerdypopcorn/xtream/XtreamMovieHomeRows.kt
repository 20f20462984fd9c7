/*
 * Holds movie summaries grouped by category key in two lists per key, with item counts per key,
 * the categories seen, the number of items scanned and whether the scan completed.
 */
package com.nordavex.nerdypopcorn.xtream

import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.VodCategory

data class XtreamMovieHomeRows(
    val itemsByCategory: Map<String, List<MovieSummary>>,
    val fullItemsByCategory: Map<String, List<MovieSummary>>,
    val itemCountsByCategory: Map<String, Int>,
    val observedCategories: List<VodCategory>,
    val scannedItemCount: Int,
    val scanCompleted: Boolean,
)
