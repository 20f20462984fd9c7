package com.nordavex.nerdypopcorn.ui.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.components.BrandedInputField
import com.nordavex.nerdypopcorn.ui.components.SettingsRow
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens

@Composable
fun SettingsPopup(
    id: Long,
    spec: SettingsPopupSpec,
    onDismiss: () -> Unit,
    onDismissedByBack: () -> Unit,
) {
    // Remote customizer and custom theme editor return early and draw their own dialogs, so the
    // shared frame below never renders them; their when branches are Unit only to keep the when
    // exhaustive.
    if (spec is SettingsPopupSpec.RemoteCustomizer) {
        RemoteCustomizationSettingsPopup(id, spec, onDismissedByBack)
        return
    }
    if (spec is SettingsPopupSpec.CustomThemeEditor) {
        // Unlike the remote customizer, the theme editor also gets onDismiss, so it can close
        // without it counting as a back action.
        CustomThemeSettingsPopup(id, spec, onDismiss, onDismissedByBack)
        return
    }
    val tokens = LocalAppearanceTokens.current
    // Back is wired three ways (this handler, the dialog's onDismissRequest, and the preview key
    // handler), all to onDismissedByBack, so back closes the popup whichever of them receives it.
    BackHandler(enabled = true, onBack = onDismissedByBack)

    Dialog(
        onDismissRequest = onDismissedByBack,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(tokens.colors.scrim)
                // Back key inside the popup dismisses it as a back action.
                .onPreviewKeyEvent { event ->
                    if (event.key == Key.Back && event.type == KeyEventType.KeyDown) {
                        // Returning true consumes the KeyDown so focused children such as the
                        // input field never see Back; KeyUp and other keys pass through.
                        onDismissedByBack()
                        true
                    } else {
                        false
                    }
                },
            contentAlignment = Alignment.Center,
        ) {
            // Width is 48% of the screen but capped at 620dp; focusGroup keeps directional focus
            // moving among the popup's own controls.
            Column(
                modifier = Modifier
                    .fillMaxWidth(0.48f)
                    .widthIn(max = 620.dp)
                    .focusGroup()
                    .background(tokens.colors.surfaceElevated, RoundedCornerShape(18.dp))
                    .border(1.dp, tokens.colors.border, RoundedCornerShape(18.dp))
                    .padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                LocalizedText(
                    text = spec.title,
                    color = tokens.colors.primaryText,
                    fontSize = tokens.typography.sp(24),
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // Subtitle is optional; when null no line is drawn and the spacing stays only
                // between present items.
                spec.subtitle?.let {
                    LocalizedText(
                        text = it,
                        color = tokens.colors.secondaryText,
                        fontSize = tokens.typography.sp(13),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                    )
                }

                when (spec) {
                    is SettingsPopupSpec.SingleChoice -> SingleChoiceSettingsPopup(id, spec, onDismiss)
                    is SettingsPopupSpec.MultiChoice -> MultiChoiceSettingsPopup(id, spec, onDismiss)
                    is SettingsPopupSpec.NumberStepper -> NumberStepperSettingsPopup(id, spec, onDismiss)
                    is SettingsPopupSpec.ShortText -> ShortTextSettingsPopup(id, spec, onDismiss)
                    is SettingsPopupSpec.Confirm -> ConfirmSettingsPopup(id, spec, onDismiss)
                    is SettingsPopupSpec.ActionList -> ActionListSettingsPopup(id, spec, onDismiss)
                    is SettingsPopupSpec.MenuButtonReorder -> MenuButtonReorderSettingsPopup(id, spec, onDismiss)
                    is SettingsPopupSpec.PinEntry -> PinEntrySettingsPopup(id, spec, onDismiss)
                    is SettingsPopupSpec.CustomThemeEditor -> Unit
                    is SettingsPopupSpec.RemoteCustomizer -> Unit
                }
            }
        }
    }
}

@Composable
private fun ShortTextSettingsPopup(
    id: Long,
    spec: SettingsPopupSpec.ShortText,
    onDismiss: () -> Unit,
) {
    // Keyed on id so each newly shown popup starts from its own initial value; the initial value
    // is cut to maximumLength, so a 40-char default with maximumLength 32 opens as its first 32
    // chars.
    var value by remember(id) { mutableStateOf(spec.initialValue.take(spec.maximumLength)) }
    var error by remember(id) { mutableStateOf<String?>(null) }
    // These requesters are not keyed on id, unlike value and error, so they persist across popups
    // that reuse this composable.
    val inputFocus = remember { FocusRequester() }
    val saveFocus = remember { FocusRequester() }
    val cancelFocus = remember { FocusRequester() }
    // Moves focus into the input whenever a new popup is shown.
    LaunchedEffect(id) { inputFocus.requestFocusSafely() }

    // autoFocus is off because focus is requested by the LaunchedEffect above; the IME Done action
    // moves to Save rather than submitting, so validation only runs through the Save row.
    BrandedInputField(
        label = spec.title,
        value = value,
        onValueChange = {
            value = it.take(spec.maximumLength)
            error = null
        },
        placeholder = spec.placeholder,
        focusRequester = inputFocus,
        obscureText = spec.isPassword,
        imeAction = ImeAction.Done,
        onImeAction = { saveFocus.requestFocusSafely() },
        autoFocus = false,
        onMoveDown = { saveFocus.requestFocusSafely() },
        onDone = onDismiss,
    )
    error?.let { message ->
        LocalizedText(message, color = LocalAppearanceTokens.current.colors.error, fontSize = LocalAppearanceTokens.current.typography.sp(12))
    }
    SettingsRow(
        "Save",
        contentDescription = "Confirm",
        focusRequester = saveFocus,
        onSelected = {
            val invalid = spec.validate(value)
            if (invalid == null) {
                // onConfirm runs before onDismiss and only when validate returned null; a non-null
                // result is shown as the error and the popup stays open with the typed value kept.
                spec.onConfirm(value)
                onDismiss()
            } else error = invalid
        },
        onMoveUp = { inputFocus.requestFocusSafely() },
        onMoveDown = { cancelFocus.requestFocusSafely() },
    )
    SettingsRow(
        "Cancel",
        contentDescription = "Cancel",
        focusRequester = cancelFocus,
        onSelected = onDismiss,
        onMoveUp = { saveFocus.requestFocusSafely() },
        onMoveDown = { inputFocus.requestFocusSafely() },
    )
}
