/*
 * Shows a floating progress card for a GlobalProgressState and decides in two launched effects
 * whether the card is visible, then draws a title, a message, a bar and a percent label. The first
 * effect re-runs on any change of session, key, status, message or stage. Idle and stale states
 * hide the card and clear both keys; loading shows it unless that key was auto-hidden; every other
 * status shows it, then hides it after at least one second. The second effect hides a loading card
 * after an optional delay and remembers its key, so later updates for that operation stay hidden.
 */
package com.nordavex.nerdypopcorn.ui.components

import android.util.Log
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.data.GlobalProgressState
import com.nordavex.nerdypopcorn.data.GlobalProgressStatus
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens
import com.nordavex.nerdypopcorn.ui.theme.strongSurfaceTileBrush
import kotlinx.coroutines.delay

/**
 * Tag for the debug logs of display, dismiss and auto-hide events.
 */
private const val TAG: String = "NerdyProgressOverlay"

@Composable
fun GlobalProgressOverlay(
    state: GlobalProgressState,
    modifier: Modifier = Modifier,
) {
    // Whether the card is drawn at all; both effects write it.
    var visible by remember { mutableStateOf(false) }
    // Key of the loading operation the first effect last showed; the auto-hide effect acts only
    // when this still matches.
    var activeLoadingKey by remember { mutableStateOf<String?>(null) }
    // Key that was auto-hidden; while it matches, further Loading updates for that key keep the
    // card hidden, until a non-loading status clears it.
    var hiddenLoadingKey by remember { mutableStateOf<String?>(null) }
    // Without an explicit key, title and status together identify the operation, so a status
    // change also yields a new key.
    val operationKey = state.operationKey ?: "${state.title}:${state.status}"
    // Any change of session, key, status, message or stage restarts the display effect.
    val effectToken = "${state.sessionId ?: 0L}:$operationKey:${state.status}:${state.message}:${state.stage}"

    // A new token cancels the running block, including a pending result dismissal, and the new run
    // then decides visibility.
    LaunchedEffect(effectToken) {
        when (state.status) {
            GlobalProgressStatus.Idle,
            GlobalProgressStatus.StaleIgnored -> {
                visible = false
                activeLoadingKey = null
                hiddenLoadingKey = null
            }

            GlobalProgressStatus.Loading -> {
                // Progress updates for an operation the user no longer sees must not bring the
                // card back.
                if (hiddenLoadingKey == operationKey) {
                    visible = false
                } else {
                    activeLoadingKey = operationKey
                    visible = true
                    Log.d(
                        TAG,
                        "popup_event_displayed key=$operationKey session=${state.sessionId} status=${state.status} stage=${state.stage}",
                    )
                }
            }

            else -> {
                // Clearing both keys lets a later Loading for the same key show again.
                activeLoadingKey = null
                hiddenLoadingKey = null
                visible = true
                Log.d(
                    TAG,
                    "popup_event_displayed key=$operationKey session=${state.sessionId} status=${state.status}",
                )
                // Short dismiss times are raised to the minimum, e.g. 300 ms still shows the
                // result for 1000 ms.
                delay(state.resultAutoDismissMillis.coerceAtLeast(1_000L))
                visible = false
                Log.d(
                    TAG,
                    "popup_event_dismissed key=$operationKey session=${state.sessionId} status=${state.status}",
                )
            }
        }
    }

    // Message and stage are left out of the keys, so progress updates do not restart the
    // countdown; it runs from when this key entered Loading or the delay value changed.
    LaunchedEffect(operationKey, state.status, state.loadingAutoHideAfterMillis) {
        if (state.status != GlobalProgressStatus.Loading) return@LaunchedEffect
        val autoHideAfterMillis = state.loadingAutoHideAfterMillis
        // Null or non-positive values turn auto-hide off.
        if (autoHideAfterMillis == null || autoHideAfterMillis <= 0L) return@LaunchedEffect
        delay(autoHideAfterMillis)
        // Hides only if the first effect actually showed this key; a key that is already hidden is
        // left alone.
        if (activeLoadingKey == operationKey) {
            visible = false
            hiddenLoadingKey = operationKey
            Log.d(
                TAG,
                "popup_event_auto_hidden key=$operationKey session=${state.sessionId} afterMs=$autoHideAfterMillis",
            )
        }
    }

    // Nothing is composed while hidden, so the animation below exists only while the card shows.
    if (!visible) return

    val tokens = LocalNerdyTvDesign.current
    val shape = RoundedCornerShape(8.dp)
    // Clamps a given percent, e.g. 140 becomes 100; without one, loading gives null for the
    // sliding bar and any other status gives 100 for a full bar.
    val percent = state.progressPercent?.coerceIn(0, 100)
        ?: if (state.isLoading) null else 100
    // A sliding bar is used only while loading with no percent.
    val indeterminate = state.isLoading && percent == null
    val transition = rememberInfiniteTransition(label = "global-progress")
    // Runs from 0 to 1 in 1100 ms and restarts, driving the sliding segment's position.
    val indeterminateOffset by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1100, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "indeterminate-offset",
    )

    Row(
        modifier = modifier
            .width(320.dp)
            .clip(shape)
            .background(tokens.colors.strongSurfaceTileBrush(0.9f, 0.76f), shape)
            .border(1.dp, tokens.colors.focusBorder.copy(alpha = 0.38f), shape)
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The spinner appears only for loading; result cards show only text and the bar.
        if (state.isLoading) {
            NerdySpinner(size = 22.dp)
        }
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(5.dp),
        ) {
            LocalizedText(
                text = state.title,
                fontSize = tokens.typography.metadata,
                color = titleColor(state, tokens),
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The message takes precedence over the stage.
            LocalizedText(
                text = state.message ?: state.stage,
                fontSize = tokens.typography.metadata,
                color = tokens.colors.secondaryText,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(4.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .background(tokens.colors.border.copy(alpha = 0.65f), RectangleShape),
            ) {
                if (indeterminate) {
                    // A segment sliding from fully left of the track to fully right of it.
                    val segmentWidth = maxWidth * 0.36f
                    // With a 200 dp track the segment is 72 dp; offset 0 puts it at −72 dp and
                    // offset 1 at 200 dp, and the track's clip hides the parts outside it.
                    Box(
                        modifier = Modifier
                            .offset(x = (maxWidth + segmentWidth) * indeterminateOffset - segmentWidth)
                            .width(segmentWidth)
                            .height(4.dp)
                            .background(progressColor(state, tokens), RectangleShape),
                    )
                } else {
                    // The fill fraction is percent over 100, e.g. 45 fills 0.45 of the track.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth((percent ?: 100) / 100f)
                            .height(4.dp)
                            .background(progressColor(state, tokens), RectangleShape),
                    )
                }
            }
        }
        // Shows "..." only when there is no percent, which is the sliding-bar case.
        LocalizedText(
            text = percent?.let { "$it%" } ?: "...",
            fontSize = tokens.typography.metadata,
            color = tokens.colors.primaryText,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
        )
    }
}

/**
 * Order matters: failure wins over warning, and both win over success or cancelled; anything else,
 * such as loading, uses the focus color.
 */
private fun progressColor(state: GlobalProgressState, tokens: NerdyTvDesignTokens): Color = when {
    state.isFailure -> tokens.colors.error
    state.isWarning -> tokens.colors.warning
    state.status == GlobalProgressStatus.Success -> tokens.colors.success
    state.status == GlobalProgressStatus.Cancelled -> tokens.colors.secondaryText
    else -> tokens.colors.focusBorder
}

/**
 * Only failure and warning tint the title; success and cancelled keep the normal text color.
 */
private fun titleColor(state: GlobalProgressState, tokens: NerdyTvDesignTokens): Color = when {
    state.isFailure -> tokens.colors.error
    state.isWarning -> tokens.colors.warning
    else -> tokens.colors.primaryText
}
