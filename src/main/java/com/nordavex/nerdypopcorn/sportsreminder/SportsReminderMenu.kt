/*
 * Builds the sports event menu. SportsReminderMenuOption carries a key, a label and a callback,
 * and SportsReminderMenuOverlay draws one full-width button per option over a scrim. One
 * FocusRequester is created per option and paired with its button by list index. A launched effect
 * then moves focus to the wanted option once the buttons can take it.
 */
package com.nordavex.nerdypopcorn.sportsreminder

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.components.NerdyOverlayPanel
import com.nordavex.nerdypopcorn.ui.components.NerdyTvActionButton
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens

/**
 * One choice of a sports event menu; key identifies it for the initial focus.
 */
data class SportsReminderMenuOption(
    val key: String,
    val label: String,
    val onSelect: () -> Unit,
)

/**
 * A centred menu about one sports event: title, a line of guidance and one button per option.
 * Focus starts on the option whose key is initialFocusKey (else the first); Back dismisses.
 */
@Composable
fun SportsReminderMenuOverlay(
    title: String,
    message: String,
    options: List<SportsReminderMenuOption>,
    initialFocusKey: String?,
    onDismiss: () -> Unit,
) {
    val tokens = LocalAppearanceTokens.current
    /**
     * The requesters are remembered against the list of option keys. A new key set gets fresh
     * requesters, while new labels or callbacks under the same keys keep the old ones, and index i
     * always pairs with option i.
     */
    val focusRequesters = remember(options.map { it.key }) { options.map { FocusRequester() } }
    BackHandler(onBack = onDismiss)
    /**
     * The effect runs again when the title, the wanted key or the requester list changes, so a new
     * menu takes focus again.
     */
    LaunchedEffect(title, initialFocusKey, focusRequesters) {
        // An unknown or null initialFocusKey gives -1, which falls back to 0. With no options,
        // getOrNull returns null and nothing is focused.
        val index = options.indexOfFirst { it.key == initialFocusKey }.takeIf { it >= 0 } ?: 0
        focusRequesters.getOrNull(index)?.requestFocusSafelyWhenReady()
    }
    Box(
        modifier = Modifier.fillMaxSize().background(tokens.colors.scrim),
        contentAlignment = Alignment.Center,
    ) {
        NerdyOverlayPanel(modifier = Modifier.widthIn(max = 420.dp)) {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                LocalizedText(text = title, color = tokens.colors.primaryText, fontSize = tokens.typography.sp(20), fontWeight = FontWeight.SemiBold)
                // A blank message leaves out the guidance line, so the title sits directly above
                // the buttons.
                if (message.isNotBlank()) LocalizedText(text = message, color = tokens.colors.secondaryText, fontSize = tokens.typography.sp(15))
                options.forEachIndexed { index, option ->
                    NerdyTvActionButton(
                        text = option.label,
                        onClick = option.onSelect,
                        modifier = Modifier.fillMaxWidth(),
                        focusRequester = focusRequesters[index],
                    )
                }
            }
        }
    }
}
