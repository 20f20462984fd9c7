/*
 * Draws the on-screen controls for video-on-demand playback on a TV and keeps D-pad focus moving
 * between them. VodPlayerOverlay reads a PlaybackUiState and sends user actions to a
 * PlaybackIntent. While controlsVisible is true it shows a title and badge bar, plus either the
 * bottom control panel or an error panel. Focus is steered two ways: FocusRequesters linked
 * through focusProperties, and callbacks registered with OverlayFocusBridge inside
 * DisposableEffects that unregister requesters on dispose. VodSeekBar and rowHorizontalSkip each
 * keep a map from keycode to the time of the last handled D-pad key-down, and they check the
 * matching key-ups against it.
 */
package com.nordavex.nerdypopcorn.ui.components

import android.view.KeyEvent as AndroidKeyEvent
import android.view.KeyEvent as NativeKeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Forward10
import androidx.compose.material.icons.outlined.Pause
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material.icons.outlined.Remove
import androidx.compose.material.icons.outlined.Replay
import androidx.compose.material.icons.outlined.Replay10
import androidx.compose.material.icons.outlined.VolumeUp
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.R
import com.nordavex.nerdypopcorn.domain.OnlineSubtitleLanguage
import com.nordavex.nerdypopcorn.domain.OnlineSubtitleTrack
import com.nordavex.nerdypopcorn.player.AudioTrackInfo
import com.nordavex.nerdypopcorn.player.AudioTrackSelectionInfo
import com.nordavex.nerdypopcorn.player.PlaybackUiState
import com.nordavex.nerdypopcorn.player.SubtitleTrackInfo
import com.nordavex.nerdypopcorn.player.VideoTrackInfo
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesignTokens
import com.nordavex.nerdypopcorn.ui.theme.NerdyTvCanvas
import com.nordavex.nerdypopcorn.util.SubtitleTrackNaming
import kotlinx.coroutines.delay
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Takes the playback state, track lists and online subtitle search results, and wires them into
 * the title, badge, progress and control rows. publishControlFocusAction decides whether this
 * instance takes part in bridge control focus. It gates the registerControlFocus call, both
 * delayed focus effects, and whether the title row and error panel receive requesters.
 */
