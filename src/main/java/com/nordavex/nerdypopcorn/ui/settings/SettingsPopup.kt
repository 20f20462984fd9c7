package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.ui.components.SettingsRow
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely

@Composable
private fun ConfirmSettingsPopup(restartKey: Long, confirm: SettingsPopupSpec.Confirm, onDismiss: () -> Unit) {
    // Confirm and Cancel point at each other for both Up and Down, so focus only ever toggles
    // between the two rows.
    val confirmFocus = remember { FocusRequester() }
    val cancelFocus = remember { FocusRequester() }
    // Confirm gets initial focus, and again whenever restartKey changes.
    LaunchedEffect(restartKey) { confirmFocus.requestFocusSafely() }
    SettingsRow(label = confirm.confirmLabel, value = "Confirm", onSelect = { confirm.onConfirm(); onDismiss() }, onFocusUp = {cancelFocus.requestFocusSafely()}, onFocusDown = {cancelFocus.requestFocusSafely()}, itemFocusRequester = confirmFocus);
    SettingsRow(label = "Cancel", value = "Cancel", onSelect = onDismiss, itemFocusRequester = cancelFocus, onFocusUp = {confirmFocus.requestFocusSafely()}, onFocusDown = {confirmFocus.requestFocusSafely()});
}

@Composable
private fun ActionListSettingsPopup(restartKey: Long, list: SettingsPopupSpec.ActionList, onDismiss: () -> Unit) {
    val actions = remember(list.actions) {
        list.actions.filter { action -> action.enabled }
    }
    // Keyed by every action, disabled ones included, because each row in the list gets a
    // requester; the focus order itself only walks the enabled subset in actions.
    val actionFocusRequesters = remember(list.actions) { list.actions.associate { action -> action.id to FocusRequester() } }
    val cancelFocus = remember { FocusRequester() }
    val firstActionId = actions.firstOrNull()?.id
    val listState = rememberLazyListState()
    // Keyed on the first enabled id as well, so when enabled flags change and a different action
    // leads, focus moves to it; with no enabled action nothing is focused.
    LaunchedEffect(restartKey, firstActionId) {
        val id = firstActionId ?: return@LaunchedEffect
        actionFocusRequesters.getValue(id).requestFocusSafely()
    }
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .widthIn(max = 460.dp),
        state = listState,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Iterates all actions, not just enabled ones, so disabled entries still show but are
        // skipped by focus moves and ignore selection.
        list.actions.forEach { action ->
            item(key = action.id) {
                SettingsRow(
                    label = action.label,
                    subtitle = action.subtitle,
                    value = action.value,
                    onSelect = {
                        if (action.enabled) {
                            // The action runs before the popup is dismissed, so it runs while the
                            // popup is still composed.
                            action.onSelect()
                            onDismiss()
                        }
                    },
                    enabled = action.enabled,
                    itemFocusRequester = actionFocusRequesters.getValue(action.id),
                    onFocusUp = {
                        if (action.enabled) {
                            actionListRequestWrappedFocus(actions, cancelFocus, actionFocusRequesters, action.id, VerticalFocusDirection.Up)
                        }
                    },
                    onFocusDown = {
                        if (action.enabled) {
                            actionListRequestWrappedFocus(actions, cancelFocus, actionFocusRequesters, action.id, VerticalFocusDirection.Down)
                        }
                    },
                )
            }
        }
        // A fixed key that does not come from an action, so the cancel row keeps its identity
        // however the action list changes.
        item(key = "settings-popup-action-list-cancel") {
            SettingsRow(
                label = "Cancel",
                subtitle = "Close without running an action.",
                value = "Cancel",
                onSelect = onDismiss,
                itemFocusRequester = cancelFocus,
                onFocusUp = {
                    val lastAction = actions.lastOrNull()
                    if (lastAction != null) {
                        actionFocusRequesters.getValue(lastAction.id).requestFocusSafely()
                    }
                },
                onFocusDown = {
                    val firstAction = actions.firstOrNull()
                    if (firstAction != null) {
                        actionFocusRequesters.getValue(firstAction.id).requestFocusSafely()
                    }
                },
            )
        }
    }
}

/**
 * Moves focus to the neighbouring enabled action; moving up from the first or down
 * from the last entry hands focus to the cancel row.
 */
private fun actionListRequestWrappedFocus(
    actions: List<SettingAction>,
    cancelFocus: FocusRequester,
    actionFocusRequesters: Map<String, FocusRequester>,
    currentActionId: String,
    direction: VerticalFocusDirection,
) {
    val currentIndex = actions.indexOfFirst { action -> action.id == currentActionId }
    // A disabled or unknown id is not in the enabled list, so focus stays where it is instead of
    // jumping.
    if (currentIndex < 0 || actions.isEmpty()) {
        return
    }
    if (direction == VerticalFocusDirection.Up && currentIndex == 0) {
        cancelFocus.requestFocusSafely()
        return
    }
    if (direction == VerticalFocusDirection.Down && currentIndex == actions.lastIndex) {
        cancelFocus.requestFocusSafely()
        return
    }
    val delta = if (direction == VerticalFocusDirection.Up) -1 else 1
    // Wraps the index into 0 until size; e.g. size 3, index 1 going Up gives ((0 % 3) + 3) % 3 =
    // 0. The edge cases above have already returned, so the wrap never takes effect here.
    val nextIndex = ((currentIndex + delta) % actions.size + actions.size) % actions.size
    actionFocusRequesters.getValue(actions[nextIndex].id).requestFocusSafely()
}
