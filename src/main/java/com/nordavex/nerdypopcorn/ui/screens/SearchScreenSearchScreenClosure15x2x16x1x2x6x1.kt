/*
 * Acts as a three-Int callback for vertical result navigation that keeps no logic of its own. Each
 * invocation hands the captured search state, coroutine scope and search-field focus requester to
 * navigateResultVertically. The selected index, column count and delta from the caller are
 * appended after them.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

/**
 * The class keeps references to the MutableState and MutableLongState holders, not snapshots of
 * them, so later changes made elsewhere are visible when it runs.
 */
internal class SearchScreenSearchScreenClosure15x2x16x1x2x6x1(

    private val results: MutableState<SearchResults?>,

    private val resultFocusRequestVersion: MutableLongState,

    private val resultFocusRequest: MutableState<SearchResultFocusRequest?>,

    private val coroutineScope: CoroutineScope,

    private val searchInputEnabled: MutableState<Boolean>,

    private val keyboardOnSearchFieldFocus: MutableState<Boolean>,

    private val focusedResultKey: MutableState<String?>,

    private val searchInputFocused: MutableState<Boolean>,

    private val searchFocusRequester: FocusRequester,

) : (Int, Int, Int) -> Unit {

    override fun invoke(selectedIndex: Int, columnCount: Int, delta: Int) {

        // The arguments are passed unchanged and the Ints come last, in the order they arrived, so
        // navigateResultVertically reads the state as it stands at call time.
        navigateResultVertically(

            results,

            resultFocusRequestVersion,

            resultFocusRequest,

            coroutineScope,

            searchInputEnabled,

            keyboardOnSearchFieldFocus,

            focusedResultKey,

            searchInputFocused,

            searchFocusRequester,

            selectedIndex,

            columnCount,

            delta,

        )

    }

}
