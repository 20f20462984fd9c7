/*
 * Renders one indexed guide category option as a row in a lazy list and wires up its focus, click
 * and long-click callbacks. The option, its focus requester and the row index are all read at the
 * same index. Every row's callbacks share one coroutine scope, list state, focus-requester list
 * and focus-job state. A left focus event reuses the looping category focus helper with the
 * downward direction, starting from this row's index.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.multiplaylist.ui.MultiPlaylistCategoryMenuItemKind
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

// Item content: one guide category row per option.
internal class GuideScreenGuideGroupPanelLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1285x1284x1283x1282x3(
    private val items: List<GuideCategoryOption>,
    private val selectedCategoryId: String,
    private val active: Boolean,
    private val focusRequesters: List<FocusRequester>,
    private val onFocusedComponent: (String) -> Unit,
    private val options: List<GuideCategoryOption>,
    private val selectedIndex: Int,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val onOptionSelected: (GuideCategoryOption) -> Unit,
    private val onCategoryLongClick: (GuideCategoryOption) -> Unit,
    private val focusJob: MutableState<Job?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * Compose calls this for each item index, so items and focusRequesters must be index-aligned
     * and at least as long as the index range.
     */
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val option = items[index]
        // Playlist headers never show as selected, even when their categoryId matches. For
        // example, if a header and a category both have id "x", only the category row is selected.
        val selected =
            option.kind != MultiPlaylistCategoryMenuItemKind.PlaylistHeader &&
            option.categoryId == selectedCategoryId
        val focusRequester = focusRequesters[index]
        // The same focusJob state is passed to both the focus-move and focus-left callbacks, which
        // is the state the panel's dispose closure cancels.
        GuideGroupRow(
            option = option,
            selected = selected,
            active = active,
            focusRequester = focusRequester,
            onFocus = GuideScreenGuideGroupPanelClosure5x1x1x1x2x1x1(active, onFocusedComponent, option),
            onFocusMove = GuideScreenGuideGroupPanelClosure5x1x1x1x2x2x1(
                index,
                options,
                selectedIndex,
                active,
                coroutineScope,
                focusJob,
                listState,
                focusRequesters,
            ),
            onFocusLeft = {
                requestLoopingCategoryFocus(
                    options = options,
                    selectedIndex = selectedIndex,
                    active = active,
                    coroutineScope = coroutineScope,
                    focusJob = focusJob,
                    listState = listState,
                    focusRequesters = focusRequesters,
                    fromIndex = index,
                    direction = VerticalFocusDirection.Down,
                )
            },
            onClick = { onOptionSelected(option) },
            onLongClick = { onCategoryLongClick(option) },
        )
    }
}
