/*
 * Turns a PlaybackUiState into an optional status card for live playback and draws it as a small
 * centered chip, a centered buffering card or a top-end panel with Retry and Guide buttons.
 * liveStatusContent picks the card from playbackStatus, retryAttempt and the showBuffering flag.
 * The composable returns early when it gets null, but first logs each change in buffering
 * visibility. On a final failure it moves focus to Retry and keeps focus on the two buttons. The
 * caller's focusRequester drives the Guide button. The compact flag chooses between a Popup and an
 * in-place Box, and both render the same panel lambda.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.nordavex.nerdypopcorn.data.DataUtils
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.player.PlaybackError
import com.nordavex.nerdypopcorn.player.PlaybackStatus
import com.nordavex.nerdypopcorn.player.PlaybackUiState
import com.nordavex.nerdypopcorn.player.diagnosticCodeLines
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import kotlinx.coroutines.delay

/**
 * Log tag for the buffering popup shown and hidden lines.
 */
private const val TAG = "LivePlaybackStatusOverlay"

@Composable
fun LivePlaybackStatusOverlay(
    state: PlaybackUiState,
    showBuffering: Boolean,
    focusRequester: FocusRequester,
    onRetry: () -> Unit,
    onBackToGuide: () -> Unit,
    retryOnly: Boolean = false,
    compact: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // Null means nothing to draw. It is computed before the logging effect so that a buffering
    // card disappearing is still logged before the early return below.
    val content = state.liveStatusContent(showBuffering)

    val bufferingPopupVisible = content?.kind == LivePlaybackStatusKind.Buffering
    // Holds the last logged visibility so only real transitions are logged. Example: false to true
    // logs "shown". A channel switch while still buffering restarts the effect, but both values
    // are true, so nothing is logged.
    val lastBufferingPopupVisible = remember { mutableStateOf(false) }
    LaunchedEffect(bufferingPopupVisible, state.channelId) {
        if (lastBufferingPopupVisible.value != bufferingPopupVisible) {
            if (bufferingPopupVisible) {
                DataUtils.logWithValue("buffering_popup_shown channelId=", state.channelId, TAG)
            } else {
                DataUtils.logWithValue("buffering_popup_hidden channelId=", state.channelId, TAG)
            }
            lastBufferingPopupVisible.value = bufferingPopupVisible
        }
    }

    // Placed after the logging effect so a transition to no content still logs
    // "buffering_popup_hidden".
    if (content == null) return

    val tokens = LocalNerdyTvDesign.current
    // Remembered across recompositions and attached only to the Retry button. The caller's
    // focusRequester is used for the Guide button.
    val retryFocusRequester = remember { FocusRequester() }
    // Small single-line chip instead of the full status panel.
    val compactPanel = retryOnly && !content.isFinalFailure
    // Chips are centered; the full panel sits in the top end corner.
    val centered = compactPanel || bufferingPopupVisible

    // Keyed on channelId and retryAttempt so each new failure pulls focus to Retry again. The 120
    // ms delay runs after the button is composed in this pass, and runCatching drops any exception
    // from the request.
    LaunchedEffect(content.isFinalFailure, state.channelId, state.retryAttempt) {
        if (content.isFinalFailure) {
            delay(120)
            runCatching { retryFocusRequester.requestFocusSafely() }
        }
    }

    // Built once as a lambda so the Popup branch and the inline Box branch render identical
    // content.
    val overlayPanel: @Composable () -> Unit = {
        NerdyOverlayPanel(
            modifier = when {
                // Width caps follow the layout: the chip is capped at 164dp and retry-only cards
                // at 252dp. The full panel is at least 300dp wide, with a 430dp cap on failure so
                // the error text and both buttons fit, and 320dp otherwise.
                compactPanel -> Modifier.widthIn(max = 164.dp)
                retryOnly -> Modifier.widthIn(max = 252.dp)
                else -> Modifier.widthIn(min = 300.dp, max = if (content.isFinalFailure) 430.dp else 320.dp)
            },
            padding = if (compactPanel) {
                PaddingValues(horizontal = tokens.spacing.sm, vertical = tokens.spacing.xs)
            } else {
                PaddingValues(tokens.spacing.sm)
            },
        ) {
            if (compactPanel) {
                // Chip layout: an optional 14dp spinner and a single ellipsized title, with no
                // subtitle, codes or buttons.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(tokens.spacing.xs),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    if (content.showSpinner) {
                        NerdySpinner(size = 14.dp, strokeWidth = 2.dp)
                    }
                    LocalizedText(
                        text = content.title,
                        color = tokens.colors.primaryText,
                        fontSize = tokens.typography.metadata,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            } else {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(
                        if (retryOnly) tokens.spacing.xs else tokens.spacing.sm
                    ),
                    horizontalAlignment = Alignment.Start,
                ) {
                    if (content.showSpinner) {
                        NerdySpinner(size = if (retryOnly) 18.dp else 22.dp)
                    }
                    LocalizedText(
                        text = content.title,
                        modifier = Modifier.fillMaxWidth(),
                        color = tokens.colors.primaryText,
                        fontSize = if (retryOnly) tokens.typography.action else tokens.typography.sectionTitle,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    // Only Error content carries diagnostic codes, so for other states this list
                    // is empty and the block is skipped. The lines are joined with newlines and
                    // capped at two.
                    if (content.diagnosticCodes.isNotEmpty()) {
                        LocalizedText(
                            text = content.diagnosticCodes.joinToString(separator = "\n"),
                            modifier = Modifier.fillMaxWidth(),
                            color = tokens.colors.error,
                            fontSize = tokens.typography.metadata,
                            fontWeight = FontWeight.SemiBold,
                            textAlign = TextAlign.Start,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                        )
                    }
                    val subtitle = content.subtitle
                    // Subtitle is nullable in the content model, so the text is drawn only when
                    // one is set.
                    if (subtitle != null) {
                        // Retry-only failure cards allow four lines because the failure subtitle
                        // holds the message plus a separate "Action:" line.
                        LocalizedText(
                            text = subtitle,
                            modifier = Modifier.fillMaxWidth(),
                            color = tokens.colors.secondaryText,
                            fontSize = if (retryOnly) tokens.typography.metadata else tokens.typography.body,
                            textAlign = TextAlign.Start,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = if (retryOnly && content.isFinalFailure) 4 else 2,
                        )
                    }
                    if (content.isFinalFailure) {
                        // In retry-only mode the spacer adds nothing, leaving only the column's xs
                        // gap above the buttons.
                        Spacer(modifier = Modifier.height(if (retryOnly) 0.dp else tokens.spacing.xs))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(
                                if (retryOnly) tokens.spacing.xs else tokens.spacing.sm,
                                Alignment.Start,
                            ),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Left/right moves between the two buttons, up/down keeps focus in place.
                            NerdyTvActionButton(
                                text = "Retry",
                                onClick = onRetry,
                                minWidth = if (retryOnly) 82.dp else 138.dp,
                                minHeight = if (retryOnly) 34.dp else 46.dp,
                                focusRequester = retryFocusRequester,
                                onMoveLeft = { retryFocusRequester.requestFocusSafely() },
                                onMoveRight = { focusRequester.requestFocusSafely() },
                                onMoveUp = { retryFocusRequester.requestFocusSafely() },
                                onMoveDown = { retryFocusRequester.requestFocusSafely() },
                            )
                            // Moving right from Guide and up or down both re-request Guide itself.
                            // Moving left returns to Retry, so focus stays inside the failure
                            // panel.
                            NerdyTvActionButton(
                                text = if (retryOnly) "Guide" else "Back to Guide",
                                onClick = onBackToGuide,
                                minWidth = if (retryOnly) 92.dp else 172.dp,
                                minHeight = if (retryOnly) 34.dp else 46.dp,
                                focusRequester = focusRequester,
                                onMoveLeft = { retryFocusRequester.requestFocusSafely() },
                                onMoveRight = { focusRequester.requestFocusSafely() },
                                onMoveUp = { focusRequester.requestFocusSafely() },
                                onMoveDown = { focusRequester.requestFocusSafely() },
                            )
                        }
                    }
                }
            }
        }
    }

    Box(modifier = modifier.fillMaxSize()) {
        if (compact) {
            // Only final failures make the popup focusable and dismissable by back. Loading and
            // buffering popups then take no key input. A dismiss is acted on only for failures,
            // where it maps to onBackToGuide.
            Popup(
                alignment = if (centered) Alignment.Center else Alignment.TopEnd,
                onDismissRequest = {
                    if (content.isFinalFailure) {
                        onBackToGuide()
                    }
                },
                properties = PopupProperties(
                    focusable = content.isFinalFailure,
                    dismissOnBackPress = content.isFinalFailure,
                ),
            ) {
                Box(
                    modifier = if (centered) {
                        Modifier
                    } else {
                        // Insets the top-end panel from the corner, using smaller insets in
                        // retry-only mode.
                        Modifier.padding(
                            top = if (retryOnly) 12.dp else 24.dp,
                            end = if (retryOnly) 12.dp else 28.dp,
                        )
                    },
                ) {
                    overlayPanel()
                }
            }
        } else {
            // The inline variant fills the parent and uses contentAlignment instead of Popup
            // alignment, with the same corner padding.
            Box(
                modifier = Modifier.fillMaxSize().then(
                    if (centered) {
                        Modifier
                    } else {
                        Modifier.padding(
                            top = if (retryOnly) 12.dp else 24.dp,
                            end = if (retryOnly) 12.dp else 28.dp,
                        )
                    }
                ),
                contentAlignment = if (centered) Alignment.Center else Alignment.TopEnd,
            ) {
                overlayPanel()
            }
        }
    }
}

