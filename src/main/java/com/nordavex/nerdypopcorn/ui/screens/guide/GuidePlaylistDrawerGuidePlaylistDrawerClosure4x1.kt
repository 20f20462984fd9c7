/*
 * Handles hardware key events for the guide's playlist drawer and returns true when it consumes
 * one. Left and right on key down hand control to the main menu or back to the categories.
 * Vertical and select keys move focus into the playlist rows through requestPlaylistFocus, but
 * only when the panel itself holds focus. Whether a key-up event is consumed is decided by
 * guidePlaylistDrawerParentConsumesKeyUp.
 */
package com.nordavex.nerdypopcorn.ui.screens.guide

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class GuidePlaylistDrawerGuidePlaylistDrawerClosure4x1(
    private val active: Boolean,
    private val onOpenMainMenu: () -> Unit,
    private val onReturnToCategories: () -> Unit,
    private val panelFocusedDelegate: MutableState<Boolean>,
    private val selectedIndex: Int,
    private val options: List<GuidePlaylistDrawerOption>,
    private val coroutineScope: CoroutineScope,
    private val focusJobDelegate: MutableState<Job?>,
    private val listState: LazyListState,
    private val focusRequesters: List<FocusRequester>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // An inactive drawer consumes nothing, so every event passes on unhandled.
        if (!active) return false
        // Each key is matched either by its Compose key or by the raw Android key code
        val left = event.key == Key.DirectionLeft || event.key.nativeKeyCode == 21
        val right = event.key == Key.DirectionRight || event.key.nativeKeyCode == 22
        val up = event.key == Key.DirectionUp || event.key.nativeKeyCode == 19
        val down = event.key == Key.DirectionDown || event.key.nativeKeyCode == 20
        val select = event.key == Key.DirectionCenter || event.key.nativeKeyCode == 23 || event.key.nativeKeyCode == 66 || event.key.nativeKeyCode == 160
        val keyDown = event.type == KeyEventType.KeyDown
        val keyUp = event.type == KeyEventType.KeyUp
        // Left and right are tested first, so they act on key down whether or not the panel is
        // focused.
        return when {
            keyDown && left -> {
                onOpenMainMenu()
                true
            }
            keyDown && right -> {
                onReturnToCategories()
                true
            }
            // Focus goes to the row at selectedIndex. Without panel focus these keys fall through
            // every branch and return false on key down.
            keyDown && panelFocusedDelegate.value && (up || down || select) -> {
                requestPlaylistFocus(selectedIndex, active, options, coroutineScope, focusJobDelegate, listState, focusRequesters)
                true
            }
            // The four directions are merged into one flag, so the helper sees only panel focus,
            // whether any direction was pressed, and select.
            keyUp && guidePlaylistDrawerParentConsumesKeyUp(
                panelFocusedDelegate.value,
                left || right || up || down,
                select,
            ) -> true
            else -> false
        }
    }
}
