/*
 * Runs as a no-argument callback that forwards its seven captured values unchanged to
 * focusSearchInput. The state holders are shared objects, so focusSearchInput works on the same
 * values the rest of the screen reads and writes.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

/**
 * Moves focus from the recent searches back up to the search input.
 */
internal class SearchScreenSearchScreenClosure15x2x8x1x2x3x1(
    private val coroutineScope: CoroutineScope,
    private val searchInputEnabled: MutableState<Boolean>,
    private val keyboardOnSearchFieldFocus: MutableState<Boolean>,
    private val focusedResultKey: MutableState<String?>,
    private val searchInputFocused: MutableState<Boolean>,
    private val resultFocusRequest: MutableState<SearchResultFocusRequest?>,
    private val searchFocusRequester: FocusRequester,
) : () -> Unit
{
    override fun invoke() {
        // Arguments are passed by name, so reordering focusSearchInput's parameters does not break
        // this call; the reason literal is the only value not taken from the constructor.
        focusSearchInput(
            coroutineScope = this.coroutineScope,
            searchInputEnabled = this.searchInputEnabled,
            keyboardOnSearchFieldFocus = this.keyboardOnSearchFieldFocus,
            focusedResultKey = this.focusedResultKey,
            searchInputFocused = this.searchInputFocused,
            resultFocusRequest = this.resultFocusRequest,
            searchFocusRequester = this.searchFocusRequester,
            reason = "recent_up"
        )
    }
}
