/*
 * Renders one row of the category side panel's lazy list for a given index and wires its
 * selection, focus and click callbacks. Each call looks the item up by index, takes a
 * FocusRequester from the shared snapshot map keyed by the item's key, and hands Up and Down
 * navigation to requestWrappedFocus together with options, the list state and the shared focus
 * job. A header click records a pending focus request before toggling its section, and any other
 * row reports its category.
 */
package com.nordavex.nerdypopcorn.multiplaylist.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class MultiPlaylistVodCategorySidePanelMultiPlaylistVodCategorySidePanelLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure42x41x40x39x3(
    private val items: List<MultiPlaylistVodMenuItem>,
    private val selectedCategoryId: String?,
    private val showLoadingCount: Boolean,
    private val active: Boolean,
    private val focusRequesters: SnapshotStateMap<String, FocusRequester>,
    private val onCategoryFocused: (VodCategory) -> Unit,
    private val options: List<MultiPlaylistVodMenuItem>,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val onSectionToggle: (String) -> Unit,
    private val onCategorySelected: (VodCategory) -> Unit,
    private val focusJob: MutableState<Job?>,
    private val pendingSectionToggleFocusRequestState: MutableState<MultiPlaylistVodSectionToggleFocusRequest?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val item = items[index]
        // getOrPut creates a FocusRequester the first time a key appears and reuses it on later
        // recompositions. A row with no category counts as selected only when selectedCategoryId
        // is null too, and its onFocused does nothing.
        MultiPlaylistVodCategoryMenuRow(
            item = item,
            isSelected = item.category?.id == selectedCategoryId,
            isLoading = showLoadingCount,
            active = active,
            focusRequester = focusRequesters.getOrPut(item.key) { FocusRequester() },
            onFocused = {
                item.category?.let { category -> onCategoryFocused(category) }
            },
            onNavigateUp = {
                requestWrappedFocus(
                    options,
                    active,
                    coroutineScope,
                    focusJob,
                    listState,
                    focusRequesters,
                    index,
                    VerticalFocusDirection.Up,
                )
            },
            onNavigateDown = {
                requestWrappedFocus(
                    options,
                    active,
                    coroutineScope,
                    focusJob,
                    listState,
                    focusRequesters,
                    index,
                    VerticalFocusDirection.Down,
                )
            },
            onClick = {
                if (item.kind == MultiPlaylistVodMenuItemKind.PlaylistHeader) {
                    // A header without a sourceId ignores the click. The request holds the state
                    // the section will have after the toggle, e.g. a header with expanded = true
                    // records false, and it is set before onSectionToggle runs.
                    item.sourceId?.let { sourceId ->
                        pendingSectionToggleFocusRequestState.value =
                            MultiPlaylistVodSectionToggleFocusRequest(sourceId, !item.expanded)
                        onSectionToggle(sourceId)
                    }
                } else {
                    // A non-header row without a category ignores the click.
                    item.category?.let { category -> onCategorySelected(category) }
                }
            },
        )
    }
}
