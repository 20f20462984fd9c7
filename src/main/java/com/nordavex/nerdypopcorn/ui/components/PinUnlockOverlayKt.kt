/*
 * Shows a full-screen modal PIN prompt on a scrim, with a title, a subtitle, a masked digit-only
 * input, an optional error line and Unlock and Cancel rows. The caller owns the pin and error
 * state: each edit is filtered and handed to onPinChange, and the field only shows the pin passed
 * back in. The system back press and the Cancel row both call onCancel, and Unlock calls onSubmit,
 * so checking the PIN is left to the caller. Focus is requested on the PIN field when the overlay
 * first appears.
 */
@file:JvmName("PinUnlockOverlayKt")

package com.nordavex.nerdypopcorn.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens

@Composable
fun PinUnlockOverlay(
    title: String,
    subtitle: String,
    pin: String,
    error: String?,
    onPinChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val tokens = LocalAppearanceTokens.current
    // remember keeps one requester across recompositions, so the LaunchedEffect and the input
    // field share the same instance.
    val pinFocusRequester = remember { FocusRequester() }
    // While the overlay is composed, the system back press goes to onCancel instead of the default
    // back handling.
    BackHandler(onBack = onCancel)
    // Keyed on Unit, this runs once when the overlay enters composition, not again on each pin
    // change.
    androidx.compose.runtime.LaunchedEffect(Unit) {
        pinFocusRequester.requestFocusSafely("NerdyPinUnlock", "pin_input", "overlay_entry")
    }
    // The scrim fills the whole screen and centers the card over it.
    Box(
        modifier =
            modifier
                .fillMaxSize()
                .background(tokens.colors.scrim),
        contentAlignment = Alignment.Center,
    ) {
        // The card has a fixed width of 520 dp, and its background and border use the same 8 dp
        // rounded shape so their corners match.
        Column(
            modifier =
                Modifier
                    .width(520.dp)
                    .background(tokens.colors.surface, RoundedCornerShape(8.dp))
                    .border(2.dp, tokens.colors.focusBorder, RoundedCornerShape(8.dp))
                    .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The title is kept to one line and cut with an ellipsis when it is too long.
            LocalizedText(
                text = title,
                color = Color.White,
                fontSize = tokens.typography.sp(22),
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            LocalizedText(
                text = subtitle,
                color = tokens.colors.secondaryText,
                fontSize = tokens.typography.sp(14),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            // The field is labelled "PIN", uses a number-password keyboard and is marked secure.
            BrandedInputField(
                label = "PIN",
                value = pin,
                onValueChange = { value -> onPinChange(value.filter(Char::isDigit).take(8)) },
                focusRequester = pinFocusRequester,
                isSingleLine = true,
                keyboardType = KeyboardType.NumberPassword,
                isSecure = true,
            )
            // The error line exists only when error is non-null, so the card grows by one block
            // when an error appears.
            if (error != null) {
                LocalizedText(
                    text = error,
                    color = tokens.colors.error,
                    fontSize = tokens.typography.sp(14),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
            // Adds 2 dp on top of the 12 dp column spacing before the action rows.
            Spacer(modifier = Modifier.height(2.dp))
            // The Unlock row passes onSubmit straight through, so submission is allowed at any pin
            // length.
            SettingsRow(title = "Unlock", subtitle = "Verify PIN for this protected action.", value = "Submit", onClick = onSubmit)
            SettingsRow(title = "Cancel", subtitle = "Return without opening the protected action.", value = "Back", onClick = onCancel)
        }
    }
}
