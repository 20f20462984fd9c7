package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.nordavex.nerdypopcorn.data.DataUtils
import com.nordavex.nerdypopcorn.settings.SettingsCategory
import com.nordavex.nerdypopcorn.ui.settings.SettingsPopupSpec
import com.nordavex.nerdypopcorn.xtream.XtreamSource

// While a popup return target is pending, focus events for any other item are ignored.
private fun onRightPanelItemFocused(
    popupReturnTarget: MutableState<String?>,
    rightPanelFocusedKey: MutableState<String?>,
    popupReturnRequester: MutableState<FocusRequester?>,
    itemKey: String?,
) {
    val restoreTarget = popupReturnTarget.value
    // Only a focus event for the exact pending target ends the wait. Events for other keys during
    // the popup return leave both the focused key and the pending target unchanged.
    if (restoreTarget != null && itemKey != restoreTarget) {
        DataUtils.logDebugParts(
            "ignored transient right-panel focus during popup return focused=",
            itemKey,
            " target=",
            restoreTarget,
            "SettingsNavigation",
        )
        return
    }
    rightPanelFocusedKey.value = itemKey
    // A null itemKey with no pending target also lands here, since null == null, and simply clears
    // the already-null return state.
    if (itemKey == restoreTarget) {
        DataUtils.logDebug("settings popup focus restored target=", itemKey, "SettingsNavigation")
        // Clearing the target and its requester together ends the wait, so later focus events for
        // any key are accepted again.
        popupReturnTarget.value = null
        popupReturnRequester.value = null
    }
}

private fun openMainMenuFromLeftBoundary(
    onOpenMainMenu: () -> Unit,
    uiState: State<SettingsUiState>,
    activeCategory: MutableState<SettingsCategory>,
    focusArea: MutableState<SettingsFocusArea>,
    reason: String,
) {
    val selectedCategory = uiState.value.selectedCategory
    val category = activeCategory.value
    val area = focusArea.value
    Log.d(
        "SettingsNavigation",
        "openMainMenuFromLeftBoundary reason=$reason selected=$selectedCategory active=$category focusedArea=$area",
    )
    // Focus area is set to the left menu before the menu opens, so a later content restore targets
    // the left menu rather than the right panel.
    focusArea.value = SettingsFocusArea.LEFT_MENU
    onOpenMainMenu()
}

private fun openPlaylistRequestHeadersEditor(
    keyboardController: SoftwareKeyboardController?,
    requestHeadersDraft: MutableState<String>,
    requestHeadersError: MutableState<String?>,
    requestHeadersSourceId: MutableState<String?>,
    source: XtreamSource,
) {
    keyboardController?.hide()
    val requestHeaders = source.requestHeaders
    // A missing header value becomes an empty draft, so the editor never holds null.
    requestHeadersDraft.value = requestHeaders ?: ""
    requestHeadersError.value = null
    requestHeadersSourceId.value = source.id
}

private fun openPlaylistUserAgentEditor(
    keyboardController: SoftwareKeyboardController?,
    userAgentDraft: MutableState<String>,
    userAgentError: MutableState<String?>,
    userAgentSourceId: MutableState<String?>,
    source: XtreamSource,
) {
    keyboardController?.hide()
    val userAgent = source.userAgent
    // A missing user agent becomes an empty draft, so the editor never holds null.
    userAgentDraft.value = userAgent ?: ""
    userAgentError.value = null
    userAgentSourceId.value = source.id
}

private fun openSettingsPopup(
    keyboardController: SoftwareKeyboardController?,
    rightPanelFocusedKey: MutableState<String?>,
    popupSequence: MutableLongState,
    popupSession: MutableState<SettingsPopupSession?>,
    key: String,
    spec: SettingsPopupSpec,
    requester: FocusRequester,
) {
    keyboardController?.hide()
    // The opening item's key is recorded first so right-panel focus points at it while the popup
    // is shown.
    rightPanelFocusedKey.value = key
    // The sequence is bumped before building the session so each popup, even one reopened for the
    // same key and spec, gets a distinct id. For example, the third popup opened carries 3.
    popupSequence.longValue += 1L
    popupSession.value = SettingsPopupSession(
        popupSequence.longValue,
        key,
        spec,
        requester,
    )
}

