package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.settings.MenuAction
import com.nordavex.nerdypopcorn.ui.components.SettingsRow
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import kotlinx.coroutines.delay

@Composable
fun SettingsPopup(
    id: Long,
    spec: SettingsPopupSpec,
    onDismiss: () -> Unit
) {
    when (spec) {
        is SettingsPopupSpec.TextInput -> TextInputSettingsPopup(id, spec, onDismiss)
        is SettingsPopupSpec.DangerConfirmation -> DangerConfirmationPopup(id, spec, onDismiss)
        is SettingsPopupSpec.MultiChoice -> MultiChoiceSettingsPopup(id, spec, onDismiss)
        is SettingsPopupSpec.MenuButtonReorder -> MenuButtonReorderSettingsPopup(id, spec, onDismiss)
    }
}

@Composable
private fun MultiChoiceSettingsPopup(
    id: Long,
    spec: SettingsPopupSpec.MultiChoice,
    onDismiss: () -> Unit
) {
    // The map is rebuilt whenever the popup id or the incoming selection changes, so stale toggles
    // from an earlier popup are not carried over. A missing key and a false value both count as
    // unselected.
    val selectedIds = remember(id, spec.selectedOptionIds) {
        val selected = mutableStateMapOf<String, Boolean>()
        spec.selectedOptionIds.forEach { selected[it] = true }
        selected
    }
    val focusRequesters = remember(spec.options) {
        // Focus slots are laid out as 0 select-all, 1 deselect-all, 2 to n+1 the options, n+2 Done
        // and n+3 Cancel, where n is the number of options. With 3 options that gives 7
        // requesters, and Cancel is at index 6.
        List(spec.options.size + 4) { FocusRequester() }
    }
    val initialFocusIndex = spec.initialFocusIndex()
    // Whether every option is shown or hidden, for the select-all and deselect-all rows.
    val options = spec.options
    // In ExcludedOptions mode the map holds the hidden ids rather than the shown ones. So "all
    // selected" means nothing is excluded, and the meanings of an empty map and a full map swap
    // between the two modes.
    val allSelected = when (spec.selectionMode) {
        // An empty option list is never reported as all selected, so with no options only the
        // deselect-all row shows as checked.
        MultiChoiceSelectionMode.IncludedOptions -> options.isNotEmpty() && options.all { selectedIds[it.id] == true }
        MultiChoiceSelectionMode.ExcludedOptions -> selectedIds.isEmpty()
    }
    val noneSelected = when (spec.selectionMode) {
        MultiChoiceSelectionMode.IncludedOptions -> selectedIds.isEmpty()
        MultiChoiceSelectionMode.ExcludedOptions -> options.isNotEmpty() && options.all { selectedIds[it.id] == true }
    }
    // Clamping the upper bound at 0 keeps the range valid when there are no options. Then
    // lastIndex is -1, the option index becomes 0, and the requester index becomes 2, which is the
    // Done row.
    val initialOptionIndex = initialFocusIndex.coerceIn(0, spec.options.lastIndex.coerceAtLeast(0))
    // The two select/deselect rows come before the options.
    val initialFocusRequesterIndex = initialOptionIndex + 2
    val optionsState = rememberLazyListState(
        initialFirstVisibleItemIndex = initialOptionIndex.coerceAtLeast(0)
    )

    // Both helpers flip their action with the mode, so select-all always means every option is
    // shown, whatever the map stores.
    fun selectAll() = when (spec.selectionMode) {
        MultiChoiceSelectionMode.IncludedOptions -> spec.options.forEach { selectedIds[it.id] = true }
        MultiChoiceSelectionMode.ExcludedOptions -> selectedIds.clear()
    }

    fun deselectAll() = when (spec.selectionMode) {
        MultiChoiceSelectionMode.IncludedOptions -> selectedIds.clear()
        MultiChoiceSelectionMode.ExcludedOptions -> spec.options.forEach { selectedIds[it.id] = true }
    }

    // Moves focus one row up or down, wrapping around at both ends.
    fun requestWrappedFocus(index: Int, direction: VerticalFocusDirection) {
        val target = if (direction == VerticalFocusDirection.Up) {
            if (index <= 0) focusRequesters.lastIndex else index - 1
        } else {
            if (index >= focusRequesters.lastIndex) 0 else index + 1
        }
        focusRequesters[target].requestFocusSafely()
    }

    // The short delay gives the rows time to be composed before focus is requested. It runs again
    // only when the popup id changes.
    LaunchedEffect(id) {
        delay(120)
        focusRequesters[initialFocusRequesterIndex].requestFocusSafely()
    }
    androidx.compose.foundation.lazy.LazyColumn(
        modifier = Modifier
            .fillMaxWidth(1f)
            .widthIn(max = 460.dp),
        state = optionsState,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        item(key = "select-all-options") {
            SettingsRow(
                title = "Select all",
                value = "Show every league.",
                selected = allSelected,
                focusRequester = focusRequesters[0],
                leading = {
                    MultiChoiceCheckbox(
                        checked = allSelected,
                        indeterminate = !(allSelected || noneSelected)
                    )
                },
                onClick = ::selectAll,
                onUpNavigation = { requestWrappedFocus(0, VerticalFocusDirection.Up) },
                onDownNavigation = { requestWrappedFocus(0, VerticalFocusDirection.Down) }
            )
        }
        item(key = "deselect-all-options") {
            SettingsRow(
                title = "Deselect all",
                value = "Hide every league.",
                selected = noneSelected,
                focusRequester = focusRequesters[1],
                leading = {
                    MultiChoiceCheckbox(
                        checked = noneSelected,
                        indeterminate = !(allSelected || noneSelected)
                    )
                },
                onClick = ::deselectAll,
                onUpNavigation = { requestWrappedFocus(1, VerticalFocusDirection.Up) },
                onDownNavigation = { requestWrappedFocus(1, VerticalFocusDirection.Down) }
            )
        }
        spec.options.forEachIndexed { index, option ->
            item(key = option.id) {
                val isSelected = selectedIds[option.id] == true
                SettingsRow(
                    title = option.title,
                    value = option.description,
                    selected = isSelected,
                    focusRequester = focusRequesters[index + 2],
                    leading = {
                        MultiChoiceCheckbox(checked = isSelected)
                    },
                    onClick = {
                        if (isSelected) {
                            selectedIds.remove(option.id)
                        } else {
                            selectedIds[option.id] = true
                        }
                    },
                    onUpNavigation = { focusRequesters[index + 1].requestFocusSafely() },
                    onDownNavigation = { focusRequesters[index + 3].requestFocusSafely() }
                )
            }
        }
        item(key = "confirm") {
            SettingsRow(
                title = "Done",
                value = "Close",
                secondaryAction = "Confirm",
                focusRequester = focusRequesters[options.size + 2],
                allowsFocusWhenDisabled = true,
                onClick = {
                    spec.onSelectionChange(
                        buildList {
                            // The callback receives option positions, not ids, in list order. For
                            // example, if options a, b, c have a and c marked, it receives [0, 2].
                            // In ExcludedOptions mode these are the positions of the hidden
                            // options.
                            spec.options.forEachIndexed { index, option ->
                                if (selectedIds[option.id] == true) {
                                    add(index)
                                }
                            }
                        }
                    )
                },
                onSecondaryAction = { onDismiss() },
                onUpNavigation = { focusRequesters[options.size + 1].requestFocusSafely() },
                onDownNavigation = { focusRequesters[options.size + 2].requestFocusSafely() }
            )
        }
        item(key = "cancel") {
            SettingsRow(
                title = "Cancel",
                focusRequester = focusRequesters[options.size + 3],
                allowsFocusWhenDisabled = true,
                onClick = { onDismiss() },
                onUpNavigation = { focusRequesters[options.size + 2].requestFocusSafely() }
            )
        }
    }
}

