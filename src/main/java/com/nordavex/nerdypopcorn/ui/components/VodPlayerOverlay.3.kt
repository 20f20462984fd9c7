package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.domain.OnlineSubtitleLanguage
import com.nordavex.nerdypopcorn.domain.OnlineSubtitleTrack
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.player.AudioTrackInfo
import com.nordavex.nerdypopcorn.player.AudioTrackSelectionInfo
import com.nordavex.nerdypopcorn.player.PlaybackStatus
import com.nordavex.nerdypopcorn.player.PlaybackUiState
import com.nordavex.nerdypopcorn.player.SubtitleTrackInfo
import com.nordavex.nerdypopcorn.player.VideoTrackInfo
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.icons.NerdyIcons
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import kotlinx.coroutines.delay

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
    onlineSubtitleStatus: String?,
    onlineSubtitleError: String?,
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
    onSelectSubtitleTrack: (Int) -> Unit,
    onSearchOnlineSubtitles: (String) -> Unit,
    onCycleOnlineSubtitleLanguage: () -> Unit,
    onSelectOnlineSubtitleTrack: (Int) -> Unit,
    onOpenAudioTracks: () -> Unit,
    onCloseAudioTracks: () -> Unit,
    onSelectAudioTrack: (Int) -> Unit,
    onRetry: () -> Unit,
    onExit: () -> Unit,
    modifier: Modifier = Modifier
) {
    val tokens = LocalNerdyTvDesign.current
    val spacing = tokens.spacing
    val colors = tokens.colors
    val typography = tokens.typography
    // Keyed on displayTitle, so switching to another title closes the search editor and resets the
    // draft to the current search term.
    var subtitleSearchEditorVisible by remember(displayTitle) { mutableStateOf(false) }
    var subtitleSearchDraft by remember(displayTitle) { mutableStateOf(onlineSubtitleSearchTerm) }
    // Set while a menu is open so that closing it returns focus to the button that opened it
    // instead of the play/pause control.
    var restoreAudioFocusAfterMenu by remember { mutableStateOf(false) }
    var restoreSubtitleFocusAfterMenu by remember { mutableStateOf(false) }
    // Set when the search editor opens so the subtitle menu focuses its search entry on return.
    var focusSubtitleSearchOnReturn by remember(displayTitle) { mutableStateOf(false) }
    val rewindFocusRequester = remember { FocusRequester() }
    val forwardFocusRequester = remember { FocusRequester() }
    val timelineFocusRequester = remember { FocusRequester() }
    val subtitleFocusRequester = remember { FocusRequester() }
    val audioFocusRequester = remember { FocusRequester() }
    val nextEpisodeFocusRequester = remember { FocusRequester() }
    val restartFocusRequester = remember { FocusRequester() }
    // With no audio tracks the audio button is disabled, so horizontal focus moves skip over it
    // and no focus is restored to it.
    val audioSelectionAvailable = audioTracks.isNotEmpty()
    // Focuses the primary control only when the controls show with no menu or editor open; any
    // open overlay holds focus itself.
    LaunchedEffect(controlsVisible, subtitleMenuVisible, audioMenuVisible, subtitleSearchEditorVisible) {
        if (!controlsVisible || subtitleMenuVisible || audioMenuVisible || subtitleSearchEditorVisible) {
            return@LaunchedEffect
        }
        // The 120 ms delay gives the control row time to compose after a visibility change, so the
        // focus request finds an attached requester.
        delay(120)
        // After a menu closes, the menu's own restore effect puts focus back on the subtitle or
        // audio button, and this effect must not take it to play/pause.
        if (!restoreAudioFocusAfterMenu && !restoreSubtitleFocusAfterMenu) {
            requestFocusSafely(
                primaryFocusRequester,
                "NerdyVodOverlay",
                "primary_control",
                "controls_visible"
            )
        }
    }
    // The flag is set on open and cleared only after focus is restored, so if the overlay first
    // composes with the menu closed, nothing is focused here.
    LaunchedEffect(subtitleMenuVisible) {
        if (subtitleMenuVisible) {
            restoreSubtitleFocusAfterMenu = true
        } else if (restoreSubtitleFocusAfterMenu) {
            delay(120)
            requestFocusSafely(
                subtitleFocusRequester,
                "NerdyVodOverlay",
                "subtitle_control",
                "subtitle_menu_closed"
            )
            restoreSubtitleFocusAfterMenu = false
        }
    }
    // Also keyed on audio availability: if the tracks vanish while the flag is set, the flag is
    // cleared instead of focusing a disabled button.
    LaunchedEffect(audioMenuVisible, audioSelectionAvailable) {
        if (audioMenuVisible) {
            restoreAudioFocusAfterMenu = true
        } else if (restoreAudioFocusAfterMenu && audioSelectionAvailable) {
            delay(120)
            requestFocusSafely(
                audioFocusRequester,
                "NerdyVodOverlay",
                "audio_control",
                "audio_menu_closed"
            )
            restoreAudioFocusAfterMenu = false
        } else if (!audioSelectionAvailable) {
            restoreAudioFocusAfterMenu = false
        }
    }
    // The draft follows the external search term only while the editor is closed, so typing is
    // never overwritten by an incoming update.
    LaunchedEffect(onlineSubtitleSearchTerm, subtitleSearchEditorVisible) {
        if (!subtitleSearchEditorVisible) {
            subtitleSearchDraft = onlineSubtitleSearchTerm
        }
    }
    // A blank or whitespace-only title falls back to "Video"; blank metadata, description and
    // error are treated as absent, so their rows are omitted.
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
        // The error panel replaces the whole control column, but only while controls are visible;
        // with controls hidden the normal column shows with the error text line.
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
                // The trailing lambda hands focus from the timeline back to the play/pause
                // control.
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
                    LocalizedText(
                        text = "${formatVodTime(positionMs)} / ${formatVodTime(durationMs)}",
                        color = colors.primaryText,
                        fontSize = typography.body,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1
                    )
                    Spacer(Modifier.weight(1f))
                    // Skip feedback appears only while the controls are hidden, where it takes the
                    // space the transport row would use.
                    if (!controlsVisible) {
                        skipFeedback?.let {
                            VodSkipFeedback(it)
                        }
                    }
                }
                if (controlsVisible) {
                    // The transport row has a fixed left-to-right focus order: rewind, play/pause,
                    // forward, subtitles, audio, next episode, restart. Up and down on every
                    // button go to the timeline.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        VodIconControlButton(
                            contentDescription = "Back 30 seconds",
                            icon = NerdyIcons.rewind,
                            onClick = onSeekBackward,
                            focusRequester = rewindFocusRequester,
                            onMoveRight = { primaryFocusRequester.requestFocus() },
                            onMoveUp = { timelineFocusRequester.requestFocus() },
                            onMoveDown = { timelineFocusRequester.requestFocus() }
                        )
                        // The play/pause button uses primaryFocusRequester, so it is the default
                        // focus target when the controls appear.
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
                        VodIconControlButton(
                            contentDescription = "Subtitles",
                            icon = NerdyIcons.closedCaptions,
                            onClick = onOpenSubtitles,
                            focusRequester = subtitleFocusRequester,
                            onMoveLeft = { forwardFocusRequester.requestFocus() },
                            onMoveRight = {
                                when {
                                    // Right from subtitles skips the audio button when no tracks
                                    // exist, and the next-episode button when it is hidden,
                                    // landing on restart.
                                    audioSelectionAvailable -> audioFocusRequester.requestFocus()
                                    isNextEpisodeVisible -> nextEpisodeFocusRequester.requestFocus()
                                    else -> restartFocusRequester.requestFocus()
                                }
                            },
                            onMoveUp = { timelineFocusRequester.requestFocus() },
                            onMoveDown = { timelineFocusRequester.requestFocus() }
                        )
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
                        // The next-episode button composes only when visible; its requester is
                        // requested only under the same isNextEpisodeVisible check.
                        if (isNextEpisodeVisible) {
                            VodNextEpisodeButton(
                                nextEpisodeFocusRequester,
                                onNextEpisode,
                                {
                                    // Left from next episode mirrors the skip order: audio if
                                    // selectable, else subtitles.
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
                        // For live streams the restart action is labelled "Go live" but still
                        // calls onRestart.
                        VodIconControlButton(
                            contentDescription = if (isLive) "Go live" else "Restart",
                            icon = if (isLive) NerdyIcons.liveBadge else NerdyIcons.retry,
                            onClick = onRestart,
                            focusRequester = restartFocusRequester,
                            onMoveLeft = {
                                when {
                                    // Left from restart steps back past each hidden or disabled
                                    // button, in the reverse of the order used by the moves to the
                                    // right.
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
            // The subtitle menu is hidden while the search editor is open; subtitleMenuVisible
            // stays true, so the menu returns when the editor closes.
            if (controlsVisible && subtitleMenuVisible && !subtitleSearchEditorVisible) {
                VodSubtitleMenu(
                    subtitleTracks,
                    selectedSubtitleTrackId,
                    onlineSubtitleTracks,
                    onlineSubtitleLanguage,
                    onlineSubtitleSearchTerm,
                    selectedOnlineSubtitleTrackId,
                    isOnlineSubtitleSearchInProgress,
                    onlineSubtitleStatus,
                    onlineSubtitleError,
                    onSelectSubtitleOff,
                    onSelectSubtitleTrack,
                    if (focusSubtitleSearchOnReturn) 2 else null,
                    {
                        // Reloads the draft from the current term so edits that were dismissed
                        // earlier are not shown again.
                        subtitleSearchDraft = onlineSubtitleSearchTerm
                        focusSubtitleSearchOnReturn = true
                        // Opening the editor hides the menu without closing it, so the menu's
                        // focus restore does not fire in between.
                        subtitleSearchEditorVisible = true
                    },
                    { onSearchOnlineSubtitles(onlineSubtitleSearchTerm) },
                    onCycleOnlineSubtitleLanguage,
                    onSelectOnlineSubtitleTrack,
                    {
                        // Clears the return-to-search focus so the next open of the menu starts at
                        // its default entry.
                        focusSubtitleSearchOnReturn = false
                        onCloseSubtitles()
                    },
                    Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = spacing.tvSafeHorizontal)
                )
            } else if (controlsVisible && audioMenuVisible) {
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
            // The editor is drawn regardless of controlsVisible, so it stays open even if the
            // controls hide.
            if (subtitleSearchEditorVisible) {
                VodSubtitleSearchTermDialog(
                    subtitleSearchDraft,
                    defaultOnlineSubtitleSearchTerm,
                    {
                        subtitleSearchDraft = it
                    },
                    {
                        // A blank draft searches with the default term instead of an empty query.
                        val searchTerm = subtitleSearchDraft.ifBlank { defaultOnlineSubtitleSearchTerm }
                        // The editor closes before the search is sent, so the subtitle menu shows
                        // again while results load.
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