private fun requestLeftMenuFocus(
    uiState: State<SettingsUiState>,
    activeCategory: MutableState<SettingsCategory>,
    focusArea: MutableState<SettingsFocusArea>,
    leftMenuRestoreRequest: MutableState<String?>,
    leftMenuRestoreAttempt: MutableIntState,
    leftMenuRestoreFrame: MutableIntState,
    reason: String,
) {
    val selectedCategory = uiState.value.selectedCategory
    val category = activeCategory.value
    val area = focusArea.value
    Log.d(
        "SettingsNavigation",
        "requestLeftMenuFocus reason=$reason selected=$selectedCategory active=$category focusedArea=$area",
    )
    leftMenuRestoreRequest.value = reason
    // The attempt counter only grows, so every call changes state even when the reason string
    // repeats. The frame is then set to that same value, so both read, say, 4 after the fourth
    // request.
    leftMenuRestoreAttempt.intValue += 1
    leftMenuRestoreFrame.intValue = leftMenuRestoreAttempt.intValue
}

private fun requestRightPanelEntryFocus(
    rightPanelFocusedKey: MutableState<String?>,
    rightPanelEntryRequest: MutableState<Int>,
    entryCategory: SettingsCategory,
) {
    // Clearing the key before bumping the entry request means restore logic sees no remembered
    // item and takes the entry path rather than the per-key restore.
    rightPanelFocusedKey.value = null
    rightPanelEntryRequest.value += 1
}

private fun requestRightPanelFocusRestore(
    rightPanelFocusedKey: MutableState<String?>,
    rightPanelRestoreAttempt: MutableIntState,
    key: String?,
) {
    rightPanelFocusedKey.value = key
    rightPanelRestoreAttempt.intValue += 1
}

private fun restoreSettingsContentFocus(
    restoreSuppressed: Boolean,
    focusRestoreSuppressed: MutableState<Boolean>,
    uiState: State<SettingsUiState>,
    activeCategory: MutableState<SettingsCategory>,
    focusArea: MutableState<SettingsFocusArea>,
    leftMenuRestoreRequest: MutableState<String?>,
    leftMenuRestoreAttempt: MutableIntState,
    leftMenuRestoreFrame: MutableIntState,
    rightPanelFocusedKey: MutableState<String?>,
    rightPanelRestoreAttempt: MutableIntState,
    rightPanelEntryRequest: MutableState<Int>,
    reason: String,
) {
    // Both the per-call flag and the shared state flag must be clear; either one set makes the
    // whole restore a no-op, including the log line.
    if (!restoreSuppressed && !focusRestoreSuppressed.value) {
        val selectedCategory = uiState.value.selectedCategory
        val category = activeCategory.value
        val area = focusArea.value
        Log.w(
            "SettingsNavigation",
            "restoreSettingsContentFocus reason=$reason selected=$selectedCategory active=$category focusedArea=$area",
        )
        when (focusArea.value) {
            SettingsFocusArea.LEFT_MENU -> requestLeftMenuFocus(
                uiState,
                activeCategory,
                focusArea,
                leftMenuRestoreRequest,
                leftMenuRestoreAttempt,
                leftMenuRestoreFrame,
                reason,
            )
            SettingsFocusArea.RIGHT_PANEL -> {
                // With a remembered key, only the attempt counter is bumped, since the key is
                // already in place. Without one, focus falls back to the panel entry request.
                if (rightPanelFocusedKey.value != null) {
                    rightPanelRestoreAttempt.intValue += 1
                } else {
                    requestRightPanelEntryFocus(
                        rightPanelFocusedKey = rightPanelFocusedKey,
                        rightPanelEntryRequest = rightPanelEntryRequest,
                        entryCategory = activeCategory.value,
                    )
                }
            }
        }
    }
}