@Composable
fun VodPlayerOverlay(
    state: PlaybackUiState,
    intent: PlaybackIntent,
    title: String?,
    contentTypeLabel: String?,
    footerLine: String?,
    currentVideoTrack: VideoTrackInfo?,
    currentAudioTrack: AudioTrackInfo?,
    audioTracks: List<AudioTrackSelectionInfo>,
    selectedAudioTrackKey: String?,
    subtitleTracks: List<SubtitleTrackInfo>,
    selectedSubtitleTrackKey: String?,
    onlineSubtitles: List<OnlineSubtitleTrack>,
    onlineSubtitleLanguages: List<OnlineSubtitleLanguage>,
    selectedOnlineSubtitleLanguageCode: String?,
    subtitleSearchLoading: Boolean,
    subtitleSearchError: String?,
    subtitleSearchExhausted: Boolean,
    subtitleSearchStatus: String?,
    isActive: Boolean,
    publishControlFocusAction: Boolean,
    onSubtitleMenuActivity: () -> Unit,
    onAudioMenuActivity: () -> Unit,
    onOnlineSubtitleMenuActivity: () -> Unit,
    onLoadMoreOnlineSubtitles: () -> Unit,
    onSelectOnlineSubtitle: (OnlineSubtitleTrack) -> Unit,
    onSelectOnlineSubtitleLanguage: (OnlineSubtitleLanguage?) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // True only when the overlay is active, video is present and playback is not buffering.
    // Example: isActive true, hasVideo true and isBuffering true gives false. The second focus
    // effect uses this value to decide whether play/pause may take focus while controls are
    // hidden.
    val hasFocus = isActive && state.hasVideo && !state.isBuffering
    // These three requesters are shared with the child rows. The seek bar, the play/pause button
    // and the back button attach them, and the effects below move focus among them.
    val playPauseFocusRequester = remember { FocusRequester() }
    val seekRowFocusRequester = remember { FocusRequester() }
    val backButtonFocusRequester = remember { FocusRequester() }

    // Restarts when visibility, play state or the publish flag changes. Each start registers fresh
    // lambdas, and those lambdas read the state captured at that start.
    DisposableEffect(state.controlsVisible, state.isPlaying, publishControlFocusAction) {
        // Registered under playPauseFocusRequester. With controls hidden it only reports activity
        // through onControlsActivity, with an error it does nothing, and otherwise it moves focus
        // to play/pause.
        OverlayFocusBridge.register(playPauseFocusRequester) {
            when {
                !state.controlsVisible -> intent.onControlsActivity()
                state.errorMessage != null -> Unit
                else -> playPauseFocusRequester.requestFocusSafely()
            }
        }
        // The activation request retries on error, toggles playback when controls are hidden or
        // playback is paused, and otherwise sends focus to the seek row and reports activity.
        // Collapse always sends focus to the seek row and reports activity.
        OverlayFocusBridge.registerActivation(
            request = {
                if (state.errorMessage != null) {
                    intent.onRetry()
                } else if (!state.controlsVisible || !state.isPlaying) {
                    // Example: controls hidden while playing with no error fails the first test
                    // and passes the second on !controlsVisible, so the press toggles playback
                    // instead of moving focus.
                    intent.onPlayPause()
                } else {
                    seekRowFocusRequester.requestFocusSafely()
                    intent.onControlsActivity()
                }
            },
            collapse = {
                seekRowFocusRequester.requestFocusSafely()
                intent.onControlsActivity()
            },
        )
        // Only the publishing instance registers the control focus action. The matching onDispose
        // branch is guarded by the same flag, so it unregisters only what this instance
        // registered.
        if (publishControlFocusAction) {
            OverlayFocusBridge.registerControlFocus {
                when {
                    state.errorMessage != null -> Unit
                    !state.controlsVisible -> intent.onControlsActivity()
                    else -> seekRowFocusRequester.requestFocusSafely(Unit)
                }
            }
        }
        // Runs before every restart with new keys and when the overlay leaves composition, so the
        // next start registers into a bridge that no longer holds these entries.
        onDispose {
            OverlayFocusBridge.unregister(playPauseFocusRequester)
            if (publishControlFocusAction) {
                OverlayFocusBridge.unregisterControlFocus()
            }
        }
    }

    // Re-aims focus after a subtitle selection, a control visibility change or an error change,
    // but only in the publishing instance. The 50 ms delay lets the composition caused by the same
    // change be applied before focus is requested.
    LaunchedEffect(
        selectedSubtitleTrackKey,
        selectedOnlineSubtitleLanguageCode,
        publishControlFocusAction,
        state.controlsVisible,
        state.errorMessage,
    ) {
        if (!publishControlFocusAction) return@LaunchedEffect
        delay(50)
        when {
            // With publishing on, the error panel's Try Again button carries
            // playPauseFocusRequester, so this request lands on retry. runCatching absorbs the
            // exception that requestFocus throws when a requester has no attached node.
            state.errorMessage != null -> runCatching { playPauseFocusRequester.requestFocus() }
            !state.controlsVisible -> Unit
            else -> runCatching { seekRowFocusRequester.requestFocus() }
        }
    }

    // Focus policy that follows playback readiness. It reruns when any key changes. isActive,
    // publishControlFocusAction and intent.onRestoreAction are read inside but are not keys.
    LaunchedEffect(
        state.controlsVisible,
        state.isBuffering,
        state.hasVideo,
        state.errorMessage,
        hasFocus,
        state.isRestoringPlayback,
        state.restoreMessage,
    ) {
        when {
            // Inactive or non-publishing instances never move focus here.
            !isActive || !publishControlFocusAction -> Unit
            state.errorMessage != null -> runCatching { playPauseFocusRequester.requestFocus() }
            // Focus goes to the seek row only when controls show and there is no restore in
            // progress, no restore message, no restore action, no buffering, and a video is
            // present. Example: controls visible with isBuffering true fails this branch, and the
            // visible controls also fail the next one, so focus is left where it is.
            state.controlsVisible &&
                !state.isRestoringPlayback &&
                state.restoreMessage == null &&
                intent.onRestoreAction == null &&
                !state.isBuffering &&
                state.hasVideo -> {
                // Before the overlay takes focus, the Android View that currently holds focus in
                // the host activity, if any, is handed to
                // OverlayFocusBridge.rememberExternalControlFocus.
                context.findActivity()?.currentFocus?.let { focusedView ->
                    OverlayFocusBridge.rememberExternalControlFocus(focusedView)
                }
                runCatching { seekRowFocusRequester.requestFocus() }
            }

            // With controls hidden, play/pause is asked for focus only when hasFocus holds and no
            // restore is pending. runCatching absorbs the exception if the requester has no
            // attached node.
            !state.controlsVisible &&
                hasFocus &&
                !state.isRestoringPlayback &&
                state.restoreMessage == null &&
                intent.onRestoreAction == null -> {
                runCatching { playPauseFocusRequester.requestFocus() }
            }
        }
    }

    // The root fills the screen and installs the remote shortcut handler for the whole overlay,
    // with onExpand moving focus to the seek row. Marking it a traversal group makes accessibility
    // services visit its children together.
    Box(
        modifier = modifier
            .fillMaxSize()
            .handleVodRemoteShortcuts(
                state = state,
                intent = intent,
                onExpand = { seekRowFocusRequester.requestFocusSafely(Unit) },
            )
            .semantics { isTraversalGroup = true },
    ) {
        if (state.controlsVisible) {
            // Top bar holding the back button, the title and the technical badges, drawn over a
            // gradient that is darkest at the screen edge.
            Column(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxWidth()
                    .background(Brush.verticalGradient(TopVignette))
                    .padding(horizontal = 40.dp, vertical = 24.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // Down from Back reaches the seek bar only in the publishing instance. Otherwise
                // titleFocusRequester is null and the Down lambda does nothing.
                VodTitleRow(
                    title = title,
                    onBack = intent.onBack,
                    focusRequester = backButtonFocusRequester,
                    titleFocusRequester = if (publishControlFocusAction) seekRowFocusRequester else null,
                )
                VodMetadataBadges(
                    videoTrack = currentVideoTrack,
                    audioTrack = currentAudioTrack,
                )
            }
        }

        // The error panel and the bottom controls test errorMessage in opposite ways, so at most
        // one of them is shown, and both need visible controls.
        if (state.controlsVisible && state.errorMessage != null) {
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 20.dp, vertical = 20.dp),
            ) {
                // In the publishing instance, Try Again carries playPauseFocusRequester, so the
                // effects that focus play/pause on error land on it.
                VodErrorPanel(
                    state = state,
                    focusRequester = if (publishControlFocusAction) playPauseFocusRequester else null,
                    onRetry = intent.onRetry,
                    onBack = intent.onBack,
                )
            }
        }

        if (state.controlsVisible && state.errorMessage == null) {
            // Bottom panel with three rows stacked 8 dp apart: progress, then transport and menus,
            // then a key hint.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .background(Brush.verticalGradient(BottomVignette))
                    .padding(horizontal = 32.dp, vertical = 20.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Left always seeks back 10 s. Right seeks forward only when durationMs is
                // positive, so with a duration of 0 the key is still consumed but nothing moves.
                // Up and Down return the Boolean from requestFocusSafely(Unit), and the seek bar
                // uses that value to decide whether to consume the key.
                VodOverlayProgressRow(
                    positionMs = state.positionMs,
                    durationMs = state.durationMs,
                    contentTypeLabel = contentTypeLabel,
                    focusRequester = seekRowFocusRequester,
                    onLeft = {
                        intent.onSkipBy(-10_000L)
                    },
                    onRight = {
                        if (state.durationMs > 0L) intent.onSkipBy(10_000L)
                    },
                    onUp = {
                        run { backButtonFocusRequester.requestFocusSafely(Unit) }
                    },
                    onDown = {
                        run { playPauseFocusRequester.requestFocusSafely(Unit) }
                    },
                )
                // audioMenuEnabled is true only with at least two audio tracks, so with zero or
                // one track the focus chain skips the audio menu. The seek row also serves as the
                // Up target for the transport and volume buttons.
                VodOverlayControlsRow(
                    isPlaying = state.isPlaying,
                    onControlsActivity = intent.onControlsActivity,
                    audioMenuEnabled = audioTracks.size > 1,
                    audioTracks = audioTracks,
                    selectedAudioTrackKey = selectedAudioTrackKey,
                    onAudioMenuActivity = onAudioMenuActivity,
                    onSelectAudioTrack = intent.onSelectAudioTrack,
                    subtitleTracks = subtitleTracks,
                    selectedSubtitleTrackKey = selectedSubtitleTrackKey,
                    onlineSubtitles = onlineSubtitles,
                    onlineSubtitleLanguages = onlineSubtitleLanguages,
                    selectedOnlineSubtitleLanguageCode = selectedOnlineSubtitleLanguageCode,
                    subtitleSearchLoading = subtitleSearchLoading,
                    subtitleSearchError = subtitleSearchError,
                    subtitleSearchExhausted = subtitleSearchExhausted,
                    subtitleSearchStatus = subtitleSearchStatus,
                    onSubtitleMenuActivity = onSubtitleMenuActivity,
                    onOnlineSubtitleMenuActivity = onOnlineSubtitleMenuActivity,
                    onSelectSubtitleTrack = intent.onSelectSubtitleTrack,
                    onLoadMoreOnlineSubtitles = onLoadMoreOnlineSubtitles,
                    onSelectOnlineSubtitle = onSelectOnlineSubtitle,
                    onSelectOnlineSubtitleLanguage = onSelectOnlineSubtitleLanguage,
                    playPauseFocusRequester = playPauseFocusRequester,
                    upFocusRequester = seekRowFocusRequester,
                    backFocusRequester = backButtonFocusRequester,
                    publishFocusBridge = publishControlFocusAction,
                    onSkipBack = intent.onSkipBack,
                    onPlayPause = intent.onPlayPause,
                    onSkipForward = intent.onSkipForward,
                    onVolumeDown = intent.onVolumeDown,
                    onVolumeUp = intent.onVolumeUp,
                    onToggleMute = intent.onToggleMute,
                )
                // Fixed hint that matches the key handling: OK toggles playback, Up and Down
                // change rows, and Left and Right seek by 10 s.
                Text(
                    text = "OK play/pause   ↑↓ switch rows   ←→ seek 10s",
                    style = MaterialTheme.typography.labelMedium,
                    color = Color.White.copy(alpha = 0.78f),
                )
            }
        }
    }
}

