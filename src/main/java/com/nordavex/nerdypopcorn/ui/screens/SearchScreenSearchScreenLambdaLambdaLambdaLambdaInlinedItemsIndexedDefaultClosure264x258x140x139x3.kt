package com.nordavex.nerdypopcorn.ui.screens

import android.content.Context
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.ui.components.NerdyTvCard
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens

/**
 * Item content of the indexed list of search queries: renders one query as a card.
 */
class SearchScreenSearchScreenLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure264x258x140x139x3(
    private val items: List<String>,
    private val recentSearchFocusRequester: m1.y_2,
    private val onQueryChanged: (String) -> Unit,
    private val coroutineScope: ub.y_2,
    private val searchContext: Context,
    private val keyboardController: i2.j2,
    private val focusManager: m1.k_2,
    private val isSearching: Boolean,
    private val queryState: r0.a1_2<String>,
    private val recentSearchesState: r0.a1_2<List<String>>,
    private val searchInputEnabledState: r0.a1_2<Boolean>,
    private val keyboardOnSearchFieldFocusState: r0.a1_2<Boolean>,
    private val focusedResultKeyState: r0.a1_2<String?>,
    private val searchInputFocusedState: r0.a1_2<Boolean>,
    private val resultFocusRequestState: r0.a1_2<Int>,
    private val searchFocusRequester: m1.y_2,
    private val resultsState: r0.a1_2<List<Channel>>,
    private val primarySearchInProgressState: r0.a1_2<Boolean>,
    private val focusFirstResultWhenAvailableState: r0.a1_2<Boolean>,
    private val completedSearchQueryState: r0.a1_2<String>,
    private val emptyActionFocusRequester: m1.y_2,
    private val focusFirstResultRequestVersionState: r0.a1_2<Int>,
    private val appearance: AppearanceTokens
) : (y.b_2, Int, r0.k_2, Int) -> Unit {
    /**
     * Invoked once per list row; the index selects both the query shown and whether the row takes
     * the shared recent-search focus requester.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(itemScope: y.b_2, index: Int, composer: r0.k_2, changed: Int) {
        val composerImpl = composer as r0.g0_2
        // Mark the scope and index as changed unless the caller already knows their state.
        var dirty = changed
        // Two bits per parameter: 4 means the scope changed and 2 means it is unchanged, set only
        // when the caller left both bits clear.
        if ((changed and 6) == 0) {
            dirty = changed or if (composerImpl.g(itemScope)) 4 else 2
        }
        // Same rule for the index in the next bit pair: 32 means changed and 16 means unchanged.
        if ((changed and 0x30) == 0) {
            dirty = dirty or if (composerImpl.e(index)) 32 else 16
        }

        // The row is skipped only when none of the tracked bits under mask 0x93 report a change.
        if (composerImpl.X(dirty and 1, (dirty and 0x93) != 146)) {
            val item = items[index]
            composerImpl.g0(-631976004)
            // Only the first row gets the recent-search focus requester, so focus requests land on
            // the top query.
            val focusRequester = if (index == 0) recentSearchFocusRequester else null
            val contentPadding = w.v0_2(12f, 6f, 12f, 6f)
            val empty = r0.j_2.a

            // The click action is rebuilt when the query text, the callback, the scope or the
            // context changes, and is otherwise reused from the slot table.
            val queryActionChanged = composerImpl.g(item) or composerImpl.g(onQueryChanged) or
                composerImpl.i(coroutineScope) or composerImpl.i(searchContext)
            // A slot read must be followed by a write (r0) whenever it is rebuilt, or the next
            // composition would read a stale or empty slot.
            var queryAction: Any? = composerImpl.S()
            if (queryActionChanged || queryAction === empty) {
                queryAction = SearchScreenSearchScreenClosure15x2x8x1x2x2x1(
                    item,
                    onQueryChanged,
                    queryState,
                    recentSearchesState,
                    coroutineScope,
                    searchContext
                )
                composerImpl.r0(queryAction)
            }

            // The focus action captures only the scope and state holders, so the scope is the only
            // input that can change it.
            val focusActionChanged = composerImpl.i(coroutineScope)
            var focusAction: Any? = composerImpl.S()
            if (focusActionChanged || focusAction === empty) {
                focusAction = SearchScreenSearchScreenClosure15x2x8x1x2x3x1(
                    coroutineScope,
                    searchInputEnabledState,
                    keyboardOnSearchFieldFocusState,
                    focusedResultKeyState,
                    searchInputFocusedState,
                    resultFocusRequestState,
                    searchFocusRequester
                )
                composerImpl.r0(focusAction)
            }

            // isSearching is compared by value, so flipping it forces a new search action that
            // captures the current flag.
            val searchActionChanged = composerImpl.g(keyboardController) or composerImpl.i(coroutineScope) or
                composerImpl.i(focusManager) or composerImpl.h(isSearching)
            var searchAction: Any? = composerImpl.S()
            if (searchActionChanged || searchAction === empty) {
                searchAction = SearchScreenSearchScreenClosure15x2x8x1x2x4x1(
                    keyboardController,
                    coroutineScope,
                    queryState,
                    searchInputEnabledState,
                    keyboardOnSearchFieldFocusState,
                    focusedResultKeyState,
                    searchInputFocusedState,
                    resultFocusRequestState,
                    searchFocusRequester,
                    focusManager,
                    isSearching,
                    resultsState,
                    primarySearchInProgressState,
                    focusFirstResultWhenAvailableState,
                    completedSearchQueryState,
                    emptyActionFocusRequester,
                    focusFirstResultRequestVersionState
                )
                composerImpl.r0(searchAction)
            }

            NerdyTvCard(
                null,
                false,
                false,
                false,
                focusRequester,
                null,
                false,
                contentPadding,
                null,
                queryAction as () -> Unit,
                null,
                null,
                focusAction as () -> Unit,
                searchAction as () -> Unit,
                null,
                b1.j_2.e(974961059, SearchScreenSearchScreenClosure15x2x8x1x2x5(item, appearance), composer),
                composer,
                12582912,
                196608,
                19823
            )
            // Closes the group opened with key -631976004; the two calls must stay balanced.
            composerImpl.q(false)
        } else {
            // Nothing changed, so the previous row content is kept as it is.
            composerImpl.a0()
        }
    }
}
