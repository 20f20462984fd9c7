/*
 * Decides, for each key event on the branded input field, whether the field consumes it, and
 * returns true when it does. The back key is handled across its down and up events:
 * brandedInputBackKeyAction picks an action from the key type, the editing state and the two
 * pending-release flags. The branches that handle a key down set those flags, so the matching key
 * up is either swallowed or triggers onNavigateBack. When no back action applies, an edit key
 * turns editing on, and the left, up and down keys reach their callbacks only when editing owns
 * directional navigation and that callback is non-null. The three MutableState values persist
 * between events, so each event sees what the previous one left.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.SoftwareKeyboardController

// Key handler of the branded input field: toggles editing mode and routes back and directional navigation.
internal class BrandedInputFieldBrandedInputFieldClosure3x7x1(
    private val enabled: Boolean,
    private val exitEditingOnDirectionalNavigation: Boolean,
    private val keyboardOnFocus: Boolean,
    private val onNavigateBack: (() -> Unit)?,
    private val onEditingChanged: ((Boolean) -> Unit)?,
    private val keyboardController: SoftwareKeyboardController?,
    private val deferKeyboardUntilLayout: Boolean,
    private val onNavigateLeft: (() -> Unit)?,
    private val onNavigateUp: (() -> Unit)?,
    private val onNavigateDown: (() -> Unit)?,
    private val editingEnabled: MutableState<Boolean>,
    private val consumeBackRelease: MutableState<Boolean>,
    private val navigateBackOnRelease: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // A disabled field returns false for every key, so the event goes on to other handlers.
        if (!enabled) return false
        // Each key test accepts either the Compose key constant or a native key code, so either
        // form of the event matches.
        val isLeftNavigation =
            event.key == Key.DirectionLeft ||
                event.key.nativeKeyCode == 21
        val isUpNavigation =
            event.key == Key.DirectionUp ||
                event.key.nativeKeyCode == 19
        val isDownNavigation =
            event.key == Key.DirectionDown ||
                event.key.nativeKeyCode == 20
        val isBackKey =
            event.key == Key.Back ||
                event.key.nativeKeyCode == 4
        // Any of these keys can start editing, but only on key down and only while editing is off,
        // as the None branch checks.
        val isEditKey =
            event.key == Key.Enter ||
                event.key == Key.DirectionCenter ||
                event.key.nativeKeyCode == 23 ||
                event.key.nativeKeyCode == 66 ||
                event.key.nativeKeyCode == 160
        // This is computed once, before any branch changes editingEnabled, so a directional key is
        // judged by the editing state it arrived in.
        val editingOwnsDirectionalNavigation =
            shouldRouteBrandedInputDirectionalNavigation(editingEnabled.value, keyboardOnFocus)
        // The pending flags carry the back key from press to release. ExitEditing and
        // AwaitNavigationRelease set them on the press, and ConsumeEditingRelease and NavigateBack
        // clear them, so the release follows the path the press chose.
        val action =
            brandedInputBackKeyAction(
                isBackKey = isBackKey,
                isKeyDown = event.type == KeyEventType.KeyDown,
                isKeyUp = event.type == KeyEventType.KeyUp,
                isEditing = editingEnabled.value,
                keyboardOnFocus = keyboardOnFocus,
                pendingEditingRelease = consumeBackRelease.value,
                pendingNavigationRelease = navigateBackOnRelease.value,
                hasBackAction = onNavigateBack != null,
            )
        val handled =
            when (action) {
                // Leaving editing consumes the back press and marks its release to be swallowed.
                // Pending navigation is cleared, so that release cannot also navigate back.
                BrandedInputBackKeyAction.ExitEditing -> {
                    editingEnabled.value = false
                    consumeBackRelease.value = true
                    navigateBackOnRelease.value = false
                    onEditingChanged?.invoke(false)
                    keyboardController?.hide()
                    true
                }

                // This swallows the release of the back press that ended editing, so that press
                // does not also navigate.
                BrandedInputBackKeyAction.ConsumeEditingRelease -> {
                    consumeBackRelease.value = false
                    true
                }

                // Navigation waits for key up, and the down event is consumed so no other handler
                // acts on it.
                BrandedInputBackKeyAction.AwaitNavigationRelease -> {
                    navigateBackOnRelease.value = true
                    true
                }

                // The pending flag is cleared before onNavigateBack runs, and the event counts as
                // handled whatever the callback does.
                BrandedInputBackKeyAction.NavigateBack -> {
                    navigateBackOnRelease.value = false
                    onNavigateBack?.invoke()
                    true
                }

                BrandedInputBackKeyAction.None -> {
                    when {
                        // For example, with editing off, pressing Enter turns editing on and
                        // passes true to onEditingChanged. The keyboard opens here only when
                        // deferKeyboardUntilLayout is false.
                        event.type == KeyEventType.KeyDown && isEditKey && !editingEnabled.value -> {
                            editingEnabled.value = true
                            onEditingChanged?.invoke(true)
                            if (!deferKeyboardUntilLayout) {
                                keyboardController?.show()
                            }
                            true
                        }

                        // A directional key is consumed only when editing owns navigation and its
                        // callback exists. Otherwise it falls to the else branch and returns
                        // false.
                        event.type == KeyEventType.KeyDown && editingOwnsDirectionalNavigation && isLeftNavigation &&
                            onNavigateLeft != null -> {
                            // Editing is updated before the navigation callback runs, in the order
                            // shown, and the same order holds for up and down.
                            exitEditingForDirectionalNavigation(
                                shouldExitEditing = exitEditingOnDirectionalNavigation,
                                onEditingChanged = onEditingChanged,
                                keyboardController = keyboardController,
                                editingEnabledState = editingEnabled,
                            )
                            onNavigateLeft.invoke()
                            true
                        }

                        event.type == KeyEventType.KeyDown && editingOwnsDirectionalNavigation && isUpNavigation &&
                            onNavigateUp != null -> {
                            exitEditingForDirectionalNavigation(
                                shouldExitEditing = exitEditingOnDirectionalNavigation,
                                onEditingChanged = onEditingChanged,
                                keyboardController = keyboardController,
                                editingEnabledState = editingEnabled,
                            )
                            onNavigateUp.invoke()
                            true
                        }

                        event.type == KeyEventType.KeyDown && editingOwnsDirectionalNavigation && isDownNavigation &&
                            onNavigateDown != null -> {
                            exitEditingForDirectionalNavigation(
                                shouldExitEditing = exitEditingOnDirectionalNavigation,
                                onEditingChanged = onEditingChanged,
                                keyboardController = keyboardController,
                                editingEnabledState = editingEnabled,
                            )
                            onNavigateDown.invoke()
                            true
                        }

                        // This consumes the key up of a direction whose callback exists while
                        // editing still owns navigation, so the release does not reach other
                        // handlers.
                        event.type == KeyEventType.KeyUp && editingOwnsDirectionalNavigation &&
                            (
                                (isLeftNavigation && onNavigateLeft != null) ||
                                    (isUpNavigation && onNavigateUp != null) ||
                                    (isDownNavigation && onNavigateDown != null)
                            ) -> {
                            true
                        }

                        else -> false
                    }
                }
            }
        return handled
    }
}
