package com.nordavex.nerdypopcorn.ui.components

import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign

// Seekable progress line of the VOD player: left/right seek, up/down leave the line,
// select toggles playback on key release.
@Composable
private fun VodProgressLine(
    positionMs: Long,
    bufferedPositionMs: Long,
    durationMs: Long,
    enabled: Boolean,
    progressFocusRequester: FocusRequester,
    onSeekBackward: () -> Unit,
    onSeekForward: () -> Unit,
    onTogglePlayPause: () -> Unit,
    onNavigateDown: () -> Unit,
) {
    val design = LocalNerdyTvDesign.current
    var focused by remember { mutableStateOf(false) }
    // Both fractions use the same duration, so the buffered bar and the played bar share one
    // scale.
    val progress = playbackProgress(positionMs, durationMs)
    val bufferedProgress = playbackProgress(bufferedPositionMs, durationMs)
    val thumbSize = 13.dp
    val trackShape = RoundedCornerShape(10.dp)
    // The line is taller when enabled, leaving room for the focus background and border around the
    // 4.dp track.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .height(if (enabled) 32.dp else 20.dp)
            .focusRequester(progressFocusRequester)
            .clip(trackShape)
            .background(
                if (focused) design.colors.surfaceStrong.copy(alpha = 0.7f) else Color.Transparent,
                trackShape,
            )
            .border(
                width = if (focused) design.focus.borderWidth else 0.dp,
                color = if (focused) design.colors.focusBorder else Color.Transparent,
                shape = trackShape,
            )
            .onFocusChanged { focused = it.isFocused }
            .onKeyEvent { keyEvent ->
                if (!enabled) {
                    // When disabled, every key passes through unhandled, matching
                    // focusable(enabled = enabled) below.
                    return@onKeyEvent false
                }
                // Native key codes are checked as well as the mapped keys.
                val key = keyEvent.key
                val isLeft = key == Key.DirectionLeft || key.nativeKeyCode == KeyEvent.KEYCODE_DPAD_LEFT
                val isRight = key == Key.DirectionRight || key.nativeKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                val isUp = key == Key.DirectionUp || key.nativeKeyCode == KeyEvent.KEYCODE_DPAD_UP
                val isDown = key == Key.DirectionDown || key.nativeKeyCode == KeyEvent.KEYCODE_DPAD_DOWN
                val isEnter = key == Key.DirectionCenter ||
                    key.nativeKeyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                    key.nativeKeyCode == KeyEvent.KEYCODE_ENTER ||
                    key.nativeKeyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
                when {
                    keyEvent.type == KeyEventType.KeyDown && isLeft -> { onSeekBackward(); true }
                    keyEvent.type == KeyEventType.KeyDown && isRight -> { onSeekForward(); true }
                    // Up and down both call onNavigateDown, so either direction leaves the line
                    // through the same callback.
                    keyEvent.type == KeyEventType.KeyDown && (isUp || isDown) -> {
                        onNavigateDown()
                        true
                    }
                    // Consuming the press keeps select from reaching other handlers; the toggle
                    // itself waits for release below.
                    keyEvent.type == KeyEventType.KeyDown && isEnter -> true
                    // Select acts on key release, so a long press or key repeat toggles playback
                    // only once, on release.
                    keyEvent.type == KeyEventType.KeyUp && isEnter -> {
                        onTogglePlayPause()
                        true
                    }
                    // Releases of the direction keys are consumed too, so a release whose press
                    // was handled here is not handled elsewhere.
                    keyEvent.type == KeyEventType.KeyUp && (isLeft || isRight || isUp || isDown) -> true
                    else -> false
                }
            }
            .focusable(enabled = enabled),
        contentAlignment = Alignment.CenterStart,
    ) {
        // The thumb travels across maxWidth minus its own size so it stays inside the track at
        // 100%. With 400.dp width and 50% progress: (400 - 13) * 0.5 = 193.5.dp. The floor at zero
        // keeps the offset from going negative.
        val thumbOffset = ((maxWidth - thumbSize) * progress).coerceAtLeast(0.dp)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(4.dp)
                .padding(horizontal = if (focused) 8.dp else 0.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(design.colors.secondaryText.copy(alpha = 0.32f)),
        ) {
            // Buffered bar, drawn first so the played bar on top covers its lower part.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(bufferedProgress)
                    .background(design.colors.primaryText.copy(alpha = 0.22f)),
            )
            // Played bar in the accent colour. It fills the same fraction of the track that
            // positions the thumb.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(progress)
                    .background(design.colors.accent),
            )
        }
        // Declared last in the Box, so the thumb is drawn above the track.
        Box(
            modifier = Modifier
                .offset(x = thumbOffset)
                .size(thumbSize)
                .clip(CircleShape)
                .background(design.colors.accent),
        )
    }
}

@Composable
private fun VodSkipFeedback(text: String) {
    val design = LocalNerdyTvDesign.current
    LocalizedText(
        text = text,
        modifier = Modifier
            .clip(RoundedCornerShape(18.dp))
            .background(design.colors.accent.copy(alpha = 0.92f))
            .padding(horizontal = 16.dp, vertical = 6.dp),
        color = design.colors.focusedText,
        fontSize = design.typography.sectionTitle,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1,
    )
}
