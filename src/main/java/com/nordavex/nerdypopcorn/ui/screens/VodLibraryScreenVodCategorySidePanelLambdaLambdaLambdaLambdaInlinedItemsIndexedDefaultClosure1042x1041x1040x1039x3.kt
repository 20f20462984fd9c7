/*
 * Builds the content of one category row in the side panel's indexed lazy list. It reads the
 * category at the given index, looks up its item count by id, derives loading and selected flags,
 * and picks the row's focus requester. It then passes these, plus four remembered callbacks, to
 * VodCategoryMenuRow. Both items and focusRequesters must hold at least index + 1 entries, or the
 * indexing throws.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.data.VodLoadState
import com.nordavex.nerdypopcorn.data.VodLoadStatus
import com.nordavex.nerdypopcorn.domain.VodCategory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

// Item content for one category row of the side panel list.
internal class VodLibraryScreenVodCategorySidePanelLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1042x1041x1040x1039x3(
    private val items: List<VodCategory>,
    private val itemCountsByCategory: Map<String, Int>,
    private val loadState: VodLoadState,
    private val selectedCategoryId: String?,
    private val focusRequesters: List<FocusRequester>,
    private val onCategoryFocused: (VodCategory) -> Unit,
    private val options: List<VodCategory>,
    private val selectedIndex: Int,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val onCategorySelected: (VodCategory) -> Unit,
    private val focusJob: MutableState<Job?>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val category = items[index]
        // The count is null when the map has no entry for this id, and it is passed on as null.
        val count = itemCountsByCategory[category.id]
        // Only NOT_STARTED and LOADING count as loading; every other status shows the row as
        // loaded.
        val loading = loadState.status == VodLoadStatus.NOT_STARTED || loadState.status == VodLoadStatus.LOADING
        val selected = category.id == selectedCategoryId
        // The requester list is indexed like items, so each row gets the requester at its own
        // position.
        val requester = focusRequesters[index]
        // Keyed on callback and category, so this row's focus closure is rebuilt only when one of
        // them changes.
        val onFocus: () -> Unit = remember(onCategoryFocused, category) {
            VodLibraryScreenVodCategorySidePanelClosure5x2x1x1x2x1x1(onCategoryFocused, category)
        }
        // The keys include index, so each row keeps its own up and down closures. They are rebuilt
        // when the options, selected index, scope, list state or requester list change. The
        // focusJob state is captured as the same MutableState each time.
        val onMoveUp: () -> Unit = remember(options, selectedIndex, coroutineScope, listState, focusRequesters, index) {
            VodLibraryScreenVodCategorySidePanelClosure5x2x1x1x2x2x1(index, options, selectedIndex, coroutineScope, focusJob, listState, focusRequesters)
        }
        val onMoveDown: () -> Unit = remember(options, selectedIndex, coroutineScope, listState, focusRequesters, index) {
            VodLibraryScreenVodCategorySidePanelClosure5x2x1x1x2x3x1(index, options, selectedIndex, coroutineScope, focusJob, listState, focusRequesters)
        }
        // Like onFocus, this is rebuilt only when the selection callback or the category changes.
        val onSelect: () -> Unit = remember(onCategorySelected, category) {
            VodLibraryScreenVodCategorySidePanelClosure5x2x1x1x2x4x1(onCategorySelected, category)
        }
        VodCategoryMenuRow(category, count, loading, selected, requester, onFocus, onMoveUp, onMoveDown, onSelect)
    }
}
