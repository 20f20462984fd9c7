/*
 * Shows a full-screen modal dialog for a managed playlist setup update, with content chosen by the
 * state's subtype: an offer to apply, live progress while applying, a completion summary, or a
 * failure with a retry. The caller owns the state and both callbacks. onRetry starts or restarts
 * the apply and onDismiss closes the overlay, and this code never calls either while the state is
 * Applying. A single FocusRequester goes either on the overlay box (Applying) or on the primary
 * button of the other states, and an effect asks for focus on each state change. ApplyingContent
 * draws the progress view and uses progressFraction to turn per-playlist percent into one overall
 * bar width.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.nordavex.nerdypopcorn.data.ManagedPlaylistUpdateUiState
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import com.nordavex.nerdypopcorn.ui.theme.strongSurfaceTileBrush

@Composable
fun ManagedPlaylistUpdateOverlay(
    state: ManagedPlaylistUpdateUiState,
    onRetry: () -> Unit,
    onDismiss: () -> Unit
) {
    // Idle returns before anything is composed, so no Dialog, BackHandler or focus effect exists
    // then, and callers can keep this composable in the tree in every state.
    if (state is ManagedPlaylistUpdateUiState.Idle) return
    val isApplying = state is ManagedPlaylistUpdateUiState.Applying
    // Keyed on the subtype's class, so a new requester is created when the state moves from
    // Available to Applying, but the same one is kept across Applying updates that only change
    // progress.
    val focusRequester = remember(state::class) { FocusRequester() }
    val tokens = LocalNerdyTvDesign.current

    // Enabled in every visible state so this handler claims back presses; while Applying it
    // consumes them without dismissing.
    BackHandler(enabled = true) {
        if (!isApplying) onDismiss()
    }

    // Back and outside clicks are turned off, so the overlay closes only through the
    // isApplying-guarded callbacks and the buttons.
    Dialog(
        onDismissRequest = {
            if (!isApplying) onDismiss()
        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    ) {
        // Runs inside the dialog content so the node holding the requester is in the same
        // composition. It runs again for each new state value, including each progress tick.
        // runCatching absorbs a requestFocus failure if that node is not attached yet.
        LaunchedEffect(state) { runCatching { focusRequester.requestFocus() } }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(tokens.colors.scrim.copy(alpha = 0.92f))
                .then(
                    if (isApplying) {
                        // While applying, keep focus on the overlay and swallow key input.
                        Modifier
                            .focusRequester(focusRequester)
                            .focusable()
                            .onPreviewKeyEvent { true }
                    } else {
                        // Outside Applying the box is not focusable, so D-pad focus lands on the
                        // buttons, one of which carries the requester.
                        Modifier
                    }
                )
                .padding(48.dp),
            contentAlignment = Alignment.Center
        ) {
            // The same shape is passed to clip, background and border so the fill and the outline
            // follow the same corners.
            val dialogShape = RoundedCornerShape(10.dp)
            Column(
                modifier = Modifier
                    .widthIn(max = 600.dp)
                    .clip(dialogShape)
                    .background(tokens.colors.strongSurfaceTileBrush(0.98f, 0.92f), dialogShape)
                    .border(1.dp, tokens.colors.focusBorder.copy(alpha = 0.72f), dialogShape)
                    .padding(horizontal = 34.dp, vertical = 30.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                when (state) {
                    is ManagedPlaylistUpdateUiState.Available -> {
                        LocalizedText(
                            "Setup update available",
                            fontSize = tokens.typography.sectionTitle,
                            fontWeight = FontWeight.SemiBold,
                            color = tokens.colors.primaryText
                        )
                        Spacer(Modifier.height(12.dp))
                        // The summary is optional, and its spacer is added only with it, so a null
                        // summary leaves no extra gap.
                        state.playlistSummary?.let { summary ->
                            LocalizedText(
                                summary,
                                color = tokens.colors.secondaryText,
                                fontSize = tokens.typography.body,
                                textAlign = TextAlign.Center,
                                maxLines = 4
                            )
                            Spacer(Modifier.height(12.dp))
                        }
                        LocalizedText(
                            "Saved setup changes are ready for this TV. Apply changes updates its playlists and settings. Later keeps your current setup. You can return to Settings → Sync & Backup → Sync setup.",
                            color = tokens.colors.secondaryText,
                            fontSize = tokens.typography.body,
                            textAlign = TextAlign.Center
                        )
                        Spacer(Modifier.height(22.dp))
                        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            // onRetry also serves as the first apply action. This button holds the
                            // requester, so it gets initial focus.
                            NerdyTvActionButton(
                                text = "Apply changes",
                                onClick = onRetry,
                                minWidth = 190.dp,
                                focusRequester = focusRequester
                            )
                            // Later only calls onDismiss, leaving the current setup as it is.
                            NerdyTvActionButton("Later", onDismiss, minWidth = 190.dp)
                        }
                    }

                    is ManagedPlaylistUpdateUiState.Applying -> {
                        ApplyingContent(state)
                    }

                    is ManagedPlaylistUpdateUiState.Completed -> {
                        LocalizedText(
                            "Setup updated",
                            fontSize = tokens.typography.sectionTitle,
                            fontWeight = FontWeight.SemiBold,
                            color = tokens.colors.primaryText
                        )
                        Spacer(Modifier.height(10.dp))
                        // catalogsRefreshed chooses between a count summary and a kept-data note.
                        // Both use singular wording only when playlistTotal is 1, e.g. 1 gives "1
                        // playlist is ready" and 3 gives "3 playlists are ready".
                        LocalizedText(
                            if (state.catalogsRefreshed) {
                                "${state.playlistTotal} ${if (state.playlistTotal == 1) "playlist is" else "playlists are"} ready. Loaded ${state.counts.liveChannels} channels, ${state.counts.movies} movies, and ${state.counts.tvShows} TV shows."
                            } else {
                                "Your website customizations were applied to ${state.playlistTotal} ${if (state.playlistTotal == 1) "playlist" else "playlists"}. Existing catalog data was kept."
                            },
                            color = tokens.colors.secondaryText,
                            fontSize = tokens.typography.body,
                            textAlign = TextAlign.Center
                        )
                        Spacer(Modifier.height(22.dp))
                        NerdyTvActionButton(
                            text = "Continue",
                            onClick = onDismiss,
                            minWidth = 190.dp,
                            focusRequester = focusRequester
                        )
                    }

                    is ManagedPlaylistUpdateUiState.Failed -> {
                        LocalizedText(
                            "Setup update failed",
                            fontSize = tokens.typography.sectionTitle,
                            fontWeight = FontWeight.SemiBold,
                            color = tokens.colors.primaryText
                        )
                        Spacer(Modifier.height(10.dp))
                        // The failure text is capped at three lines with an ellipsis so long
                        // messages cannot push the buttons off screen.
                        LocalizedText(
                            state.message,
                            color = tokens.colors.secondaryText,
                            fontSize = tokens.typography.body,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 3
                        )
                        Spacer(Modifier.height(8.dp))
                        // previousSetupRestored only changes this sentence; both branches show the
                        // same buttons.
                        LocalizedText(
                            if (state.previousSetupRestored) {
                                "The incomplete update was removed and your previous setup was restored."
                            } else {
                                "No incomplete playlist changes were kept."
                            },
                            color = tokens.colors.secondaryText,
                            fontSize = tokens.typography.metadata,
                            textAlign = TextAlign.Center
                        )
                        Spacer(Modifier.height(22.dp))
                        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            NerdyTvActionButton(
                                text = "Try again",
                                onClick = onRetry,
                                minWidth = 190.dp,
                                focusRequester = focusRequester
                            )
                            // This button only calls onDismiss; there is no separate restore
                            // callback, so this code performs no restore.
                            NerdyTvActionButton(
                                text = "Use previous setup",
                                onClick = onDismiss,
                                minWidth = 220.dp
                            )
                        }
                    }

                    is ManagedPlaylistUpdateUiState.Idle -> Unit
                }
            }
        }
    }
}

/**
 * Emits its children straight into the caller's centered Column, with no layout of its own, so
 * they stack in that column. It is composed only for the Applying state.
 */
