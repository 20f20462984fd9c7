/*
 * Filters settings-screen key events in a fixed priority order: remote key detection first, then
 * the entry select-release guard, then left-edge navigation that opens the main menu. The guard
 * deadline in leftMenuSelectReleaseGuardUntilMs is read on each OK event, and both branches that
 * act on it reset it to 0. Focus lives in the Compose state holders passed in, so
 * requestLeftMenuFocus and openMainMenuFromLeftBoundary change the same focus area and section the
 * screen reads.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.os.SystemClock
import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import com.nordavex.nerdypopcorn.settings.SettingsCategory

// Root key handler of the settings screen; returns true when the event is consumed.
internal class SettingsScreenSettingsScreenClosure23x2x1(
    private val viewModel: SettingsViewModel,
    private val focusBlockingPopupOpen: Boolean,
    private val state: State<SettingsUiState>,
    private val activeSection: MutableState<SettingsCategory>,
    private val focusArea: MutableState<SettingsFocusArea>,
    private val leftMenuSelectReleaseGuardUntilMs: MutableLongState,
    private val pendingLeftMenuFocusReason: MutableState<String?>,
    private val nextLeftMenuFocusRequestId: MutableIntState,
    private val pendingLeftMenuFocusRequestId: MutableIntState,
    private val sourceTextInputFocused: MutableState<Boolean>,
    private val onOpenMenu: () -> Unit
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only KeyDown and KeyUp are logged; other event types still run the checks below but
        // leave no log line.
        if (event.type == KeyEventType.KeyDown || event.type == KeyEventType.KeyUp) {
            Log.d(
                "SettingsNavigation",
                "settings key received keyCode=${event.key.nativeKeyCode} " +
                    "type=${event.type} " +
                    "selected=${state.value.selectedCategory} active=${activeSection.value} " +
                    "focusedArea=${focusArea.value}"
            )
        }
        // OK is matched on the raw native key codes 23, 66 or 160, so any of them counts as a
        // confirm press.
        val pressOk = event.key.nativeKeyCode == 23 || event.key.nativeKeyCode == 66 || event.key.nativeKeyCode == 160
        // Key.DirectionLeft is treated the same as native key code 21 for left navigation.
        val leftKey = event.key == Key.DirectionLeft || event.key.nativeKeyCode == 21
        // While remote key detection is active, every key except native code 3 is consumed, so no
        // navigation or guard logic runs until detection ends.
        return if (state.value.remoteKeyDetectionActive) {
            // Native code 3 is returned unconsumed so it still reaches other handlers during
            // detection.
            if (event.key.nativeKeyCode == 3) return false
            // Only the release is reported, so one physical press is reported once even though its
            // KeyDown is also consumed.
            if (event.type == KeyEventType.KeyUp) {
                viewModel.onRemoteKeyDetected(event.key.nativeKeyCode)
            }
            Log.d("SettingsNavigation", "settings key consumed by remote detection")
            true
        } else if (event.type == KeyEventType.KeyDown && pressOk && shouldClearSettingsEntrySelectReleaseGuard(leftMenuSelectReleaseGuardUntilMs.longValue)) {
            Log.d("SettingsNavigation", "settings entry select guard cleared by fresh key down")
            leftMenuSelectReleaseGuardUntilMs.longValue = 0L
            false
        } else if (
            event.type == KeyEventType.KeyUp &&
            pressOk &&
            shouldConsumeSettingsEntrySelectRelease(leftMenuSelectReleaseGuardUntilMs.longValue, SystemClock.elapsedRealtime())
        ) {
            // An OK KeyUp that shouldConsumeSettingsEntrySelectRelease matches against the
            // deadline and SystemClock.elapsedRealtime is swallowed here.
            Log.d("SettingsNavigation", "settings root suppressed entry select release")
            // Clearing the deadline means at most one release is suppressed for each time the
            // guard is set.
            leftMenuSelectReleaseGuardUntilMs.longValue = 0L
            // Focus is sent back to the left menu with its own reason, so the swallowed release
            // still ends with a defined focus target.
            requestLeftMenuFocus(
                state = state,
                activeSection = activeSection,
                focusArea = focusArea,
                pendingLeftMenuFocusReason = pendingLeftMenuFocusReason,
                nextLeftMenuFocusRequestId = nextLeftMenuFocusRequestId,
                pendingLeftMenuFocusRequestId = pendingLeftMenuFocusRequestId,
                reason = "entry_select_release"
            )
            true
        } else if (leftKey && focusArea.value == SettingsFocusArea.LEFT_MENU && !focusBlockingPopupOpen && !sourceTextInputFocused.value) {
            // The menu opens on KeyDown only, but the matching KeyUp is consumed too, so no other
            // handler sees half of the press.
            if (event.type == KeyEventType.KeyDown) {
                openMainMenuFromLeftBoundary(
                    onOpenMenu = onOpenMenu,
                    state = state,
                    activeSection = activeSection,
                    focusArea = focusArea,
                    reason = "left_menu_boundary"
                )
            }
            // This log runs for both KeyDown and KeyUp, even though only KeyDown opens the menu.
            Log.d("SettingsNavigation", "settings opened main menu from left boundary")
            true
        } else {
            // Any other key is left unconsumed for other handlers.
            false
        }
    }
}
