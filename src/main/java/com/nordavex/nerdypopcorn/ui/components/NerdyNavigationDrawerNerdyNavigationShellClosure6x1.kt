/*
 * Opens the main menu and moves focus to the selected drawer item once for each new focus-request
 * version. It first checks the incoming version against the last consumed one held in shared Long
 * state. It then sets the dismissed, animation-suppression and open flags, reports menu focus and
 * waits a frame before requesting focus. The version is recorded as consumed only at the end.
 */
package com.nordavex.nerdypopcorn.ui.components

import android.util.Log
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.navigation.AppSection
import com.nordavex.nerdypopcorn.settings.MenuAction
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import kotlinx.coroutines.CoroutineScope

internal class NerdyNavigationDrawerNerdyNavigationShellClosure6x1(
    private val mainMenuFocusRequestVersion: Long,
    private val selectedSection: AppSection,
    private val selectedAction: MenuAction,
    private val onMenuFocusChanged: (Boolean) -> Unit,
    private val selectedFocusRequester: FocusRequester,
    private val consumedMainMenuFocusRequestVersion: MutableLongState,
    private val mainMenuDismissed: MutableState<Boolean>,
    private val suppressDrawerSizeAnimation: MutableState<Boolean>,
    private val mainMenuOpen: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The request runs only when shouldRunMainMenuFocusRequest accepts this version against
        // the consumed one, so the same version is not handled twice.
        if (
            !shouldRunMainMenuFocusRequest(
                mainMenuFocusRequestVersion,
                consumedMainMenuFocusRequestVersion.longValue,
            )
        ) {
            return
        }
        Log.d(
            "NerdyNavigationDrawer",
            "mainMenuFocus requestVersion=$mainMenuFocusRequestVersion " +
                "section=$selectedSection action=$selectedAction",
        )
        // These flags and the focus callback are updated before the frame wait, so the open menu
        // state is in place before focus is requested.
        mainMenuDismissed.value = false
        suppressDrawerSizeAnimation.value = false
        mainMenuOpen.value = true
        onMenuFocusChanged(true)
        // Wait for the next frame before requesting focus.
        withFrameNanos {}
        val requested = selectedFocusRequester.requestFocusSafelyWhenReady(
            "NerdyNavigationDrawer",
            "selected_drawer_item",
            "main_menu_request",
        )
        // A failed request is only logged. The version is still marked consumed below, so that
        // version is not retried.
        if (!requested) {
            Log.w(
                "NerdyNavigationDrawer",
                "mainMenuFocus request failed requestVersion=$mainMenuFocusRequestVersion",
            )
        }
        // This write comes after the suspension above. If the coroutine is cancelled during the
        // frame wait, the version stays unconsumed and can run again.
        consumedMainMenuFocusRequestVersion.longValue = mainMenuFocusRequestVersion
    }
}