/**
 * Back button followed by the title. Down on Back moves focus to titleFocusRequester when one is
 * given.
 */
@Composable
private fun VodTitleRow(
    title: String?,
    onBack: () -> Unit,
    focusRequester: FocusRequester,
    titleFocusRequester: FocusRequester? = null,
) {
    val tokens = LocalNerdyTvDesignTokens.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        VodIconControlButton(
            label = "Back",
            focusRequester = focusRequester,
            onClick = onBack,
            size = 44.dp,
            onDown = {
                run { titleFocusRequester?.requestFocusSafely(Unit) }
            },
        ) { modifier ->
            IconPainter(
                icon = Icons.AutoMirrored.Outlined.ArrowBack,
                contentDescription = "Back",
                tint = tokens.textPrimary,
                size = 26.dp,
                modifier = modifier,
            )
        }

        // Shows "Now Playing" when no title is passed. Long titles are cut to one line with an
        // ellipsis.
        Text(
            text = title ?: "Now Playing",
            style = MaterialTheme.typography.titleMedium,
            color = tokens.textPrimary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier
                .weight(1f)
                .focusProperties {
                    // The title can never take focus, so D-pad movement passes over it.
                    canFocus = false
                }
                .focusTarget()
                .focusable(false),
        )
    }
}

/**
 * Builds short labels from the current video and audio tracks and shows them as chips. It renders
 * nothing when no label can be made.
 */
