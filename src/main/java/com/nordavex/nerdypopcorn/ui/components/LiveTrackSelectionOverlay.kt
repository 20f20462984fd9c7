/*
 * Shows a dimmed overlay listing live audio and caption tracks, turning the player's track lists
 * into one flat option list whose shape depends on the mode. When it opens, it picks the selected
 * focusable option, or else the first focusable one, scrolls it to the middle of the list and
 * requests focus on it. The back key calls onDismiss. Each row has its own FocusRequester.
 * requestWrappedOptionFocus converts a current index and direction into a target and passes it to
 * requestOptionFocus. That function cancels any pending focus job kept in shared state before it
 * launches a new one, so only the latest request runs.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.player.AudioTrackSelectionInfo
import com.nordavex.nerdypopcorn.player.SubtitleTrackInfo
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import com.nordavex.nerdypopcorn.ui.focus.wrappedVerticalFocusIndex
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Composable
fun LiveTrackSelectionOverlay(
    audioTracks: List<AudioTrackSelectionInfo>,
    subtitleTracks: List<SubtitleTrackInfo>,
    mode: LiveTrackSelectionMode = LiveTrackSelectionMode.All,
    onSelectAudioTrack: (AudioTrackSelectionInfo) -> Unit,
    onSelectSubtitleOff: () -> Unit,
    onSelectSubtitleTrack: (SubtitleTrackInfo) -> Unit,
    onDismiss: () -> Unit,
    placement: LiveTrackOverlayPlacement = LiveTrackOverlayPlacement.Center,
    visible: Boolean = true,
    modifier: Modifier = Modifier,
) {
    val tokens = LocalNerdyTvDesign.current
    // Rebuilt only when the track lists or mode change. In All mode the order is audio rows, one
    // off row, then subtitle rows, so 2 audio and 3 subtitles give 6 options with off at index 2.
    // The off row counts as selected when there are no subtitles or none is marked selected. Audio
    // mode with no tracks gets a single Unavailable placeholder. Captions mode always has at least
    // the off row.
    val options = remember(audioTracks, subtitleTracks, mode) {
        buildList {
            when (mode) {
                LiveTrackSelectionMode.All -> {
                    audioTracks.forEach { add(LiveTrackOption.Audio(it)) }
                    add(LiveTrackOption.SubtitleOff(selected = subtitleTracks.isEmpty() || subtitleTracks.none { it.selected }))
                    subtitleTracks.forEach { add(LiveTrackOption.Subtitle(it)) }
                }
                LiveTrackSelectionMode.Audio -> {
                    audioTracks.forEach { add(LiveTrackOption.Audio(it)) }
                    if (isEmpty()) add(LiveTrackOption.Unavailable("No audio tracks available"))
                }
                LiveTrackSelectionMode.Captions -> {
                    add(LiveTrackOption.SubtitleOff(selected = subtitleTracks.isEmpty() || subtitleTracks.none { it.selected }))
                    subtitleTracks.forEach { add(LiveTrackOption.Subtitle(it)) }
                }
            }
        }
    }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // Keeps the latest focus coroutine across recompositions so that the next request can cancel
    // it.
    val focusJob = remember { mutableStateOf<Job?>(null) }
    val optionKeys = options.map { it.key }
    // Recreated only when the key list changes, with one requester per option, so requester
    // indices line up with option indices.
    val focusRequesters = remember(optionKeys) { List(options.size) { FocusRequester() } }
    val focusableByIndex = options.map { it.focusable }
    // Is null when no option is focusable, and then no initial focus is requested.
    val selectedIndex = options.indexOfFirst { it.selected && it.focusable }
        .takeIf { it >= 0 }
        ?: focusableByIndex.indexOfFirst { it }.takeIf { it >= 0 }
    BackHandler(onBack = onDismiss)
    // Runs again whenever the options or the chosen index change, re-centering and refocusing that
    // option.
    LaunchedEffect(optionKeys, selectedIndex) {
        selectedIndex?.let { index ->
            listState.centerOption(index)
            focusRequesters[index].requestFocusSafelyWhenReady(
                LIVE_TRACK_OVERLAY_TAG,
                "selected_track_option",
                "overlay_open",
            )
        }
    }
    Box(
        modifier = modifier
            .fillMaxSize()
            .focusGroup()
            .background(if (visible) Color.Black.copy(alpha = 0.42f) else Color.Transparent),
        contentAlignment = when (placement) {
            LiveTrackOverlayPlacement.Center -> Alignment.Center
            LiveTrackOverlayPlacement.Bottom -> Alignment.BottomCenter
        },
    ) {
        // Center placement keeps the panel between 440 and 560dp wide and at most 460dp tall.
        // Bottom placement uses 90% of the width, lifts the panel 46dp and caps it at 360dp.
        NerdyOverlayPanel(
            when (placement) {
                LiveTrackOverlayPlacement.Center -> Modifier
                    .widthIn(440.dp, 560.dp)
                    .heightIn(max = 460.dp)
                LiveTrackOverlayPlacement.Bottom -> Modifier
                    .padding(bottom = 46.dp)
                    .fillMaxWidth(0.9f)
                    .heightIn(max = 360.dp)
            },
            PaddingValues(horizontal = 16.dp, vertical = 14.dp),
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                LocalizedText(
                    text = when (mode) {
                        LiveTrackSelectionMode.All -> "Audio & captions"
                        LiveTrackSelectionMode.Audio -> "Audio tracks"
                        LiveTrackSelectionMode.Captions -> "Closed captions"
                    },
                    color = tokens.colors.primaryText,
                    fontSize = tokens.typography.sectionTitle,
                    fontWeight = FontWeight.SemiBold,
                )
                LazyColumn(
                    modifier = Modifier.fillMaxWidth(),
                    state = listState,
                    contentPadding = PaddingValues(bottom = 2.dp),
                    verticalArrangement = Arrangement.spacedBy(7.dp),
                ) {
                    // Rows are keyed by option.key and counted by options.size. Each row's content
                    // receives the focus requesters, selection callbacks, focusability list,
                    // scope, list state, shared focus job, mode and design tokens.
                    items(
                        options.size,
                        LiveTrackSelectionOverlayLiveTrackSelectionOverlayLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure32x31x30x29x28x1(
                            { _: Int, option: LiveTrackOption -> option.key },
                            options,
                        ),
                        LiveTrackSelectionOverlayLiveTrackSelectionOverlayLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure32x31x30x29x28x2(
                            options,
                        ),
                        { index -> LiveTrackSelectionOverlayLiveTrackSelectionOverlayLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure32x31x30x29x28x3(
                            options,
                            focusRequesters,
                            onSelectAudioTrack,
                            onSelectSubtitleTrack,
                            onSelectSubtitleOff,
                            focusableByIndex,
                            scope,
                            listState,
                            focusJob,
                            mode,
                            tokens,
                        ).invoke(this, index) },
                    )
                }
            }
        }
    }
}

// Scrolls so that the option at the given index sits in the middle of the viewport.
private suspend fun LazyListState.centerOption(index: Int) {
    val layout = layoutInfo
    val viewportHeight = layout.viewportEndOffset - layout.viewportStartOffset
    // Uses the target row's measured height if it is laid out, else the first visible row's
    // height, else the fixed fallback.
    val itemHeight = layoutInfo.visibleItemsInfo
        .firstOrNull { it.index == index }
        ?.size
        ?: layout.visibleItemsInfo.firstOrNull()?.size
        ?: LIVE_TRACK_OPTION_HEIGHT_PX
    // With a 400px viewport and a 42px row this gives 179. The negative offset then places the row
    // 179px below the top, centring it. A row taller than the viewport clamps to 0 and is aligned
    // at the top.
    val centeredOffset = (viewportHeight - itemHeight) / 2
    scrollToItem(index, -centeredOffset.coerceAtLeast(0))
}

private fun LazyListState.requestOptionFocus(
    focusRequesters: List<FocusRequester>,
    focusableByIndex: List<Boolean>,
    scope: CoroutineScope,
    focusJob: MutableState<Job?>,
    index: Int,
    reason: String,
) {
    // Ignores indices outside the list and rows that are not focusable, so no job is cancelled or
    // started for them.
    if (index !in focusRequesters.indices || focusableByIndex.getOrElse(index) { false } == false) return
    // Cancelling first stops a slower earlier request from stealing focus after a newer one.
    focusJob.value?.cancel()
    focusJob.value = scope.launch {
        // A row that is already on screen takes focus at once, before any scrolling.
        if (layoutInfo.visibleItemsInfo.any { it.index == index }) {
            focusRequesters[index].requestFocusSafely(
                LIVE_TRACK_OVERLAY_TAG,
                "option_$index",
                reason,
            )
        }
        centerOption(index)
        // Requested again after centring, because a row that was off screen can only take focus
        // once scrolling has composed it.
        focusRequesters[index].requestFocusSafely(
            LIVE_TRACK_OVERLAY_TAG,
            "option_$index",
            reason,
        )
    }
}

internal fun LazyListState.requestWrappedOptionFocus(
    focusableByIndex: List<Boolean>,
    focusRequesters: List<FocusRequester>,
    scope: CoroutineScope,
    focusJob: MutableState<Job?>,
    current: Int,
    direction: VerticalFocusDirection,
) {
    // Returns without doing anything when wrappedVerticalFocusIndex finds no target.
    val target = wrappedVerticalFocusIndex(
        current,
        direction,
        focusableByIndex,
    ) ?: return
    requestOptionFocus(focusRequesters, focusableByIndex, scope, focusJob, target, "wrapped_navigation")
}

internal fun displayLabel(option: LiveTrackOption, mode: LiveTrackSelectionMode): String {
    // Unselectable options get this suffix in every mode, so "English" becomes "English •
    // Unavailable on this device". In All mode every option that is not audio, including the off
    // row, gets the Captions prefix.
    if (!option.selectable) return "${option.label} \u2022 Unavailable on this device"
    if (mode != LiveTrackSelectionMode.All) return option.label
    if (option is LiveTrackOption.Audio) return "Audio: ${option.label}"
    return "Captions: ${option.label}"
}

/**
 * Fallback row height in pixels, used only when no row is laid out for measuring.
 */
private const val LIVE_TRACK_OPTION_HEIGHT_PX = 42
private const val LIVE_TRACK_OVERLAY_TAG = "LiveTrackSelectionOverlay"
