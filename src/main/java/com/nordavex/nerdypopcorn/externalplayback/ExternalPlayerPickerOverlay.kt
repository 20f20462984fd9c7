/*
 * Shows a full-screen modal dialog for choosing where a stream plays: the built-in player, always
 * listed first, or one of the given external player apps. Each row reports the choice through its
 * own callback, and back presses go to onDismiss. Each time the player list changes, focus is
 * requested for the built-in player row so that directional navigation starts there.
 */
package com.nordavex.nerdypopcorn.externalplayback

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.components.SettingsRow
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens

@Composable
fun ExternalPlayerPickerOverlay(
    title: String,
    players: List<ExternalPlayerApp>,
    subtitle: String?,
    onUseInternalPlayer: () -> Unit,
    onSelectPlayer: (ExternalPlayerApp) -> Unit,
    onDismiss: () -> Unit,
) {
    val tokens = LocalAppearanceTokens.current
    val listState = rememberLazyListState()
    val internalFocusRequester = remember { FocusRequester() }
    // Keyed on players, so a new list gets one fresh requester per entry, and each index matches
    // the index given by itemsIndexed below.
    val focusRequesters = remember(players) {
        players.map { FocusRequester() }
    }

    // Back at this level also calls onDismiss, alongside the dialog's own dismissOnBackPress
    // handling.
    BackHandler(enabled = true, onBack = onDismiss)
    // Clicks outside do not dismiss, so only back or a row choice ends the picker. Dropping the
    // platform default width lets the scrim Box fill the whole window.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(tokens.colors.scrim),
            contentAlignment = Alignment.Center,
        ) {
            // Panel width is 46% of the window, capped at 620dp. For example, 960dp gives about
            // 442dp, while 1600dp gives 736dp, which is clamped to 620dp.
            Column(
                modifier = Modifier
                    .fillMaxWidth(0.46f)
                    .widthIn(max = 620.dp)
                    .focusGroup()
                    .background(tokens.colors.surfaceElevated, RoundedCornerShape(8.dp))
                    .border(1.dp, tokens.colors.border, RoundedCornerShape(8.dp))
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                LocalizedText(
                    text = title,
                    color = tokens.colors.primaryText,
                    fontSize = tokens.typography.sp(22),
                )
                // Only whether subtitle is null matters here, and it takes priority over the
                // empty-list message even when players is empty.
                LocalizedText(
                    text = if (subtitle != null) {
                        "Your preferred player is unavailable. Choose another player or use Nerdy Popcorn."
                    } else if (players.isEmpty()) {
                        "No external video players are installed."
                    } else {
                        "Choose where to play this stream."
                    },
                    color = tokens.colors.secondaryText,
                    fontSize = tokens.typography.sp(12),
                )
                LazyColumn(
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // The fixed key keeps the built-in row separate from the package-name keys
                    // used by the external rows.
                    item(key = "internal") {
                        SettingsRow(
                            title = "Nerdy Popcorn",
                            subtitle = "Internal player",
                            focusRequester = internalFocusRequester,
                            onClick = onUseInternalPlayer,
                        )
                    }
                    // Package names must be unique within players, because LazyColumn rejects
                    // duplicate item keys.
                    itemsIndexed(
                        players,
                        key = { _, player -> player.packageName },
                    ) { index, player ->
                        SettingsRow(
                            title = player.label,
                            subtitle = "External player",
                            focusRequester = focusRequesters[index],
                            onClick = { onSelectPlayer(player) },
                        )
                    }
                }
            }
        }
    }

    // Reruns whenever players changes, after this composition. The built-in row exists even for an
    // empty list, so there is always a target to focus.
    LaunchedEffect(players) {
        internalFocusRequester.requestFocusSafely()
    }
}