@Composable
private fun VodMetadataBadges(
    videoTrack: VideoTrackInfo?,
    audioTrack: AudioTrackInfo?,
) {
    // Recomputed only when either track object changes. The order is fixed: resolution, frame
    // rate, audio codec, sample rate, channel layout, and each one is skipped when its source is
    // missing.
    val badges = remember(videoTrack, audioTrack) {
        buildList {
            videoTrack?.let(::resolutionBadge)?.let(this::add)
            videoTrack?.let(::frameRateBadge)?.let(this::add)
            // The codec label is the part after the slash, upper-cased, so "audio/eac3" gives
            // "EAC3". A MIME type with no slash is used whole, because substringAfter returns the
            // entire string when the delimiter is missing. Blank values are dropped.
            audioTrack?.mimeType?.takeIf { it.isNotBlank() }?.let { mimeType ->
                add(mimeType.substringAfter('/').uppercase())
            }
            // Zero or negative rates are dropped. The division is by a Double, so 48000 gives
            // "48.0kHz" and 44100 gives "44.1kHz".
            audioTrack?.sampleRateHz?.takeIf { it > 0 }?.let { sampleRate ->
                add("${sampleRate / 1000.0}kHz")
            }
            // Common counts get names, and any other count, such as 3, becomes "3ch". Zero or
            // negative counts are dropped.
            audioTrack?.channelCount?.takeIf { it > 0 }?.let { channels ->
                add(
                    when (channels) {
                        1 -> "Mono"
                        2 -> "Stereo"
                        6 -> "5.1"
                        8 -> "7.1"
                        else -> "${channels}ch"
                    },
                )
            }
        }
    }
    // Returns early so that no empty row is laid out when there is nothing to show.
    if (badges.isEmpty()) return

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Each badge is a fully rounded chip. The 999 dp corner radius exceeds any chip height, so
        // both ends are semicircles.
        badges.forEach { badge ->
            Surface(
                shape = androidx.compose.foundation.shape.RoundedCornerShape(999.dp),
                color = Color.Black.copy(alpha = 0.28f),
                contentColor = Color.White.copy(alpha = 0.9f),
            ) {
                Text(
                    text = badge,
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                    style = MaterialTheme.typography.labelSmall,
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * Shows elapsed time, the seek bar and the total time (or LIVE) in one row. Left and Right are
 * wrapped to always report handled, so the seek bar consumes them even when the callbacks do
 * nothing.
 */
@Composable
private fun VodOverlayProgressRow(
    positionMs: Long,
    durationMs: Long,
    contentTypeLabel: String?,
    focusRequester: FocusRequester,
    onLeft: () -> Unit,
    onRight: () -> Unit,
    onUp: () -> Boolean,
    onDown: () -> Boolean,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Text(
            text = formatVodTime(positionMs),
            style = MaterialTheme.typography.labelMedium,
            color = Color.White,
        )
        VodSeekBar(
            progress = playbackProgress(positionMs, durationMs),
            focusRequester = focusRequester,
            modifier = Modifier.weight(1f),
            onLeft = { onLeft(); true },
            onRight = { onRight(); true },
            onUp = onUp,
            onDown = onDown,
        )
        // Only the exact label "LIVE" replaces the duration. Any other label, including null,
        // shows the formatted duration.
        Text(
            text = if (contentTypeLabel == "LIVE") "LIVE" else formatVodTime(durationMs),
            style = MaterialTheme.typography.labelMedium,
            color = Color.White,
        )
    }
}

/**
 * Lays out the status pill, the skip and play/pause transport, and the audio, subtitle and volume
 * controls. It owns the focus requesters for all of them except play/pause, the seek row and back,
 * which come from the caller. When publishFocusBridge is set, it also registers a fixed
 * next-control callback for each requester with OverlayFocusBridge.
 */
@Composable
private fun VodOverlayControlsRow(
    isPlaying: Boolean,
    onControlsActivity: () -> Unit,
    audioMenuEnabled: Boolean,
    audioTracks: List<AudioTrackSelectionInfo>,
    selectedAudioTrackKey: String?,
    onAudioMenuActivity: () -> Unit,
    onSelectAudioTrack: (String?) -> Unit,
    subtitleTracks: List<SubtitleTrackInfo>,
    selectedSubtitleTrackKey: String?,
    onlineSubtitles: List<OnlineSubtitleTrack>,
    onlineSubtitleLanguages: List<OnlineSubtitleLanguage>,
    selectedOnlineSubtitleLanguageCode: String?,
    subtitleSearchLoading: Boolean,
    subtitleSearchError: String?,
    subtitleSearchExhausted: Boolean,
    subtitleSearchStatus: String?,
    onSubtitleMenuActivity: () -> Unit,
    onOnlineSubtitleMenuActivity: () -> Unit,
    onSelectSubtitleTrack: (String?) -> Unit,
    onLoadMoreOnlineSubtitles: () -> Unit,
    onSelectOnlineSubtitle: (OnlineSubtitleTrack) -> Unit,
    onSelectOnlineSubtitleLanguage: (OnlineSubtitleLanguage?) -> Unit,
    playPauseFocusRequester: FocusRequester,
    upFocusRequester: FocusRequester,
    backFocusRequester: FocusRequester,
    publishFocusBridge: Boolean,
    onSkipBack: () -> Unit,
    onPlayPause: () -> Unit,
    onSkipForward: () -> Unit,
    onVolumeDown: () -> Unit,
    onVolumeUp: () -> Unit,
    onToggleMute: () -> Unit,
) {
    // Remembered so that the bridge registrations and the focusProperties links keep pointing at
    // the same requesters across recompositions.
    val skipBackFocusRequester = remember { FocusRequester() }
    val skipForwardFocusRequester = remember { FocusRequester() }
    val volumeDownFocusRequester = remember { FocusRequester() }
    val volumeUpFocusRequester = remember { FocusRequester() }
    val muteFocusRequester = remember { FocusRequester() }
    val audioMenuFocusRequester = remember { FocusRequester() }
    val subtitleMenuFocusRequester = remember { FocusRequester() }

    // The effect sits inside an if. Turning publishFocusBridge off removes the effect from
    // composition and runs its onDispose.
    if (publishFocusBridge) {
        DisposableEffect(
            playPauseFocusRequester,
            skipBackFocusRequester,
            skipForwardFocusRequester,
            volumeDownFocusRequester,
            volumeUpFocusRequester,
            muteFocusRequester,
        ) {
            // Here activation focuses play/pause, and collapse focuses the Up target, which is the
            // seek row.
            OverlayFocusBridge.registerActivation(
                request = { playPauseFocusRequester.requestFocusSafely() },
                collapse = { upFocusRequester.requestFocusSafely() },
            )
            // Each registration pairs a requester with the control after it. Back leads to the
            // seek row, play/pause to skip back, skip back to play/pause, skip forward to the
            // audio or subtitle menu, and the subtitle menu to the audio menu or play/pause. The
            // audio menu leads to play/pause, volume down to volume up, volume up to mute, and
            // mute to play/pause.
            OverlayFocusBridge.register(backFocusRequester) {
                upFocusRequester.requestFocusSafely()
            }
            OverlayFocusBridge.register(playPauseFocusRequester) {
                skipBackFocusRequester.requestFocusSafely()
            }
            OverlayFocusBridge.register(skipBackFocusRequester) {
                runCatching { playPauseFocusRequester.requestFocus() }
            }
            // Example: with one audio track, audioMenuEnabled is false. Skip forward then leads to
            // the subtitle menu, and the subtitle menu leads back to play/pause.
            OverlayFocusBridge.register(skipForwardFocusRequester) {
                if (audioMenuEnabled) {
                    audioMenuFocusRequester.requestFocusSafely()
                } else {
                    subtitleMenuFocusRequester.requestFocusSafely()
                }
            }
            OverlayFocusBridge.register(subtitleMenuFocusRequester) {
                when {
                    audioMenuEnabled -> audioMenuFocusRequester.requestFocusSafely()
                    else -> playPauseFocusRequester.requestFocusSafely()
                }
            }
            OverlayFocusBridge.register(audioMenuFocusRequester) {
                playPauseFocusRequester.requestFocusSafely()
            }
            OverlayFocusBridge.register(volumeDownFocusRequester) {
                volumeUpFocusRequester.requestFocusSafely()
            }
            OverlayFocusBridge.register(volumeUpFocusRequester) {
                muteFocusRequester.requestFocusSafely()
            }
            OverlayFocusBridge.register(muteFocusRequester) {
                run {
                    runCatching { playPauseFocusRequester.requestFocus() }
                }
            }
            // Removes the listed registrations when the flag turns off or the row leaves
            // composition.
            onDispose {
                listOf(
                    playPauseFocusRequester,
                    skipBackFocusRequester,
                    skipForwardFocusRequester,
                    volumeDownFocusRequester,
                    volumeUpFocusRequester,
                    muteFocusRequester,
                    audioMenuFocusRequester,
                    subtitleMenuFocusRequester,
                ).forEach(OverlayFocusBridge::unregister)
            }
        }
    }

    // SpaceBetween pins the pill to the start, the transport group to the middle, and the menus
    // with volume to the end.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // Shows PLAYING or PAUSED. Clicking it only reports control activity and does not change
        // playback.
        VodOverlayPill(text = if (isPlaying) "PLAYING" else "PAUSED") {
            onControlsActivity()
        }

        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(18.dp),
        ) {
            // Skip back: Up goes to play/pause, and play/pause is also its right neighbour through
            // focusProperties.
            VodIconControlButton(
                label = "Skip Back 10s",
                focusRequester = skipBackFocusRequester,
                onClick = onSkipBack,
                onUp = {
                    runCatching { playPauseFocusRequester.requestFocus() }
                },
                semanticsRight = playPauseFocusRequester,
            ) { modifier ->
                IconPainter(
                    icon = Icons.Outlined.Replay10,
                    contentDescription = "Skip Back 10s",
                    tint = Color.White,
                    size = 38.dp,
                    modifier = modifier,
                )
            }
            // Play/pause reports control activity before toggling, so the activity callback runs
            // first on every press. Up goes to the back button, Left to skip back, and Right to
            // skip forward.
            VodIconControlButton(
                label = if (isPlaying) "Pause" else "Play",
                focusRequester = playPauseFocusRequester,
                onClick = {
                    onControlsActivity()
                    onPlayPause()
                },
                onUp = {
                    run { backFocusRequester.requestFocusSafely(Unit) }
                },
                onLeft = {
                    run {
                        // runCatching absorbs the exception that requestFocus throws if skip back
                        // has no attached node.
                        runCatching { skipBackFocusRequester.requestFocus() }
                    }
                },
                semanticsRight = skipForwardFocusRequester,
                modifier = Modifier
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.12f)),
            ) { modifier ->
                IconPainter(
                    icon = if (isPlaying) Icons.Outlined.Pause else Icons.Outlined.PlayArrow,
                    contentDescription = if (isPlaying) "Pause" else "Play",
                    tint = Color.White,
                    size = 40.dp,
                    modifier = modifier,
                )
            }
            // Skip forward: Up goes to the seek row, its left neighbour is play/pause, and its
            // right neighbour is the audio menu.
            VodIconControlButton(
                label = "Skip Forward 10s",
                focusRequester = skipForwardFocusRequester,
                onClick = onSkipForward,
                onUp = {
                    run { upFocusRequester.requestFocusSafely(Unit) }
                },
                semanticsLeft = playPauseFocusRequester,
                semanticsRight = audioMenuFocusRequester,
            ) { modifier ->
                IconPainter(
                    icon = Icons.Outlined.Forward10,
                    contentDescription = "Skip Forward 10s",
                    tint = Color.White,
                    size = 38.dp,
                    modifier = modifier,
                )
            }
        }

        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The audio menu sits between skip forward and the subtitle menu in the focus order.
            VodAudioTrackMenu(
                videoAudioEnabled = audioMenuEnabled,
                tracks = audioTracks,
                selectedTrackKey = selectedAudioTrackKey,
                focusRequester = audioMenuFocusRequester,
                nextFocusRequester = subtitleMenuFocusRequester,
                previousFocusRequester = skipForwardFocusRequester,
                onFocusActivity = onAudioMenuActivity,
                onVisibilityChanged = null,
                onSelectTrack = onSelectAudioTrack,
            )

            // The subtitle menu's previous target follows audioMenuEnabled, so Left skips the
            // audio menu when it is not in use. Its next target is volume down.
            VodSubtitleMenu(
                subtitleTracks = subtitleTracks,
                selectedSubtitleTrackKey = selectedSubtitleTrackKey,
                onlineSubtitles = onlineSubtitles,
                onlineSubtitleLanguages = onlineSubtitleLanguages,
                selectedOnlineSubtitleLanguageCode = selectedOnlineSubtitleLanguageCode,
                subtitleSearchLoading = subtitleSearchLoading,
                subtitleSearchError = subtitleSearchError,
                subtitleSearchExhausted = subtitleSearchExhausted,
                subtitleSearchStatus = subtitleSearchStatus,
                focusRequester = subtitleMenuFocusRequester,
                nextFocusRequester = volumeDownFocusRequester,
                previousFocusRequester = if (audioMenuEnabled) {
                    audioMenuFocusRequester
                } else {
                    skipForwardFocusRequester
                },
                onFocusActivity = onSubtitleMenuActivity,
                onOnlineFocusActivity = onOnlineSubtitleMenuActivity,
                onVisibilityChanged = null,
                onSelectSubtitleTrack = onSelectSubtitleTrack,
                onLoadMoreOnlineSubtitles = onLoadMoreOnlineSubtitles,
                onToggleSearchOnlineSubtitles = {},
                onSelectOnlineSubtitleLanguage = onSelectOnlineSubtitleLanguage,
                onSelectOnlineSubtitle = onSelectOnlineSubtitle,
            )

            // Volume controls, with the subtitle menu to their left and the seek row above them.
            VodControlVolumeRow(
                volumeDownFocusRequester = volumeDownFocusRequester,
                volumeUpFocusRequester = volumeUpFocusRequester,
                muteFocusRequester = muteFocusRequester,
                previousFocusRequester = subtitleMenuFocusRequester,
                upFocusRequester = upFocusRequester,
                onVolumeDown = onVolumeDown,
                onVolumeUp = onVolumeUp,
                onToggleMute = onToggleMute,
            )
        }
    }
}