/**
 * Maps playbackStatus to a card. Example: Loading with retryAttempt 0 gives "Loading channel...".
 * The same status with retryAttempt 2 gives the buffering card, or null when showBuffering is
 * false. Error is the only status that produces a final-failure card. RecoveryExhausted, Idle,
 * Ready and Ended produce nothing.
 */
fun PlaybackUiState.liveStatusContent(showBuffering: Boolean): LivePlaybackStatusContent? {
    return when (playbackStatus) {
        PlaybackStatus.Loading, PlaybackStatus.Prepared -> {
            // After a retry, Loading and Prepared reuse the buffering card instead of the initial
            // loading message.
            if (retryAttempt > 0) {
                if (showBuffering) bufferingStatusContent() else null
            } else {
                LivePlaybackStatusContent(
                    kind = LivePlaybackStatusKind.Loading,
                    title = "Loading channel...",
                    subtitle = "Starting stream",
                    showSpinner = true,
                    isFinalFailure = false,
                )
            }
        }

        PlaybackStatus.Buffering -> if (showBuffering) bufferingStatusContent() else null
        // Frozen is shown regardless of showBuffering.
        PlaybackStatus.Frozen -> LivePlaybackStatusContent(
            kind = LivePlaybackStatusKind.Frozen,
            title = "Stream appears frozen",
            subtitle = "Checking connection...",
            showSpinner = true,
            isFinalFailure = false,
        )

        PlaybackStatus.Reconnecting, PlaybackStatus.Retrying -> if (showBuffering) bufferingStatusContent() else null
        // The title falls back to "Stream failed" when no PlaybackError is attached. The subtitle
        // and codes come from the same nullable error.
        PlaybackStatus.Error -> LivePlaybackStatusContent(
            kind = LivePlaybackStatusKind.Error,
            title = error?.title ?: "Stream failed",
            subtitle = error.userFacingFailureMessage(),
            showSpinner = false,
            isFinalFailure = true,
            diagnosticCodes = error?.diagnosticCodeLines().orEmpty(),
        )

        PlaybackStatus.RecoveryExhausted, PlaybackStatus.Idle, PlaybackStatus.Ready, PlaybackStatus.Ended -> null
    }
}

/**
 * With a null error this returns a generic retry hint. Otherwise it puts the error message on the
 * first line and "Action: " plus the action on the second.
 */
private fun PlaybackError?.userFacingFailureMessage(): String {
    val error = this
        ?: return "We could not play this channel. Please retry or choose another channel."
    return "${error.message}\nAction: ${error.action}"
}

/**
 * Shared by the Loading, Prepared, Buffering, Reconnecting and Retrying paths. Its Buffering kind
 * is what makes the overlay center the card and log popup visibility.
 */
private fun bufferingStatusContent(): LivePlaybackStatusContent =
    LivePlaybackStatusContent(
        kind = LivePlaybackStatusKind.Buffering,
        title = "Buffering...",
        subtitle = "Waiting for stream data",
        showSpinner = true,
        isFinalFailure = false,
    )
