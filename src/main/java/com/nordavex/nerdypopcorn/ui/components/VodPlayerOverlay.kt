/*
 * Draws the on-screen controls of a video player driven by a TV remote and moves D-pad focus among
 * them. VodPlayerOverlay takes playback values and callbacks from its caller. It lays out the
 * title, badges, progress line, time and a row of transport cards, and shows an error panel, a
 * subtitle menu, an audio menu or a search-term dialog according to its visibility flags. Focus
 * moves through FocusRequesters in three ways: explicit left and right neighbours in the transport
 * row, delayed effects that refocus a button after its menu closes, and coroutine jobs that centre
 * a menu item and then focus it, cancelling any earlier job first. The helpers at the end format
 * times, badges, list keys and labels, and match embedded subtitle tracks against online results
 * so that duplicates are hidden.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.ui.input.key.KeyEvent
import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.nordavex.nerdypopcorn.data.normalizeVodSubtitleSearchTerm
import com.nordavex.nerdypopcorn.domain.OnlineSubtitleLanguage
import com.nordavex.nerdypopcorn.domain.OnlineSubtitleTrack
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.player.AudioTrackInfo
import com.nordavex.nerdypopcorn.player.AudioTrackSelectionInfo
import com.nordavex.nerdypopcorn.player.PlaybackStatus
import com.nordavex.nerdypopcorn.player.PlaybackUiState
import com.nordavex.nerdypopcorn.player.SubtitleTrackInfo
import com.nordavex.nerdypopcorn.player.VideoTrackInfo
import com.nordavex.nerdypopcorn.player.diagnosticCodeLines
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.focus.wrappedVerticalFocusIndex
import com.nordavex.nerdypopcorn.ui.icons.NerdyIcons
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens
import com.nordavex.nerdypopcorn.util.SubtitleTrackNaming
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Caps the height of the track lists in both the subtitle and the audio menu. Longer lists scroll
 * inside this height, and the centering helpers keep the focused row in the middle.
 */
private val VodTrackMenuListMaxHeight = 176.dp

// Scrolls the list so that the item at [index] sits in the middle of the viewport.
private suspend fun centerAudioMenuItem(listState: LazyListState, index: Int) {
    // Viewport height in pixels, taken from the list's last measured layout.
    val viewportHeight =
        listState.layoutInfo.viewportEndOffset - listState.layoutInfo.viewportStartOffset
    // Prefers the measured size of the target item. If that item is not laid out yet, the last
    // visible item's size is used instead, and 42 pixels is the fallback when nothing is visible
    // at all.
    val itemSize =
        listState.layoutInfo.visibleItemsInfo.firstOrNull { item -> item.index == index }?.size
            ?: listState.layoutInfo.visibleItemsInfo.lastOrNull()?.size
            ?: 42
    // Half the spare space, passed negated so the item sits that far below the viewport top.
    // Example: a 300-pixel viewport and a 60-pixel item give (300 - 60) / 2 = 120. The value is
    // clamped at zero when the item is taller than the viewport.
    val centeredOffset = ((viewportHeight - itemSize) / 2).coerceAtLeast(0)
    // Jumps without animation, unlike the subtitle menu's centering, which animates.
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
    // An index outside the requester list is ignored: no earlier job is cancelled and nothing is
    // launched.
    if (index >= 0 && index < trackFocusRequesters.size) {
        // Only one focus job runs at a time. A newer request cancels the older one, so quick D-pad
        // presses cannot end with focus snapping back to an item chosen earlier.
        focusJobState.value?.cancel()
        focusJobState.value = scope.launch {
            // A lazy list only composes rows near the viewport, so a row that is scrolled away has
            // no attached node that could take focus.
            val isVisible = listState.layoutInfo.visibleItemsInfo.any { item -> item.index == index }
            // A row that is already on screen takes focus at once, before the scroll, so focus
            // does not stay on the previous row while the list moves.
            if (isVisible) {
                trackFocusRequesters[index].requestFocusSafely(
                    "NerdyVodAudioMenu",
                    "item_$index",
                    reason
                )
            }
            // Suspends until the scroll is done, so the target row is laid out afterwards.
            centerAudioMenuItem(listState, index)
            // This second request reaches rows that were off screen before the scroll. For a row
            // that was already visible, it repeats the first request.
            trackFocusRequesters[index].requestFocusSafely(
                "NerdyVodAudioMenu",
                "item_$index",
                reason
            )
        }
    }
}

