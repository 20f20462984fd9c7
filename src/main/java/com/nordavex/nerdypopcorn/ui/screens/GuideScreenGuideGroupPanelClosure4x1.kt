/*
 * Handles key events for the category panel. While active, Left opens the main side menu and Right
 * closes back to the guide, and each action is logged under the category-menu navigation layer.
 * Up, Down and select keys are intercepted only while panelFocusedDelegate is true, and on
 * key-down they trigger a category focus request for the selected index. The matching key-up
 * events are also consumed by returning true, so Compose stops propagating them as it does for the
 * key-downs.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import com.nordavex.nerdypopcorn.navigation.UiNavigationLayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class GuideScreenGuideGroupPanelClosure4x1(
    private val active: Boolean,
    private val onOpenMainMenu: () -> Unit,
    private val onCloseToGuide: () -> Unit,
    private val panelFocusedDelegate: MutableState<Boolean>,
    private val selectedIndex: Int,
    private val options: List<GuideCategoryOption>,
    private val coroutineScope: CoroutineScope,
    private val focusJobDelegate: MutableState<Job?>,
    private val listState: LazyListState,
    private val focusRequesters: List<FocusRequester>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // An inactive panel consumes nothing, so every event propagates onward.
        if (!active) return false

        // Each direction also matches the event's native key code, as an alternative to the
        // Compose Key constant.
        val isLeft = event.key == Key.DirectionLeft || event.key.nativeKeyCode == 21
        val isRight = event.key == Key.DirectionRight || event.key.nativeKeyCode == 22
        val isUp = event.key == Key.DirectionUp || event.key.nativeKeyCode == 19
        val isDown = event.key == Key.DirectionDown || event.key.nativeKeyCode == 20
        // Select matches DirectionCenter or any one of three native key codes.
        val isSelect =
            event.key == Key.DirectionCenter ||
                event.key.nativeKeyCode == 23 ||
                event.key.nativeKeyCode == 66 ||
                event.key.nativeKeyCode == 160

        return when {
            event.type == KeyEventType.KeyDown && isLeft -> {
                Log.d(
                    "NerdyGuideNavigation",
                    "layer=${UiNavigationLayer.CATEGORY_MENU} key=Left action=open_main_side_menu",
                )
                onOpenMainMenu()
                true
            }
            event.type == KeyEventType.KeyDown && isRight -> {
                Log.d(
                    "NerdyGuideNavigation",
                    "layer=${UiNavigationLayer.CATEGORY_MENU} key=Right action=close_to_guide",
                )
                onCloseToGuide()
                true
            }
            // Up, Down and select all lead to the same request, focusing the category at
            // selectedIndex whatever the direction; they do not step through the list here.
            event.type == KeyEventType.KeyDown &&
                panelFocusedDelegate.value &&
                (isUp || isDown || isSelect) -> {
                requestCategoryFocus(
                    selectedIndex,
                    active,
                    options,
                    coroutineScope,
                    focusJobDelegate,
                    listState,
                    focusRequesters,
                )
                true
            }
            // Matching key-up events are consumed as well.
            event.type == KeyEventType.KeyUp &&
                panelFocusedDelegate.value &&
                (isUp || isDown || isSelect) -> true
            // Left and Right key-ups are consumed whether or not the panel is focused, unlike the
            // Up, Down and select key-ups above.
            event.type == KeyEventType.KeyUp && (isLeft || isRight) -> true
            else -> false
        }
    }
}
