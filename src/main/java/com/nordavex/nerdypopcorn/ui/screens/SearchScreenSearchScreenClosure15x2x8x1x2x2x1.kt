/*
 * Runs as a no-argument callback: it sets the query, passes the term to onQueryChanged, then saves
 * the list that rememberSearchTerm builds.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Applies a recent search term as the current query and stores it in the recent searches.
 */
internal class SearchScreenSearchScreenClosure15x2x8x1x2x2x1(
    private val term: String,
    private val onQueryChanged: (String) -> Unit,
    private val query: MutableState<String>,
    private val recentSearches: MutableState<List<String>>,
    private val coroutineScope: CoroutineScope,
    private val searchContext: Context,
) : () -> Unit
{
    override fun invoke() {
        this.query.value = this.term
        this.onQueryChanged(this.term)
        // The current list is read from the state holder when the callback runs, not when it is
        // built, so it includes saves made since then.
        updateRecentSearches(
            this.coroutineScope,
            this.recentSearches,
            this.searchContext,
            rememberSearchTerm(this.recentSearches.value, this.term)
        )
    }
}