/**
 * Small translucent Material button that shows a status word in the accent colour.
 */
@Composable
private fun VodOverlayPill(
    text: String,
    onClick: () -> Unit,
) {
    val tokens = LocalNerdyTvDesignTokens.current
    androidx.compose.material3.Button(
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(containerColor = Color.Black.copy(alpha = 0.18f)),
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.labelMedium,
            color = tokens.accentPrimary,
        )
    }
}

/**
 * Shows volume down, mute and volume up, in that order on screen. Up from any of them goes to
 * upFocusRequester. Left goes from volume down to volume up, from volume up to mute, and from mute
 * to previousFocusRequester.
 */
@Composable
private fun VodControlVolumeRow(
    volumeDownFocusRequester: FocusRequester,
    volumeUpFocusRequester: FocusRequester,
    muteFocusRequester: FocusRequester,
    previousFocusRequester: FocusRequester,
    upFocusRequester: FocusRequester,
    onVolumeDown: () -> Unit,
    onVolumeUp: () -> Unit,
    onToggleMute: () -> Unit,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // Volume down names volume up as both its left and right neighbour through
        // focusProperties, and its onLeft also targets volume up.
        VodIconControlButton(
            label = "Volume Down",
            focusRequester = volumeDownFocusRequester,
            onClick = onVolumeDown,
            onUp = {
                run { upFocusRequester.requestFocusSafely(Unit) }
            },
            onLeft = {
                run { volumeUpFocusRequester.requestFocusSafely() }
            },
            semanticsLeft = volumeUpFocusRequester,
            semanticsRight = volumeUpFocusRequester,
            size = 44.dp,
        ) { modifier ->
            IconPainter(
                icon = Icons.Outlined.Remove,
                contentDescription = "Volume Down",
                tint = Color.White,
                size = 26.dp,
                modifier = modifier,
            )
        }
        VodIconControlButton(
            label = "Mute",
            focusRequester = muteFocusRequester,
            onClick = onToggleMute,
            onUp = {
                run { upFocusRequester.requestFocusSafely(Unit) }
            },
            onLeft = {
                run { previousFocusRequester.requestFocusSafely() }
            },
            size = 44.dp,
        ) { modifier ->
            IconPainter(
                icon = Icons.Outlined.VolumeUp,
                contentDescription = "Mute",
                tint = Color.White,
                size = 26.dp,
                modifier = modifier,
            )
        }
        VodIconControlButton(
            label = "Volume Up",
            focusRequester = volumeUpFocusRequester,
            onClick = onVolumeUp,
            onUp = {
                run { upFocusRequester.requestFocusSafely(Unit) }
            },
            onLeft = {
                run { muteFocusRequester.requestFocusSafely() }
            },
            size = 44.dp,
        ) { modifier ->
            IconPainter(
                icon = Icons.Outlined.Add,
                contentDescription = "Volume Up",
                tint = Color.White,
                size = 26.dp,
                modifier = modifier,
            )
        }
    }
}

/**
 * Focusable 28 dp tall progress track with a thumb, turning D-pad keys into callbacks. Key-downs
 * for Left and Right are consumed whenever the bar is focused. Up and Down are consumed only when
 * their callback returns true, and key-ups go through consumeIfRecent.
 */
