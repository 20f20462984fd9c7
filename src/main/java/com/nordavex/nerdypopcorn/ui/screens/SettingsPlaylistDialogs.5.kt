package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import kotlinx.coroutines.delay

@Composable
internal fun PlaylistUserAgentDialog(
    source: XtreamSource,
    value: String,
    title: String?,
    isSaving: Boolean,
    onValueChange: (String) -> Unit,
    onSave: () -> Unit,
    onDismiss: () -> Unit,
    label: String = "Playlist User-Agent",
    placeholder: String = "User-Agent (optional)",
    helper: String = "Default: No custom User-Agent",
    hint: String = "Leave this blank to send no User-Agent unless the provider requires one.",
) {
    val tokens = LocalAppearanceTokens.current
    // Keyed on source.id so switching playlist sources yields fresh requesters and a fresh focus
    // flag instead of reusing ones bound to the previous source.
    val inputFocusRequester = remember(source.id) { FocusRequester() }
    val saveFocusRequester = remember(source.id) { FocusRequester() }
    val cancelFocusRequester = remember(source.id) { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    val density = LocalDensity.current
    // Read on every recomposition; a positive bottom inset is taken to mean the soft keyboard is
    // showing.
    val imeVisible = WindowInsets.ime.getBottom(density) > 0
    var textInputFocused by remember(source.id) { mutableStateOf(false) }

    // Hardware back behavior:
    // - text input focused with IME visible -> hide keyboard, keep dialog open
    // - otherwise                           -> close dialog unless saving
    fun handleBack() {
        if (textInputFocused && imeVisible) {
            keyboardController?.hide()
        } else if (!isSaving) {
            onDismiss()
        }
    }

    // Always enabled so back never falls through to the screen behind the dialog; whether it
    // closes is decided in handleBack.
    BackHandler(enabled = true, onBack = ::handleBack)

    LaunchedEffect(source.id) {
        // The short wait lets the dialog window attach its content before focus is requested;
        // asking right away can land before the text field is in the focus tree.
        delay(80)
        // Focus failures are logged and swallowed so a missing target never crashes the dialog's
        // composition.
        runCatching { inputFocusRequester.requestFocusSafely() }
            .onFailure { Log.w("SettingsNavigation", "playlist request identity input focus failed: ${it.message}") }
    }

    Dialog(
        onDismissRequest = { if (!isSaving) onDismiss() },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        Surface(
            color = tokens.backgroundRoot,
            contentColor = Color.White,
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // A null title shows no heading rather than an empty one.
                title?.let { Text(it, style = MaterialTheme.typography.titleLarge) }
                Text(hint, color = Color.White, style = MaterialTheme.typography.bodySmall)
                OutlinedTextField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(inputFocusRequester)
                        .focusProperties {
                            // Directional focus goes input -> Save -> Cancel -> input, forming a
                            // loop so remote or keyboard navigation never leaves the dialog.
                            next = saveFocusRequester
                        }
                        .onFocusChanged { state ->
                            textInputFocused = state.isFocused
                        },
                    value = value,
                    onValueChange = onValueChange,
                    label = { Text(label) },
                    placeholder = { Text(placeholder) },
                    singleLine = true,
                    leadingIcon = { Icon(imageVector = Icons.Default.Wifi, contentDescription = null) },
                    shape = tMediumInputShape,
                    keyboardOptions = KeyboardOptions(
                        imeAction = ImeAction.Next,
                        autoCorrectEnabled = false,
                    ),
                    keyboardActions = KeyboardActions(
                        onNext = {
                            runCatching { saveFocusRequester.requestFocusSafely() }
                                .onFailure { Log.w("upstreamSettings", "playlist UA save focus failed: ${it.message}") }
                        },
                    ),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = tokens.accent,
                        unfocusedBorderColor = tokens.textSecondary.copy(alpha = 0.7f),
                        focusedLabelColor = tokens.accent,
                        unfocusedLabelColor = tokens.textSecondary,
                        cursorColor = tokens.accent,
                        focusedTextColor = tokens.textPrimary,
                        unfocusedTextColor = tokens.textPrimary,
                        focusedLeadingIconColor = tokens.accent,
                        unfocusedLeadingIconColor = tokens.textSecondary,
                    ),
                )
                Text(helper, color = tokens.textSecondary)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
                ) {
                    OutlinedButton(
                        modifier = Modifier
                            .focusRequester(cancelFocusRequester)
                            .focusProperties {
                                next = inputFocusRequester
                                previous = saveFocusRequester
                            },
                        onClick = { if (!isSaving) onDismiss() },
                        shape = tSmallButtonShape,
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = tokens.buttonSecondaryGhost,
                            contentColor = tokens.textPrimary,
                        ),
                        border = BorderStroke(1.dp, tokens.buttonSecondaryBorder),
                    ) {
                        Text("Cancel")
                    }
                    Button(
                        modifier = Modifier
                            .focusRequester(saveFocusRequester)
                            .focusProperties {
                                previous = inputFocusRequester
                                next = cancelFocusRequester
                            },
                        onClick = onSave,
                        shape = tSmallButtonShape,
                        colors = appButtonColors(tokens),
                        border = BorderStroke(1.dp, tokens.buttonBorder),
                    ) {
                        // The label shows state only; the button stays enabled and focusable while
                        // saving so focus does not drop out of the dialog.
                        if (isSaving) {
                            Text("Saving")
                        } else {
                            Text("Save & Sync")
                        }
                    }
                }
            }
        }
    }
}
