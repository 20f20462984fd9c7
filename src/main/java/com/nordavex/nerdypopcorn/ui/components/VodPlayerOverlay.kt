package com.nordavex.nerdypopcorn.ui.components

import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.player.PlaybackUiState
import com.nordavex.nerdypopcorn.ui.StringResources
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.focus.wrappedVerticalFocusIndex
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private val VodTrackMenuListMaxHeight = 176.dp

// Scrolls the list so that the item at [index] sits in the middle of the viewport.
private suspend fun centerAudioMenuItem(listState: LazyListState, index: Int) {
    val viewportHeight =
        listState.layoutInfo.viewportEndOffset - listState.layoutInfo.viewportStartOffset
    val itemSize =
        listState.layoutInfo.visibleItemsInfo.firstOrNull { item -> item.index == index }?.size
            ?: listState.layoutInfo.visibleItemsInfo.lastOrNull()?.size
            ?: 42
    // Example: a 176dp-tall viewport and a 42-pixel item give an offset of 67, so the item's top
    // lands 67 pixels below the viewport start. Clamped at zero so an item taller than the
    // viewport is aligned to the top instead of pushed above it.
    val centeredOffset = ((viewportHeight - itemSize) / 2).coerceAtLeast(0)
    listState.scrollToItem(index, -centeredOffset)
}

// Cancels any pending focus request, then focuses the item (again after centering it).
private fun requestAudioMenuItemFocus(
    trackFocusRequesters: List<FocusRequester>,
    scope: CoroutineScope,
    focusJobState: MutableState<Job?>,
    listState: LazyListState,
    index: Int,
    reason: String
) {
    // Out-of-range indices are ignored, so an empty track list never launches a job.
    if (index >= 0 && index < trackFocusRequesters.size) {
        // Only one focus job runs at a time; a fast key repeat cancels the earlier
        // scroll-and-focus so focus never jumps back to a stale item.
        focusJobState.value?.cancel()
        focusJobState.value = scope.launch {
            // Focusing a visible item before the scroll gives immediate feedback; a requester
            // whose item isn't composed yet is skipped here.
            val isVisible = listState.layoutInfo.visibleItemsInfo.any { item -> item.index == index }
            if (isVisible) {
                trackFocusRequesters[index].requestFocusSafely(
                    "NerdyVodAudioMenu",
                    "item_$index",
                    reason
                )
            }
            // Centering runs even when the first focus request already succeeded, so a focused
            // item near the edge is still moved to the middle; the second request covers items
            // that were off-screen before the scroll.
            centerAudioMenuItem(listState, index)
            trackFocusRequesters[index].requestFocusSafely(
                "NerdyVodAudioMenu",
                "item_$index",
                reason
            )
        }
    }
}

// Moves focus to the next selectable item in the given direction, wrapping around the list ends.
private fun requestWrappedAudioMenuFocus(
    selectableTracks: List<Boolean>,
    trackFocusRequesters: List<FocusRequester>,
    scope: CoroutineScope,
    focusJobState: MutableState<Job?>,
    listState: LazyListState,
    index: Int,
    direction: VerticalFocusDirection
) {
    val targetIndex = wrappedVerticalFocusIndex(index, direction, selectableTracks)
    // A null target means no selectable item exists, so focus stays where it is.
    if (targetIndex != null) {
        requestAudioMenuItemFocus(
            trackFocusRequesters,
            scope,
            focusJobState,
            listState,
            targetIndex,
            "wrapped_navigation"
        )
    }
}

@Composable
private fun VodErrorPanel(
    state: PlaybackUiState,
    retryFocusRequester: FocusRequester,
    onRetry: () -> Unit,
    onExit: () -> Unit,
    modifier: Modifier = Modifier
) {
    val tokens = LocalNerdyTvDesign.current
    // The exit requester is local because only the retry button is focused from outside this
    // panel.
    val exitFocusRequester = remember { FocusRequester() }

    NerdyOverlayPanel(
        modifier = modifier.widthIn(max = 700.dp),
        padding = PaddingValues(tokens.spacing.lg)
    ) {
        val retryLocalization = rememberNerdyLocalizationState()
        Column(
            verticalArrangement = Arrangement.spacedBy(tokens.spacing.md)
        ) {
            LocalizedText(
                text = "Playback failed",
                color = tokens.colors.error,
                fontSize = tokens.typography.title
            )
            NerdyStatusText(
                message = state.errorMessage.orEmpty(),
                color = tokens.colors.error
            )
            Row(horizontalArrangement = Arrangement.spacedBy(tokens.spacing.md)) {
                NerdyTvButton(
                    text = StringResources.TryAgain.resolve(retryLocalization.language),
                    onClick = onRetry,
                    style = NerdyButtonStyle.Primary,
                    modifier = Modifier
                        .focusRequester(retryFocusRequester),
                    testTag = "vod_retry_button"
                )
                NerdyTvButton(
                    text = "Exit",
                    onClick = onExit,
                    style = NerdyButtonStyle.Secondary,
                    modifier = Modifier
                        .focusRequester(exitFocusRequester),
                    testTag = "vod_exit_button"
                )
            }
        }
    }
}