// Moves focus to the next selectable item in the given direction, wrapping around the list ends.
internal fun requestWrappedAudioMenuFocus(
    selectableTracks: List<Boolean>,
    trackFocusRequesters: List<FocusRequester>,
    scope: CoroutineScope,
    focusJobState: MutableState<Job?>,
    listState: LazyListState,
    index: Int,
    direction: VerticalFocusDirection
) {
    // A null target means there is nothing selectable to move to, and focus stays where it is.
    val targetIndex = wrappedVerticalFocusIndex(index, direction, selectableTracks)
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

// Builds the VOD player overlay: the title and metadata, the timeline, the transport controls
// and the subtitle and audio menus, and keeps focus on the right control as menus open and close.
@Composable
fun VodPlayerOverlay(
    state: PlaybackUiState,
    primaryFocusRequester: FocusRequester,
    positionMs: Long,
    bufferedPositionMs: Long,
    durationMs: Long,
    isPlaying: Boolean,
    isLive: Boolean,
    displayTitle: String,
    description: String?,
    metadataText: String?,
    controlsVisible: Boolean,
    skipFeedback: String?,
    error: String?,
    videoInfo: VideoTrackInfo?,
    audioInfo: AudioTrackInfo?,
    subtitleTracks: List<SubtitleTrackInfo>,
    selectedSubtitleTrackId: String?,
    onlineSubtitleTracks: List<OnlineSubtitleTrack>,
    onlineSubtitleLanguage: OnlineSubtitleLanguage,
    onlineSubtitleSearchTerm: String,
    defaultOnlineSubtitleSearchTerm: String,
    selectedOnlineSubtitleTrackId: String?,
    isOnlineSubtitleSearchInProgress: Boolean,
    onlineSubtitleError: String?,
    onlineSubtitleDownloadingId: String?,
    subtitleMenuVisible: Boolean,
    audioTracks: List<AudioTrackSelectionInfo>,
    selectedAudioTrackId: String?,
    audioMenuVisible: Boolean,
    isNextEpisodeVisible: Boolean,
    onTogglePlayPause: () -> Unit,
    onSeekBackward: () -> Unit,
    onSeekForward: () -> Unit,
    onTimelineSeekBackward: () -> Unit,
    onTimelineSeekForward: () -> Unit,
    onRestart: () -> Unit,
    onNextEpisode: () -> Unit,
    onOpenSubtitles: () -> Unit,
    onCloseSubtitles: () -> Unit,
    onSelectSubtitleOff: () -> Unit,
    onSelectSubtitleTrack: (String) -> Unit,
    onSearchOnlineSubtitles: (String) -> Unit,
    onCycleOnlineSubtitleLanguage: () -> Unit,
    onSelectOnlineSubtitleTrack: (OnlineSubtitleTrack) -> Unit,
    onOpenAudioTracks: () -> Unit,
    onCloseAudioTracks: () -> Unit,
    onSelectAudioTrack: (String) -> Unit,
    onRetry: () -> Unit,
    onExit: () -> Unit,
    modifier: Modifier = Modifier
) {
    val tokens = LocalNerdyTvDesign.current
    val spacing = tokens.spacing
    val colors = tokens.colors
    val typography = tokens.typography
    // Keyed on displayTitle, so switching to another title closes the search editor and discards
    // the old draft.
    var subtitleSearchEditorVisible by remember(displayTitle) { mutableStateOf(false) }
    // The draft starts from the current online search term, and the term-sync effect below keeps
    // it in step while the editor is closed.
    var subtitleSearchDraft by remember(displayTitle) { mutableStateOf(onlineSubtitleSearchTerm) }
    // Stays true from the moment the audio menu opens until focus has been handed back to the
    // audio button. While it is set, the controls-visible effect does not move focus to the
    // primary control.
    var restoreAudioFocusAfterMenu by remember { mutableStateOf(false) }
    // Same role as the audio flag, for the subtitle menu and its button.
    var restoreSubtitleFocusAfterMenu by remember { mutableStateOf(false) }
    // Set when the search editor opens so the subtitle menu focuses its search entry on return.
    var focusSubtitleSearchOnReturn by remember(displayTitle) { mutableStateOf(false) }
    // One requester for each transport control. The row's move lambdas use them to step sideways,
    // and every up or down move from the row goes to the timeline.
    val rewindFocusRequester = remember { FocusRequester() }
    val forwardFocusRequester = remember { FocusRequester() }
    val timelineFocusRequester = remember { FocusRequester() }
    val subtitleFocusRequester = remember { FocusRequester() }
    val audioFocusRequester = remember { FocusRequester() }
    val nextEpisodeFocusRequester = remember { FocusRequester() }
    val restartFocusRequester = remember { FocusRequester() }
    // With no audio tracks, the audio card is disabled and the sideways moves step over it.
    val audioSelectionAvailable = audioTracks.isNotEmpty()
    // Restarts whenever controls, either menu or the search editor change visibility. A restart
    // cancels a pending delay, so only the latest combination leads to a focus request.
    LaunchedEffect(controlsVisible, subtitleMenuVisible, audioMenuVisible, subtitleSearchEditorVisible) {
        // Focus is left alone while the controls are hidden or while any menu or the editor is
        // open, because those panels place focus themselves.
        if (!controlsVisible || subtitleMenuVisible || audioMenuVisible || subtitleSearchEditorVisible) {
            return@LaunchedEffect
        }
        // Waits 120 ms so that the transport row is composed and its requesters are attached
        // before focus is requested.
        delay(120)
        // A restore still pending after a menu closes takes priority over the primary control, so
        // focus goes back to the button that opened the menu.
        if (!restoreAudioFocusAfterMenu && !restoreSubtitleFocusAfterMenu) {
            primaryFocusRequester.requestFocusSafely(
                "NerdyVodOverlay",
                "primary_control",
                "controls_visible"
            )
        }
    }
    // Opening the menu sets the flag. Closing it with the flag set waits 120 ms, focuses the
    // subtitle button and then clears the flag. A first composition with the menu closed and no
    // flag set does nothing.
    LaunchedEffect(subtitleMenuVisible) {
        if (subtitleMenuVisible) {
            restoreSubtitleFocusAfterMenu = true
        } else if (restoreSubtitleFocusAfterMenu) {
            delay(120)
            subtitleFocusRequester.requestFocusSafely(
                "NerdyVodOverlay",
                "subtitle_control",
                "subtitle_menu_closed"
            )
            restoreSubtitleFocusAfterMenu = false
        }
    }
    // Also keyed on audioSelectionAvailable, so losing every audio track re-runs the effect and
    // drops the flag.
    LaunchedEffect(audioMenuVisible, audioSelectionAvailable) {
        if (audioMenuVisible) {
            restoreAudioFocusAfterMenu = true
        } else if (restoreAudioFocusAfterMenu && audioSelectionAvailable) {
            // Same 120 ms wait as the other restore paths, so the audio card is attached before it
            // is focused.
            delay(120)
            audioFocusRequester.requestFocusSafely(
                "NerdyVodOverlay",
                "audio_control",
                "audio_menu_closed"
            )
            restoreAudioFocusAfterMenu = false
        } else if (!audioSelectionAvailable) {
            // The audio card is disabled here and cannot take focus, so the flag is simply cleared
            // and the controls-visible effect can focus the primary control again.
            restoreAudioFocusAfterMenu = false
        }
    }
    // While the editor is open, the draft belongs to the user. Only while it is closed does the
    // draft follow the term supplied by the caller, so typing is never overwritten.
    LaunchedEffect(onlineSubtitleSearchTerm, subtitleSearchEditorVisible) {
        if (!subtitleSearchEditorVisible) {
            subtitleSearchDraft = onlineSubtitleSearchTerm
        }
    }
    // A blank title shows "Video". Blank metadata, description and error strings count as null,
    // and their rows are skipped.
    val title_resolved = displayTitle.takeIf { it.isNotBlank() } ?: "Video"
    val metadata_resolved = metadataText?.takeIf { it.isNotBlank() }
    val description_resolved = description?.takeIf { it.isNotBlank() }
    val error_resolved = error?.takeIf { it.isNotBlank() }
    Box(modifier = modifier.fillMaxSize()) {
        // Darkening gradient behind the bottom controls.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(260.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Transparent,
                            colors.playerOverlay.copy(alpha = 0.72f),
                            colors.playerOverlay
                        )
                    )
                )
        )
        // The error panel replaces the whole lower column only while the controls are visible.
        // When they are hidden, the normal column stays on screen, and it shows the error string
        // row whenever error is non-blank.
        if (state.playbackStatus == PlaybackStatus.Error && controlsVisible) {
            VodErrorPanel(
                state,
                primaryFocusRequester,
                onRetry,
                onExit,
                Modifier
                    .align(Alignment.BottomStart)
                    .padding(
                        start = spacing.tvSafeHorizontal,
                        end = spacing.tvSafeHorizontal,
                        bottom = spacing.tvSafeVertical
                    )
            )
        } else {
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(
                        start = spacing.tvSafeHorizontal,
                        end = spacing.tvSafeHorizontal,
                        bottom = spacing.tvSafeVertical
                    ),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Bottom
                ) {
                    LocalizedText(
                        text = title_resolved,
                        modifier = Modifier.weight(1f),
                        color = colors.primaryText,
                        fontSize = typography.sectionTitle,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // Badges sit at the right end of the title row. The title takes the remaining
                    // width and is cut with an ellipsis.
                    VodMetadataBadges(videoInfo, audioInfo)
                }
                metadata_resolved?.let {
                    LocalizedText(
                        text = it,
                        color = colors.secondaryText,
                        fontSize = typography.metadata,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                description_resolved?.let {
                    LocalizedText(
                        text = it,
                        color = colors.secondaryText,
                        fontSize = typography.body,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                }
                error_resolved?.let {
                    LocalizedText(
                        text = it,
                        color = colors.error,
                        fontSize = typography.metadata,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                // Up or down on the timeline goes to the play/pause control through the last
                // lambda. While the controls are hidden, enabled is false, so the line only shows
                // progress and ignores keys.
                VodProgressLine(
                    positionMs,
                    bufferedPositionMs,
                    durationMs,
                    controlsVisible,
                    timelineFocusRequester,
                    onTimelineSeekBackward,
                    onTimelineSeekForward,
                    onTogglePlayPause,
                    { primaryFocusRequester.requestFocus() }
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Position and duration use the same formatter, so both switch to the hour
                    // form independently. For example, 00:45 / 1:02:05 can appear together.
                    LocalizedText(
                        text = "${formatVodTime(positionMs)} / ${formatVodTime(durationMs)}",
                        color = colors.primaryText,
                        fontSize = typography.body,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1
                    )
                    // Pushes the skip feedback to the right end of the time row.
                    Spacer(Modifier.weight(1f))
                    // Skip feedback is shown only while the controls are hidden. Otherwise the
                    // transport row is on screen below this row.
                    if (!controlsVisible) {
                        skipFeedback?.let {
                            VodSkipFeedback(it)
                        }
                    }
                }
                if (controlsVisible) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Rewind is the left end of the row: it has no left move, and right goes
                        // to play/pause.
                        VodIconControlButton(
                            contentDescription = "Back 30 seconds",
                            icon = NerdyIcons.rewind,
                            onClick = onSeekBackward,
                            focusRequester = rewindFocusRequester,
                            onMoveRight = { primaryFocusRequester.requestFocus() },
                            onMoveUp = { timelineFocusRequester.requestFocus() },
                            onMoveDown = { timelineFocusRequester.requestFocus() }
                        )
                        // Play/pause uses primaryFocusRequester, which the controls-visible effect
                        // and the timeline both target. It is drawn as the highlighted primary
                        // card.
                        VodIconControlButton(
                            contentDescription = if (isPlaying) "Pause" else "Play",
                            icon = if (isPlaying) NerdyIcons.pause else NerdyIcons.play,
                            onClick = onTogglePlayPause,
                            focusRequester = primaryFocusRequester,
                            isPrimary = true,
                            onMoveLeft = { rewindFocusRequester.requestFocus() },
                            onMoveRight = { forwardFocusRequester.requestFocus() },
                            onMoveUp = { timelineFocusRequester.requestFocus() },
                            onMoveDown = { timelineFocusRequester.requestFocus() }
                        )
                        VodIconControlButton(
                            contentDescription = "Forward 30 seconds",
                            icon = NerdyIcons.fastForward,
                            onClick = onSeekForward,
                            focusRequester = forwardFocusRequester,
                            onMoveLeft = { primaryFocusRequester.requestFocus() },
                            onMoveRight = { subtitleFocusRequester.requestFocus() },
                            onMoveUp = { timelineFocusRequester.requestFocus() },
                            onMoveDown = { timelineFocusRequester.requestFocus() }
                        )
                        // Moving right steps over controls that are unavailable: audio if there
                        // are tracks, else Next Episode if it is shown, else Restart.
                        VodIconControlButton(
                            contentDescription = "Subtitles",
                            icon = NerdyIcons.closedCaptions,
                            onClick = onOpenSubtitles,
                            focusRequester = subtitleFocusRequester,
                            onMoveLeft = { forwardFocusRequester.requestFocus() },
                            onMoveRight = {
                                when {
                                    audioSelectionAvailable -> audioFocusRequester.requestFocus()
                                    isNextEpisodeVisible -> nextEpisodeFocusRequester.requestFocus()
                                    else -> restartFocusRequester.requestFocus()
                                }
                            },
                            onMoveUp = { timelineFocusRequester.requestFocus() },
                            onMoveDown = { timelineFocusRequester.requestFocus() }
                        )
                        // The audio card stays in the row even when disabled. Its right move picks
                        // Next Episode or Restart by the same rule as the subtitle card.
                        VodIconControlButton(
                            contentDescription = "Audio",
                            icon = NerdyIcons.audioTrack,
                            onClick = onOpenAudioTracks,
                            focusRequester = audioFocusRequester,
                            enabled = audioSelectionAvailable,
                            onMoveLeft = { subtitleFocusRequester.requestFocus() },
                            onMoveRight = {
                                if (isNextEpisodeVisible) {
                                    nextEpisodeFocusRequester.requestFocus()
                                } else {
                                    restartFocusRequester.requestFocus()
                                }
                            },
                            onMoveUp = { timelineFocusRequester.requestFocus() },
                            onMoveDown = { timelineFocusRequester.requestFocus() }
                        )
                        if (isNextEpisodeVisible) {
                            // The four trailing lambdas are the left, right, up and down moves.
                            // Left returns to audio, or to subtitles when there is no audio
                            // selection.
                            VodNextEpisodeButton(
                                nextEpisodeFocusRequester,
                                onNextEpisode,
                                {
                                    if (audioSelectionAvailable) {
                                        audioFocusRequester.requestFocus()
                                    } else {
                                        subtitleFocusRequester.requestFocus()
                                    }
                                },
                                { restartFocusRequester.requestFocus() },
                                { timelineFocusRequester.requestFocus() },
                                { timelineFocusRequester.requestFocus() }
                            )
                        }
                        // Restart is the right end of the row and has no right move. For live
                        // streams its label and icon switch to going live, but it calls the same
                        // onRestart.
                        VodIconControlButton(
                            contentDescription = if (isLive) "Go live" else "Restart",
                            icon = if (isLive) NerdyIcons.liveBadge else NerdyIcons.retry,
                            onClick = onRestart,
                            focusRequester = restartFocusRequester,
                            onMoveLeft = {
                                when {
                                    // Mirrors the right moves of the earlier cards, stepping back
                                    // over whichever controls are hidden or disabled.
                                    isNextEpisodeVisible -> nextEpisodeFocusRequester.requestFocus()
                                    audioSelectionAvailable -> audioFocusRequester.requestFocus()
                                    else -> subtitleFocusRequester.requestFocus()
                                }
                            },
                            onMoveUp = { timelineFocusRequester.requestFocus() },
                            onMoveDown = { timelineFocusRequester.requestFocus() }
                        )
                    }
                }
            }
            // If both menu flags are set, the subtitle menu wins. It is also removed while the
            // search dialog is open and composed again when the dialog closes.
            if (controlsVisible && subtitleMenuVisible && !subtitleSearchEditorVisible) {
                // initialFocusEntryIndex 2 is the search-input row, so after the editor closes the
                // menu reopens on that row. The menu's own Search row sends the caller's current
                // term, not the local draft.
                VodSubtitleMenu(
                    subtitleTracks = subtitleTracks,
                    selectedSubtitleTrackId = selectedSubtitleTrackId,
                    onlineSubtitleTracks = onlineSubtitleTracks,
                    selectedOnlineSubtitleLanguage = onlineSubtitleLanguage,
                    onlineSubtitleSearchInput = onlineSubtitleSearchTerm,
                    selectedOnlineSubtitleTrackId = selectedOnlineSubtitleTrackId,
                    isSearchingOnlineSubtitles = isOnlineSubtitleSearchInProgress,
                    onlineSubtitleMessage = onlineSubtitleError,
                    onlineSubtitleLoadingTrackId = onlineSubtitleDownloadingId,
                    onDisableSubtitles = onSelectSubtitleOff,
                    onSubtitleTrackSelected = onSelectSubtitleTrack,
                    initialFocusEntryIndex = if (focusSubtitleSearchOnReturn) 2 else null,
                    onOpenOnlineSearchInput = {
                        subtitleSearchDraft = onlineSubtitleSearchTerm
                        focusSubtitleSearchOnReturn = true
                        subtitleSearchEditorVisible = true
                    },
                    onSearchOnlineSubtitles = { onSearchOnlineSubtitles(onlineSubtitleSearchTerm) },
                    onOpenOnlineLanguagePicker = onCycleOnlineSubtitleLanguage,
                    onOnlineSubtitleTrackSelected = onSelectOnlineSubtitleTrack,
                    onClose = {
                        focusSubtitleSearchOnReturn = false
                        onCloseSubtitles()
                    },
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = spacing.tvSafeHorizontal)
                )
            } else if (controlsVisible && audioMenuVisible) {
                // Shown only while the controls are visible and the subtitle menu is not.
                VodAudioTrackMenu(
                    audioTracks,
                    selectedAudioTrackId,
                    onSelectAudioTrack,
                    onCloseAudioTracks,
                    Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = spacing.tvSafeHorizontal)
                )
            }
            if (subtitleSearchEditorVisible) {
                // Arguments in order: the default term (shown as the current title), the draft,
                // the draft setter, search, use title and dismiss. Dismissing leaves
                // focusSubtitleSearchOnReturn set, so the subtitle menu reopens on its search row.
                VodSubtitleSearchTermDialog(
                    defaultOnlineSubtitleSearchTerm,
                    subtitleSearchDraft,
                    {
                        subtitleSearchDraft = it
                    },
                    {
                        // A blank draft falls back to the default term. For example, clearing the
                        // field and pressing Search searches for the default title.
                        val searchTerm = subtitleSearchDraft.ifBlank { defaultOnlineSubtitleSearchTerm }
                        // The editor is closed before the search callback runs. From then on, the
                        // term-sync effect copies whatever term the caller stores back into the
                        // draft.
                        subtitleSearchEditorVisible = false
                        onSearchOnlineSubtitles(searchTerm)
                    },
                    { subtitleSearchDraft = defaultOnlineSubtitleSearchTerm },
                    { subtitleSearchEditorVisible = false }
                )
            }
        }
    }
}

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
    // Both values are fractions from 0 to 1. With a zero or negative duration, both are 0, so the
    // bars stay empty.
    val progress = playbackProgress(positionMs, durationMs)
    val bufferedProgress = playbackProgress(bufferedPositionMs, durationMs)
    val thumbSize = 13.dp
    val trackShape = RoundedCornerShape(10.dp)
    // The line is 32 dp tall while enabled and 20 dp otherwise. The tinted fill and the border
    // appear only while it holds focus.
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
                    // Returning false while disabled lets every key pass on to other handlers.
                    return@onKeyEvent false
                }
                // Native key codes are checked as well as the mapped keys.
                val key = keyEvent.key
                val isLeft = key == Key.DirectionLeft || key.nativeKeyCode == AndroidKeyEvent.KEYCODE_DPAD_LEFT
                val isRight = key == Key.DirectionRight || key.nativeKeyCode == AndroidKeyEvent.KEYCODE_DPAD_RIGHT
                val isUp = key == Key.DirectionUp || key.nativeKeyCode == AndroidKeyEvent.KEYCODE_DPAD_UP
                val isDown = key == Key.DirectionDown || key.nativeKeyCode == AndroidKeyEvent.KEYCODE_DPAD_DOWN
                // Select counts D-pad centre, Enter and numpad Enter.
                val isEnter = key == Key.DirectionCenter ||
                    key.nativeKeyCode == AndroidKeyEvent.KEYCODE_DPAD_CENTER ||
                    key.nativeKeyCode == AndroidKeyEvent.KEYCODE_ENTER ||
                    key.nativeKeyCode == AndroidKeyEvent.KEYCODE_NUMPAD_ENTER
                // Each branch returns true when it consumes the event. The final branch lets all
                // other keys pass on.
                when {
                    keyEvent.type == KeyEventType.KeyDown && isLeft -> { onSeekBackward(); true }
                    keyEvent.type == KeyEventType.KeyDown && isRight -> { onSeekForward(); true }
                    // Up and down both leave the line the same way, through onNavigateDown.
                    keyEvent.type == KeyEventType.KeyDown && (isUp || isDown) -> {
                        onNavigateDown()
                        true
                    }
                    // The key-down of select is consumed with no action. The toggle waits for
                    // key-up, so one press toggles exactly once.
                    keyEvent.type == KeyEventType.KeyDown && isEnter -> true
                    keyEvent.type == KeyEventType.KeyUp && isEnter -> {
                        onTogglePlayPause()
                        true
                    }
                    // Key-ups of the four directions are consumed, matching their consumed
                    // key-downs.
                    keyEvent.type == KeyEventType.KeyUp && (isLeft || isRight || isUp || isDown) -> true
                    else -> false
                }
            }
            .focusable(enabled = enabled),
        contentAlignment = Alignment.CenterStart,
    ) {
        // The thumb travels over the width minus its own size, so it stays inside the line.
        // Example: 1000 dp wide, a 13 dp thumb and progress 0.25 give (1000 - 13) × 0.25 = 246.75
        // dp.
        val thumbOffset = ((maxWidth - thumbSize) * progress).coerceAtLeast(0.dp)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(4.dp)
                .padding(horizontal = if (focused) 8.dp else 0.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(design.colors.secondaryText.copy(alpha = 0.32f)),
        ) {
            // The buffered bar is drawn first and the played bar on top of it, so the played part
            // covers the buffered part where they overlap.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(bufferedProgress)
                    .background(design.colors.primaryText.copy(alpha = 0.22f)),
            )
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(progress)
                    .background(design.colors.accent),
            )
        }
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
    // Pill-shaped label on the accent colour, with one line of text in the section-title size.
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

