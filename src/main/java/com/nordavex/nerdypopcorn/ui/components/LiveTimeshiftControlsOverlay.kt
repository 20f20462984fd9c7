/*
 * Renders a TV overlay for live timeshift playback. A progress row shows the playback position, a
 * bar filled by position over window duration, and either a live marker or how far playback is
 * behind live; below it sits a row of five action buttons. The composable only reads a
 * LiveTimeshiftUiState and forwards each press to a caller-supplied callback, so all seeking and
 * play state changes happen elsewhere. TimeshiftAction builds each button as a NerdyTvCard tinted
 * by focus and enabled state, and formatTimeshiftDuration turns milliseconds into the clock
 * strings at both ends of the row.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.player.LiveTimeshiftUiState
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import com.nordavex.nerdypopcorn.ui.icons.NerdyIcons
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import kotlinx.coroutines.delay

@Composable
internal fun LiveTimeshiftControlsOverlay(
    state: LiveTimeshiftUiState,
    onSeekToStart: () -> Unit,
    onRewind: () -> Unit,
    onTogglePlayPause: () -> Unit,
    onFastForward: () -> Unit,
    onGoLive: () -> Unit,
    onNavigateDown: () -> Unit,
    modifier: Modifier = Modifier
) {
    val tokens = LocalNerdyTvDesign.current
    val playFocusRequester = remember { FocusRequester() }
    // A window duration of zero or less yields 0f instead of dividing by zero; otherwise, for
    // example, position 30_000 in a 120_000 window gives 0.25.
    val progress = if (state.windowDurationMillis > 0L) {
        state.positionMillis.toFloat() / state.windowDurationMillis.toFloat()
    } else {
        0f
    }

    // Move focus to the play/pause button once the controls are shown
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so it runs once when the overlay enters composition rather
        // than on every state update; focus is not pulled back to play/pause while the user moves
        // between buttons. After the short delay the request is tried up to three times, 50 ms
        // apart.
        delay(60L)
        playFocusRequester.requestFocusSafelyWhenReady(
            tag = "LiveTimeshiftControls",
            target = "play_pause",
            reason = "controls_opened",
            attempts = 3,
            retryDelayMs = 50L
        )
    }

    NerdyOverlayPanel(
        modifier = modifier,
        padding = PaddingValues(horizontal = 18.dp, vertical = 12.dp)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                LocalizedText(
                    text = formatTimeshiftDuration(state.positionMillis),
                    color = tokens.colors.secondaryText,
                    fontSize = tokens.typography.metadata
                )
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(4.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(tokens.colors.secondaryText.copy(alpha = 0.32f)),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // The fraction is clamped to 0..1, the range fillMaxWidth accepts, so a
                    // position past the window end fills the bar instead of failing, and a
                    // negative value shows an empty bar.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(progress.coerceIn(0f, 1f))
                            .height(4.dp)
                            .background(tokens.colors.accent)
                    )
                }
                // Away from the live edge this shows the negated offset, for example
                // behindLiveMillis of 95_000 gives "-1:35".
                LocalizedText(
                    text = if (state.atLiveEdge) "LIVE" else "-${formatTimeshiftDuration(state.behindLiveMillis)}",
                    color = if (state.atLiveEdge) tokens.colors.live else tokens.colors.primaryText,
                    fontSize = tokens.typography.metadata,
                    fontWeight = FontWeight.Bold
                )
            }

            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Start, rewind, fast-forward and go-live are disabled together whenever
                // state.canSeek is false; the seek amounts in their labels are only text, and the
                // actual jumps come from the callbacks.
                TimeshiftAction(
                    icon = NerdyIcons.previousChannel,
                    contentDescription = "Start",
                    onClick = onSeekToStart,
                    enabled = state.canSeek,
                    onNavigateDown = onNavigateDown
                )
                TimeshiftAction(
                    icon = NerdyIcons.rewind,
                    contentDescription = "-15 sec",
                    onClick = onRewind,
                    enabled = state.canSeek,
                    onNavigateDown = onNavigateDown
                )
                // Play/pause passes no enabled argument, so it keeps the default true and stays
                // usable when seeking is not allowed. It is also the only button holding
                // playFocusRequester, the target of the focus effect above.
                TimeshiftAction(
                    icon = if (state.isPlaying) NerdyIcons.pause else NerdyIcons.play,
                    contentDescription = if (state.isPlaying) "Pause" else "Play",
                    onClick = onTogglePlayPause,
                    focusRequester = playFocusRequester,
                    onNavigateDown = onNavigateDown
                )
                TimeshiftAction(
                    icon = NerdyIcons.fastForward,
                    contentDescription = "+15 sec",
                    onClick = onFastForward,
                    enabled = state.canSeek,
                    onNavigateDown = onNavigateDown
                )
                TimeshiftAction(
                    icon = NerdyIcons.liveBadge,
                    contentDescription = "Go live",
                    onClick = onGoLive,
                    enabled = state.canSeek,
                    onNavigateDown = onNavigateDown
                )
            }
        }
    }
}

@Composable
private fun TimeshiftAction(
    icon: ImageVector,
    contentDescription: String,
    onClick: () -> Unit,
    focusRequester: FocusRequester? = null,
    enabled: Boolean = true,
    onNavigateDown: () -> Unit
) {
    val tokens = LocalNerdyTvDesign.current
    // Every button gets an empty onMoveUp and forwards down presses to onNavigateDown, so all five
    // share the same vertical navigation.
    NerdyTvCard(
        modifier = Modifier
            .width(104.dp)
            .height(66.dp),
        enabled = enabled,
        focusRequester = focusRequester,
        style = NerdyTvSurfaceStyle.Overlay,
        padding = PaddingValues(horizontal = 8.dp, vertical = 7.dp),
        contentAlignment = Alignment.Center,
        onClick = onClick,
        onMoveUp = {},
        onMoveDown = onNavigateDown
    ) { focused ->
        val contentColor = when {
            // Focus is checked first, so a focused button uses focusedText even when disabled;
            // only an unfocused disabled button gets the faded secondary colour at 45% alpha.
            focused -> tokens.colors.focusedText
            enabled -> tokens.colors.primaryText
            else -> tokens.colors.secondaryText.copy(alpha = 0.45f)
        }
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                imageVector = icon,
                contentDescription = contentDescription,
                modifier = Modifier.size(25.dp),
                colorFilter = ColorFilter.tint(contentColor)
            )
            Spacer(modifier = Modifier.height(4.dp))
            // The same string serves as the icon's accessibility description and as the visible
            // caption, limited to one line.
            LocalizedText(
                text = contentDescription,
                color = contentColor,
                fontSize = tokens.typography.metadata,
                maxLines = 1
            )
        }
    }
}

/**
 * Negative input is clamped to zero, and integer division drops the sub-second part. For example,
 * 3_725_000 ms becomes 3725 s and formats as "1:02:05", while 65_000 ms formats as "1:05". Under
 * an hour the hour field is omitted and the minutes are not zero-padded.
 */
private fun formatTimeshiftDuration(positionMillis: Long): String {
    val totalSeconds = positionMillis.coerceAtLeast(0L) / 1000L
    val hours = totalSeconds / 3600L
    val minutes = (totalSeconds % 3600L) / 60L
    val seconds = totalSeconds % 60L
    return when {
        hours > 0L -> "%d:%02d:%02d".format(hours, minutes, seconds)
        else -> "%d:%02d".format(minutes, seconds)
    }
}
