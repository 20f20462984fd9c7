/*
 * Shows a source playlist's loading feedback. While loading it shows a full-screen modal that
 * blocks all input and has a staged progress bar. After that, it shows a top-right progress
 * overlay, but only when dismissible is false. PlaylistLoadDialog picks the path from the state's
 * flags. Both paths get their bar value from progressPercent, which maps keywords in the detail
 * text to fixed percentages. A finished state calls onDismiss after a three-second delay, and that
 * delay restarts whenever the status, message or detail changes.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.nordavex.nerdypopcorn.data.GlobalProgressState
import com.nordavex.nerdypopcorn.data.GlobalProgressStatus
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import com.nordavex.nerdypopcorn.ui.theme.strongSurfaceTileBrush
import com.nordavex.nerdypopcorn.xtream.PlaylistLoadStatus
import com.nordavex.nerdypopcorn.xtream.PlaylistLoadUiState
import kotlinx.coroutines.delay

@Composable
public fun PlaylistLoadDialog(
    state: PlaylistLoadUiState,
    onDismiss: () -> Unit,
    dismissible: Boolean = false,
    modifier: Modifier = Modifier
) {
    // Returning before the LaunchedEffect below takes the effect out of composition, so hiding the
    // state cancels any pending auto-dismiss delay.
    if (state.isVisible == false) {
        return
    }

    val status = state.status
    val message = state.message
    val detail = state.detail
    // Keyed on status, message and detail, so each change restarts the 3000 ms wait; a change to
    // other fields alone does not. isFinished is read once, when the effect launches for that set
    // of keys.
    LaunchedEffect(status, message, detail) {
        if (state.isFinished) {
            delay(timeMillis = SOURCE_PLAYLIST_LOCAL_DISMISS_MILLIS)
            onDismiss()
        }
    }
    // Loading takes priority and returns, so the blocking dialog and the corner overlay are never
    // drawn together.
    if (state.isLoading) {
        BlockingPlaylistLoadDialog(state = state, modifier = modifier)
        return
    }
    // When dismissible is true nothing is drawn once loading ends, but the auto-dismiss effect
    // above still runs.
    if (dismissible != false) {
        return
    }
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopEnd) {
        GlobalProgressOverlay(state = state.toGlobalProgressState(), modifier = Modifier.padding(
                top = 24.dp,
                end = 28.dp))
    }
}

@Composable
private fun BlockingPlaylistLoadDialog(
    state: PlaylistLoadUiState,
    modifier: Modifier = Modifier
) {
    val tokens = LocalNerdyTvDesign.current
    val focusRequester = remember { FocusRequester() }
    val shape = RoundedCornerShape(size = 8.dp)
    // Clamped to 0–100 so the fill fraction stays within 0..1. For example, a Loading state with
    // detail "Fetching movies" gives 44, which fills 44% of the track.
    val progress = progressPercent(state = state)?.coerceIn(0, 100) ?: 12
    // Back presses are swallowed while the playlist is loading.
    BackHandler(enabled = true) {
    }
    // The empty onDismissRequest and both disabled dismiss flags leave only one exit: the state
    // leaving loading, which removes the Dialog from composition. usePlatformDefaultWidth = false
    // lets the scrim fill the screen.
    Dialog(
        onDismissRequest = {
        },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // Focus is requested from inside the dialog's window once its content is composed, so key
        // events reach the Box below.
        LaunchedEffect(Unit) {
            focusRequester.requestFocus()
        }
        // focusRequester comes before focusable so that the requester attaches to this focus
        // target. onPreviewKeyEvent returning true consumes every key before any child sees it.
        Box(modifier = modifier
                .fillMaxSize()
                .background(color = tokens.colors.scrim.copy(alpha = 0.72f))
                .focusRequester(focusRequester)
                .focusable()
                .onPreviewKeyEvent { true }
                .padding(all = 48.dp),
            contentAlignment = Alignment.Center) {
            Column(modifier = Modifier
                    .widthIn(max = 520.dp)
                    .clip(shape = shape)
                    .background(
                        brush = tokens.colors.strongSurfaceTileBrush(0.92f, 0.78f),
                        shape = shape
                    )
                    .border(
                        width = 1.dp,
                        color = tokens.colors.focusBorder.copy(alpha = 0.62f),
                        shape = shape
                    )
                    .padding(horizontal = 26.dp, vertical = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally) {
                NerdySpinner(size = 34.dp, color = tokens.colors.focusBorder)
                Spacer(modifier = Modifier.height(height = 16.dp))
                // removeSuffix drops only one trailing period, so the fallback "Loading
                // playlist..." is shown as "Loading playlist..".
                LocalizedText(
                    text = state.title.ifBlank { "Loading playlist..." }.removeSuffix("."),
                    color = tokens.colors.primaryText,
                    fontSize = tokens.typography.sectionTitle,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.height(height = 8.dp))
                // detail wins whenever it is non-null. The default text appears only when detail
                // is null and message is blank.
                LocalizedText(
                    text = state.detail ?: state.message.ifBlank { "Preparing channels..." },
                    color = tokens.colors.secondaryText,
                    fontSize = tokens.typography.body,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                Spacer(modifier = Modifier.height(height = 18.dp))
                // A 6 dp rounded track whose inner Box is filled to progress/100 of its width.
                Box(modifier = Modifier
                        .fillMaxWidth()
                        .height(height = 6.dp)
                        .clip(shape = RoundedCornerShape(size = 4.dp))
                        .background(color = tokens.colors.border.copy(alpha = 0.65f))) {
                    Box(modifier = Modifier
                            .fillMaxWidth(fraction = progress / 100f)
                            .height(height = 6.dp)
                            .background(color = tokens.colors.focusBorder))
                }
                Spacer(modifier = Modifier.height(height = 10.dp))
                LocalizedText(
                    text = "Please wait until the playlist is ready.",
                    color = tokens.colors.secondaryText,
                    fontSize = tokens.typography.metadata,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Adapts the playlist state to the shared overlay model. operationKey joins the status name, the
 * detail and the three counts, so any change among them produces a new key. For example, Success
 * with a null detail and counts 120, 40 and 15 gives "source-playlist-Success--120-40-15".
 */