@Composable
internal fun VodSeekBar(
    progress: Float,
    focusRequester: FocusRequester? = null,
    modifier: Modifier = Modifier,
    onLeft: (() -> Boolean)? = null,
    onRight: (() -> Boolean)? = null,
    onUp: (() -> Boolean)? = null,
    onDown: (() -> Boolean)? = null,
) {
    val fillColor = colorResource(id = R.color.app_red)
    // Measured width in pixels, used to place the thumb. It is 0 until the first layout.
    var trackWidthPx by remember { mutableStateOf(0) }
    var isFocused by remember { mutableStateOf(false) }
    // Maps a key code to the event time of the last key-down this bar handled. handledRecently
    // reads it.
    var handledKeyByEvent by remember { mutableStateOf<Map<Int, Long>>(emptyMap()) }
    // Window in milliseconds within which a key-up counts as following the recorded key-down.
    val handledRepeatThresholdMs = 110L
    // True when a key-down with this code was recorded and, if a start time is given, recorded at
    // or after that time. Example: a record at 5000 with watchedStartedAt 4000 gives true, and
    // with 6000 gives false.
    fun handledRecently(eventKey: Int, watchedStartedAt: Long?): Boolean {
        val recentAt = handledKeyByEvent[eventKey] ?: return false
        return watchedStartedAt == null || recentAt >= watchedStartedAt
    }
    // Swallows the key-up that follows a key-down this bar already handled.
    fun consumeIfRecent(
        event: KeyEvent,
        eventKey: Int,
        activeStartedAt: Long,
    ): Boolean {
        // Consumes only when both checks pass: a key-down was recorded from activeStartedAt on,
        // and the key-up arrives within 110 ms of activeStartedAt. Example: activeStartedAt 1000
        // and a record at 1020 with a key-up at 1090 gives sinceActive 90, so the key-up is
        // consumed. A key-up at 1200 gives 200, so it is not.
        val handled = handledRecently(eventKey, activeStartedAt)
        val nowMs = event.nativeKeyEvent.eventTime
        val sinceActive = nowMs - activeStartedAt
        return handled && sinceActive <= handledRepeatThresholdMs
    }
    // focusRequester, focusProperties and onFocusChanged come before focusable, so they apply to
    // the focus node it creates.
    Box(
        modifier = modifier
            .height(28.dp)
            .fillMaxWidth()
            .onSizeChanged { trackWidthPx = it.width }
            .then(
                if (focusRequester != null) {
                    Modifier.focusRequester(focusRequester)
                } else {
                    Modifier
                },
            )
            .focusProperties {
                canFocus = true
            }
            .onFocusChanged { state -> isFocused = state.isFocused }
            .focusable()
            .onKeyEvent { event ->
                val eventKey = event.nativeKeyEvent.keyCode
                // Any event type other than KeyDown takes the key-up path.
                val isDown = event.type == KeyEventType.KeyDown
                when (eventKey) {
                    AndroidKeyEvent.KEYCODE_DPAD_LEFT -> {
                        when {
                            // Key-ups are checked before focus, so they reach consumeIfRecent with
                            // a start time of 0 even when the bar is no longer focused.
                            !isDown -> {
                                consumeIfRecent(
                                    event = event,
                                    eventKey = eventKey,
                                    activeStartedAt = 0L,
                                )
                            }

                            // An unfocused bar lets the key-down pass on to other handlers.
                            !isFocused -> false
                            // Because of the trailing || true, this branch is taken for every
                            // focused key-down. onLeft runs first if present, then the key-down
                            // time is recorded and the key is consumed.
                            onLeft?.invoke() == true || true -> {
                                handledKeyByEvent = handledKeyByEvent +
                                    (eventKey to event.nativeKeyEvent.eventTime)
                                true
                            }

                            else -> false
                        }
                    }

                    AndroidKeyEvent.KEYCODE_DPAD_RIGHT -> {
                        when {
                            !isDown -> {
                                consumeIfRecent(
                                    event = event,
                                    eventKey = eventKey,
                                    activeStartedAt = 0L,
                                )
                            }

                            !isFocused -> false
                            // Same as Left: every focused key-down runs onRight if present, is
                            // recorded and is consumed.
                            onRight?.invoke() == true || true -> {
                                handledKeyByEvent = handledKeyByEvent +
                                    (eventKey to event.nativeKeyEvent.eventTime)
                                true
                            }

                            else -> false
                        }
                    }

                    AndroidKeyEvent.KEYCODE_DPAD_UP -> {
                        when {
                            !isDown -> {
                                consumeIfRecent(
                                    event = event,
                                    eventKey = eventKey,
                                    activeStartedAt = 0L,
                                )
                            }

                            !isFocused -> false
                            // Up is recorded and consumed only when onUp returns true. If onUp is
                            // null or returns false, the key passes on.
                            onUp?.invoke() == true -> {
                                handledKeyByEvent = handledKeyByEvent +
                                    (eventKey to event.nativeKeyEvent.eventTime)
                                true
                            }

                            else -> false
                        }
                    }

                    AndroidKeyEvent.KEYCODE_DPAD_DOWN -> {
                        when {
                            !isDown -> {
                                consumeIfRecent(
                                    event = event,
                                    eventKey = eventKey,
                                    activeStartedAt = 0L,
                                )
                            }

                            !isFocused -> false
                            // Down follows the same rule as Up, using onDown.
                            onDown?.invoke() == true -> {
                                handledKeyByEvent = handledKeyByEvent +
                                    (eventKey to event.nativeKeyEvent.eventTime)
                                true
                            }

                            else -> false
                        }
                    }

                    else -> false
                }
            },
            contentAlignment = Alignment.CenterStart,
    ) {
        // Track background in 32% white. The track and fill grow from 5 dp to 7 dp while the bar
        // is focused.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(if (isFocused) 7.dp else 5.dp)
                .clip(CircleShape)
                .background(Color.White.copy(alpha = 0.32f)),
        )
        // Fill width is progress clamped to 0..1, so 1.4 draws a full bar and -0.2 an empty one.
        Box(
            modifier = Modifier
                .fillMaxWidth(progress.coerceIn(0f, 1f))
                .height(if (isFocused) 7.dp else 5.dp)
                .clip(CircleShape)
                .background(fillColor),
        )
        Box(
            modifier = Modifier
                .graphicsLayer {
                    // Centres the thumb on the progress point, with this.size being the layer's
                    // own size in pixels. Example: an 800 px track at progress 0.25 with a 30 px
                    // thumb gives an offset of 200 - 15 = 185 px.
                    translationX = (trackWidthPx * progress) - (this.size.width / 2f)
                }
                .size(if (isFocused) 12.dp else 10.dp)
                .clip(CircleShape)
                .background(Color.White)
                .border(
                    width = if (isFocused) 2.dp else 1.dp,
                    color = fillColor,
                    shape = CircleShape,
                ),
        )
    }
}

/**
 * Card at most 420 dp wide with a heading, the state's error message (empty when null), and Try
 * Again and Back buttons of equal width.
 */
@Composable
private fun VodErrorPanel(
    state: PlaybackUiState,
    focusRequester: FocusRequester? = null,
    onRetry: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier.widthIn(max = 420.dp),
        shape = CardShape,
        color = Color.Black.copy(alpha = 0.22f),
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "We couldn't play this video",
                style = MaterialTheme.typography.headlineSmall,
                color = Color.White,
                textAlign = TextAlign.Center,
            )
            Text(
                text = state.errorMessage.orEmpty(),
                style = MaterialTheme.typography.bodyLarge,
                color = Color.White.copy(alpha = 0.82f),
                textAlign = TextAlign.Center,
            )
            Text(
                text = "Try again, or back out while the stream settles.",
                style = MaterialTheme.typography.bodyMedium,
                color = Color.White.copy(alpha = 0.70f),
                textAlign = TextAlign.Center,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // Only Try Again takes the optional requester, so focus requests aimed at it
                // select retry rather than Back.
                VodIconTextButton(
                    modifier = Modifier.weight(1f),
                    text = "Try Again",
                    icon = Icons.Outlined.Replay,
                    enabled = true,
                    focusRequester = focusRequester,
                    onClick = onRetry,
                )
                VodIconTextButton(
                    modifier = Modifier.weight(1f),
                    text = "Back",
                    icon = Icons.AutoMirrored.Outlined.ArrowBack,
                    enabled = true,
                    onClick = onBack,
                )
            }
        }
    }
}

/**
 * Circular icon button for D-pad use. When focused it gets the accent background, and otherwise it
 * uses activeFillColor or stays transparent. Directional moves use the explicit semantics
 * requesters first, otherwise bridged requesters whose callbacks are registered with
 * OverlayFocusBridge. It can also retry taking initial focus.
 */
