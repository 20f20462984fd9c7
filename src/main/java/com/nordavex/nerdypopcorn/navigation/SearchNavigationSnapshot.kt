/*
 * Captures a search query, the focused result key and the list scroll position, with the scroll
 * fields defaulting to zero.
 */
package com.nordavex.nerdypopcorn.navigation

import java.io.Serializable

data class SearchNavigationSnapshot(
    val query: String,
    val focusedResultKey: String?,
    val firstVisibleItemIndex: Int = 0,
    val firstVisibleItemScrollOffset: Int = 0
) : Serializable
