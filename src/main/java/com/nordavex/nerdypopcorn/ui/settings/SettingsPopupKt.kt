package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.settings.MenuAction
import com.nordavex.nerdypopcorn.settings.MenuButtonLayout
import com.nordavex.nerdypopcorn.ui.components.SettingsRow
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely

object SettingsPopupKt {

    @Composable
    private fun MenuButtonReorderSettingsPopup(
        focusKey: Long,
        reorder: SettingsPopupSpec.MenuButtonReorder,
        onDismiss: () -> Unit
    ) {
        // A local copy that can be mutated, so reorders and visibility flips show at once. It is
        // rebuilt from reorder.buttons only when focusKey changes, so later changes to
        // reorder.buttons are ignored until then.
        val orderedButtons = remember(focusKey) {
            mutableStateListOf(*reorder.buttons.toTypedArray())
        }
        // Falls back to the first button when the preselected action is missing or not in the
        // list. It is null only when the list is empty, and then the toggle and move rows stay
        // disabled.
        val selectedActionState = remember(focusKey) {
            mutableStateOf(
                reorder.selectedAction?.takeIf { selected -> orderedButtons.any { it.action == selected } }
                    ?: orderedButtons.firstOrNull()?.action
            )
        }
        var localSelectedAction by selectedActionState
        // Built once per focusKey from the incoming buttons. Reordering only moves existing
        // actions, so every action in orderedButtons keeps a requester and getValue won't throw.
        val navRequesters = remember(focusKey) {
            reorder.buttons.associate { it.action to FocusRequester() }
        }
        // Not keyed by focusKey, because these rows exist no matter which buttons are shown.
        val focusToggle = remember { FocusRequester() }
        val focusMoveUp = remember { FocusRequester() }
        val focusMoveDown = remember { FocusRequester() }
        val focusClose = remember { FocusRequester() }
        val listState = rememberLazyListState()

        // Runs once per focusKey and focuses the selected button so the D-pad starts on it. It
        // does nothing if nothing is selected.
        LaunchedEffect(focusKey) {
            localSelectedAction?.let { action -> navRequesters[action]?.requestFocusSafely() }
        }

        LazyColumn(
            modifier = Modifier.fillMaxWidth().heightIn(max = 460.dp),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Items are keyed by action name, so a moved row keeps its identity and focus state
            // instead of taking its neighbour's slot.
            orderedButtons.forEachIndexed { index, layout ->
                item(key = layout.action.name) {
                    SettingsRow(
                        title = layout.action.label,
                        subtitle = if (localSelectedAction == layout.action) "Selected to move" else null,
                        value = if (layout.visible) "Visible" else "Hidden",
                        focusRequester = navRequesters.getValue(layout.action),
                        onClick = {
                            localSelectedAction = layout.action
                            reorder.onSelect(layout.action)
                        },
                        onDirectionUp = {
                            if (index == 0) {
                                // D-pad up from the first button goes to the action rows below the
                                // list, and down from the last button goes to the close row.
                                // Together with the close row's down key, this makes focus wrap in
                                // a loop.
                                focusToggle.requestFocusSafely()
                            } else {
                                focusButton(orderedButtons, navRequesters, index - 1)
                            }
                        },
                        onDirectionDown = {
                            if (index == orderedButtons.lastIndex) {
                                focusClose.requestFocusSafely()
                            } else {
                                focusButton(orderedButtons, navRequesters, index + 1)
                            }
                        }
                    )
                }
            }

            item(key = "toggle-selected") {
                SettingsRow(
                    title = "Show / hide selected",
                    value = "Change",
                    enabled = localSelectedAction != null,
                    focusRequester = focusToggle,
                    onClick = {
                        val movingAction = localSelectedAction ?: return@SettingsRow
                        val index = orderedButtons.indexOfFirst { it.action == movingAction }
                        // At least one button has to stay visible.
                        if (index >= 0 && (orderedButtons[index].visible.not() || orderedButtons.count { it.visible } > 1)) {
                            // Flips only the selected entry. When it is visible, this runs only
                            // while more than one button is visible, so the last visible button
                            // can't be hidden. Hidden buttons can always be shown again. An index
                            // of -1 (selection no longer in the list) does nothing.
                            orderedButtons[index] =
                                orderedButtons[index].copy(visible = orderedButtons[index].visible.not())
                            reorder.onToggleVisibility()
                        }
                    },
                    onDirectionUp = {
                        focusButton(orderedButtons, navRequesters, orderedButtons.lastIndex)
                    },
                    onDirectionDown = { focusMoveUp.requestFocusSafely() }
                )
            }

            item(key = "move-selected-up") {
                SettingsRow(
                    title = "Move selected up",
                    value = "Move",
                    enabled = localSelectedAction != null,
                    focusRequester = focusMoveUp,
                    onClick = { moveSelected(orderedButtons, reorder, selectedActionState, -1) },
                    onDirectionUp = { focusToggle.requestFocusSafely() },
                    onDirectionDown = { focusMoveDown.requestFocusSafely() }
                )
            }

            item(key = "move-selected-down") {
                SettingsRow(
                    title = "Move selected down",
                    value = "Move",
                    enabled = localSelectedAction != null,
                    focusRequester = focusMoveDown,
                    onClick = { moveSelected(orderedButtons, reorder, selectedActionState, 1) },
                    onDirectionUp = { focusMoveUp.requestFocusSafely() },
                    onDirectionDown = { focusClose.requestFocusSafely() }
                )
            }

            item(key = "close-reorder") {
                settingsPopupCloseRow(
                    onClose = onDismiss,
                    focusRequester = focusClose,
                    onDirectionUp = { focusMoveDown.requestFocusSafely() },
                    onDirectionDown = { focusButton(orderedButtons, navRequesters, 0) }
                )
            }
        }
    }

    /**
     * Indexes outside the list, such as lastIndex or 0 on an empty list, are ignored rather than
     * throwing.
     */
    private fun focusButton(
        orderedButtons: SnapshotStateList<MenuButtonLayout>,
        navRequesters: Map<MenuAction, FocusRequester>,
        index: Int
    ) {
        orderedButtons.getOrNull(index)?.action?.let { action ->
            navRequesters.getValue(action).requestFocusSafely()
        }
    }
}
