/*
 * Builds one left-menu row of a lazy settings list. It looks up the category at the item index and
 * picks its focus requester through focusRequesterFor. It wraps the row's select, right-press,
 * focus, up and down handlers in action objects held with remember, so they persist across
 * recompositions until their keys change. The list state and the shared parked-position holder
 * flow into the select and right-press actions. The up and down actions both route to
 * requestSectionFocus with opposite flags. Everything ends in one SettingsRow, whose left press
 * calls onOpenMenu.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.settings.SettingsCategory

class SettingsSectionListSettingsSectionListLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure24x23x22x21x3(
    private val items: List<SettingsCategory>,
    private val adjustedRowHeight: androidx.compose.ui.unit.Dp,
    private val selectedCategory: SettingsCategory,
    private val onNavigateRight: (() -> Unit)?,
    private val listState: LazyListState,
    private val onCategoryActivated: (SettingsCategory) -> Unit,
    private val onOpenMenu: () -> Unit,
    private val onCategoryFocused: ((SettingsCategory) -> Unit)?,
    private val categories: List<SettingsCategory>,
    private val categoryFocusRequesters: Map<SettingsCategory, FocusRequester>?,
    private val selectedCategoryFocusRequester: FocusRequester?,
    private val selectedCategoryVisible: Boolean,
    private val rowFocusRequesters: List<FocusRequester>,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val firstFocusRequester: FocusRequester,
    private val parkedScrollPosition: MutableState<Pair<Int, Int>?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope, p2: Int) {
        val index = p2
        // The row reads from items, while the focus actions get categories. An index past the end
        // of items throws.
        val category = items[index]
        val title = category.label
        // Every row gets the same fixed height.
        val modifier = Modifier.height(adjustedRowHeight)
        // This value is passed to SettingsRow as selected. Every row whose category equals
        // selectedCategory matches, so a repeated category marks more than one row.
        val isSelected = selectedCategory == category
        // Picks the requester handed to SettingsRow from the map, the selected requester and its
        // visibility flag, the first requester and the per-row list, using this row's index and
        // category.
        val focusRequester = focusRequesterFor(
            focusRequesters = categoryFocusRequesters,
            selectedCategory = selectedCategory,
            selectedFocusRequester = selectedCategoryFocusRequester,
            selectedInList = selectedCategoryVisible,
            firstFocusRequester = firstFocusRequester,
            focusRequesterList = rowFocusRequesters,
            index = index,
            category = category
        )
        // Without an onNavigateRight callback the row gets no right handler at all. The callback
        // itself is never called here; only whether it is present is checked.
        val onNavigateRightAction = if (onNavigateRight != null) {
            // The action is rebuilt only when the category, the selection, the list state or the
            // activation callback changes.
            remember(category, selectedCategory, listState, onCategoryActivated) {
                LeftMenuRightConsumedAction(
                    category = category,
                    selectedCategory = selectedCategory,
                    onCategoryActivated = onCategoryActivated,
                    listState = listState,
                    parkedScrollPosition = parkedScrollPosition
                )
            }
        } else {
            null
        }
        // Created for every row regardless of onNavigateRight, with the same keys as the
        // right-press action.
        val onSelectAction = remember(category, selectedCategory, listState, onCategoryActivated) {
            LeftMenuSelectConsumedAction(
                category = category,
                selectedCategory = selectedCategory,
                onCategoryActivated = onCategoryActivated,
                listState = listState,
                parkedScrollPosition = parkedScrollPosition
            )
        }
        // Rebuilt when the category, the selection or the focus listener changes. A null listener
        // still yields a callback that logs.
        val onFocusedAction = remember(category, selectedCategory, onCategoryFocused) {
            LeftMenuFocusCallback(
                category = category,
                selectedCategory = selectedCategory,
                onCategoryFocused = onCategoryFocused
            )
        }
        // Also keyed on the item index, which the action passes on as currentIndex, so a row that
        // lands at a new index gets a fresh action.
        val onRowFocusedAction = remember(
            categories,
            categoryFocusRequesters,
            selectedCategory,
            selectedCategoryFocusRequester,
            selectedCategoryVisible,
            rowFocusRequesters,
            coroutineScope,
            listState,
            p2
        ) {
            RequestSectionFocusAction(
                index = p2,
                categories = categories,
                coroutineScope = coroutineScope,
                categoryFocusRequesters = categoryFocusRequesters,
                selectedCategory = selectedCategory,
                selectedCategoryFocusRequester = selectedCategoryFocusRequester,
                selectedCategoryVisible = selectedCategoryVisible,
                firstFocusRequester = firstFocusRequester,
                rowFocusRequesters = rowFocusRequesters,
                listState = listState
            )
        }
        // Uses the same keys and captures as the up action, but this one passes forward as true.
        val onRowFocusedPinAction = remember(
            categories,
            categoryFocusRequesters,
            selectedCategory,
            selectedCategoryFocusRequester,
            selectedCategoryVisible,
            rowFocusRequesters,
            coroutineScope,
            listState,
            p2
        ) {
            RequestSectionFocusForcedAction(
                index = p2,
                categories = categories,
                coroutineScope = coroutineScope,
                categoryFocusRequesters = categoryFocusRequesters,
                selectedCategory = selectedCategory,
                selectedCategoryFocusRequester = selectedCategoryFocusRequester,
                selectedCategoryVisible = selectedCategoryVisible,
                firstFocusRequester = firstFocusRequester,
                rowFocusRequesters = rowFocusRequesters,
                listState = listState
            )
        }
        // LocalSettingsPagePresentation false (set by the list) gives the compact left-menu look.
        SettingsRow(
            title = title,
            modifier = modifier,
            selected = isSelected,
            focusRequester = focusRequester,
            onClick = onSelectAction,
            onNavigateLeft = onOpenMenu,
            onNavigateRight = onNavigateRightAction,
            onFocusChanged = onFocusedAction,
            onNavigateUp = onRowFocusedAction,
            onNavigateDown = onRowFocusedPinAction
        )
    }
}