private fun PlaylistLoadUiState.toGlobalProgressState(): GlobalProgressState = GlobalProgressState(
    status = status.toGlobalProgressStatus(),
    title = title.removeSuffix("."),
    stage = detail ?: message,
    progressPercent = progressPercent(state = this),
    message = message,
    operationKey = "source-playlist-${status.name}-${detail.orEmpty()}-${counts.liveChannels}-" +
            "${counts.movies}-${counts.tvShows}",
    resultAutoDismissMillis = SOURCE_PLAYLIST_RESULT_DISMISS_MILLIS
)

/**
 * Both Failure and FatalFailure map to FatalFailure. The when has no else branch, so adding a
 * PlaylistLoadStatus constant stops this from compiling until it is mapped.
 */
private fun PlaylistLoadStatus.toGlobalProgressStatus(): GlobalProgressStatus = when (this) {
    PlaylistLoadStatus.Loading -> GlobalProgressStatus.Loading
    PlaylistLoadStatus.Success -> GlobalProgressStatus.Success
    PlaylistLoadStatus.PartialSuccess -> GlobalProgressStatus.PartialSuccess
    PlaylistLoadStatus.RecoverableWarning -> GlobalProgressStatus.RecoverableWarning
    PlaylistLoadStatus.RetryableFailure -> GlobalProgressStatus.RetryableFailure
    PlaylistLoadStatus.FatalFailure -> GlobalProgressStatus.FatalFailure
    PlaylistLoadStatus.Failure -> GlobalProgressStatus.FatalFailure
    PlaylistLoadStatus.Cancelled -> GlobalProgressStatus.Cancelled
    PlaylistLoadStatus.StaleIgnored -> GlobalProgressStatus.StaleIgnored
    PlaylistLoadStatus.Idle -> GlobalProgressStatus.Idle
}

/**
 * Any status other than Loading reports 100. While loading, the keywords are checked
 * case-insensitively in the order live, movies, TV shows, saving, and the first match wins. So
 * "Saving live channels" gives 24, not 94. A null or unmatched detail gives 12, so no branch
 * returns null.
 */
private fun progressPercent(state: PlaylistLoadUiState): Int? = if (state.status != PlaylistLoadStatus.Loading) 100 else when {
    state.detail == null -> 12
    state.detail.contains(
        other = "live",
        ignoreCase = true
    ) -> 24
    state.detail.contains(
        other = "movies",
        ignoreCase = true
    ) -> 44
    state.detail.contains(
        other = "TV shows",
        ignoreCase = true
    ) -> 64
    state.detail.contains(
        other = "saving",
        ignoreCase = true
    ) -> 94
    else -> 12
}

/**
 * The wait inside PlaylistLoadDialog's effect before onDismiss is called for a finished state.
 */
private const val SOURCE_PLAYLIST_LOCAL_DISMISS_MILLIS = 3_000L

/**
 * Passed to the overlay as resultAutoDismissMillis, 500 ms longer than the local dismiss delay.
 */
private const val SOURCE_PLAYLIST_RESULT_DISMISS_MILLIS = 3_500L