/**
 * Subtitle-menu counterpart of requestWrappedAudioMenuFocus: it picks the next selectable entry in
 * the given direction and hands it to requestMenuItemFocus.
 */
internal fun requestWrappedMenuFocus(
    focusStates: List<Boolean>,
    focusRequesters: List<FocusRequester>,
    scope: CoroutineScope,
    focusJob: androidx.compose.runtime.MutableState<Job?>,
    listState: LazyListState,
    currentIndex: Int,
    direction: VerticalFocusDirection,
) {
    // When there is no target, focus and any running focus job are left as they are.
    val targetIndex = wrappedVerticalFocusIndex(currentIndex, direction, focusStates) ?: return
    requestMenuItemFocus(focusRequesters, scope, focusJob, listState, targetIndex, "wrapped_navigation")
}

private fun requestMenuItemFocus(
    focusRequesters: List<FocusRequester>,
    scope: CoroutineScope,
    focusJob: androidx.compose.runtime.MutableState<Job?>,
    listState: LazyListState,
    index: Int,
    reason: String,
) {
    // An index past the end is clamped to the last requester. The subtitle menu always builds at
    // least four requesters, so that list is never empty here.
    val safeIndex = index.coerceAtMost(focusRequesters.lastIndex)
    // Same single-job rule as the audio menu: the earlier request is cancelled before a new one
    // starts.
    focusJob.value?.cancel()
    focusJob.value = scope.launch {
        // A row that is already composed takes focus at once. A row that is off screen waits for
        // the scroll.
        val isVisible = listState.layoutInfo.visibleItemsInfo.any { it.index == safeIndex }
        if (isVisible) {
            focusRequesters[safeIndex].requestFocusSafely(
                "NerdyVodSubtitleMenu",
                "item_$safeIndex",
                reason,
            )
        }
        // Animated centering. The following focus request reaches rows that only exist once the
        // list has scrolled.
        listState.centerMenuItem(safeIndex)
        focusRequesters[safeIndex].requestFocusSafely(
            "NerdyVodSubtitleMenu",
            "item_$safeIndex",
            reason,
        )
    }
}