@Composable
internal fun VodIconControlButton(
    modifier: Modifier = Modifier,
    label: String? = null,
    focusRequester: FocusRequester? = null,
    size: Dp = 48.dp,
    enabled: Boolean = true,
    activeFillColor: Color? = null,
    activeIconTint: Color? = null,
    onClick: () -> Unit,
    onUp: (() -> Unit)? = null,
    onDown: (() -> Unit)? = null,
    onLeft: (() -> Unit)? = null,
    onRight: (() -> Unit)? = null,
    semanticsUp: FocusRequester? = null,
    semanticsDown: FocusRequester? = null,
    semanticsLeft: FocusRequester? = null,
    semanticsRight: FocusRequester? = null,
    focusInitiallySelected: Boolean = false,
    initialFocusRequestKey: Any = Unit,
    content: @Composable (Modifier) -> Unit,
) {
    var isFocused by remember { mutableStateOf(false) }
    // These four requesters are never attached to a node here. They serve as keys for the bridge
    // entries that hold onUp, onDown, onLeft and onRight, and as the matching focusProperties
    // targets.
    val bridgedUpFocusRequester = remember { FocusRequester() }
    val bridgedDownFocusRequester = remember { FocusRequester() }
    val bridgedLeftFocusRequester = remember { FocusRequester() }
    val bridgedRightFocusRequester = remember { FocusRequester() }

    // Registers nothing unless both a label and a focus requester are present. The direction
    // lambdas are keys, so passing a different lambda instance unregisters and re-registers every
    // entry.
    DisposableEffect(label, focusRequester, onUp, onDown, onLeft, onRight) {
        if (label == null || focusRequester == null) {
            onDispose { }
        } else {
            // The button's own requester maps to onClick in the bridge.
            OverlayFocusBridge.register(focusRequester) {
                onClick()
            }
            onUp?.let { OverlayFocusBridge.register(bridgedUpFocusRequester) { it() } }
            onDown?.let { OverlayFocusBridge.register(bridgedDownFocusRequester) { it() } }
            onLeft?.let { OverlayFocusBridge.register(bridgedLeftFocusRequester) { it() } }
            onRight?.let { OverlayFocusBridge.register(bridgedRightFocusRequester) { it() } }
            // Unregisters all four bridged requesters, including any never registered because
            // their callback was null.
            onDispose {
                OverlayFocusBridge.unregister(focusRequester)
                listOf(
                    bridgedUpFocusRequester,
                    bridgedDownFocusRequester,
                    bridgedLeftFocusRequester,
                    bridgedRightFocusRequester,
                ).forEach(OverlayFocusBridge::unregister)
            }
        }
    }

    // Optional initial-focus retry, used only when focusInitiallySelected is set, the button is
    // enabled, it has no onUp and it holds a requester. Because isFocused is a key, gaining focus
    // restarts the effect. The condition then fails, so the remaining retries are cancelled.
    LaunchedEffect(
        enabled,
        focusInitiallySelected,
        isFocused,
        onUp,
        focusRequester,
        initialFocusRequestKey,
    ) {
        if (
            enabled &&
            focusInitiallySelected &&
            onUp == null &&
            !isFocused &&
            focusRequester != null
        ) {
            // Each attempt waits FocusRequestRetryDelayMs first. After the final attempt, the
            // bridge's control focus fallback is requested if one is available.
            repeat(FocusRequestRetryCount) { index ->
                delay(FocusRequestRetryDelayMs)
                runCatching { focusRequester.requestFocus() }
                if (
                    index == FocusRequestRetryCount - 1 &&
                    OverlayFocusBridge.isControlFocusFallbackAvailable()
                ) {
                    OverlayFocusBridge.requestControlFocusFallback()
                }
            }
        }
    }
    // Focus takes priority over activeFillColor, and with neither the circle is transparent.
    val background = when {
        isFocused -> LocalNerdyTvDesignTokens.current.accentPrimary
        activeFillColor == null -> Color.Transparent
        else -> activeFillColor
    }
    val iconTint = when {
        isFocused -> NerdyTvCanvas
        activeIconTint != null -> activeIconTint
        else -> LocalNerdyTvDesignTokens.current.textPrimary
    }
    val focusableModifier = if (focusRequester != null) {
        Modifier.focusRequester(focusRequester)
    } else {
        Modifier
    }
    // Clip and background come before alpha, so the disabled alpha of 0.45 dims what is drawn
    // inside the box but not the background colour.
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(background)
            .onFocusChanged { state ->
                isFocused = state.isFocused
            }
            .alpha(
                if (enabled) {
                    1f
                } else {
                    0.45f
                },
            )
            .focusProperties {
                // A disabled button can't take focus. Up uses semanticsUp when set, otherwise the
                // bridged requester, but only when the button is enabled and has onUp and a label.
                canFocus = enabled
                if (semanticsUp != null) {
                    up = semanticsUp
                } else if (enabled && onUp != null && label != null) {
                    up = bridgedUpFocusRequester
                }
                // Down is set whenever onDown exists, whatever enabled or label are, using
                // semanticsDown first.
                onDown?.let {
                    down = semanticsDown ?: bridgedDownFocusRequester
                }
                (semanticsLeft ?: if (enabled && onLeft != null && label != null) bridgedLeftFocusRequester else null)?.let {
                    left = it
                }
                (semanticsRight ?: if (enabled && onRight != null && label != null) bridgedRightFocusRequester else null)?.let {
                    right = it
                }
            }
            .then(
                if (enabled) {
                    if (focusRequester != null) {
                        focusableModifier.vodFocusable()
                    } else {
                        focusableModifier.vodFocusable()
                    }.onKeyEvent { event ->
                        when {
                            onClick.isEnterKeyPress(event) -> true
                            else -> false
                        }
                    }
                } else {
                    Modifier
                },
            ),
            contentAlignment = Alignment.Center,
        ) {
        // Content padding depends on size. A 44 dp button pads 11 dp per side, leaving 22 dp, and
        // the default 48 dp pads 15 dp, leaving 18 dp.
        content(
            Modifier
                .graphicsLayer {
                    if (!enabled) {
                        alpha = 0.45f
                    }
                }
                .padding(if (size < 48.dp) 11.dp else 15.dp),
        )
    }
}

/**
 * Adds a Left/Right key handler that calls onLeft or onRight on key-down and consumes the key, and
 * passes every other key on. It returns the receiver unchanged when both callbacks are null. Its
 * state is plain mutableStateOf held in this call's closure, not remembered, so each call builds a
 * fresh handler with an empty history.
 */
