/*
 * Runs as a no-argument callback that forwards all seventeen captured values by name to
 * requestFirstResultFocusAfterKeyboardDismiss and does nothing else. Most of them are state
 * holders or focus handles shared with the screen, so the helper reads their values at call time
 * and its writes are seen elsewhere.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope

/**
 * Dismisses the keyboard and then requests focus on the first search result.
 */
internal class SearchScreenSearchScreenClosure15x2x8x1x2x4x1(
    private val keyboardController: SoftwareKeyboardController?,
    private val coroutineScope: CoroutineScope,
    private val query: MutableState<String>,
    private val searchInputEnabled: MutableState<Boolean>,
    private val keyboardOnSearchFieldFocus: MutableState<Boolean>,
    private val focusedResultKey: MutableState<String?>,
    private val searchInputFocused: MutableState<Boolean>,
    private val resultFocusRequest: MutableState<SearchResultFocusRequest?>,
    private val searchFocusRequester: FocusRequester,
    private val focusManager: FocusManager,
    private val isSearching: Boolean,
    private val results: MutableState<SearchResults?>,
    private val primarySearchInProgress: MutableState<Boolean>,
    private val focusFirstResultWhenAvailable: MutableState<Boolean>,
    private val completedSearchQuery: MutableState<String?>,
    private val emptyActionFocusRequester: FocusRequester,
    private val focusFirstResultRequestVersion: MutableLongState,
) : () -> Unit
{
    // isSearching is the one plain Boolean: it is fixed when this object is built, so a callback
    // kept past a change in searching state passes the old value, unlike the state holders beside
    // it.
    override fun invoke() {
        // keyboardController may be null and is passed on as is, leaving that case to the helper;
        // focusFirstResultRequestVersion is a mutable long state, so the helper can change it in
        // place.
        requestFirstResultFocusAfterKeyboardDismiss(
            keyboardController = this.keyboardController,
            coroutineScope = this.coroutineScope,
            query = this.query,
            searchInputEnabled = this.searchInputEnabled,
            keyboardOnSearchFieldFocus = this.keyboardOnSearchFieldFocus,
            focusedResultKey = this.focusedResultKey,
            searchInputFocused = this.searchInputFocused,
            resultFocusRequest = this.resultFocusRequest,
            searchFocusRequester = this.searchFocusRequester,
            focusManager = this.focusManager,
            isSearching = this.isSearching,
            results = this.results,
            primarySearchInProgress = this.primarySearchInProgress,
            focusFirstResultWhenAvailable = this.focusFirstResultWhenAvailable,
            completedSearchQuery = this.completedSearchQuery,
            emptyActionFocusRequester = this.emptyActionFocusRequester,
            focusFirstResultRequestVersion = this.focusFirstResultRequestVersion
        )
    }
}