@Composable
internal fun VodSubtitleMenuItem(
    text: String,
    selected: Boolean,
    focusRequester: FocusRequester,
    onClick: () -> Unit,
    enabled: Boolean = true,
    onDpadDown: (() -> Unit)? = null,
    onDpadUp: (() -> Unit)? = null,
) {
    val tokens = LocalNerdyTvDesign.current
    // Rows are 42 dp tall and fill the menu width. The title is centred and limited to one line.
    NerdyTvCard(
        onClick = onClick,
        onMoveDown = onDpadDown,
        onMoveUp = onDpadUp,
        focusRequester = focusRequester,
        selected = selected,
        enabled = enabled,
        style = NerdyTvSurfaceStyle.Overlay,
        padding = PaddingValues(horizontal = 10.dp, vertical = 0.dp),
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .fillMaxWidth()
            .height(42.dp),
    ) { focused ->
        LocalizedText(
            text = text,
            color = when {
                // Disabled text takes priority. Focused or selected rows share the focused colour,
                // and all others use the primary colour.
                !enabled -> tokens.colors.disabledText
                focused || selected -> tokens.colors.focusedText
                else -> tokens.colors.primaryText
            },
            fontSize = tokens.typography.metadata,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

// Back first leaves text editing in the search field; only the next Back closes the dialog.
internal fun handleBack(
    keyboardController: SoftwareKeyboardController?,
    onDismiss: () -> Unit,
    inputFocused: MutableState<Boolean>,
    inputEditing: MutableState<Boolean>,
    stopEditingRequestVersion: MutableState<Int>,
) {
    // Back leaves editing only when the field both has focus and is editing. Bumping
    // stopEditingRequestVersion is the signal passed on to the field; otherwise Back dismisses.
    if (inputFocused.value && inputEditing.value) {
        keyboardController?.hide()
        inputEditing.value = false
        stopEditingRequestVersion.value += 1
    } else {
        onDismiss()
    }
}

@Composable
private fun VodSubtitleSearchTermDialog(
    currentTitle: String,
    searchTerm: String,
    onSearchTermChanged: (String) -> Unit,
    onSearch: () -> Unit,
    onUseCurrentTitle: () -> Unit,
    onDismiss: () -> Unit,
) {
    val tokens: NerdyTvDesignTokens = LocalNerdyTvDesign.current
    val keyboardController = LocalSoftwareKeyboardController.current
    var inputFocused by remember { mutableStateOf(false) }
    var inputEditing by remember { mutableStateOf(false) }
    // Passed to the input as stopEditingRequestVersion. Each increment is a new request for the
    // field to leave editing.
    var exitEditRequestKey by remember { mutableLongStateOf(0L) }
    val inputFocusRequester = remember { FocusRequester() }
    val searchFocusRequester = remember { FocusRequester() }
    val useTitleFocusRequester = remember { FocusRequester() }
    val cancelFocusRequester = remember { FocusRequester() }

    // Runs once, when the dialog enters composition.
    LaunchedEffect(Unit) {
        // Waits one frame so that the dialog content and the input's requester are attached before
        // focus is requested.
        withFrameNanos { }
        inputFocusRequester.requestFocusSafely()
    }

    // Back first leaves text editing in the input field, then closes the dialog.
    fun handleBack() {
        // Same two-step rule as the top-level handleBack, but it works on this dialog's own state.
        if (inputFocused && inputEditing) {
            keyboardController?.hide()
            inputEditing = false
            exitEditRequestKey++
        } else {
            onDismiss()
        }
    }

    // Dismissal from outside the panel goes straight to onDismiss, without the two-step Back
    // handling.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.68f)),
            contentAlignment = Alignment.Center,
        ) {
            // focusGroup keeps the panel's controls together for focus search. onPreviewKeyEvent
            // runs before the field's own key handling, so Back is handled here first.
            NerdyOverlayPanel(
                modifier = Modifier
                    .width(680.dp)
                    .focusGroup()
                    .onPreviewKeyEvent { event ->
                        if (event.key == Key.Back) {
                            // Key-down and key-up of Back are both consumed, and only key-up acts,
                            // so one press runs handleBack once.
                            if (event.type == KeyEventType.KeyUp) {
                                handleBack()
                            }
                            true
                        } else {
                            false
                        }
                    },
                padding = PaddingValues(24.dp),
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                    LocalizedText(
                        text = "Subtitle search terms",
                        color = tokens.colors.primaryText,
                        fontSize = tokens.typography.sectionTitle,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    LocalizedText(
                        text = "Edit the movie or series title used for online subtitle search.",
                        color = tokens.colors.secondaryText,
                        fontSize = tokens.typography.body,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                    // The Search IME action hides the keyboard and runs the search. onFocusChange
                    // and onEditingChanged feed the two flags that handleBack checks.
                    BrandedInputField(
                        label = "Title",
                        value = searchTerm,
                        onValueChange = onSearchTermChanged,
                        placeholder = currentTitle.ifBlank { "Movie or series title" },
                        focusRequester = inputFocusRequester,
                        imeAction = ImeAction.Search,
                        onNext = {
                            keyboardController?.hide()
                            onSearch()
                        },
                        keyboardOnFocus = false,
                        onFocusChange = { inputFocused = it },
                        onEditingChanged = { inputEditing = it },
                        stopEditingRequestVersion = exitEditRequestKey,
                        onSearch = {
                            inputFocusRequester.requestFocusSafely()
                        },
                        onGo = {
                            searchFocusRequester.requestFocusSafely()
                        },
                        onBack = ::handleBack,
                    )
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Enabled when the draft normalizes to a non-null term or when there is a
                        // default title, which is the term onSearch falls back to for a blank
                        // draft.
                        NerdyTvActionButton(
                            text = "Search",
                            onClick = onSearch,
                            enabled = searchTerm.normalizeVodSubtitleSearchTerm() != null || currentTitle.isNotBlank(),
                            minWidth = 150.dp,
                            focusRequester = searchFocusRequester,
                            onMoveLeft = { searchFocusRequester.requestFocusSafely() },
                            onMoveRight = { useTitleFocusRequester.requestFocusSafely() },
                            onMoveUp = { inputFocusRequester.requestFocusSafely() },
                            onMoveDown = { searchFocusRequester.requestFocusSafely() },
                        )
                        // Disabled when there is no default title to copy into the draft.
                        NerdyTvActionButton(
                            text = "Use title",
                            onClick = onUseCurrentTitle,
                            enabled = currentTitle.isNotBlank(),
                            minWidth = 150.dp,
                            focusRequester = useTitleFocusRequester,
                            onMoveLeft = { searchFocusRequester.requestFocusSafely() },
                            onMoveRight = { cancelFocusRequester.requestFocusSafely() },
                            onMoveUp = { inputFocusRequester.requestFocusSafely() },
                            onMoveDown = { useTitleFocusRequester.requestFocusSafely() },
                        )
                        // Cancel is always enabled and calls onDismiss directly, without leaving
                        // editing first.
                        NerdyTvActionButton(
                            text = "Cancel",
                            onClick = onDismiss,
                            minWidth = 150.dp,
                            focusRequester = cancelFocusRequester,
                            onMoveLeft = { useTitleFocusRequester.requestFocusSafely() },
                            onMoveRight = { cancelFocusRequester.requestFocusSafely() },
                            onMoveUp = { inputFocusRequester.requestFocusSafely() },
                            onMoveDown = { cancelFocusRequester.requestFocusSafely() },
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun VodMetadataBadges(info: VideoTrackInfo?, audioInfo: AudioTrackInfo?) {
    // Rebuilt only when either info object changes. The order is resolution, then frame rate, then
    // channel label, and each badge is left out when its value is missing or blank.
    val badges = remember(info, audioInfo) {
        buildList {
            info?.let { resolutionBadge(it)?.let(::add) }
            info?.let { frameRateBadge(it)?.let(::add) }
            audioInfo?.channelLabel?.ifBlank { null }?.let(::add)
        }
    }
    // Nothing is composed when no badge applies, so the title row gets no empty spacing.
    if (badges.isEmpty()) return

    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        badges.forEach { VodMetadataBadge(text = it) }
    }
}

@Composable
private fun VodMetadataBadge(text: String) {
    val tokens = LocalNerdyTvDesign.current
    // Small rounded chip with a faint border, one line of metadata-sized text.
    LocalizedText(
        text = text,
        modifier = Modifier
            .clip(RoundedCornerShape(7.dp))
            .background(tokens.colors.surfaceStrong.copy(alpha = 0.72f))
            .border(
                1.dp,
                tokens.colors.focusBorder.copy(alpha = 0.30f),
                RoundedCornerShape(7.dp),
            )
            .padding(horizontal = 8.dp, vertical = 3.dp),
        color = tokens.colors.primaryText,
        fontSize = tokens.typography.metadata,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1,
    )
}

/**
 * The four trailing callbacks are wired, in order, to the card's left, right, up and down moves,
 * whatever their names say.
 */
@Composable
private fun VodNextEpisodeButton(
    focusRequester: FocusRequester,
    onClick: () -> Unit,
    onFocus: () -> Unit,
    onBlur: () -> Unit,
    onHoverEnter: () -> Unit,
    onHoverExit: () -> Unit,
) {
    val tokens = LocalNerdyTvDesign.current
    NerdyTvCard(
        modifier = Modifier
            .width(140.dp)
            .height(66.dp),
        forceFocusable = true,
        focusRequester = focusRequester,
        style = NerdyTvSurfaceStyle.Overlay,
        padding = PaddingValues(horizontal = 12.dp),
        contentAlignment = Alignment.Center,
        onClick = onClick,
        onMoveLeft = onFocus,
        onMoveRight = onBlur,
        onMoveUp = onHoverEnter,
        onMoveDown = onHoverExit,
    ) { isFocused ->
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The icon and the label take the focused colour together when the card is focused.
            Image(
                imageVector = NerdyIcons.nextChannel,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                colorFilter = ColorFilter.tint(
                    if (isFocused) tokens.colors.focusedText else tokens.colors.primaryText,
                ),
            )
            LocalizedText(
                text = "Next Episode",
                color = if (isFocused) tokens.colors.focusedText else tokens.colors.primaryText,
                fontSize = tokens.typography.action,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun VodSubtitleMenu(
    subtitleTracks: List<SubtitleTrackInfo>,
    selectedSubtitleTrackId: String?,
    onlineSubtitleTracks: List<OnlineSubtitleTrack>,
    selectedOnlineSubtitleLanguage: OnlineSubtitleLanguage?,
    onlineSubtitleSearchInput: String?,
    selectedOnlineSubtitleTrackId: String?,
    isSearchingOnlineSubtitles: Boolean,
    onlineSubtitleMessage: String?,
    onlineSubtitleLoadingTrackId: String?,
    onDisableSubtitles: () -> Unit,
    onSubtitleTrackSelected: (String) -> Unit,
    initialFocusEntryIndex: Int? = null,
    onOpenOnlineLanguagePicker: () -> Unit,
    onOpenOnlineSearchInput: () -> Unit,
    onSearchOnlineSubtitles: () -> Unit,
    onOnlineSubtitleTrackSelected: (OnlineSubtitleTrack) -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    val design = LocalNerdyTvDesign.current
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // Holds the running centering animation so that the next focus change can cancel it.
    var menuScrollJob by remember { mutableStateOf<Job?>(null) }
    // Embedded tracks that are already listed as online subtitles are hidden.
    val visibleSubtitleTracks = remember(subtitleTracks, onlineSubtitleTracks) {
        // Example: a local track labelled English and an online result labelled English SDH in the
        // same language are matched by containment, so the local row is dropped.
        subtitleTracks.filter { track ->
            onlineSubtitleTracks.none { onlineTrack ->
                matchesOnlineSubtitleTrack(track, onlineTrack)
            }
        }
    }
    val subtitleFocusRequesters = remember(visibleSubtitleTracks, onlineSubtitleTracks) {
        // Four fixed rows (off, language, search input, search) come first, then local tracks,
        // then online tracks. A change to either list builds new requesters.
        List(visibleSubtitleTracks.size + onlineSubtitleTracks.size + 4) { FocusRequester() }
    }
    // Runs parallel to the requesters. Off is always enabled, and the three online-search rows are
    // disabled while a search or a download runs. Local rows follow their supported flag, and
    // every online row is disabled during any download.
    val focusableEntries = remember(visibleSubtitleTracks, onlineSubtitleTracks, isSearchingOnlineSubtitles, onlineSubtitleLoadingTrackId) {
        buildList {
            add(true)
            add(!isSearchingOnlineSubtitles && onlineSubtitleLoadingTrackId == null)
            add(!isSearchingOnlineSubtitles && onlineSubtitleLoadingTrackId == null)
            add(!isSearchingOnlineSubtitles && onlineSubtitleLoadingTrackId == null)
            addAll(visibleSubtitleTracks.map { it.supported })
            addAll(onlineSubtitleTracks.map { onlineSubtitleLoadingTrackId == null })
        }
    }
    val selectedSubtitleIndex = visibleSubtitleTracks.indexOfFirst { it.id == selectedSubtitleTrackId }
    val selectedOnlineSubtitleIndex = onlineSubtitleTracks.indexOfFirst { it.id == selectedOnlineSubtitleTrackId }
    // An online selection wins over a local one. Example: with two visible local tracks and the
    // second online track selected, the row is 4 + 2 + 1 = 7. With nothing selected, it is the Off
    // row, 0.
    val preferredFocusIndex = when {
        selectedOnlineSubtitleIndex >= 0 -> 4 + visibleSubtitleTracks.size + selectedOnlineSubtitleIndex
        selectedSubtitleIndex >= 0 -> 4 + selectedSubtitleIndex
        else -> 0
    }
    // Candidates in order: the requested entry if it is in range and enabled, then the preferred
    // row if enabled, then the next enabled row from it going down, and finally 0, the Off row,
    // which is always enabled.
    val requestedFocusIndex = initialFocusEntryIndex?.takeIf { it in focusableEntries.indices && focusableEntries[it] }
        ?: preferredFocusIndex.takeIf { it in focusableEntries.indices && focusableEntries[it] }
        ?: wrappedVerticalFocusIndex(preferredFocusIndex, VerticalFocusDirection.Down, focusableEntries)
        ?: 0

    // Re-runs when tracks, selection, busy state or the requested entry change, so focus is placed
    // again, for example after a search ends and its rows are enabled again.
    LaunchedEffect(
        subtitleTracks,
        selectedSubtitleTrackId,
        onlineSubtitleTracks,
        selectedOnlineSubtitleTrackId,
        isSearchingOnlineSubtitles,
        onlineSubtitleLoadingTrackId,
        initialFocusEntryIndex
    ) {
        // Centres first so the row is composed, then requests focus on it.
        listState.centerMenuItem(requestedFocusIndex)
        subtitleFocusRequesters[requestedFocusIndex].requestFocusSafely(
            "NerdyVodSubtitleMenu",
            "initial_${requestedFocusIndex}",
            "menu_opened"
        )
    }

    // Called on every row's focus gain. It replaces any unfinished centering animation instead of
    // queueing another.
    fun centerFocusedItem(index: Int) {
        menuScrollJob?.cancel()
        menuScrollJob = coroutineScope.launch { listState.centerMenuItem(index) }
    }

    // Back closes the menu on key up; both key down and key up are consumed.
    val focusableKeyHandler: (KeyEvent) -> Boolean = fun(keyEvent: KeyEvent): Boolean {
        // Both the Compose key and the native code are checked for Back.
        if (keyEvent.key == Key.Back || keyEvent.key.nativeKeyCode == AndroidKeyEvent.KEYCODE_BACK) {
            if (keyEvent.type == KeyEventType.KeyUp) {
                onClose()
            }
            return true
        }

        // Other keys return false, so the list's own D-pad navigation still receives them.
        return false
    }

    NerdyOverlayPanel(
        modifier = modifier
            .width(280.dp)
            .onKeyEvent(focusableKeyHandler),
        padding = PaddingValues(14.dp)
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            LocalizedText(
                text = "Subtitles",
                color = design.colors.primaryText,
                fontSize = design.typography.body,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // A non-blank online message is shown above the list in up to two lines.
            onlineSubtitleMessage?.takeIf { it.isNotBlank() }?.let { message ->
                LocalizedText(
                    text = message,
                    color = design.colors.secondaryText,
                    fontSize = design.typography.metadata,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
            // Both menus provide the same bring-into-view spec, so scrolling to focused children
            // inside the list follows it instead of the default.
            CompositionLocalProvider(LocalBringIntoViewSpec provides VodTrackMenuBringIntoViewSpec.INSTANCE) {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = VodTrackMenuListMaxHeight),
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The four fixed rows use fixed keys, and tracks use prefixed ids, so a local
                    // and an online track with equal ids get different keys.
                    item(key = "subtitles_off") {
                        VodSubtitleMenuRow(
                            text = "Off",
                            selected = selectedSubtitleTrackId == null && selectedOnlineSubtitleTrackId == null,
                            enabled = focusableEntries[0],
                            design = design,
                            focusRequester = subtitleFocusRequesters[0],
                            onFocused = { centerFocusedItem(0) },
                            onClick = onDisableSubtitles
                        )
                    }
                    // Shows an empty label after "Language:" when no language is given.
                    item(key = "online_language") {
                        VodSubtitleMenuRow(
                            text = "Language: ${selectedOnlineSubtitleLanguage?.label ?: ""}",
                            selected = false,
                            enabled = focusableEntries[1],
                            design = design,
                            focusRequester = subtitleFocusRequesters[1],
                            onFocused = { centerFocusedItem(1) },
                            onClick = onOpenOnlineLanguagePicker
                        )
                    }
                    // A blank or null search input shows the text "Search text".
                    item(key = "online_search_input") {
                        VodSubtitleMenuRow(
                            text = onlineSubtitleSearchInput?.takeIf { it.isNotBlank() } ?: "Search text",
                            selected = false,
                            enabled = focusableEntries[2],
                            design = design,
                            focusRequester = subtitleFocusRequesters[2],
                            onFocused = { centerFocusedItem(2) },
                            onClick = onOpenOnlineSearchInput
                        )
                    }
                    // The label switches to "Searching..." during a search. The row is disabled
                    // then, through focusableEntries.
                    item(key = "online_search") {
                        VodSubtitleMenuRow(
                            text = if (isSearchingOnlineSubtitles) "Searching..." else "Search online",
                            selected = false,
                            enabled = focusableEntries[3],
                            design = design,
                            focusRequester = subtitleFocusRequesters[3],
                            onFocused = { centerFocusedItem(3) },
                            onClick = onSearchOnlineSubtitles
                        )
                    }
                    itemsIndexed(
                        visibleSubtitleTracks,
                        key = { _, track -> "local_${track.id}" }
                    ) { index, track ->
                        VodSubtitleMenuRow(
                            text = track.label,
                            selected = track.id == selectedSubtitleTrackId,
                            enabled = focusableEntries[4 + index],
                            design = design,
                            focusRequester = subtitleFocusRequesters[4 + index],
                            onFocused = { centerFocusedItem(4 + index) },
                            onClick = { onSubtitleTrackSelected(track.id) }
                        )
                    }
                    // Online rows are offset by the number of visible local rows. Example: with
                    // three local rows, the first online row is entry 4 + 3 + 0 = 7.
                    itemsIndexed(
                        onlineSubtitleTracks,
                        key = { _, subtitle -> "online_${subtitle.id}" }
                    ) { index, subtitle ->
                        val entryIndex = 4 + visibleSubtitleTracks.size + index
                        // A trailing " ..." marks the row whose download is in progress.
                        VodSubtitleMenuRow(
                            text = if (subtitle.id == onlineSubtitleLoadingTrackId) "${subtitle.label} ..." else subtitle.label,
                            selected = subtitle.id == selectedOnlineSubtitleTrackId,
                            enabled = focusableEntries[entryIndex],
                            design = design,
                            focusRequester = subtitleFocusRequesters[entryIndex],
                            onFocused = { centerFocusedItem(entryIndex) },
                            onClick = { onOnlineSubtitleTrackSelected(subtitle) }
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun VodSubtitleMenuRow(
    text: String,
    selected: Boolean,
    enabled: Boolean,
    design: NerdyTvDesignTokens,
    focusRequester: FocusRequester,
    onFocused: () -> Unit,
    onClick: () -> Unit
) {
    // The requester comes before onFocusChanged, so gaining focus through it triggers the row's
    // centering callback. Selected rows use the primary colour, and all others the secondary
    // colour.
    LocalizedText(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .focusRequester(focusRequester)
            .onFocusChanged { if (it.isFocused) onFocused() }
            .clickable(enabled = enabled, onClick = onClick),
        color = if (selected) design.colors.primaryText else design.colors.secondaryText,
        fontSize = design.typography.body,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2
    )
}

// Scrolls so that the item sits in the middle of the viewport; 42 is the fallback item height.
private suspend fun LazyListState.centerMenuItem(itemIndex: Int) {
    val layoutInfo = layoutInfo
    val visibleHeight = layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset
    // Same size lookup and 42-pixel fallback as the audio helper.
    val itemHeight = layoutInfo.visibleItemsInfo.firstOrNull { it.index == itemIndex }?.size
        ?: layoutInfo.visibleItemsInfo.lastOrNull()?.size
        ?: 42
    // Animated version of the audio helper's jump. Example: a 300-pixel viewport and a 42-pixel
    // item give an offset of -129.
    animateScrollToItem(
        index = itemIndex,
        scrollOffset = -((visibleHeight - itemHeight) / 2).coerceAtLeast(0)
    )
}

// Error panel of the VOD overlay: title, diagnostics and the retry / back buttons.
@Composable
private fun VodErrorPanel(
    state: PlaybackUiState,
    retryFocusRequester: FocusRequester,
    onRetry: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Retry is the requester passed in, which the overlay also uses as its primary control.
    val tokens = LocalNerdyTvDesign.current
    // The back requester is local because only the retry button is focused from outside this
    // panel.
    val backFocusRequester = remember { FocusRequester() }
    NerdyOverlayPanel(
        modifier = modifier.widthIn(max = 700.dp),
        padding = PaddingValues(tokens.spacing.lg)
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(tokens.spacing.sm)) {
            // Without an error object, the title reads "Video failed".
            LocalizedText(
                text = state.error?.title ?: "Video failed",
                color = tokens.colors.primaryText,
                fontSize = tokens.typography.sectionTitle,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            val playbackError = state.error
            if (playbackError != null) {
                // Diagnostic code lines are joined with newlines, and at most two lines are shown.
                LocalizedText(
                    text = playbackError.diagnosticCodeLines().joinToString("\n"),
                    color = tokens.colors.error,
                    fontSize = tokens.typography.metadata,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                // The message and the action appear on separate lines, capped at three lines in
                // total.
                LocalizedText(
                    text = "${playbackError.message}\nAction: ${playbackError.action}",
                    color = tokens.colors.secondaryText,
                    fontSize = tokens.typography.body,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(tokens.spacing.sm)) {
                // Right on Try Again moves to Back, and left on Back returns to it. No up or down
                // moves are passed to either button.
                VodIconTextButton(
                    label = "Try Again",
                    icon = NerdyIcons.retry,
                    onClick = onRetry,
                    focusRequester = retryFocusRequester,
                    width = 150.dp,
                    onMoveRight = { backFocusRequester.requestFocusSafely() }
                )
                VodIconTextButton(
                    label = "Back",
                    icon = NerdyIcons.exit,
                    onClick = onBack,
                    focusRequester = backFocusRequester,
                    width = 132.dp,
                    onMoveLeft = { retryFocusRequester.requestFocusSafely() }
                )
            }
        }
    }
}

// Icon card of the transport row, with its label under the icon.
@Composable
private fun VodIconControlButton(
    contentDescription: String,
    icon: ImageVector,
    onClick: () -> Unit,
    focusRequester: FocusRequester,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isPrimary: Boolean = false,
    width: Dp = 104.dp,
    iconSize: Dp = 25.dp,
    onMoveLeft: (() -> Unit)? = null,
    onMoveRight: (() -> Unit)? = null,
    onMoveUp: (() -> Unit)? = null,
    onMoveDown: (() -> Unit)? = null
) {
    val tokens = LocalNerdyTvDesign.current
    // The card is marked highlighted only when the button is both primary and enabled, so a
    // disabled primary button looks plain.
    NerdyTvCard(
        modifier = modifier
            .width(width)
            .height(66.dp),
        enabled = enabled,
        selected = isPrimary && enabled,
        forceFocusable = enabled,
        focusRequester = focusRequester,
        style = NerdyTvSurfaceStyle.Overlay,
        padding = PaddingValues(horizontal = 8.dp, vertical = 7.dp),
        contentAlignment = Alignment.Center,
        onClick = onClick,
        onMoveLeft = onMoveLeft,
        onMoveRight = onMoveRight,
        onMoveUp = onMoveUp,
        onMoveDown = onMoveDown
    ) { focused ->
        // Disabled text wins over focus and selection; focused or primary buttons use the focused
        // colour, all others the primary colour.
        val contentColor = when {
            !enabled -> tokens.colors.disabledText
            !focused && !isPrimary -> tokens.colors.primaryText
            else -> tokens.colors.focusedText
        }
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                imageVector = icon,
                contentDescription = contentDescription,
                modifier = Modifier.size(iconSize),
                colorFilter = ColorFilter.tint(contentColor)
            )
            // Gap between the icon and its label.
            Spacer(Modifier.height(4.dp))
            // The contentDescription doubles as the visible label, so the label and the
            // accessibility text always match.
            LocalizedText(
                text = contentDescription,
                color = contentColor,
                fontSize = tokens.typography.metadata,
                maxLines = 1
            )
        }
    }
}

// Wide card with an icon and a label, used by the error panel.
@Composable
private fun VodIconTextButton(
    label: String,
    icon: ImageVector,
    onClick: () -> Unit,
    focusRequester: FocusRequester,
    width: Dp,
    onMoveLeft: (() -> Unit)? = null,
    onMoveRight: (() -> Unit)? = null
) {
    val tokens = LocalNerdyTvDesign.current
    // Uses the elevated surface style, unlike the overlay-style transport cards, and is always
    // focusable.
    NerdyTvCard(
        modifier = Modifier
            .width(width)
            .height(52.dp),
        forceFocusable = true,
        focusRequester = focusRequester,
        style = NerdyTvSurfaceStyle.Elevated,
        padding = PaddingValues(horizontal = tokens.spacing.sm, vertical = 0.dp),
        contentAlignment = Alignment.Center,
        onClick = onClick,
        onMoveLeft = onMoveLeft,
        onMoveRight = onMoveRight
    ) { focused ->
        val contentColor = if (focused) tokens.colors.focusedText else tokens.colors.primaryText
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(tokens.spacing.xs)
        ) {
            Image(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                colorFilter = ColorFilter.tint(contentColor)
            )
            LocalizedText(
                text = label,
                color = contentColor,
                fontSize = tokens.typography.action,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

// Audio track menu of the VOD overlay; Back closes it.
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun VodAudioTrackMenu(
    audioTracks: List<AudioTrackSelectionInfo>,
    selectedAudioTrackId: String?,
    onSelectAudioTrack: (String) -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    val design = LocalNerdyTvDesign.current
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // Kept as a MutableState object because the focus helpers take the state itself, cancel its
    // current job and store the new one.
    val focusJobState = remember { mutableStateOf<Job?>(null) }
    // One requester per track, rebuilt whenever the track list changes.
    val trackFocusRequesters = remember(audioTracks) { List(audioTracks.size) { FocusRequester() } }
    // Unsupported tracks stay listed but cannot take focus.
    val focusableItems = remember(audioTracks) { audioTracks.map { it.supported } }
    // Remembered per onSelectAudioTrack, so the wrapper keeps its identity across recompositions
    // while the callback stays the same.
    val onSelectTrack: (AudioTrackSelectionInfo) -> Unit = remember(onSelectAudioTrack) {
        { track -> onSelectAudioTrack(track.id) }
    }
    // Focus starts on the selected track, or on the next focusable one below it.
    LaunchedEffect(audioTracks, selectedAudioTrackId) {
        // -1 when no track has the selected id.
        val selectedIndex = audioTracks.indexOfFirst { it.id == selectedAudioTrackId }
        // A selected, focusable track is used as is. Otherwise the search goes downward from the
        // selected index, or from 0 when nothing is selected. When no track is focusable, the
        // effect ends without requesting focus.
        val initialIndex = selectedIndex.takeIf { it >= 0 && focusableItems[it] }
            ?: wrappedVerticalFocusIndex(selectedIndex.coerceAtLeast(0), VerticalFocusDirection.Down, focusableItems)
            ?: return@LaunchedEffect
        // Goes through the shared helper, so the starting track is centred and any earlier focus
        // job is cancelled.
        requestAudioMenuItemFocus(trackFocusRequesters, coroutineScope, focusJobState, listState, initialIndex, "menu_opened")
    }
    NerdyOverlayPanel(
        modifier = modifier
            .width(280.dp)
            .onKeyEvent { keyEvent ->
                if (keyEvent.key == Key.Back || keyEvent.key.nativeKeyCode == AndroidKeyEvent.KEYCODE_BACK) {
                    // Acts only on key-up. The key-down is consumed too, so one press closes the
                    // menu once.
                    if (keyEvent.type == KeyEventType.KeyUp) {
                        onClose()
                    }
                    true
                } else {
                    // Other keys return false, so list navigation still receives them.
                    false
                }
            },
        padding = PaddingValues(14.dp)
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            LocalizedText(
                text = "Audio",
                color = design.colors.primaryText,
                fontSize = design.typography.body,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            CompositionLocalProvider(LocalBringIntoViewSpec provides VodTrackMenuBringIntoViewSpec.INSTANCE) {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = VodTrackMenuListMaxHeight),
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // One item per audio track. The key lambda builds keys with
                    // vodTrackMenuItemKey using the audio prefix, the index and the track id. Each
                    // item's content is built from the tracks, selection, requesters, select
                    // wrapper, focusable flags, scope, list state and focus job, and is invoked in
                    // the item scope with its index.
                    items(
                        audioTracks.size,
                        VodPlayerOverlayVodAudioTrackMenuLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure253x252x251x250x249x1(
                            { index, track -> vodTrackMenuItemKey("audio", index, (track as AudioTrackSelectionInfo).id) },
                            audioTracks
                        ),
                        VodPlayerOverlayVodAudioTrackMenuLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure253x252x251x250x249x2(
                            audioTracks
                        ),
                        { index -> VodPlayerOverlayVodAudioTrackMenuLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure253x252x251x250x249x3(
                            audioTracks,
                            selectedAudioTrackId,
                            trackFocusRequesters,
                            onSelectTrack,
                            focusableItems,
                            coroutineScope,
                            listState,
                            focusJobState
                        ).invoke(this, index) }
                    )
                }
            }
        }
    }
}

private fun playbackProgress(positionMs: Long, durationMs: Long): Float {
    // A zero or negative duration gives 0 instead of dividing by it.
    if (durationMs <= 0L) return 0f
    // Clamped to 0..1. Example: 90,000 ms against 60,000 ms gives 1.5, which becomes 1. A negative
    // position gives 0.
    return (positionMs.toFloat() / durationMs.toFloat()).coerceIn(0f, 1f)
}

private fun formatVodTime(timeMs: Long): String {
    // A zero or negative time shows "00:00".
    if (timeMs <= 0L) return "00:00"
    // Whole seconds, truncated. Example: 999 ms gives 0 and prints "00:00".
    val totalSeconds = timeMs / 1000L
    val hours = totalSeconds / 3600L
    // Minutes within the hour. Example: 3,725,000 ms gives 3725 s, which is 1 h, 2 min and 5 s.
    val minutes = totalSeconds % 3600L / 60L
    val seconds = totalSeconds % 60L
    if (hours > 0L) {
        // The hour form has no leading zero on hours, e.g. "1:02:05". Locale.US keeps the digits
        // ASCII on every device.
        return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
    }
    // Under an hour, minutes are padded to two digits. Example: 65,000 ms gives "01:05".
    return String.format(Locale.US, "%02d:%02d", minutes, seconds)
}

private fun resolutionBadge(videoTrack: VideoTrackInfo): String? {
    // A missing, zero or negative width or height gives no badge.
    val width = videoTrack.width?.takeIf { it > 0 } ?: return null
    val height = videoTrack.height?.takeIf { it > 0 } ?: return null
    // Example: 1920 and 1080 give "1920x1080".
    return "${width}x$height"
}

private fun frameRateBadge(videoTrack: VideoTrackInfo): String? {
    // A missing, zero or negative rate gives no badge.
    val frameRate = videoTrack.frameRate?.takeIf { it > 0f } ?: return null
    // Whole-number rates (within 0.05) are shown without a decimal.
    val text = if (abs(frameRate - frameRate.roundToInt()) < 0.05f) {
        frameRate.roundToInt().toString()
    } else {
        String.format(Locale.US, "%.1f", frameRate)
    }
    return "$text FPS"
}

/**
 * Trims and lowercases with Locale.US, so comparisons do not change with the device language.
 */
private fun normalizedSubtitleMenuText(text: String): String =
    text.trim().lowercase(Locale.US)

/**
 * Includes the index, so items with equal ids still get different keys. A blank id becomes
 * "blank". Example: prefix "audio", index 2 and an empty id give "audio:blank:2".
 */
internal fun vodTrackMenuItemKey(prefix: String, index: Int, key: String): String =
    "$prefix:${if (key.isBlank()) "blank" else key}:$index"

/**
 * The fallback number is one-based: index 0 gives "Subtitle 1".
 */
internal fun displayLabel(track: SubtitleTrackInfo, index: Int): String =
    SubtitleTrackNaming.displayLabel(track.label, track.language, "Subtitle ${index + 1}")

/**
 * A blank label becomes a one-based fallback. Example: index 2 gives "Audio 3".
 */
internal fun displayLabel(track: AudioTrackSelectionInfo, index: Int): String =
    track.label.takeIf { it.isNotBlank() } ?: "Audio ${index + 1}"

internal fun displayLabel(track: OnlineSubtitleTrack, index: Int): String {
    val fallback = "Online subtitle ${index + 1}"
    // A blank label falls back to the release name, or to an empty string when there is none.
    val label = track.label.ifBlank { track.releaseName ?: "" }
    // The named label and the source are joined by a bullet with spaces. A blank part is dropped,
    // so a track with no source shows the label alone.
    return listOf(
        SubtitleTrackNaming.displayLabel(label.takeIf { it.isNotBlank() }, track.language, fallback),
        track.source,
    ).filter { it.isNotBlank() }
        .joinToString(" \u2022 ")
}

// A local track matches an online one when their labels contain each other
// and their languages agree, or either language is unknown.
private fun matchesOnlineSubtitleTrack(track: SubtitleTrackInfo, onlineTrack: OnlineSubtitleTrack): Boolean {
    // Both sides go through the same trim and lowercase, so case and outer spaces never prevent a
    // match.
    val localLabel = normalizedSubtitleMenuText(track.label)
    // A blank local label never matches, so an unnamed track is always kept in the menu.
    if (localLabel.isBlank()) return false
    // Both the online label and the release name are tried, and blank ones are skipped.
    val onlineLabels = listOf(onlineTrack.label, onlineTrack.releaseName ?: "")
        .map(::normalizedSubtitleMenuText)
        .filter { it.isNotBlank() }
    // Containment works in either direction. Example: the local label "english" matches the online
    // label "english sdh", and the reverse case matches as well.
    val labelMatches = onlineLabels.any { onlineLabel ->
        localLabel == onlineLabel || localLabel.contains(onlineLabel) || onlineLabel.contains(localLabel)
    }
    if (!labelMatches) return false
    // A missing language becomes an empty string, which the last check treats as unknown.
    val localLanguage = track.language?.let(::normalizedSubtitleMenuText) ?: ""
    val onlineLanguage = onlineTrack.language?.let(::normalizedSubtitleMenuText) ?: ""
    // Example: languages "EN" and "en" match after normalizing. "en" against "fr" does not, even
    // when the labels match.
    return onlineLanguage.isBlank() || localLanguage.isBlank() || localLanguage == onlineLanguage
}
