package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.components.BrandedInputField
import com.nordavex.nerdypopcorn.ui.components.NerdyTvActionButton
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel

/**
 * The activation-code and setup-code fields of the playlists screen and the Settings playlists page,
 * each with its button: a code activates the device before it is activated, and a setup code brings
 * its playlists after, as [XtreamLoginUiState.canActivateDevice] and
 * [XtreamLoginUiState.canRedeemSetupCode] allow.
 */
@Composable
internal fun DeviceCodeFields(state: XtreamLoginUiState, viewModel: XtreamLoginViewModel) {
    val tokens = LocalAppearanceTokens.current
    Column(modifier = Modifier.widthIn(max = 720.dp), verticalArrangement = Arrangement.spacedBy(5.dp)) {
        DeviceCodeField(
            label = "Activation code",
            value = state.activationCode,
            onValueChange = viewModel::onActivationCodeChanged,
            buttonText = if (state.isActivatingDevice) "Activating..." else "Activate device",
            enabled = state.canActivateDevice,
            onClick = viewModel::activateDevice,
            readOnly = state.isLoading || state.isActivatingDevice,
        )
        state.activationErrorMessage?.let { DeviceCodeMessage(it, tokens.colors.error) }
        (state.activationInfoMessage ?: state.activatedDeviceLabel?.let { "Activated as $it" })
            ?.let { DeviceCodeMessage(it, tokens.colors.secondaryText) }
        DeviceCodeField(
            label = "Setup code",
            value = state.setupCode,
            onValueChange = viewModel::onSetupCodeChanged,
            buttonText = "Redeem setup code",
            enabled = state.canRedeemSetupCode,
            onClick = viewModel::redeemSetupCode,
            readOnly = state.isLoading,
        )
        state.errorMessage?.let { DeviceCodeMessage(it, tokens.colors.error) }
    }
}

@Composable
private fun DeviceCodeField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    buttonText: String,
    enabled: Boolean,
    onClick: () -> Unit,
    readOnly: Boolean,
) {
    val tokens = LocalAppearanceTokens.current
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Bottom) {
        BrandedInputField(
            label = label,
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f),
            readOnly = readOnly,
            isSingleLine = true,
            keyboardOnFocus = false,
        )
        NerdyTvActionButton(
            text = buttonText,
            onClick = onClick,
            enabled = enabled,
            minWidth = 160.dp,
            minHeight = 34.dp,
            fontSize = tokens.typography.sp(11),
        )
    }
}

@Composable
private fun DeviceCodeMessage(text: String, color: Color) {
    LocalizedText(text = text, color = color, fontSize = LocalAppearanceTokens.current.typography.sp(10), maxLines = 3)
}