@Composable
private fun ApplyingContent(state: ManagedPlaylistUpdateUiState.Applying) {
    val tokens = LocalNerdyTvDesign.current
    // Worked out on each recomposition, but used only when progressPercent is non-null.
    val fraction = progressFraction(state)
    NerdySpinner(size = 38.dp, color = tokens.colors.focusBorder)
    Spacer(Modifier.height(16.dp))
    LocalizedText(
        "Updating your setup",
        fontSize = tokens.typography.sectionTitle,
        fontWeight = FontWeight.SemiBold,
        color = tokens.colors.primaryText
    )
    Spacer(Modifier.height(8.dp))
    // The playlist line appears only for a positive total. A label is appended after a separator,
    // e.g. index 2, total 5, label "Sports" gives "Playlist 2 of 5  ·  Sports"; a null label
    // appends nothing.
    if (state.playlistTotal > 0) {
        LocalizedText(
            text = "Playlist ${state.playlistIndex} of ${state.playlistTotal}${state.playlistLabel?.let { "  ·  $it" }.orEmpty()}",
            color = tokens.colors.focusBorder,
            fontSize = tokens.typography.action,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        Spacer(Modifier.height(6.dp))
    }
    LocalizedText(
        state.detail,
        color = tokens.colors.secondaryText,
        fontSize = tokens.typography.body,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2
    )
    // The extra message shows only when it is non-blank and differs from detail, so the same text
    // never appears twice.
    state.progressMessage?.takeIf { it.isNotBlank() && it != state.detail }?.let { message ->
        Spacer(Modifier.height(6.dp))
        LocalizedText(
            message,
            color = tokens.colors.primaryText,
            fontSize = tokens.typography.body,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
    }
    Spacer(Modifier.height(20.dp))
    // A null percent draws no bar and leaves the spinner as the only progress sign.
    if (state.progressPercent != null) {
        val trackShape = RoundedCornerShape(4.dp)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(7.dp)
                .clip(trackShape)
                .background(tokens.colors.border.copy(alpha = 0.68f))
        ) {
            // The filled box takes the computed share of the track width, and the outer clip
            // rounds its ends to the track shape.
            Box(
                modifier = Modifier
                    .fillMaxWidth(fraction)
                    .height(7.dp)
                    .background(tokens.colors.focusBorder)
            )
        }
    }
    Spacer(Modifier.height(12.dp))
    LocalizedText(
        "Keep Nerdy Popcorn open. You can continue when every playlist is ready.",
        color = tokens.colors.secondaryText,
        fontSize = tokens.typography.metadata,
        textAlign = TextAlign.Center
    )
}

/**
 * Treats every playlist as an equal share of one bar. Finished playlists count in full and the
 * current one counts by its own percent.
 */
private fun progressFraction(state: ManagedPlaylistUpdateUiState.Applying): Float {
    // The percent is clamped to 0..100 and scaled to 0..1, and a null percent counts as 0. For
    // example, 150 becomes 1.0.
    val playlistPart = (state.progressPercent?.coerceIn(0, 100)?.toFloat() ?: 0f) / 100f
    // With no playlist total there is nothing to spread across, so the current playlist's part
    // alone fills the bar.
    if (state.playlistTotal <= 0) return playlistPart
    // playlistIndex is read as 1-based, so index 3 means two playlists are done. An index of 0 or
    // below counts as none done.
    val completedPlaylists = (state.playlistIndex - 1).coerceAtLeast(0)
    // For example, index 3, total 4 and 50 percent give (2 + 0.5) / 4 = 0.625. The final clamp
    // keeps an index above the total from overfilling the bar.
    return ((completedPlaylists + playlistPart) / state.playlistTotal).coerceIn(0f, 1f)
}
