/*
 * Renders a themed single-line text field for key- and focus-driven screens, where typing either
 * follows focus or needs a separate editing mode. When keyboardOnFocus is true, editing starts
 * enabled and focus alone decides when the field edits. When it is false, editing starts off and
 * is dropped again on focus loss, on a newer stopEditingRequestVersion, or on an IME action with
 * exitEditingOnImeAction set. The composable keeps focus, editing and two pending key-release
 * flags in remembered state and passes the state holders to an effect object and a key-handler
 * object so they can read and update them. The top-level functions below hold the plain decisions
 * for back keys, keyboard hiding and directional navigation, plus a helper that leaves editing.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens

@Composable
fun BrandedInputField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String? = null,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    isSingleLine: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Done,
    onNext: (() -> Unit)? = null,
    onDone: (() -> Unit)? = null,
    requiresExplicitFocusToEnterEditing: Boolean = true,
    keyboardOnFocus: Boolean = true,
    exitEditingOnImeAction: Boolean = false,
    readOnly: Boolean = false,
    onFocusChange: ((Boolean) -> Unit)? = null,
    onEditingChanged: ((Boolean) -> Unit)? = null,
    isSecure: Boolean = false,
    dismissKeyboardOnFocusLoss: Boolean = false,
    stopEditingRequestVersion: Long = 0L,
    onSend: (() -> Unit)? = null,
    onSearch: (() -> Unit)? = null,
    onGo: (() -> Unit)? = null,
    onBack: (() -> Unit)? = null
) {
    val tokens = LocalAppearanceTokens.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val localFocusManager = LocalFocusManager.current
    // The holder is kept apart from its delegate so it can be handed to the effect object, which
    // then reads the current focus rather than a snapshot taken at composition.
    val focusedState = remember { mutableStateOf(false) }
    var isFocused by focusedState
    // Keyed on keyboardOnFocus, so changing that flag recreates the state with the new value:
    // auto-keyboard fields start editable and explicit-mode fields start read-only.
    val editingEnabledState = remember(keyboardOnFocus) { mutableStateOf(keyboardOnFocus) }
    var editingEnabled by editingEnabledState
    // Both pending-release flags go to the key handler below and are cleared here when focus
    // leaves in explicit mode.
    val pendingEditingReleaseState = remember { mutableStateOf(false) }
    var pendingEditingRelease by pendingEditingReleaseState
    val pendingNavigationReleaseState = remember { mutableStateOf(false) }
    var pendingNavigationRelease by pendingNavigationReleaseState
    // Starts at the version passed on first composition, so the initial value never counts as a
    // request; only a later, larger version stops editing.
    var handledStopEditingRequestVersion by remember { mutableStateOf(stopEditingRequestVersion) }

    // Here dismissKeyboardOnFocusLoss only picks compact sizing: radius 6 instead of 8, and a
    // smaller label, text, padding and box height below.
    val cornerRadius = if (dismissKeyboardOnFocusLoss) 6 else 8
    val fieldShape = RoundedCornerShape(cornerRadius.dp)
    val focusRequesterModifier = focusRequester?.let { Modifier.focusRequester(it) } ?: Modifier

    // Restarts whenever focus, editing, keyboardOnFocus or isSecure changes; the block gets state
    // holders rather than values.
    LaunchedEffect(
        isFocused,
        editingEnabled,
        keyboardOnFocus,
        isSecure,
        block = BrandedInputFieldBrandedInputFieldClosure1x1(
            keyboardOnFocus,
            isSecure,
            keyboardController,
            focusedState,
            editingEnabledState
        )
    )

    // A newer stop request leaves editing mode and hides the keyboard once
    LaunchedEffect(stopEditingRequestVersion) {
        // With 3 already handled, an incoming 3 or 2 returns at once, while 4 is recorded and
        // acted on, so each new version takes effect once.
        if (stopEditingRequestVersion <= handledStopEditingRequestVersion) {
            return@LaunchedEffect
        }
        handledStopEditingRequestVersion = stopEditingRequestVersion
        // In auto-keyboard mode editing is left on because it follows focus, so only explicit mode
        // flips the flag; the keyboard is hidden in both modes.
        if (!keyboardOnFocus && editingEnabled) {
            editingEnabled = false
            onEditingChanged?.invoke(false)
        }
        keyboardController?.hide()
    }

    // ⌨️ route IME actions through the local editing state, then run the action
    fun handleImeAction(action: (() -> Unit)? = onNext) {
        if (exitEditingOnImeAction) {
            editingEnabled = false
            onEditingChanged?.invoke(false)
            localFocusManager.clearFocus(force = true)
            keyboardController?.hide()
        }

        // With no argument this runs onNext.
        action?.invoke()
    }

    Column(modifier = modifier) {
        val labelTextColor = tokens.colors.secondaryText
        val labelFontSize = tokens.typography.sp(if (dismissKeyboardOnFocusLoss) 10 else 14)

        LocalizedText(
            text = label,
            modifier = Modifier.padding(bottom = if (dismissKeyboardOnFocusLoss) 3.dp else 8.dp),
            color = labelTextColor,
            fontSize = labelFontSize
        )

        val textFontSize = tokens.typography.sp(if (dismissKeyboardOnFocusLoss) 14 else 18)
        val textStyle = TextStyle(
            color = tokens.colors.primaryText,
            fontSize = textFontSize
        )

        // Done runs onDone, falling back to onNext when onDone is null; Go, Next, Search and Send
        // all run onNext through the default argument, and Previous does nothing.
        val keyboardActions = KeyboardActions(
            onPrevious = null,
            onDone = { handleImeAction(onDone ?: onNext) },
            onGo = { handleImeAction() },
            onNext = { handleImeAction() },
            onSearch = { handleImeAction() },
            onSend = { handleImeAction() }
        )

        // The preview handler sees key events before the text field and gets the editing and
        // pending-release holders so it can change them.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = focusRequesterModifier
                .onPreviewKeyEvent(
                    BrandedInputFieldBrandedInputFieldClosure3x7x1(
                        requiresExplicitFocusToEnterEditing,
                        readOnly,
                        keyboardOnFocus,
                        onBack,
                        onEditingChanged,
                        keyboardController,
                        isSecure,
                        onSend,
                        onSearch,
                        onGo,
                        editingEnabledState,
                        pendingEditingReleaseState,
                        pendingNavigationReleaseState
                    )
                )
                .onFocusChanged { focusState ->
                    val wasFocused = isFocused
                    // isFocused still holds the previous value here, so wasFocused must be read
                    // before the assignment below; swapping the order would make wasFocused equal
                    // focused and hideIme always false.
                    val focused = focusState.isFocused
                    val hideIme = shouldHideImeAfterTextFieldFocusChange(
                        wasFocused,
                        focused,
                        editingEnabled,
                        keyboardOnFocus
                    )
                    isFocused = focused
                    // Losing focus in explicit mode resets editing and both pending flags, so the
                    // next focus starts read-only with no stale release. Gaining focus in auto
                    // mode reports editing true; auto mode reports nothing on focus loss.
                    if (!focused && !keyboardOnFocus) {
                        editingEnabled = false
                        pendingEditingRelease = false
                        pendingNavigationRelease = false
                        onEditingChanged?.invoke(false)
                    } else if (focused && keyboardOnFocus) {
                        onEditingChanged?.invoke(true)
                    }
                    // Example: in explicit mode, a field that was focused and editing loses focus,
                    // so hideIme is true and the keyboard closes; in auto mode it stays false.
                    if (hideIme) {
                        keyboardController?.hide()
                    }
                    onFocusChange?.invoke(focused)
                }
                .fillMaxWidth(),
            enabled = requiresExplicitFocusToEnterEditing,
            readOnly = !editingEnabled,
            textStyle = textStyle,
            keyboardOptions = KeyboardOptions(
                keyboardType = keyboardType,
                imeAction = imeAction
            ),
            keyboardActions = keyboardActions,
            singleLine = true,
            visualTransformation = if (isSecure) PasswordVisualTransformation() else VisualTransformation.None,
            cursorBrush = SolidColor(tokens.colors.primaryFocused),
            decorationBox = { innerTextField ->
                val horizontalPadding = if (dismissKeyboardOnFocusLoss) 12.dp else 18.dp
                val verticalPadding = if (dismissKeyboardOnFocusLoss) 8.dp else 15.dp
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(if (dismissKeyboardOnFocusLoss) 36.dp else 56.dp)
                        .background(tokens.colors.surface, fieldShape)
                        .border(
                            if (isFocused) 3.dp else 1.dp,
                            if (isFocused) tokens.colors.focusBorder else tokens.colors.border,
                            fieldShape
                        )
                        .padding(PaddingValues(horizontal = horizontalPadding, vertical = verticalPadding)),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // The placeholder shows only when the value is empty and the placeholder has
                    // visible text; innerTextField is drawn after it, so the cursor sits on top.
                    if (value.isEmpty() && !placeholder.isNullOrBlank()) {
                        LocalizedText(
                            text = placeholder,
                            modifier = Modifier,
                            color = tokens.colors.mutedText,
                            fontSize = tokens.typography.sp(if (dismissKeyboardOnFocusLoss) 14 else 18),
                            maxLines = 1
                        )
                    }
                    innerTextField()
                }
            }
        )
    }
}

// ⏪ leave editing mode before directional navigation moves focus away
internal fun exitEditingForDirectionalNavigation(
    shouldExitEditing: Boolean,
    onEditingChanged: ((Boolean) -> Unit)?,
    keyboardController: SoftwareKeyboardController?,
    editingEnabledState: MutableState<Boolean>
) {
    // Writes through the holder, so the composable's editingEnabled delegate sees the change and
    // the field turns read-only on recomposition.
    if (shouldExitEditing) {
        editingEnabledState.value = false
        onEditingChanged?.invoke(false)
        keyboardController?.hide()
    }
}

// Resolves what a back key event should do for the current editing and release state
fun brandedInputBackKeyAction(
    isBackKey: Boolean,
    isKeyDown: Boolean,
    isKeyUp: Boolean,
    isEditing: Boolean,
    keyboardOnFocus: Boolean,
    pendingEditingRelease: Boolean,
    pendingNavigationRelease: Boolean,
    hasBackAction: Boolean
): BrandedInputBackKeyAction {
    // The checks run in order and the first match wins. Example: a back key-down while editing in
    // explicit mode gives ExitEditing even when hasBackAction is true, so the first press only
    // leaves editing.
    if (!isBackKey) {
        return BrandedInputBackKeyAction.None
    }
    if (isKeyDown && !keyboardOnFocus && isEditing) {
        return BrandedInputBackKeyAction.ExitEditing
    }
    // A key-up while pendingEditingRelease is set is consumed before the navigation checks, so the
    // release of a press that left editing does not also navigate.
    if (isKeyUp && pendingEditingRelease) {
        return BrandedInputBackKeyAction.ConsumeEditingRelease
    }
    // Navigation takes two events: a key-down with a back action only arms it, and the matching
    // key-up with pendingNavigationRelease set gives NavigateBack.
    if (isKeyDown && hasBackAction) {
        return BrandedInputBackKeyAction.AwaitNavigationRelease
    }
    if (isKeyUp && pendingNavigationRelease && hasBackAction) {
        return BrandedInputBackKeyAction.NavigateBack
    }
    // Covers non-back keys already handled above, plus a back key-up with no pending flag or no
    // back action.
    return BrandedInputBackKeyAction.None
}

/**
 * True only for a focused-to-unfocused change while editing in explicit mode. Example: wasFocused
 * true, isFocused false, editingEnabled true, keyboardOnFocus false gives true; any one of these
 * flipped gives false.
 */
fun shouldHideImeAfterTextFieldFocusChange(
    wasFocused: Boolean,
    isFocused: Boolean,
    editingEnabled: Boolean,
    keyboardOnFocus: Boolean
): Boolean = wasFocused && !isFocused && editingEnabled && !keyboardOnFocus

/**
 * False only while editing with keyboardOnFocus false; when not editing, or always in
 * auto-keyboard mode, directional navigation is routed.
 */
fun shouldRouteBrandedInputDirectionalNavigation(
    isEditing: Boolean,
    keyboardOnFocus: Boolean
): Boolean = !isEditing || keyboardOnFocus
