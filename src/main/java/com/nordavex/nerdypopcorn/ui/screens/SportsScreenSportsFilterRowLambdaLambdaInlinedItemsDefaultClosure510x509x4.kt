/*
 * Renders the chip for the option at a lazy-row index. It derives the selected, favorite and
 * first-option flags by comparing the option value with the given values. It also wraps the
 * row-level callbacks so that each one carries this item. Then it passes everything to
 * SportsFilterChip.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.domain.SportsGenreOption

internal class SportsScreenSportsFilterRowLambdaLambdaInlinedItemsDefaultClosure510x509x4(
    private val items: List<SportsGenreOption>,
    private val options: List<SportsGenreOption>,
    private val selectedValue: String?,
    private val favoriteValues: Set<String>,
    private val selectedFocusRequester: FocusRequester?,
    private val onSelect: (String) -> Unit,
    private val onOptionFocused: (String) -> Unit,
    private val onLongClickOption: ((SportsGenreOption) -> Unit)?,
    private val onNavigateDown: () -> Boolean,
    private val onNavigateUp: () -> Boolean,
    private val onOpenMenu: () -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Only the first chip opens the menu on a left press.
        val isAll = item.value == options.firstOrNull()?.value
        val isSelected = item.value == selectedValue
        val isFavorite = favoriteValues.contains(item.value)
        // Only the selected chip gets the focus requester, so a request through it lands on that
        // chip. When nothing matches, no chip gets one.
        val requester = if (isSelected) selectedFocusRequester else null
        // The lambda is remembered with the callback and item as keys, so the same instance is
        // reused across recompositions until either of them changes.
        val onClick = remember(onSelect, item) {
            { onSelect.invoke(item.value) }
        }
        val onFocused = remember(onOptionFocused, item) {
            { onOptionFocused.invoke(item.value) }
        }
        // Without a row-level long-click handler the chip receives null, so it has no long-press
        // action.
        val onLongClick = if (onLongClickOption != null) {
            remember(onLongClickOption, item) {
                { onLongClickOption.invoke(item) }
            }
        } else {
            null
        }
        SportsFilterChip(
            label = item.label,
            isSelected = isSelected,
            isFavorite = isFavorite,
            selectedFocusRequester = requester,
            onClick = onClick,
            onFocused = onFocused,
            onLongClick = onLongClick,
            onNavigateDown = onNavigateDown,
            onNavigateUp = onNavigateUp,
            onOpenMenu = if (isAll) onOpenMenu else null,
        )
    }
}
