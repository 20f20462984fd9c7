/*
 * Key handler for the category side panel that turns D-pad, Back and Enter events into panel
 * actions and reports whether it consumed each event. Left opens the main menu, and Right or Back
 * closes back to the content, whatever the panel's focus state. Up, Down and the select keys act
 * only while panelFocused is true and options is non-empty; they then put focus back on
 * selectedIndex. Key-ups that match a consumed key-down are swallowed as well, and every other
 * event returns false so it can reach other handlers.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import android.view.KeyEvent.KEYCODE_ENTER
import android.view.KeyEvent.KEYCODE_NUMPAD_ENTER
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import com.nordavex.nerdypopcorn.domain.VodCategory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * selectedIndex is a plain value fixed at construction, whereas panelFocused is read from state on
 * each event.
 */
internal class VodLibraryScreenVodCategorySidePanelClosure4x1(
    private val onOpenMainMenu: () -> Unit,
    private val onCloseToContent: () -> Unit,
    private val options: List<VodCategory>,
    private val panelFocused: MutableState<Boolean>,
    private val selectedIndex: Int,
    private val coroutineScope: CoroutineScope,
    private val focusJob: MutableState<Job?>,
    private val listState: LazyListState,
    private val focusRequesters: List<FocusRequester>,
) : (KeyEvent) -> Boolean {

    override operator fun invoke(keyEvent: KeyEvent): Boolean {
        // Each key is recognised by either its Compose Key or its native Android key code, and
        // either match is enough.
        val isBack = keyEvent.key == Key.Back ||
                keyEvent.key.nativeKeyCode == KEYCODE_BACK
        val isLeft = keyEvent.key == Key.DirectionLeft ||
                keyEvent.key.nativeKeyCode == KEYCODE_DPAD_LEFT
        val isRight = keyEvent.key == Key.DirectionRight ||
                keyEvent.key.nativeKeyCode == KEYCODE_DPAD_RIGHT
        val isUp = keyEvent.key == Key.DirectionUp ||
                keyEvent.key.nativeKeyCode == KEYCODE_DPAD_UP
        val isDown = keyEvent.key == Key.DirectionDown ||
                keyEvent.key.nativeKeyCode == KEYCODE_DPAD_DOWN
        val isSelect = keyEvent.key == Key.DirectionCenter ||
                keyEvent.key.nativeKeyCode == KEYCODE_DPAD_CENTER ||
                keyEvent.key.nativeKeyCode == KEYCODE_ENTER ||
                keyEvent.key.nativeKeyCode == KEYCODE_NUMPAD_ENTER
        return when {
            keyEvent.type == KeyEventType.KeyDown && isLeft -> {
                onOpenMainMenu()
                true
            }
            keyEvent.type == KeyEventType.KeyDown && (isRight || isBack) -> {
                onCloseToContent()
                true
            }
            // Up and Down do not step to a neighbour here, because all three keys request the same
            // index. For example, with selectedIndex 3 a Down press asks for focus on row 3.
            keyEvent.type == KeyEventType.KeyDown &&
                    panelFocused.value &&
                    options.isNotEmpty() &&
                    (isUp || isDown || isSelect) -> {
                requestCategoryFocus(
                    index = selectedIndex,
                    options = options,
                    coroutineScope = coroutineScope,
                    focusJob = focusJob,
                    listState = listState,
                    focusRequesters = focusRequesters,
                )
                true
            }
            // Consume the key-up that belongs to a key-down handled above.
            (keyEvent.type == KeyEventType.KeyUp && (isLeft || isRight || isBack)) ||
                    (keyEvent.type == KeyEventType.KeyUp &&
                            panelFocused.value &&
                            options.isNotEmpty() &&
                            (isUp || isDown || isSelect)) -> {
                // The key-up guards repeat the key-down ones. If panelFocused or options changed
                // between press and release, an Up, Down or select key-up is not consumed.
                true
            }
            else -> false
        }
    }
}