@Composable
private fun MultiChoiceCheckbox(
    checked: Boolean,
    indeterminate: Boolean = false
) {
    val tokens = LocalAppearanceTokens.current
    Box(
        modifier = Modifier
            .size(20.dp)
            .clip(RoundedCornerShape(3))
            .background(
                if (checked || indeterminate) {
                    tokens.colors.focusBackground.copy(alpha = 0.9f)
                } else {
                    tokens.colors.surface.copy(alpha = 0.7f)
                },
                RoundedCornerShape(3)
            )
            .border(
                width = if (checked || indeterminate) 2.dp else 1.dp,
                color = if (checked || indeterminate) {
                    tokens.colors.focusBorder
                } else {
                    tokens.colors.secondaryText.copy(alpha = 0.72f)
                },
                shape = RoundedCornerShape(3)
            ),
        contentAlignment = Alignment.Center
    ) {
        // When indeterminate is set, it takes precedence over checked, so the box shows "-"
        // instead of the tick.
        if (checked || indeterminate) {
            LocalizedText(
                text = if (indeterminate) "-" else "✓",
                color = tokens.colors.focusedText,
                fontSize = tokens.typography.sp(13),
                fontWeight = FontWeight.SemiBold,
                maxLines = 1
            )
        }
    }
}

@Composable
private fun MenuButtonReorderSettingsPopup(
    id: Long,
    spec: SettingsPopupSpec.MenuButtonReorder,
    onDismiss: () -> Unit
) {
    // This is a local copy of the layout that is reordered in place. The spec is only told about
    // each move through onMoveUp and onMoveDown.
    val moveList = remember { spec.layout.buttons.toMutableStateList() }
    // The action picked up for moving; while set, up/down moves it instead of moving focus.
    var selectedAction by remember { mutableStateOf<MenuAction?>(null) }
    val focusRequesters = remember { MenuAction.entries.associateWith { FocusRequester() } }
    val doneFocusRequester = remember { FocusRequester() }
    // When the list is empty, moving up from Done keeps focus on Done.
    val lastButtonFocusRequester = moveList.lastOrNull()?.let { focusRequesters.getValue(it.action) }
        ?: doneFocusRequester

    fun moveSelected(delta: Int) {
        val action = selectedAction ?: return
        val moveIndex = moveList.indexOfFirst { it.action == action }
        // The target index is clamped to the list, so a move past either end leaves toIndex equal
        // to moveIndex. Nothing then changes and no callback fires. For example, moving the first
        // item up gives a toIndex of 0, which is a no-op.
        val toIndex = (moveIndex + delta).coerceIn(0, moveList.lastIndex)
        // This checks that the action is still in the list and the move is real, so the spec
        // callback fires exactly once for each step the item actually moves.
        if (moveIndex >= 0 && toIndex != moveIndex) {
            moveList.add(toIndex, moveList.removeAt(moveIndex))
            (if (delta < 0) spec.onMoveUp else spec.onMoveDown)()
        }
    }

    fun focusButton(index: Int) {
        // An index outside the list is ignored and leaves focus where it is.
        val button = moveList.getOrNull(index) ?: return
        focusRequesters[button.action]?.requestFocusSafely()
    }

    SettingsPopupContainer {
        // When nothing is selected, focus goes back to Done so it never vanishes.
        LaunchedEffect(selectedAction) {
            if (selectedAction == null) {
                doneFocusRequester.requestFocusSafely()
            }
        }
        androidx.compose.foundation.lazy.LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            itemsIndexed(moveList) { index, configuredButton ->
                val isSelected = selectedAction == configuredButton.action
                SettingsRow(
                    title = "${index + 1}. ${configuredButton.action.title}",
                    value = if (isSelected) "Selected" else null,
                    selected = isSelected,
                    focusRequester = focusRequesters.getValue(configuredButton.action),
                    onClick = {
                        if (selectedAction != null) {
                            moveSelected(1)
                        } else {
                            selectedAction = configuredButton.action
                            // Focus is requested again on the same row, because the row's value
                            // text and selected state change when the action is picked up.
                            focusRequesters.getValue(configuredButton.action).requestFocusSafely()
                        }
                    },
                    onUpNavigation = {
                        if (selectedAction != null) {
                            moveSelected(-1)
                        } else {
                            // Moving up from the first row clamps to index 0, so focus stays on it
                            // instead of wrapping.
                            focusButton((index - 1).coerceAtLeast(0))
                        }
                    },
                    onDownNavigation = {
                        if (selectedAction != null) {
                            moveSelected(1)
                        } else {
                            focusButton((index + 1).coerceAtMost(moveList.lastIndex))
                        }
                    }
                )
            }
            item {
                SettingsRow(
                    title = "Done",
                    trailingText = "Close",
                    focusRequester = doneFocusRequester,
                    onClick = onDismiss,
                    onUpNavigation = { lastButtonFocusRequester.requestFocusSafely() },
                    onDownNavigation = { focusButton(0) }
                )
            }
        }
    }
}
