/*
 * Locates a search result by its row index and its item index within that row.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class SearchResultFocusPosition(
    val rowIndex: Int,
    val itemIndex: Int
)