internal fun Modifier.rowHorizontalSkip(
    onLeft: (() -> Unit)?,
    onRight: (() -> Unit)?,
): Modifier {
    if (onLeft == null && onRight == null) return this
    // Same 110 ms key-up window as the seek bar.
    val handledRepeatThresholdMs = 110L
    // A run of presses in one direction shares an anchor time. A press more than 1000 ms after the
    // anchor starts a new run.
    val seekAnchorCycleWindowMs = 1_000L
    // seekAnchorDirection holds the key code of the current run, or 0 before any press.
    // seekAnchorAtMs is the run's start time, with 0 meaning unset.
    var handledKeyByEvent by mutableStateOf<Map<Int, Long>>(emptyMap())
    var seekAnchorDirection by mutableStateOf(0)
    var seekAnchorAtMs by mutableStateOf(0L)

    // Only Left and Right can count as recent, and never just after a direction change or an
    // expired anchor. Otherwise it applies the same recorded-at-or-after test as the seek bar.
    fun handledRecently(
        eventKey: Int,
        watchedStartedAt: Long?,
        directionChanged: Boolean,
    ): Boolean {
        if (directionChanged && (eventKey == NativeKeyEvent.KEYCODE_DPAD_LEFT || eventKey == NativeKeyEvent.KEYCODE_DPAD_RIGHT)) {
            return false
        }
        if (eventKey != NativeKeyEvent.KEYCODE_DPAD_LEFT && eventKey != NativeKeyEvent.KEYCODE_DPAD_RIGHT) {
            return false
        }
        val recentAt = handledKeyByEvent[eventKey] ?: return false
        return watchedStartedAt == null || recentAt >= watchedStartedAt
    }

    // Resets the seek anchor when the direction flips or the anchor window has expired.
    fun consumeIfRecent(event: KeyEvent, eventKey: Int, activeStartedAt: Long): Boolean {
        // A direction change needs an existing run in the other direction, so with no run yet (0)
        // it is false.
        val directionChanged = seekAnchorDirection != 0 && seekAnchorDirection != eventKey
        val anchorTooOld =
            !directionChanged &&
                seekAnchorDirection != 0 &&
                activeStartedAt - seekAnchorAtMs > seekAnchorCycleWindowMs
        // Clearing the history on a flip means a Left key-up after a Right run is never treated as
        // recent.
        if (directionChanged || anchorTooOld) {
            handledKeyByEvent = emptyMap()
            seekAnchorDirection = 0
            seekAnchorAtMs = 0L
        }
        val handled = handledRecently(eventKey, activeStartedAt, directionChanged || anchorTooOld)
        val nowMs = event.nativeKeyEvent.eventTime
        val sinceActive = nowMs - activeStartedAt
        return handled && sinceActive <= handledRepeatThresholdMs
    }

    // The nested rememberHandled closes over the current event, so each key-down records its own
    // event time.
    return this.onKeyEvent { event ->
        val eventKey = event.nativeKeyEvent.keyCode
        val isDown = event.type == KeyEventType.KeyDown

        // Records a handled key-down and maintains the run. Unlike consumeIfRecent, it also treats
        // a direction of 0 as changed, so the first press starts a run. Example: Left at 5000
        // starts a Left run anchored at 5000, and Left at 5400 keeps that anchor. Left at 6200 is
        // 1200 ms past it, so the history clears and the anchor becomes 6200. Right at 6300 flips
        // direction and anchors at 6300.
        fun rememberHandled() {
            val nowMs = event.nativeKeyEvent.eventTime
            val directionChanged = seekAnchorDirection != eventKey
            val anchorExpired =
                !directionChanged &&
                    seekAnchorDirection != 0 &&
                    nowMs - seekAnchorAtMs > seekAnchorCycleWindowMs
            if (directionChanged || anchorExpired) {
                handledKeyByEvent = emptyMap()
                seekAnchorDirection = eventKey
                seekAnchorAtMs = 0L
            }
            // Set only right after a reset, so later presses in the same run keep the time of the
            // first press.
            if (seekAnchorAtMs == 0L) {
                seekAnchorAtMs = nowMs
            }
            handledKeyByEvent = handledKeyByEvent + (eventKey to nowMs)
        }

        when (eventKey) {
            NativeKeyEvent.KEYCODE_DPAD_LEFT -> {
                when {
                    // Key-ups are judged by consumeIfRecent with a start time of 0. Key-downs run
                    // the callback first and then record the press.
                    !isDown -> {
                        consumeIfRecent(
                            event = event,
                            eventKey = eventKey,
                            activeStartedAt = 0L,
                        )
                    }

                    // The callback runs before rememberHandled, so a callback that throws leaves
                    // the press unrecorded.
                    onLeft != null -> {
                        onLeft()
                        rememberHandled()
                        true
                    }

                    else -> false
                }
            }

            NativeKeyEvent.KEYCODE_DPAD_RIGHT -> {
                when {
                    !isDown -> {
                        consumeIfRecent(
                            event = event,
                            eventKey = eventKey,
                            activeStartedAt = 0L,
                        )
                    }

                    onRight != null -> {
                        onRight()
                        rememberHandled()
                        true
                    }

                    else -> false
                }
            }

            else -> false
        }
    }
}

/**
 * Pill button with an icon and a label, 52 dp tall. Focus fills it with the accent colour and
 * switches the icon and text to the canvas colour. A disabled button fades to 0.45 alpha and can
 * neither take focus nor handle keys.
 */
@Composable
internal fun VodIconTextButton(
    text: String,
    icon: ImageVector,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    onClick: () -> Unit,
) {
    val tokens = LocalNerdyTvDesignTokens.current
    var isFocused by remember { mutableStateOf(false) }

    val focusableModifier = if (focusRequester != null) {
        Modifier.focusRequester(focusRequester)
    } else {
        Modifier
    }

    Row(
        modifier = modifier
            .height(52.dp)
            .alpha(if (enabled) 1f else 0.45f)
            .clip(CircleShape)
            .background(if (isFocused) tokens.accentPrimary else Color.White.copy(alpha = 0.08f))
            .border(
                width = 1.dp,
                color = if (isFocused) tokens.accentPrimary else Color.White.copy(alpha = 0.18f),
                shape = CircleShape,
            )
            .onFocusChanged { state -> isFocused = state.isFocused }
            .focusProperties { canFocus = enabled }
            .then(if (enabled) focusableModifier.vodFocusable() else Modifier)
            .onKeyEvent { event ->
                when {
                    // The enabled check is repeated because this onKeyEvent is attached in both
                    // states, so a disabled button never consumes keys.
                    enabled && onClick.isEnterKeyPress(event) -> true
                    else -> false
                }
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        IconPainter(
            icon = icon,
            contentDescription = text,
            tint = if (isFocused) NerdyTvCanvas else tokens.textPrimary,
            size = 24.dp,
            modifier = Modifier.padding(end = 10.dp),
        )
        Text(
            text = text,
            style = MaterialTheme.typography.labelLarge,
            color = if (isFocused) NerdyTvCanvas else tokens.textPrimary,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * Top gradient, from dark at the screen edge to transparent, behind the title bar.
 */
internal val TopVignette = listOf(
    Color.Black.copy(alpha = 0.76f),
    Color.Black.copy(alpha = 0.18f),
    Color.Transparent,
)

/**
 * Bottom gradient, from transparent at its top to nearly opaque black at the bottom edge, behind
 * the control panel.
 */
internal val BottomVignette = listOf(
    Color.Transparent,
    Color.Black.copy(alpha = 0.58f),
    Color.Black.copy(alpha = 0.84f),
)
