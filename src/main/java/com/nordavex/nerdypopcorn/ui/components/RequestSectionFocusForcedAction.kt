/*
 * Wraps one call to requestSectionFocus as a no-argument action tied to a row index, like
 * RequestSectionFocusAction except that it passes forward as true. The row builder gives it to
 * SettingsRow as the down-navigation handler, so down and up on the same row reach the same
 * function with opposite flags and the same captured state.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.settings.SettingsCategory

internal class RequestSectionFocusForcedAction(
    private val index: Int,
    private val categories: List<SettingsCategory>,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val categoryFocusRequesters: Map<SettingsCategory, FocusRequester>?,
    private val selectedCategory: SettingsCategory,
    private val selectedCategoryFocusRequester: FocusRequester?,
    private val selectedCategoryVisible: Boolean,
    private val firstFocusRequester: FocusRequester,
    private val rowFocusRequesters: List<FocusRequester>,
    private val listState: LazyListState
) : () -> Unit {
    override fun invoke() {
        // The arguments match the other action one for one, and only the forward flag differs.
        requestSectionFocus(
            categories = categories,
            coroutineScope = coroutineScope,
            focusRequesters = categoryFocusRequesters,
            selectedCategory = selectedCategory,
            selectedFocusRequester = selectedCategoryFocusRequester,
            selectedInList = selectedCategoryVisible,
            firstFocusRequester = firstFocusRequester,
            focusRequesterList = rowFocusRequesters,
            listState = listState,
            currentIndex = index,
            forward = true
        )
    }
}
