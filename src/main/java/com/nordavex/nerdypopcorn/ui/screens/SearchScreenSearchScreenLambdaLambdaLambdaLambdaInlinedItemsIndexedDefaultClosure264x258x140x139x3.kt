/*
 * Renders one entry of an indexed lazy list as a focusable card, written as a class that
 * implements the composable item lambda so the list can call it with its item scope and index.
 * Each call reads the string at that index, builds click, move-up and move-down handlers from the
 * state holders and focus requesters passed in, and hands them to NerdyTvCard. The enclosing
 * screen owns those holders; this class only forwards them, so every item reads and writes the
 * same query, focus and result state.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.ui.components.NerdyTvCard
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens
import kotlinx.coroutines.CoroutineScope

/**
 * Item content of the indexed list of search queries: renders one query as a card.
 */
internal class SearchScreenSearchScreenLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure264x258x140x139x3(
    private val items: List<String>,
    private val recentSearchFocusRequester: FocusRequester,
    private val onQueryChanged: (String) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val searchContext: Context,
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
    private val isSearching: Boolean,
    private val queryState: MutableState<String>,
    private val recentSearchesState: MutableState<List<String>>,
    private val searchInputEnabledState: MutableState<Boolean>,
    private val keyboardOnSearchFieldFocusState: MutableState<Boolean>,
    private val focusedResultKeyState: MutableState<String?>,
    private val searchInputFocusedState: MutableState<Boolean>,
    private val resultFocusRequestState: MutableState<SearchResultFocusRequest?>,
    private val searchFocusRequester: FocusRequester,
    private val resultsState: MutableState<SearchResults?>,
    private val primarySearchInProgressState: MutableState<Boolean>,
    private val focusFirstResultWhenAvailableState: MutableState<Boolean>,
    private val completedSearchQueryState: MutableState<String?>,
    private val emptyActionFocusRequester: FocusRequester,
    private val focusFirstResultRequestVersionState: MutableLongState,
    private val appearance: AppearanceTokens
) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * The lazy list calls this for each index it shows, and each item gets its own composition
     * slot, so the remembered handlers below belong to that item alone.
     */
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie within items; an index past the end throws IndexOutOfBoundsException
        // here.
        val item = items[index]
        // Only the first chip takes the row's focus requester.
        val focusRequester = if (index == 0) recentSearchFocusRequester else null
        // Selecting a chip runs that search again and moves it to the front of the history.
        val queryAction = remember(item, onQueryChanged, coroutineScope, searchContext) {
            // The keys include item, so a new string at this index rebuilds the handler;
            // queryState and recentSearchesState are not keys, so a remembered handler keeps the
            // holder objects it first captured.
            SearchScreenSearchScreenClosure15x2x8x1x2x2x1(
                item,
                onQueryChanged,
                queryState,
                recentSearchesState,
                coroutineScope,
                searchContext
            )
        }
        // Up from a chip returns to the search field.
        val focusAction = remember(coroutineScope) {
            // Keyed only on coroutineScope, so new state holders or a new searchFocusRequester
            // passed in later do not rebuild this handler.
            SearchScreenSearchScreenClosure15x2x8x1x2x3x1(
                coroutineScope,
                searchInputEnabledState,
                keyboardOnSearchFieldFocusState,
                focusedResultKeyState,
                searchInputFocusedState,
                resultFocusRequestState,
                searchFocusRequester
            )
        }
        // Down from a chip goes to the first result, as dismissing the keyboard does.
        val searchAction = remember(keyboardController, coroutineScope, focusManager, isSearching) {
            // isSearching is a plain Boolean captured by value, so it is a key and the handler is
            // rebuilt whenever it flips; the state holders are captured as objects and are not
            // keys.
            SearchScreenSearchScreenClosure15x2x8x1x2x4x1(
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
        }
        // PaddingValues takes start, top, end and bottom, giving 12dp on each side and 6dp above
        // and below; the content closure is built anew on each recomposition rather than
        // remembered.
        NerdyTvCard(
            focusRequester = focusRequester,
            padding = PaddingValues(12.dp, 6.dp, 12.dp, 6.dp),
            onClick = queryAction,
            onMoveUp = focusAction,
            onMoveDown = searchAction,
            content = SearchScreenSearchScreenClosure15x2x8x1x2x5(item, appearance),
        )
    }
}
