/*
 * Runs the full-screen player as a Compose screen. PlayerScreen packs its many parameters into
 * repository, action, entry and host-event holders and hands them to PlayerScreenRuntime. The
 * runtime loads the stream into the shared ExoPlayer, attaches a player listener and a frame
 * watchdog, polls position, runs overlay and retry timers, and builds one
 * PlayerScreenContentBindings value that PlayerScreenContent draws. State that must last across
 * recomposition, and sometimes across the screen itself, lives in PlayerSessionState. The runtime,
 * the listener, the watchdog, the key handlers and the top-level helpers all read and write its
 * state holders. Keys reach handlePlayerKeyEvent (or the multi-view handler) through the root
 * Box's preview handler. Every delayed recovery or retry first checks that its request is still
 * the latest before it touches the player.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.video.VideoFrameMetadataListener
import androidx.media3.ui.PlayerView
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.data.AppWorkCoordinator
import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository
import com.nordavex.nerdypopcorn.data.LiveQualityBadgeRepository
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.data.SportsRepository
import com.nordavex.nerdypopcorn.data.VodProgressRepository
import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.domain.Episode
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.domain.LiveGuideContext
import com.nordavex.nerdypopcorn.domain.OnlineSubtitleLanguage
import com.nordavex.nerdypopcorn.domain.OnlineSubtitleTrack
import com.nordavex.nerdypopcorn.domain.VodPlaybackMetadata
import com.nordavex.nerdypopcorn.domain.toProgress
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistSectionStateRepository
import com.nordavex.nerdypopcorn.perf.PerfTrace
import com.nordavex.nerdypopcorn.player.AudioTrackSelectionInfo
import com.nordavex.nerdypopcorn.player.FullscreenLiveControlsLayer
import com.nordavex.nerdypopcorn.player.LivePlaybackDiagnostics
import com.nordavex.nerdypopcorn.player.LiveQualityBadgeLearning
import com.nordavex.nerdypopcorn.player.LiveRecoveryFailureContext
import com.nordavex.nerdypopcorn.player.NumericChannelEntryState
import com.nordavex.nerdypopcorn.player.PlaybackError
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.player.PlaybackRuntimeConfig
import com.nordavex.nerdypopcorn.player.PlaybackRuntimeStats
import com.nordavex.nerdypopcorn.player.PlaybackRuntimeStatsRegistry
import com.nordavex.nerdypopcorn.player.PlaybackStatus
import com.nordavex.nerdypopcorn.player.PlaybackSurfaceCompatibilityController
import com.nordavex.nerdypopcorn.player.PlaybackUiState
import com.nordavex.nerdypopcorn.player.PlayerDisplayModeController
import com.nordavex.nerdypopcorn.player.PlayerTrackInspector
import com.nordavex.nerdypopcorn.player.PlayerViewModel
import com.nordavex.nerdypopcorn.player.SportsMultiViewLaunch
import com.nordavex.nerdypopcorn.player.SubtitleTrackInfo
import com.nordavex.nerdypopcorn.player.VideoTrackInfo
import com.nordavex.nerdypopcorn.player.hasLoaded
import com.nordavex.nerdypopcorn.player.PlaybackAudioSyncOffsetKt
import com.nordavex.nerdypopcorn.player.PlaybackAudioSyncOffsetPlayerRegistry
import com.nordavex.nerdypopcorn.player.PlayerPictureInPictureAvailabilityKt
import com.nordavex.nerdypopcorn.settings.TimeFormatPreference
import com.nordavex.nerdypopcorn.ui.time.formatAppTime
import com.nordavex.nerdypopcorn.domain.RecentChannel
import com.nordavex.nerdypopcorn.player.playMediaItem
import com.nordavex.nerdypopcorn.player.toMediaItem
import com.nordavex.nerdypopcorn.recording.RecordingRepository
import com.nordavex.nerdypopcorn.recording.RecordingState
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.RemoteAction
import com.nordavex.nerdypopcorn.settings.RemoteContext
import com.nordavex.nerdypopcorn.settings.RemotePressType
import com.nordavex.nerdypopcorn.ui.components.FullScreenLiveTvInfoOverlay
import com.nordavex.nerdypopcorn.ui.components.LivePlaybackStatusOverlay
import com.nordavex.nerdypopcorn.ui.components.LiveTvChannelBrowserCategory
import com.nordavex.nerdypopcorn.ui.components.LiveTvChannelBrowserOverlay
import com.nordavex.nerdypopcorn.ui.components.LiveTvPlayerUtilityActions
import com.nordavex.nerdypopcorn.ui.components.LiveTvSelectChannelTileInfo
import com.nordavex.nerdypopcorn.ui.components.LiveTvSelectOverlay
import com.nordavex.nerdypopcorn.ui.components.PlaybackRuntimeStatsOverlay
import com.nordavex.nerdypopcorn.ui.components.VodPlayerOverlay
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.util.RemoteKeyMapper
import com.nordavex.nerdypopcorn.util.RemotePressResolver
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

private const val PLAYER_SCREEN_TAG = "PlayerScreen"
/**
 * Step for D-pad left/right, fast-forward, rewind and the overlay's skip buttons. seekPlayerBy
 * turns 10 000 ms into the label "+10s" or "-10s".
 */
private const val VOD_SEEK_STEP_MILLIS = 10_000L
/**
 * Larger step used only by the VOD overlay's timeline seek buttons. 60 000 ms gives the feedback
 * label "+60s".
 */
private const val VOD_TIMELINE_SEEK_STEP_MILLIS = 60_000L
/**
 * Minimum gap between interval saves of VOD progress. The position loop checks it every 500 ms, so
 * a save lands 15.0 to 15.5 s after the previous one while the title keeps playing.
 */
private const val VOD_PROGRESS_SAVE_INTERVAL_MILLIS = 15_000L
/**
 * The wait runs after the latest digit. The effect keyed on the entry restarts with every digit,
 * so typing 1, 2, 3 a second apart commits "123" two seconds after the 3.
 */
private const val NUMERIC_CHANNEL_ENTRY_COMMIT_DELAY_MILLIS = 2_000L
/**
 * take() drops digits past this count, so typing 1 2 3 4 5 6 leaves "12345" on screen and commits
 * 12345.
 */
private const val NUMERIC_CHANNEL_ENTRY_MAX_DIGITS = 5
/**
 * Rate at which position, duration and buffered position are copied from the player into the
 * session, and at which the VOD save interval is checked.
 */
private const val PLAYER_POSITION_POLL_MILLIS = 500L
/**
 * The overlay's "now" moves in 30 s steps, so the current and next programme switch at most one
 * tick after a boundary.
 */
private const val PLAYER_CLOCK_TICK_MILLIS = 30_000L
/**
 * Gap between frame-freshness checks of the video watchdog. A stall is noticed at most about this
 * long after the freshness rule first fails.
 */
private const val VIDEO_WATCHDOG_POLL_MILLIS = 2_000L
/**
 * Half-width of the guide window read for live playback: 6 × 60 × 60 × 1000 = 21 600 000 ms before
 * and after the moment the flow is built.
 */
private const val PROGRAM_LOOKAROUND_MILLIS = 6 * 60 * 60 * 1000L

/**
 * The full-screen player for one [playback] request: live TV with zapping, number entry, the info
 * overlay, recent channels, track menus and the channel browser; VOD with its transport overlay,
 * resume, progress saving and the next episode; multi-view tiles. It plays on [player] and never
 * navigates itself: leaving, zapping and opening other screens go through the callbacks.
 */
@Composable
internal fun PlayerScreen(
    player: ExoPlayer,
    playback: PlaybackRequest,
    channelLibraryRepository: ChannelLibraryRepository,
    liveTvRepository: LiveTvRepository,
    epgRepository: EpgRepository,
    settingsRepository: SettingsRepository,
    vodProgressRepository: VodProgressRepository,
    vodRepository: VodRepository,
    liveQualityBadgeRepository: LiveQualityBadgeRepository,
    sportsRepository: SportsRepository,
    recordingRepository: RecordingRepository,
    liveChannelBrowserCatalog: PreparedLiveChannelBrowserCatalog,
    multiPlaylistSectionStateRepository: MultiPlaylistSectionStateRepository,
    workCoordinator: AppWorkCoordinator?,
    playbackSurfaceCompatibilityController: PlaybackSurfaceCompatibilityController?,
    onBack: () -> Unit,
    onVodResumeDeclinedTelemetry: () -> Unit = {},
    onFavoriteToggle: () -> Unit = {},
    onVodFavoriteToggle: () -> Unit = {},
    onVodWatchMarked: () -> Unit = {},
    onRequestSportsRefresh: () -> Unit = {},
    onLiveTvGuideChannelFocused: (Channel) -> Unit = {},
    onLiveTvDemoVideoStarted: () -> Unit = {},
    onLiveTvFullGuideOpened: (Channel) -> Unit = {},
    onLiveTvGuideChannelLoadRequested: (LiveTvChannelBrowserCategory) -> Unit = {},
    onLiveTvGuideRowBoundsRequested: (Rect?) -> Unit = {},
    onPlaybackError: (PlaybackError) -> Unit = {},
    onPlaybackStable: (Channel) -> Unit = {},
    exitRequestToken: Any? = null,
    isPlaybackPlaying: Boolean = true,
    bufferingWatchdogMs: Long = 0L,
    hardFallbackMs: Long = 0L,
    retrySchedulerMs: Long = 0L,
    startupTelemetry: Any? = null,
    opaquePlayerSurface: Boolean = false,
    retainedSessionState: PlayerSessionState? = null,
    retainedSessionKey: Any? = null,
    onRetainedSessionChange: (PlayerSessionState) -> Unit = {},
    onOpenGuide: () -> Unit = {},
    onOpenSearch: () -> Unit = {},
    onOpenFavorites: () -> Unit = {},
    onOpenMainMenu: () -> Unit = {},
    onOpenSettings: () -> Unit = {},
    onReplacePlaybackRequest: (PlaybackRequest) -> Unit = {},
    onPlayPreviousLiveChannel: () -> Unit = {},
    onPlayAdjacentLiveChannel: (Int) -> Unit = {},
    onPlayNumericLiveChannel: (Int, () -> Unit) -> Unit = { _, _ -> },
    onVodProgressPersisted: (VodPlaybackMetadata) -> Unit = {},
    onVodSeriesEnded: (VodPlaybackMetadata.Episode) -> Unit = {},
    onExitApp: () -> Unit = {},
    initialSportsMultiViewLaunch: SportsMultiViewLaunch? = null,
    onInitialSportsMultiViewConsumed: (Long) -> Unit = {},
    fullAccessEnabled: Boolean = true,
    initialLiveInfoOverlayRequestVersion: Long = 0L,
    suppressBackNavigationUntilElapsedMillis: Long = 0L,
    lifecycleResumeRequestVersion: Long = 0L,
    playerSurface: (@Composable (Player, FocusRequester, Modifier, Boolean) -> Unit)? = null,
    playerSurfaceBehindContent: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // The exit token identifies the host's exit request; a new token gives a new exit callback.
    val exitPlayer = remember(exitRequestToken, onBack) { onBack }
    // A new holder is built on every recomposition, so nothing downstream may key a remember or an
    // effect on its identity.
    val repositories = PlayerScreenRepositories(
        channelLibrary = channelLibraryRepository,
        liveTv = liveTvRepository,
        epg = epgRepository,
        settings = settingsRepository,
        vodProgress = vodProgressRepository,
        vod = vodRepository,
        liveQualityBadge = liveQualityBadgeRepository,
        sports = sportsRepository,
        recording = recordingRepository,
        multiPlaylistSectionState = multiPlaylistSectionStateRepository,
        workCoordinator = workCoordinator,
        playbackSurfaceCompatibilityController = playbackSurfaceCompatibilityController,
    )
    // exitPlayer here is the remembered onBack above, so a changed exit token reaches the runtime
    // through this holder, as do all the navigation callbacks, wired by name.
    val actions = PlayerScreenActions(
        exitPlayer = exitPlayer,
        openGuide = onOpenGuide,
        openSearch = onOpenSearch,
        openFavorites = onOpenFavorites,
        openMainMenu = onOpenMainMenu,
        openSettings = onOpenSettings,
        replacePlaybackRequest = onReplacePlaybackRequest,
        playPreviousLiveChannel = onPlayPreviousLiveChannel,
        playAdjacentLiveChannel = onPlayAdjacentLiveChannel,
        playNumericLiveChannel = onPlayNumericLiveChannel,
        playbackStable = onPlaybackStable,
        vodProgressPersisted = onVodProgressPersisted,
        vodSeriesEnded = onVodSeriesEnded,
        exitApp = onExitApp,
        initialSportsMultiViewConsumed = onInitialSportsMultiViewConsumed,
    )
    // The retained state outlives this screen in the host; without one the screen keeps its own.
    val sessionState = retainedSessionState ?: rememberPlayerSessionState(playback)
    // Restarts whenever the state object or the host key changes. The host therefore hears of
    // every session built for a new request and of every key change, and can keep that session.
    LaunchedEffect(sessionState, retainedSessionKey) { onRetainedSessionChange(sessionState) }
    // Both surface flags fold into playerSurfaceBehindContent, so an opaque surface is handed to
    // the custom surface lambda the same way as one drawn behind the overlays.
    val entry = PlayerScreenEntry(
        prewarmedLiveChannelBrowserCatalog = liveChannelBrowserCatalog,
        fullAccessEnabled = fullAccessEnabled,
        initialLiveInfoOverlayRequestVersion = initialLiveInfoOverlayRequestVersion,
        suppressBackNavigationUntilElapsedMillis = suppressBackNavigationUntilElapsedMillis,
        lifecycleResumeRequestVersion = lifecycleResumeRequestVersion,
        playerSurface = playerSurface,
        playerSurfaceBehindContent = playerSurfaceBehindContent || opaquePlayerSurface,
        retainedSessionState = sessionState,
        initialSportsMultiViewLaunch = initialSportsMultiViewLaunch,
    )
    // A zero bufferingWatchdogMs leaves the watchdog's own freshness tests in place. A zero or
    // negative retrySchedulerMs leaves the delay from the playback settings in place. Only
    // positive values override.
    val hostEvents = PlayerScreenHostEvents(
        autoPlay = isPlaybackPlaying,
        bufferingWatchdogMillis = bufferingWatchdogMs,
        hardFallbackMillis = hardFallbackMs,
        retryDelayOverrideMillis = retrySchedulerMs,
        startupTelemetry = startupTelemetry,
        onVodResumeDeclined = onVodResumeDeclinedTelemetry,
        onLiveFavoriteToggled = onFavoriteToggle,
        onVodFavoriteToggle = onVodFavoriteToggle,
        onVodWatchMarked = onVodWatchMarked,
        onRequestSportsRefresh = onRequestSportsRefresh,
        onGuideChannelFocused = onLiveTvGuideChannelFocused,
        onDemoVideoStarted = onLiveTvDemoVideoStarted,
        onFullGuideOpened = onLiveTvFullGuideOpened,
        onGuideChannelLoadRequested = onLiveTvGuideChannelLoadRequested,
        onGuideRowBoundsRequested = onLiveTvGuideRowBoundsRequested,
        onPlaybackError = onPlaybackError,
    )
    // The runtime takes everything from here on. PlayerScreen itself holds no state beyond the
    // remembered exit callback and the session chosen above.
    PlayerScreenRuntime(
        player = player,
        playbackRequest = playback,
        repositories = repositories,
        actions = actions,
        entry = entry,
        hostEvents = hostEvents,
        modifier = modifier,
    )
}

/**
 * The session state of the player for [request], kept by the host so that it survives the screen
 * leaving and re-entering composition. A new request starts a new session; leaving composition
 * cancels the recovery jobs still pending.
 */
@Composable
internal fun rememberRetainedPlayerSessionState(request: PlaybackRequest): PlayerSessionState =
    rememberPlayerSessionState(request)

/** Host-side notifications and tuning values of the Streams and app hosts. */
internal class PlayerScreenHostEvents(
    val autoPlay: Boolean,
    val bufferingWatchdogMillis: Long,
    val hardFallbackMillis: Long,
    val retryDelayOverrideMillis: Long,
    val startupTelemetry: Any?,
    val onVodResumeDeclined: () -> Unit,
    val onLiveFavoriteToggled: () -> Unit,
    val onVodFavoriteToggle: () -> Unit,
    val onVodWatchMarked: () -> Unit,
    val onRequestSportsRefresh: () -> Unit,
    val onGuideChannelFocused: (Channel) -> Unit,
    val onDemoVideoStarted: () -> Unit,
    val onFullGuideOpened: (Channel) -> Unit,
    val onGuideChannelLoadRequested: (LiveTvChannelBrowserCategory) -> Unit,
    val onGuideRowBoundsRequested: (Rect?) -> Unit,
    val onPlaybackError: (PlaybackError) -> Unit,
)

/**
 * Builds the session holder for one request and disposes its recovery-job holders when the state
 * leaves composition.
 */
@Composable
internal fun rememberPlayerSessionState(request: PlaybackRequest): PlayerSessionState {
    // remember keyed on the request. A request that is not equal to the previous one gets a fresh
    // session, with every counter, flag and timestamp reset. Recompositions with an equal request
    // keep the same one.
    val state = remember(request) {
        // One elapsed-realtime reading seeds both frame watchdogs and the initial-overlay start
        // time. The "waitedMs" later logged by showLiveInfoOverlayNow is therefore measured from
        // session creation.
        val now = SystemClock.elapsedRealtime()
        // Only live requests that are not catch-up start with the info overlay pending. The start
        // position is clamped to zero or more, and the start effect treats zero as no resume
        // point.
        PlayerSessionState(
            activeStreamIndexState = mutableIntStateOf(0),
            liveBufferingStartedAtMillisState = mutableLongStateOf(0L),
            liveBufferingStatusVisibleState = mutableStateOf(false),
            vodBufferingStatusVisibleState = mutableStateOf(false),
            liveRecoveryAttemptState = mutableIntStateOf(0),
            liveRecoveryJobState = mutableStateOf(null),
            liveFirstFrameRenderedState = mutableStateOf(false),
            liveVideoFrameWatchdog = LiveVideoFrameWatchdogState(now),
            liveVideoFrameTrackingActiveState = mutableStateOf(false),
            vodBufferingStartedAtMillisState = mutableLongStateOf(0L),
            vodRecoveryAttemptState = mutableIntStateOf(0),
            vodRecoveryJobState = mutableStateOf(null),
            vodFirstFrameRenderedState = mutableStateOf(false),
            vodVideoFrameWatchdog = LiveVideoFrameWatchdogState(now),
            vodRecoveryLimiter = VodRecoveryLimiter(30_000L, 120_000L, 3, 60_000L),
            vodVideoFrameTrackingActiveState = mutableStateOf(false),
            vodLoadStartedAtMillisState = mutableLongStateOf(0L),
            vodPlaybackStartedAtMillisState = mutableLongStateOf(0L),
            vodReadyStartedAtMillisState = mutableLongStateOf(0L),
            vodLastObservedPositionMillisState = mutableLongStateOf(0L),
            vodLastProgressAtMillisState = mutableLongStateOf(0L),
            vodSaferTrackFallbackAppliedState = mutableStateOf(false),
            lastLoggedVodTrackLabelState = mutableStateOf(null),
            playerErrorRetryRequestIdState = mutableLongStateOf(0L),
            pendingPlayerErrorRetryState = mutableStateOf(null),
            lastLearnedLiveQualityFormatKeyState = mutableStateOf(null),
            lastLiveRecoveryFailureState = mutableStateOf(null),
            playbackStableReportedState = mutableStateOf(false),
            liveLoadStartedAtMillisState = mutableLongStateOf(0L),
            livePlaybackStartedAtMillisState = mutableLongStateOf(0L),
            liveReadyStartedAtMillisState = mutableLongStateOf(0L),
            liveLastObservedPositionMillisState = mutableLongStateOf(0L),
            liveLastProgressAtMillisState = mutableLongStateOf(0L),
            recentOverlayVisibleState = mutableStateOf(false),
            liveControlsLayerState = mutableStateOf(FullscreenLiveControlsLayer.Hidden),
            liveInfoOverlayVisibleState = mutableStateOf(false),
            liveInfoOverlayRequestIdState = mutableIntStateOf(0),
            liveInfoOverlayTimerRequestIdState = mutableIntStateOf(0),
            pendingInitialLiveInfoOverlayState = mutableStateOf(request.isLiveTv && !request.isCatchupArchive),
            pendingInitialLiveInfoOverlayStartedAtMillisState = mutableLongStateOf(now),
            consumedInitialLiveInfoOverlayRequestVersionState = mutableLongStateOf(0L),
            selectOverlayInteractionIdState = mutableIntStateOf(0),
            consumeBackReleaseAfterOverlayDismissState = mutableStateOf(false),
            consumeBackReleaseAfterFullscreenEntryState = mutableStateOf(false),
            backOverlayDismissedAtElapsedMillisState = mutableLongStateOf(0L),
            recentPlaybackErrorState = mutableStateOf(null),
            playbackPositionMillisState = mutableLongStateOf(request.startPositionMillis.coerceAtLeast(0L)),
            playbackDurationMillisState = mutableLongStateOf(0L),
            playbackBufferedPositionMillisState = mutableLongStateOf(0L),
            vodSkipFeedbackLabelState = mutableStateOf(null),
            vodSkipFeedbackRequestIdState = mutableIntStateOf(0),
            nextEpisodeCandidateState = mutableStateOf(emptyList()),
            nextEpisodeLookupFinishedState = mutableStateOf(false),
            pendingEndedEpisodeMetadataState = mutableStateOf(null),
            vodEndedHandledProgressKeyState = mutableStateOf(null),
            vodSubtitleMenuVisibleState = mutableStateOf(false),
            vodSubtitleTracksState = mutableStateOf(emptyList()),
            selectedVodSubtitleTrackIdState = mutableStateOf(null),
            sideLoadedVodSubtitleTrackState = mutableStateOf(null),
            selectedOnlineSubtitleTrackIdState = mutableStateOf(null),
            pendingVodSubtitleReloadPositionMillisState = mutableStateOf(null),
            onlineVodSubtitleTracksState = mutableStateOf(emptyList()),
            onlineVodSubtitleLoadingState = mutableStateOf(false),
            onlineVodSubtitleErrorState = mutableStateOf(null),
            onlineVodSubtitleDownloadingIdState = mutableStateOf(null),
            vodAudioMenuVisibleState = mutableStateOf(false),
            vodAudioTracksState = mutableStateOf(emptyList()),
            selectedVodAudioTrackIdState = mutableStateOf(null),
            lastLoggedLiveStatusState = mutableStateOf(null),
            nowEpochMillisState = mutableLongStateOf(System.currentTimeMillis()),
        )
    }
    // The disposal object is keyed on the state, so a rebuilt session gets a disposal object built
    // from its own two job holders, not the previous session's.
    val disposal = remember(state) {
        PlayerScreenRememberPlayerSessionStateLambdaLambdaInlinedOnDisposeClosure1231x1230x1(
            state.liveRecoveryJobState,
            state.vodRecoveryJobState,
        )
    }
    // Runs dispose both when the screen leaves composition and when a new request replaces the
    // state, because the effect key is the disposal object.
    DisposableEffect(disposal) { onDispose { disposal.dispose() } }
    return state
}

// ------------------------------------------------------------------------------------ runtime

@Composable
internal fun PlayerScreenRuntime(
    player: ExoPlayer,
    playbackRequest: PlaybackRequest,
    repositories: PlayerScreenRepositories,
    actions: PlayerScreenActions,
    entry: PlayerScreenEntry,
    hostEvents: PlayerScreenHostEvents,
    modifier: Modifier = Modifier,
) {
    // The entry built by PlayerScreen always carries a session. The fallback covers callers of the
    // runtime that pass none.
    val session = entry.retainedSessionState ?: rememberPlayerSessionState(playbackRequest)
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // A fixed key makes every runtime under the same ViewModel store share one PlayerViewModel, so
    // its UI state carries over when the request is replaced.
    val viewModel: PlayerViewModel = viewModel(key = "nerdy_fullscreen_player")
    val uiState = viewModel.uiState.collectAsState()
    // Starts from the cached settings when present, so the first composition already uses the
    // user's retry, overlay and track settings rather than the defaults.
    val appSettings = repositories.settings.settings.collectAsState(
        initial = repositories.settings.cachedSettings ?: AppSettings.Default,
    )
    // Delayed retries, recovery jobs and listener events compare their own request with this value
    // and drop themselves once a newer request has arrived.
    val latestPlaybackRequest = rememberUpdatedState<PlaybackRequest?>(playbackRequest)
    val isVodPlayback = !playbackRequest.isLiveTv
    // Catch-up archive content is live TV that can still seek. Resume, seek keys and the
    // previous-channel rule therefore test this flag rather than the VOD flag.
    val isSeekablePlayback = isVodPlayback || playbackRequest.isCatchupArchive
    val playbackTarget = remember(playbackRequest) { playbackRequest.toPlayerTarget() }
    val activeStreamIndex = session.activeStreamIndexState
    // An index past the end of the candidate list, including an empty list, falls back to the
    // request's primary URL.
    val activeStreamUrl = playbackTarget.streamUrls.getOrNull(activeStreamIndex.intValue) ?: playbackRequest.streamUrl
    val rootFocusRequester = remember { FocusRequester() }
    val overlayFocusRequester = remember { FocusRequester() }
    val liveFailureFocusRequester = remember { FocusRequester() }
    val playbackSettings = appSettings.value.playback
    val maxRetryAttempts = playbackSettings.sanitizedRetryCount
    // A positive host override wins. With an override of 0 and a sanitized setting of 3 000 ms,
    // the retry delay is 3 000 ms.
    val retryDelayMillis = hostEvents.retryDelayOverrideMillis.takeIf { it > 0L } ?: playbackSettings.sanitizedRetryDelayMillis
    // The same auto-hide period drives both the live info overlay timer and the VOD controls timer
    // below.
    val overlayAutoHideMillis = PlaybackRuntimeConfig.overlayAutoHideMillisFor(playbackSettings.overlayAutoHide)

    val favoriteChannels by repositories.channelLibrary.favoriteChannels.collectAsState()
    // The favourite ids are kept as a set so the overlay's favourite test and the browser can
    // check membership without scanning the list.
    val favoriteChannelIds = remember(favoriteChannels) { favoriteChannels.map(Channel::id).toSet() }
    val recentChannels by repositories.channelLibrary.recentChannels.collectAsState()
    val liveChannelWatchCounts by repositories.channelLibrary.liveChannelWatchCounts.collectAsState()
    // Remembered on the repository so the same flow is collected across recompositions. A fresh
    // flow would restart collection and briefly show the empty initial list.
    val liveCategories = remember(repositories.liveTv) { repositories.liveTv.observeCategories() }
        .collectAsState(initial = emptyList())
    // Remembered like the categories for the same reason. The sections and the collapsed ids feed
    // only the channel browser.
    val multiPlaylistSections = remember(repositories.liveTv) { repositories.liveTv.observePlaylistCategorySections() }
        .collectAsState(initial = emptyList())
    val collapsedPlaylistIds = repositories.multiPlaylistSectionState.collapsedPlaylistIds.collectAsState()
    val nowEpochMillis = session.nowEpochMillisState

    // Programmes of the playing channel and of the recent channels shown in the live overlay.
    val programChannelIds = remember(playbackRequest, recentChannels) {
        // Each channel contributes the ids from cacheOptimizedEpgLookupIds. distinct() drops
        // repeats when a recent channel shares an id with the playing one.
        buildList {
            addAll(cacheOptimizedEpgLookupIds(playbackRequest.channel))
            recentChannels.forEach { recent -> addAll(cacheOptimizedEpgLookupIds(recent.channel)) }
        }.distinct()
    }
    // VOD gets an empty flow, so no guide query runs. For live playback the window is fixed when
    // the flow is built and moves only when the source, the id list or the mode changes, not with
    // the clock: built at 12:00, it covers 06:00 to 18:00.
    val programsFlow = remember(playbackRequest.sourceId, programChannelIds, isVodPlayback) {
        if (isVodPlayback) {
            emptyFlow()
        } else {
            val now = System.currentTimeMillis()
            repositories.epg.observePrograms(
                playbackRequest.sourceId,
                programChannelIds,
                now - PROGRAM_LOOKAROUND_MILLIS,
                now + PROGRAM_LOOKAROUND_MILLIS,
            )
        }
    }
    // Starts empty until the guide emits, so the overlay first falls back to the programmes
    // carried by the request.
    val currentPrograms by programsFlow.collectAsState(initial = emptyList())
    val recordingJobs by repositories.recording.jobs.collectAsState()
    // Only a job in Recording state whose programme is on the playing channel's id counts.
    // Scheduled or finished jobs for the same channel leave the stop action empty.
    val activeRecording = recordingJobs.firstOrNull { job ->
        job.state == RecordingState.Recording && job.program.channelId == playbackRequest.channel.id
    }
    // The ticking clock value is one of the keys, so the current and next programmes move on at
    // the next 30 s tick without a new guide emission.
    val overlayData = remember(playbackRequest, currentPrograms, recentChannels, favoriteChannelIds, liveChannelWatchCounts, nowEpochMillis.longValue) {
        buildPlayerLiveOverlayData(
            playbackRequest = playbackRequest,
            programChannelIds = programChannelIds,
            programs = currentPrograms,
            recentChannels = recentChannels,
            favoriteChannelIds = favoriteChannelIds,
            liveChannelWatchCounts = liveChannelWatchCounts,
            categories = liveCategories.value,
            nowEpochMillis = nowEpochMillis.longValue,
        )
    }

    // ---- playback start, fallback and retries
    val sideLoadedSubtitle = session.sideLoadedVodSubtitleTrackState.value
    // Restarts for a new request, a move to another candidate URL, or a newly side-loaded
    // subtitle. Each restart loads a fresh media item unless the player already has it.
    LaunchedEffect(playbackRequest, activeStreamIndex.intValue, sideLoadedSubtitle) {
        // Read from this composition, which already reflects the new index when the index key
        // changed.
        val url = activeStreamUrl
        // A blank URL only reports the missing-URL state. Nothing is loaded and the player keeps
        // whatever it had.
        if (url.isBlank()) {
            viewModel.onMissingStreamUrl()
            return@LaunchedEffect
        }
        // The retry limit is pushed on every start, so a changed retry count in settings applies
        // from the next stream on.
        viewModel.onPlaybackRetrySettingsChanged(maxRetryAttempts)
        // The overlay starts visible for live playback, where the info layer shows on entry, and
        // hidden for VOD, whose controls appear on the first key press.
        viewModel.onPlaybackTargetChanged(
            streamUrl = url,
            title = playbackTarget.title,
            subtitle = playbackTarget.subtitle,
            imageUrl = playbackTarget.logoUrl,
            backdropUrl = playbackRequest.vodMetadata?.backdropUrl,
            overlayVisible = !isVodPlayback,
        )
        // The side-loaded subtitle rides along in the media item, which is why a new subtitle is
        // one of the effect's keys.
        val mediaItem = playbackRequest.toMediaItem(
            streamUrlOverride = url,
            sideLoadedSubtitles = listOfNotNull(sideLoadedSubtitle),
        )
        // A stream the player already plays (the guide preview of the same channel) continues.
        if (player.hasLoaded(mediaItem)) {
            // The view model takes the player's current state as is, so the screen shows the
            // running stream's status rather than a loading state.
            viewModel.onPlaybackStateChanged(player.playbackState, player.isPlaying, true)
            // An idle player has rendered nothing, so the first-frame flags are left alone.
            // Otherwise the flag for the current mode is set and the other cleared, letting the
            // frame watchdog check at once.
            if (player.playbackState != Player.STATE_IDLE) {
                session.liveFirstFrameRenderedState.value = !isVodPlayback
                session.vodFirstFrameRenderedState.value = isVodPlayback
            }
            return@LaunchedEffect
        }
        // Wall-clock load times feed diagnostics. livePlaybackStartedAt is written for VOD as
        // well, and the retry request copies it.
        val now = System.currentTimeMillis()
        if (isVodPlayback) session.vodLoadStartedAtMillisState.longValue = now else session.liveLoadStartedAtMillisState.longValue = now
        session.livePlaybackStartedAtMillisState.longValue = now
        // Both watchdogs restart their clocks, so frames or stalls counted for the previous stream
        // do not carry into this one.
        session.liveVideoFrameWatchdog.resetForNewStream(SystemClock.elapsedRealtime())
        session.vodVideoFrameWatchdog.resetForNewStream(SystemClock.elapsedRealtime())
        LivePlaybackDiagnostics.logMediaLoad(playbackRequest, url, forceReload = false, reason = "player_screen_start")
        // Reports loading before the load, so the status overlay shows progress while the player
        // prepares.
        viewModel.onPlaybackLoading()
        // A subtitle reload keeps the text tracks the download switched on.
        if (session.pendingVodSubtitleReloadPositionMillisState.value == null) {
            // Skipped during a subtitle reload, because reapplying preferences would undo the text
            // language and enabled text tracks that downloadOnlineSubtitle just set.
            PlaybackRuntimeConfig.applyTrackSelectionPreferences(player, playbackSettings, context)
        }
        // resetPosition true starts from zero. The seek below puts back any resume point.
        player.playMediaItem(mediaItem, resetPosition = true, playbackTag = playbackTarget.mediaId)
        // A subtitle reload keeps the position it was started from; otherwise VOD resumes where
        // the session stands (the request's start position until playback moved on).
        val resumeAt = session.pendingVodSubtitleReloadPositionMillisState.value
            ?: session.playbackPositionMillisState.longValue.takeIf { isSeekablePlayback && it > 0L }
        // Cleared right away so the next load, for example a fallback URL, does not reuse the
        // subtitle position and does skip track preferences again.
        session.pendingVodSubtitleReloadPositionMillisState.value = null
        // Live TV that is not catch-up never seeks here, because the session position only counts
        // for seekable playback.
        if (resumeAt != null) player.seekTo(resumeAt)
        // The host decides whether the stream starts playing or waits paused after the load.
        player.playWhenReady = hostEvents.autoPlay
    }
    val pendingRetry = session.pendingPlayerErrorRetryState.value
    // Keyed on the retry id. Each new PlayerErrorRetryRequest carries a higher id, so it starts
    // its own delayed attempt and cancels an older one still waiting.
    LaunchedEffect(pendingRetry?.id) {
        val retry = pendingRetry ?: return@LaunchedEffect
        // The wait grows with the attempt: a 2 000 ms delay on attempt 3 waits 6 000 ms. A manual
        // retry with delay 0 fires at once.
        delay(retry.delayMillis * retry.attempt)
        // A retry built for an older request is dropped once a newer request is current.
        if (retry.request != latestPlaybackRequest.value) return@LaunchedEffect
        // Cleared only after the wait and the request check, so the pending retry stays visible in
        // state until it actually fires.
        session.pendingPlayerErrorRetryState.value = null
        viewModel.onRetryStarted(retry.attempt)
        LivePlaybackDiagnostics.logRecovery(retry.request, retry.streamUrl, retry.attempt, "player_error_${retry.errorCodeName}")
        // Read before the reload, because playMediaItem with resetPosition true moves the player
        // to zero.
        val resumePosition = session.playbackPositionMillisState.longValue
        // A retry without a request ends here without loading anything.
        val item = retry.request?.toMediaItem(retry.streamUrl, listOfNotNull(session.sideLoadedVodSubtitleTrackState.value)) ?: return@LaunchedEffect
        player.playMediaItem(item, resetPosition = true, playbackTag = "retry_${retry.attempt}")
        // Only VOD seeks back to the saved position. A live retry starts at the stream's own
        // starting point.
        if (retry.isVodPlayback && resumePosition > 0L) player.seekTo(resumePosition)
    }

    // ---- progress
    val persistVodProgress: (String) -> Unit = remember(player, playbackRequest) {
        { reason -> persistVodPlaybackProgress(player, playbackRequest, session, repositories.vodProgress, actions.vodProgressPersisted, reason) }
    }
    // Reports at most once per session, because the flag lives in the session. A new request with
    // its new session can report again, while restarts of the same stream cannot.
    val reportStable: (String) -> Unit = remember(playbackRequest) {
        { source ->
            if (!session.playbackStableReportedState.value) {
                session.playbackStableReportedState.value = true
                // The host hears the channel, and live playback also fires the demo-video callback
                // the first time a stream is stable.
                Log.i(PLAYER_SCREEN_TAG, "playback_stable source=$source mediaId=${playbackTarget.mediaId}")
                actions.playbackStable(playbackRequest.channel)
                if (!isVodPlayback) hostEvents.onDemoVideoStarted()
            }
        }
    }
    // The URL is read from the session index when recovery is scheduled, not when this lambda was
    // built, so a switch to another candidate URL is honoured.
    val scheduleLiveRecovery: (String, PlaybackException?) -> Unit = remember(player, playbackRequest) {
        { reason, error ->
            schedulePlayerLiveRecovery(
                player = player,
                request = playbackRequest,
                streamUrl = playbackTarget.streamUrls.getOrNull(session.activeStreamIndexState.intValue) ?: playbackRequest.streamUrl,
                session = session,
                viewModel = viewModel,
                maxRetryAttempts = maxRetryAttempts,
                retryDelayMillis = retryDelayMillis,
                coroutineScope = coroutineScope,
                latestPlaybackRequest = latestPlaybackRequest,
                reason = reason,
                error = error,
            )
        }
    }
    // Wraps the top-level handler so the listener can call it with no arguments. Remembered per
    // request.
    val handleVodPlaybackEnded: () -> Unit = remember(playbackRequest) {
        {
            // Uses the remembered progress writer, so the ended-title save goes through the same
            // guard on position and duration as every other save.
            handleVodPlaybackEnded(
                playbackRequest = playbackRequest,
                session = session,
                persistVodProgress = persistVodProgress,
                vodRepository = repositories.vod,
                coroutineScope = coroutineScope,
                onVodWatchMarked = hostEvents.onVodWatchMarked,
                onReplacePlaybackRequest = actions.replacePlaybackRequest,
                onVodSeriesEnded = actions.vodSeriesEnded,
                onExitPlayer = actions.exitPlayer,
            )
        }
    }
    // Re-attached whenever the player, request or URL changes. It turns player callbacks into
    // view-model updates, session writes, fallbacks and recovery calls.
    PlayerListenerEffect(
        player = player,
        viewModel = viewModel,
        playbackRequest = playbackRequest,
        activeStreamUrl = activeStreamUrl,
        playbackTarget = playbackTarget,
        isVodPlayback = isVodPlayback,
        session = session,
        latestPlaybackRequest = latestPlaybackRequest,
        liveQualityBadgeRepository = repositories.liveQualityBadge,
        coroutineScope = coroutineScope,
        handleVodPlaybackEnded = handleVodPlaybackEnded,
        reportPlaybackStable = reportStable,
        persistVodProgress = persistVodProgress,
        scheduleLiveRecovery = scheduleLiveRecovery,
        maxRetryAttempts = maxRetryAttempts,
        retryDelayMillis = retryDelayMillis,
    )
    // A positive host stall limit replaces the watchdog's own freshness tests with a plain
    // frame-age limit.
    PlayerVideoFrameWatchdogEffect(
        player = player,
        isVodPlayback = isVodPlayback,
        session = session,
        playbackTarget = playbackTarget,
        playbackRequest = playbackRequest,
        activeStreamUrl = activeStreamUrl,
        stallMillis = hostEvents.bufferingWatchdogMillis,
        scheduleLiveRecovery = scheduleLiveRecovery,
    )
    // Restarts with the player or request. The local lastSaveAt starts at the load, so the first
    // interval save comes no earlier than 15 s into playback.
    LaunchedEffect(player, playbackRequest) {
        var lastSaveAt = SystemClock.elapsedRealtime()
        while (isActive) {
            // Negative positions clamp to zero. An unknown duration (TIME_UNSET) reads as 0, which
            // persistVodPlaybackProgress treats as nothing to save.
            session.playbackPositionMillisState.longValue = player.currentPosition.coerceAtLeast(0L)
            session.playbackDurationMillisState.longValue = player.duration.takeIf { it != C.TIME_UNSET }?.coerceAtLeast(0L) ?: 0L
            session.playbackBufferedPositionMillisState.longValue = player.bufferedPosition.coerceAtLeast(0L)
            val now = SystemClock.elapsedRealtime()
            // Saves only while VOD is actually playing. With lastSaveAt at 10 000 and now at 25
            // 200, 15 200 ≥ 15 000, so a save runs and lastSaveAt becomes 25 200.
            if (isVodPlayback && player.isPlaying && now - lastSaveAt >= VOD_PROGRESS_SAVE_INTERVAL_MILLIS) {
                // Moved before the save, so a slow write does not trigger a second save on the
                // next poll and the next one waits a full interval.
                lastSaveAt = now
                persistVodProgress("interval")
            }
            delay(PLAYER_POSITION_POLL_MILLIS)
        }
    }
    // Keyed on Unit, so one clock loop runs for the runtime's whole life, across requests.
    LaunchedEffect(Unit) {
        while (isActive) {
            // The EPG overlays, the browser and multi-view all read "now" from this one value.
            nowEpochMillis.longValue = System.currentTimeMillis()
            delay(PLAYER_CLOCK_TICK_MILLIS)
        }
    }
    // Restarts when the error changes, so each distinct error is reported once. A null error
    // reports nothing.
    LaunchedEffect(uiState.value.error) { uiState.value.error?.let(hostEvents.onPlaybackError) }
    // Work leases keep background work quiet while a stream plays.
    val leases = remember(repositories.workCoordinator, playbackRequest) {
        // Two leases per request, both named after the channel id. Without a coordinator there are
        // none.
        val coordinator = repositories.workCoordinator
        if (coordinator == null) {
            null
        } else {
            PlayerScreenPlayerScreenRuntimeLambdaLambdaInlinedOnDisposeClosure276x275x2(
                coordinator.enterPlaybackCritical("player_start_${playbackTarget.mediaId}"),
                coordinator.enterPlaybackActive("player_${playbackTarget.mediaId}"),
            )
        }
    }
    // Keyed on the leases, so a new request disposes the previous pair. Without a coordinator, a
    // disposal object built with no arguments is disposed instead.
    DisposableEffect(leases) {
        val result = leases ?: PlayerScreenPlayerScreenRuntimeLambdaLambdaInlinedOnDisposeClosure276x275x1()
        onDispose { result.dispose() }
    }
    // Leaving the app saves VOD progress; the host's resume request starts the stream again.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Only ON_STOP acts. Resuming is driven by the host's version counter below rather than by
    // lifecycle start events.
    DisposableEffect(lifecycleOwner, player, playbackRequest) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_STOP -> {
                    // Saving on stop covers leaving the app while the screen stays composed, where
                    // no Back or exit path would run.
                    persistVodProgress("lifecycle_stop")
                    LivePlaybackDiagnostics.logLifecycleStop(playbackRequest, activeStreamUrl)
                }
                else -> Unit
            }
        }
        // The observer is added for the current owner, player and request. A change of any of them
        // disposes this one and adds a new one.
        lifecycleOwner.lifecycle.addObserver(observer)
        val disposal = PlayerScreenPlayerScreenRuntimeLambdaLambdaInlinedOnDisposeClosure583x582x1(lifecycleOwner, observer)
        onDispose { disposal.dispose() }
    }
    // Version 0 means no resume has been asked for. Each higher version calls play() once, and
    // only when the host wants autoplay.
    LaunchedEffect(entry.lifecycleResumeRequestVersion) {
        if (entry.lifecycleResumeRequestVersion > 0L && hostEvents.autoPlay) player.play()
    }

    // ---- live info overlay
    LaunchedEffect(playbackRequest, entry.initialLiveInfoOverlayRequestVersion) {
        // A host version above the one already consumed asks for the overlay again. With 2
        // consumed and 3 incoming, the overlay is marked pending and 3 is recorded, so recomposing
        // with 3 does not show it twice.
        val version = entry.initialLiveInfoOverlayRequestVersion
        if (!isVodPlayback && version > session.consumedInitialLiveInfoOverlayRequestVersionState.longValue) {
            session.consumedInitialLiveInfoOverlayRequestVersionState.longValue = version
            session.pendingInitialLiveInfoOverlayState.value = true
        }
        // Also true for the session's initial flag on live requests that are not catch-up, so
        // entry shows the overlay once even with host version 0.
        if (session.pendingInitialLiveInfoOverlayState.value) {
            showLiveInfoOverlayNow(
                session.pendingInitialLiveInfoOverlayState,
                session.pendingInitialLiveInfoOverlayStartedAtMillisState,
                session.liveInfoOverlayTimerRequestIdState,
                session.liveInfoOverlayVisibleState,
                session.liveInfoOverlayRequestIdState,
                playbackTarget,
            )
        }
    }
    // Read during composition, so the effect below restarts whenever showLiveInfoOverlayNow bumps
    // the timer id.
    val infoTimerId = session.liveInfoOverlayTimerRequestIdState.intValue
    // Restarts on a new timer id or a visibility change. The delay then always counts from the
    // latest show.
    LaunchedEffect(infoTimerId, session.liveInfoOverlayVisibleState.value) {
        // Nothing to hide while invisible, and the effect restarts when the overlay becomes
        // visible.
        if (!session.liveInfoOverlayVisibleState.value) return@LaunchedEffect
        delay(overlayAutoHideMillis)
        // Hides only if no newer show bumped the id during the wait, so a stale countdown cannot
        // close an overlay shown again.
        if (session.liveInfoOverlayTimerRequestIdState.intValue == infoTimerId) {
            session.liveInfoOverlayVisibleState.value = false
        }
    }
    // VOD controls hide on their own while playing and no menu is open.
    val vodInteraction = session.selectOverlayInteractionIdState.intValue
    // Any interaction bumps the id, which cancels and restarts the countdown. With a 5 000 ms
    // auto-hide and a press at 3 000 ms, the controls stay up until 8 000 ms.
    LaunchedEffect(vodInteraction, uiState.value.overlayVisible, uiState.value.isPlaying, session.vodSubtitleMenuVisibleState.value, session.vodAudioMenuVisibleState.value) {
        // Controls stay up while paused, since the isPlaying key restarts this effect when
        // playback stops or resumes.
        if (!isVodPlayback || !uiState.value.overlayVisible || !uiState.value.isPlaying) return@LaunchedEffect
        // An open subtitle or audio menu holds the controls up indefinitely. Closing it restarts
        // the effect and the countdown.
        if (session.vodSubtitleMenuVisibleState.value || session.vodAudioMenuVisibleState.value) return@LaunchedEffect
        delay(overlayAutoHideMillis)
        viewModel.hideOverlay()
    }
    // Read in composition so each seek, which bumps the id, restarts the label timer below.
    val skipRequestId = session.vodSkipFeedbackRequestIdState.intValue
    LaunchedEffect(skipRequestId) {
        // Without a label there is nothing to clear, which also covers the initial id of 0.
        if (session.vodSkipFeedbackLabelState.value == null) return@LaunchedEffect
        delay(1_200L)
        // Clears only if no seek happened in the 1.2 s, so repeated presses keep the label up.
        if (session.vodSkipFeedbackRequestIdState.intValue == skipRequestId) session.vodSkipFeedbackLabelState.value = null
    }

    // ---- numeric channel entry
    val numericChannelEntry = remember(playbackRequest) { mutableStateOf<NumericChannelEntryState?>(null) }
    // Each digit stores a new NumericChannelEntryState, so the effect below restarts and the
    // two-second wait counts from the latest change.
    val numericEntry = numericChannelEntry.value
    // A null entry, after a commit or a Back, ends the effect at once.
    LaunchedEffect(numericEntry) {
        val entered = numericEntry ?: return@LaunchedEffect
        delay(NUMERIC_CHANNEL_ENTRY_COMMIT_DELAY_MILLIS)
        // An invalid entry, shown with "?", just disappears after the wait. A valid one is
        // committed as a channel number.
        if (entered.invalid) {
            numericChannelEntry.value = null
        } else {
            // Commit may turn the entry invalid again, for example when the number parses to 0.
            // That starts one more wait and then clears it.
            commitNumericChannelEntry(numericChannelEntry, entered.digits, actions.playNumericLiveChannel)
        }
    }

    // ---- VOD next episode
    val episodeMetadata = playbackRequest.vodMetadata as? VodPlaybackMetadata.Episode
    // Null for movies and live, which skips the lookup and leaves the finished flag false.
    // handleVodPlaybackEnded only reads that flag for episodes.
    LaunchedEffect(episodeMetadata) {
        val metadata = episodeMetadata ?: return@LaunchedEffect
        // Reset first, so an episode that ends during the lookup is parked as pending instead of
        // being treated as the last of its series.
        session.nextEpisodeLookupFinishedState.value = false
        // A failed lookup is treated like "no next episode". The candidate list is set empty and
        // the lookup still counts as finished.
        val next = repositories.vod.getNextEpisode(metadata).getOrNull()
        session.nextEpisodeCandidateState.value = listOfNotNull(next)
        session.nextEpisodeLookupFinishedState.value = true
    }
    // An episode that ended before its successor was known is handed over once the lookup ends.
    val pendingEndedEpisode = session.pendingEndedEpisodeMetadataState.value
    // Runs when an ended episode was parked, and again when the lookup finishes.
    LaunchedEffect(pendingEndedEpisode, session.nextEpisodeLookupFinishedState.value) {
        val ended = pendingEndedEpisode ?: return@LaunchedEffect
        // Waits for the lookup. The effect restarts once the finished flag turns true.
        if (!session.nextEpisodeLookupFinishedState.value) return@LaunchedEffect
        // Cleared before acting, so a recomposition cannot hand the same episode over twice.
        session.pendingEndedEpisodeMetadataState.value = null
        if (session.nextEpisodeCandidateState.value.isNotEmpty()) {
            // Progress was already saved when the episode ended, so an empty save lambda is
            // passed.
            playNextEpisode(playbackRequest, session, {}, repositories.vod, coroutineScope, actions.replacePlaybackRequest)
        } else {
            // No successor: the host learns that the series ended, with the ended episode's
            // metadata.
            actions.vodSeriesEnded(ended)
        }
    }

    // A catch-up start still resolving is dropped when the screen goes.
    val catchupSeekJob = remember(playbackRequest) { mutableStateOf<Job?>(null) }
    // Keyed on the holder, which is remembered per request, so leaving the screen or a new request
    // runs the disposal object built from the old holder.
    DisposableEffect(catchupSeekJob) {
        val disposal = PlayerScreenPlayerScreenRuntimeLambdaLambdaInlinedOnDisposeClosure460x459x1(catchupSeekJob)
        onDispose { disposal.dispose() }
    }

    // ---- live channel browser
    val browser = rememberPlayerChannelBrowserState(playbackRequest)
    // Per request, the language starts as English and is cycled through
    // OnlineSubtitleLanguage.Supported by the overlay.
    val onlineSubtitleLanguage = remember(playbackRequest) { mutableStateOf(OnlineSubtitleLanguage.English) }
    // Starts as the title and then holds the user's last search term for this request.
    val onlineSubtitleSearchTerm = remember(playbackRequest) { mutableStateOf(playbackTarget.title) }

    // ---- multi-view
    val multiView = rememberPlayerMultiViewState(playbackRequest, repositories.liveTv, coroutineScope)
    // Keyed on the launch's requestId, so each distinct launch starts multi-view once. The host is
    // then told to drop it. A null launch does nothing.
    LaunchedEffect(entry.initialSportsMultiViewLaunch?.requestId) {
        val launch = entry.initialSportsMultiViewLaunch ?: return@LaunchedEffect
        // The launch's requests and event contexts become tiles, started against the main player.
        multiView.start(launch.requests, launch.eventContexts, player)
        actions.initialSportsMultiViewConsumed(launch.requestId)
    }

    // ---- live sports overlay
    val liveSports = rememberLiveSportsSessionState(playbackRequest)

    // The lambda runs before picture-in-picture and hides the recent-channels layer, the info
    // overlay and the VOD controls, so the small window shows only video.
    val utilityActions = rememberLiveTvPlayerUtilityActions(player, repositories.settings, playbackSettings.audioSyncOffsetMs) {
        session.recentOverlayVisibleState.value = false
        session.liveInfoOverlayVisibleState.value = false
        viewModel.hideOverlay()
    }
    // Set by the live controls overlay while its track picker is open. handlePlayerKeyEvent then
    // leaves every key to the picker.
    val liveTrackPickerVisible = remember(playbackRequest) { mutableStateOf(false) }
    val multiViewActive = multiView.active
    // One resolver for the runtime's life. It is fed both the down and the up of a press, so it
    // must keep what it saw between them.
    val playerRemotePressResolver = remember { RemotePressResolver() }
    // Rebuilt on every composition, so the key handler always sees the latest settings, session
    // values and overlay data.
    val onKeyEvent: (KeyEvent) -> Boolean = { event ->
        handlePlayerKeyEvent(
            event = event,
            player = player,
            viewModel = viewModel,
            appSettings = appSettings.value,
            playerRemotePressResolver = playerRemotePressResolver,
            playbackRequest = playbackRequest,
            playbackTarget = playbackTarget,
            isVodPlayback = isVodPlayback,
            isSeekablePlayback = isSeekablePlayback,
            session = session,
            numericChannelEntry = numericChannelEntry,
            browserVisible = browser.visible,
            liveTrackPickerVisible = liveTrackPickerVisible,
            liveSports = liveSports,
            suppressBackNavigationUntilElapsedMillis = entry.suppressBackNavigationUntilElapsedMillis,
            actions = actions,
            hostEvents = hostEvents,
            onOpenChannelBrowser = {
                openPlayerChannelBrowser(browser, playbackRequest, repositories, appSettings.value, liveCategories.value, favoriteChannelIds, liveChannelWatchCounts, multiPlaylistSections.value, collapsedPlaylistIds.value, entry.prewarmedLiveChannelBrowserCatalog, coroutineScope, null)
            },
            onReturnToCurrentProgram = {
                returnToCurrentProgram(playbackRequest, overlayData.currentEpgProgram, repositories.liveTv, coroutineScope, catchupSeekJob, actions.replacePlaybackRequest, session.recentPlaybackErrorState)
            },
            onOpenLiveSports = { openLiveSportsOverlay(liveSports, repositories.sports, playbackRequest.sourceId, appSettings.value, coroutineScope) },
            persistVodProgress = persistVodProgress,
        )
    }
    // Multi-view uses its own handler. The bindings below pick it over the normal one while
    // multi-view is active.
    val multiViewKeyHandler: (KeyEvent) -> Boolean = { event ->
        handlePlayerMultiViewKeyEvent(event, multiView, liveCategories.value, player, actions.replacePlaybackRequest)
    }

    // With no overlay holding focus, the player root takes it, so the remote keeps reaching it.
    val overlayHoldsFocus = (isVodPlayback && (uiState.value.overlayVisible || session.vodSubtitleMenuVisibleState.value || session.vodAudioMenuVisibleState.value)) ||
        session.recentOverlayVisibleState.value || browser.visible.value || liveSports.overlayVisibleState.value ||
        (multiViewActive && multiView.session.pickerVisibleState.value)
    // Re-runs whenever the focus holder changes or multi-view starts or stops.
    LaunchedEffect(overlayHoldsFocus, multiViewActive) {
        if (!overlayHoldsFocus) {
            // Waits one frame so a closing overlay has left the tree before focus moves.
            // Requesting at once could land on a node that is about to go.
            withFrameNanos { }
            rootFocusRequester.requestFocusSafely(PLAYER_SCREEN_TAG, "player_root", "overlay_closed")
        }
    }

    // Every value the drawing code needs is resolved here, so PlayerScreenContent reads state only
    // through this holder and the display mode.
    val bindings = PlayerScreenContentBindings(
        player = player,
        playerSurface = entry.playerSurface,
        playerSurfaceBehindContent = entry.playerSurfaceBehindContent,
        rootFocusRequester = rootFocusRequester,
        onPreviewKeyEvent = if (multiViewActive) multiViewKeyHandler else onKeyEvent,
        lifecycleResumeRequestVersion = entry.lifecycleResumeRequestVersion,
        appSettings = appSettings.value,
        settingsRepository = repositories.settings,
        showDebugTrackInfo = playbackSettings.showDiagnostics,
        playbackRuntimeStats = remember(player) { PlaybackRuntimeStatsRegistry.statsFor(player) }.collectAsState().value,
        playbackTarget = playbackTarget,
        state = uiState.value,
        isVodPlayback = isVodPlayback,
        liveBufferingStatusVisible = session.liveBufferingStatusVisibleState.value || uiState.value.playbackStatus == PlaybackStatus.Buffering,
        vodBufferingStatusVisible = session.vodBufferingStatusVisibleState.value || uiState.value.playbackStatus == PlaybackStatus.Buffering,
        liveFailureFocusRequester = liveFailureFocusRequester,
        onLiveRetry = {
            viewModel.onManualRetryRequested()
            session.liveRecoveryAttemptState.intValue = 0
            scheduleLiveRecovery("manual_retry", null)
        },
        onLiveBackToGuide = {
            viewModel.dismissLiveFailure()
            hostEvents.onFullGuideOpened(playbackRequest.channel)
            actions.openGuide()
        },
        liveInfoOverlayRenderVisible = session.liveInfoOverlayVisibleState.value && !session.recentOverlayVisibleState.value,
        numericChannelEntry = numericChannelEntry.value,
        playbackRequest = playbackRequest,
        liveOverlayChannelName = playbackRequest.channel.name,
        playbackCategoryName = overlayData.playbackCategoryName,
        currentEpgProgram = overlayData.currentEpgProgram,
        nextEpgProgram = overlayData.nextEpgProgram,
        nowEpochMillis = nowEpochMillis.longValue,
        liveStreamOverlayBadges = listOfNotNull(uiState.value.selectedVideoTrack?.resolutionLabel?.takeIf { uiState.value.selectedVideoTrack?.width != null }),
        recentOverlayVisible = session.recentOverlayVisibleState.value,
        liveControlsCarouselActive = session.liveControlsLayerState.value == FullscreenLiveControlsLayer.Carousel,
        liveControlsActionsActive = session.liveControlsLayerState.value == FullscreenLiveControlsLayer.Actions,
        liveControlsExpandedActive = session.liveControlsLayerState.value == FullscreenLiveControlsLayer.Expanded,
        liveTimeshiftControlsActive = session.liveControlsLayerState.value == FullscreenLiveControlsLayer.LiveControls,
        onStartLiveCatchupAt = { startMillis ->
            startLiveCatchupAt(playbackRequest, overlayData.currentEpgProgram, startMillis, repositories.liveTv, coroutineScope, catchupSeekJob, actions.replacePlaybackRequest, session.recentPlaybackErrorState)
        },
        onNavigateLiveControls = { top ->
            session.liveControlsLayerState.value = if (top) FullscreenLiveControlsLayer.Actions else FullscreenLiveControlsLayer.Carousel
        },
        onPreparePictureInPicture = utilityActions.onEnterPictureInPicture,
        vodSkipFeedbackLabel = session.vodSkipFeedbackLabelState.value,
        overlayFocusRequester = overlayFocusRequester,
        playbackPositionMillis = session.playbackPositionMillisState.longValue,
        playbackBufferedPositionMillis = session.playbackBufferedPositionMillisState.longValue,
        playbackDurationMillis = session.playbackDurationMillisState.longValue,
        vodOverlayTitle = playbackTarget.title,
        vodOverlayDescription = playbackRequest.vodMetadata?.description,
        vodOverlayMetadataLine = playbackRequest.vodMetadata?.let(::vodMetadataLine),
        vodSubtitleTracks = session.vodSubtitleTracksState.value,
        selectedVodSubtitleTrackId = session.selectedVodSubtitleTrackIdState.value,
        onlineVodSubtitleTracks = session.onlineVodSubtitleTracksState.value,
        onlineVodSubtitleLanguage = onlineSubtitleLanguage.value,
        onlineVodSubtitleSearchTerm = onlineSubtitleSearchTerm.value,
        defaultOnlineVodSubtitleSearchTerm = playbackTarget.title,
        selectedOnlineSubtitleTrackId = session.selectedOnlineSubtitleTrackIdState.value,
        onlineVodSubtitleLoading = session.onlineVodSubtitleLoadingState.value,
        onlineVodSubtitleError = session.onlineVodSubtitleErrorState.value,
        onlineVodSubtitleDownloadingId = session.onlineVodSubtitleDownloadingIdState.value,
        vodSubtitleMenuVisible = session.vodSubtitleMenuVisibleState.value,
        vodAudioTracks = session.vodAudioTracksState.value,
        selectedVodAudioTrackId = session.selectedVodAudioTrackIdState.value,
        vodAudioMenuVisible = session.vodAudioMenuVisibleState.value,
        nextEpisodeAvailable = session.nextEpisodeCandidateState.value.isNotEmpty(),
        onToggleVodPlayPause = {
            session.selectOverlayInteractionIdState.intValue += 1
            if (player.isPlaying) player.pause() else player.play()
        },
        onVodSeekBackward = { seekPlayerBy(player, session, -VOD_SEEK_STEP_MILLIS) },
        onVodSeekForward = { seekPlayerBy(player, session, VOD_SEEK_STEP_MILLIS) },
        onVodTimelineSeekBackward = { seekPlayerBy(player, session, -VOD_TIMELINE_SEEK_STEP_MILLIS) },
        onVodTimelineSeekForward = { seekPlayerBy(player, session, VOD_TIMELINE_SEEK_STEP_MILLIS) },
        onRestartVodPlayback = {
            hostEvents.onVodResumeDeclined()
            player.seekTo(0L)
            player.play()
        },
        onPlayNextEpisode = {
            playNextEpisode(playbackRequest, session, persistVodProgress, repositories.vod, coroutineScope, actions.replacePlaybackRequest)
        },
        onOpenVodSubtitles = {
            session.vodAudioMenuVisibleState.value = false
            session.vodSubtitleMenuVisibleState.value = true
        },
        onCloseVodSubtitles = { session.vodSubtitleMenuVisibleState.value = false },
        onSelectSubtitleOff = {
            disablePlayerSubtitles(player)
            session.selectedVodSubtitleTrackIdState.value = null
            session.selectedOnlineSubtitleTrackIdState.value = null
            session.vodSubtitleMenuVisibleState.value = false
        },
        onSelectSubtitleTrack = { trackId ->
            session.vodSubtitleTracksState.value.firstOrNull { it.id == trackId }?.let { track ->
                selectPlayerTrack(player, C.TRACK_TYPE_TEXT, track.groupIndex, track.trackIndex)
                // The id is recorded only when the track still exists in the last published list.
                // The menu closes either way.
                session.selectedVodSubtitleTrackIdState.value = trackId
            }
            session.vodSubtitleMenuVisibleState.value = false
        },
        onSearchOnlineSubtitles = { term ->
            onlineSubtitleSearchTerm.value = term
            searchOnlineSubtitles(playbackRequest, onlineSubtitleLanguage.value, term, session, repositories.vod, coroutineScope)
        },
        onCycleOnlineSubtitleLanguage = {
            val supported = OnlineSubtitleLanguage.Supported
            val index = supported.indexOf(onlineSubtitleLanguage.value)
            onlineSubtitleLanguage.value = supported[(index + 1).mod(supported.size)]
        },
        onSelectOnlineSubtitleTrack = { track ->
            downloadOnlineSubtitle(track, player, session, repositories.vod, coroutineScope)
        },
        onOpenAudioTracks = {
            session.vodSubtitleMenuVisibleState.value = false
            session.vodAudioMenuVisibleState.value = true
        },
        onCloseAudioTracks = { session.vodAudioMenuVisibleState.value = false },
        onSelectAudioTrack = { trackId ->
            session.vodAudioTracksState.value.firstOrNull { it.id == trackId }?.let { track ->
                selectPlayerTrack(player, C.TRACK_TYPE_AUDIO, track.groupIndex, track.trackIndex)
                // Same rule as subtitles: an id that no longer matches a published audio track
                // changes nothing but still closes the menu.
                session.selectedVodAudioTrackIdState.value = trackId
            }
            session.vodAudioMenuVisibleState.value = false
        },
        onVodRetry = {
            viewModel.onManualRetryRequested()
            session.playerErrorRetryRequestIdState.longValue += 1L
            session.pendingPlayerErrorRetryState.value = PlayerErrorRetryRequest(
                id = session.playerErrorRetryRequestIdState.longValue,
                attempt = 1,
                errorCodeName = "manual_retry",
                delayMillis = 0L,
                isVodPlayback = isVodPlayback,
                request = playbackRequest,
                streamUrl = activeStreamUrl,
                mediaId = playbackTarget.mediaId,
                livePlaybackStartedAtMillis = session.livePlaybackStartedAtMillisState.longValue,
            )
        },
        onExitPlayer = {
            persistVodProgress("exit")
            actions.exitPlayer()
        },
        liveSelectChannelTiles = overlayData.liveSelectChannelTiles,
        recentPlaybackError = session.recentPlaybackErrorState.value,
        onLiveOverlayOpenGuide = {
            session.recentOverlayVisibleState.value = false
            hostEvents.onFullGuideOpened(playbackRequest.channel)
            actions.openGuide()
        },
        onLiveOverlayOpenSearch = {
            session.recentOverlayVisibleState.value = false
            actions.openSearch()
        },
        onLiveOverlayOpenChannels = {
            session.recentOverlayVisibleState.value = false
            openPlayerChannelBrowser(browser, playbackRequest, repositories, appSettings.value, liveCategories.value, favoriteChannelIds, liveChannelWatchCounts, multiPlaylistSections.value, collapsedPlaylistIds.value, entry.prewarmedLiveChannelBrowserCatalog, coroutineScope, null)
        },
        onLiveOverlayOpenSports = {
            session.recentOverlayVisibleState.value = false
            openLiveSportsOverlay(liveSports, repositories.sports, playbackRequest.sourceId, appSettings.value, coroutineScope)
            hostEvents.onRequestSportsRefresh()
        },
        onLiveOverlayOpenMultiView = {
            session.recentOverlayVisibleState.value = false
            multiView.start(listOf(playbackRequest), emptyList(), player)
        },
        recordingsEnabled = !isVodPlayback,
        recordingDestinationName = repositories.recording.destinationStore.destination.collectAsState().value.displayName,
        onSelectInternalRecordingStorage = { repositories.recording.destinationStore.selectInternal() },
        onChooseRecordingStorage = { findMainActivity(context)?.chooseRecordingDestination() },
        onLiveOverlayScheduleRecording = { program, _ ->
            repositories.recording.schedule(playbackRequest, program)
                .onFailure { session.recentPlaybackErrorState.value = it.message ?: "Unable to schedule recording." }
        },
        activeRecordingTitle = activeRecording?.program?.title,
        onLiveOverlayStopRecording = { activeRecording?.let { job -> repositories.recording.stop(job.id) } },
        onLiveOverlayToggleFavorite = {
            coroutineScope.launch {
                // Runs in the composition scope, so a toggle still running when the screen leaves
                // is cancelled along with its host notification.
                repositories.channelLibrary.toggleFavorite(playbackRequest.sourceId, playbackRequest.channel)
                // The host hears of the toggle only after the repository call returns.
                hostEvents.onLiveFavoriteToggled()
            }
        },
        onLiveOverlayOpenSettings = {
            session.recentOverlayVisibleState.value = false
            actions.openSettings()
        },
        liveOverlayChannelIsFavorite = playbackRequest.channel.id in favoriteChannelIds,
        liveControlsTrackPickerDismissRequestVersion = 0,
        onLiveControlsTrackPickerVisibilityChanged = { visible -> liveTrackPickerVisible.value = visible },
        onLiveOverlayPlayChannel = { tile, _ ->
            val job = PlayerScreenPlayerScreenRuntimeClosure78x1x1(
                repositories.liveTv,
                tile.channel,
                viewModel,
                actions.replacePlaybackRequest,
                tile.guideContext,
                session.recentOverlayVisibleState,
                session.recentPlaybackErrorState,
            )
            coroutineScope.launch { job(this) }
        },
        onLiveOverlayRemoveRecentChannel = { channelId ->
            recentChannels.firstOrNull { it.channel.id == channelId }?.let { recent ->
                val job = PlayerScreenPlayerScreenRuntimeClosure79x1x1x1(repositories.channelLibrary, playbackRequest.sourceId, recent.channel)
                // Only a channel still in the recents list can be removed. An unknown id does
                // nothing.
                coroutineScope.launch { job(this) }
            }
        },
        channelBrowserOverlay = if (browser.visible.value) {
            { browserModifier, _, _ ->
                PlayerChannelBrowserOverlay(
                    browser = browser,
                    playbackRequest = playbackRequest,
                    repositories = repositories,
                    appSettings = appSettings,
                    liveCategories = liveCategories,
                    favoriteChannelIds = favoriteChannelIds,
                    nowEpochMillis = nowEpochMillis.longValue,
                    coroutineScope = coroutineScope,
                    rootFocusRequester = rootFocusRequester,
                    multiView = multiView,
                    hostEvents = hostEvents,
                    onReplacePlaybackRequest = actions.replacePlaybackRequest,
                    modifier = browserModifier,
                )
            }
        } else {
            // A null slot means PlayerScreenContent draws nothing for the browser.
            null
        },
        liveSportsOverlay = if (liveSports.overlayVisibleState.value) {
            { sportsModifier, _, _ ->
                PlayerLiveSportsOverlay(
                    liveSports = liveSports,
                    epgRepository = repositories.epg,
                    liveTvRepository = repositories.liveTv,
                    appSettings = appSettings,
                    viewModel = viewModel,
                    coroutineScope = coroutineScope,
                    onReplacePlaybackRequest = actions.replacePlaybackRequest,
                    modifier = sportsModifier,
                )
            }
        } else {
            // Null while the sports overlay is hidden, so its composable leaves composition with
            // it.
            null
        },
        multiViewOverlay = if (multiViewActive) {
            { multiViewModifier, _, _, watchChannelFullscreen ->
                PlayerMultiView(
                    multiView = multiView,
                    mainPlayer = player,
                    epgRepository = repositories.epg,
                    appSettings = appSettings.value,
                    liveCategories = liveCategories.value,
                    nowEpochMillis = nowEpochMillis.longValue,
                    onWatchChannelFullscreen = watchChannelFullscreen,
                    modifier = multiViewModifier,
                )
            }
        } else {
            // Null outside multi-view. A non-null slot makes PlayerScreenContent draw only
            // multi-view over the surface.
            null
        },
    )
    // The utility actions go separately, because LiveTvSelectOverlay takes them directly.
    PlayerScreenContent(bindings, utilityActions, modifier)
}

// ------------------------------------------------------------------------------ content (UI)

@Composable
internal fun PlayerScreenContent(
    bindings: PlayerScreenContentBindings,
    utilityActions: LiveTvPlayerUtilityActions,
    modifier: Modifier = Modifier,
) {
    // The display mode drives PlayerView's resize mode, so a change recomposes and the view's
    // update lambda applies it.
    val displayMode by PlayerDisplayModeController.mode.collectAsState()
    // The Box holds focus through the requester and focusable(). onPreviewKeyEvent sees every key
    // before focused children, so the player's handler can consume keys or pass them on.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black)
            .focusRequester(bindings.rootFocusRequester)
            .onPreviewKeyEvent(bindings.onPreviewKeyEvent)
            .focusable(),
    ) {
        // A host-supplied surface replaces the built-in PlayerView and gets the focus requester
        // and the behind-content flag.
        val surface = bindings.playerSurface
        if (surface != null) {
            surface(bindings.player, bindings.rootFocusRequester, Modifier.fillMaxSize(), bindings.playerSurfaceBehindContent)
        } else {
            // useController false keeps PlayerView's own controls away, since the overlays here
            // draw them. update re-binds the player and the resize mode on every recomposition.
            AndroidView(
                factory = { viewContext -> PlayerView(viewContext).apply { useController = false } },
                update = { view ->
                    view.player = bindings.player
                    view.resizeMode = displayMode.resizeMode
                },
                modifier = Modifier.fillMaxSize(),
            )
        }
        // Multi-view replaces every other layer.
        val multiViewOverlay = bindings.multiViewOverlay
        if (multiViewOverlay != null) {
            // From multi-view, a channel picked to watch plays fullscreen.
            val watchFullscreen: (Channel) -> Unit = { channel ->
                bindings.onLiveOverlayPlayChannel(LiveTvSelectChannelTileInfo(channel, null, removable = false), -1)
            }
            // The overlay's exit goes straight to the screen's exit path. The third slot ignores
            // its first argument and plays the picked channel fullscreen like the fourth.
            multiViewOverlay(Modifier.fillMaxSize(), bindings.onExitPlayer, { _, channel -> watchFullscreen(channel) }, watchFullscreen)
            // Ends the Box content, so neither the VOD and live layers nor the browser, sports and
            // stats overlays are drawn during multi-view.
            return@Box
        }
        // VOD draws only its transport overlay. The live layers below never appear for VOD.
        if (bindings.isVodPlayback) {
            // Position, buffered position and duration come from the 500 ms poll or an immediate
            // seek update, not from the player directly.
            VodPlayerOverlay(
                state = bindings.state,
                primaryFocusRequester = bindings.overlayFocusRequester,
                positionMs = bindings.playbackPositionMillis,
                bufferedPositionMs = bindings.playbackBufferedPositionMillis,
                durationMs = bindings.playbackDurationMillis,
                isPlaying = bindings.state.isPlaying,
                isLive = false,
                displayTitle = bindings.vodOverlayTitle,
                description = bindings.vodOverlayDescription,
                metadataText = bindings.vodOverlayMetadataLine,
                controlsVisible = bindings.state.overlayVisible,
                skipFeedback = bindings.vodSkipFeedbackLabel,
                error = bindings.recentPlaybackError,
                videoInfo = bindings.state.selectedVideoTrack,
                audioInfo = bindings.state.selectedAudioTrack,
                subtitleTracks = bindings.vodSubtitleTracks,
                selectedSubtitleTrackId = bindings.selectedVodSubtitleTrackId,
                onlineSubtitleTracks = bindings.onlineVodSubtitleTracks,
                onlineSubtitleLanguage = bindings.onlineVodSubtitleLanguage,
                onlineSubtitleSearchTerm = bindings.onlineVodSubtitleSearchTerm,
                defaultOnlineSubtitleSearchTerm = bindings.defaultOnlineVodSubtitleSearchTerm,
                selectedOnlineSubtitleTrackId = bindings.selectedOnlineSubtitleTrackId,
                isOnlineSubtitleSearchInProgress = bindings.onlineVodSubtitleLoading,
                onlineSubtitleError = bindings.onlineVodSubtitleError,
                onlineSubtitleDownloadingId = bindings.onlineVodSubtitleDownloadingId,
                subtitleMenuVisible = bindings.vodSubtitleMenuVisible,
                audioTracks = bindings.vodAudioTracks,
                selectedAudioTrackId = bindings.selectedVodAudioTrackId,
                audioMenuVisible = bindings.vodAudioMenuVisible,
                isNextEpisodeVisible = bindings.nextEpisodeAvailable,
                onTogglePlayPause = bindings.onToggleVodPlayPause,
                onSeekBackward = bindings.onVodSeekBackward,
                onSeekForward = bindings.onVodSeekForward,
                onTimelineSeekBackward = bindings.onVodTimelineSeekBackward,
                onTimelineSeekForward = bindings.onVodTimelineSeekForward,
                onRestart = bindings.onRestartVodPlayback,
                onNextEpisode = bindings.onPlayNextEpisode,
                onOpenSubtitles = bindings.onOpenVodSubtitles,
                onCloseSubtitles = bindings.onCloseVodSubtitles,
                onSelectSubtitleOff = bindings.onSelectSubtitleOff,
                onSelectSubtitleTrack = bindings.onSelectSubtitleTrack,
                onSearchOnlineSubtitles = bindings.onSearchOnlineSubtitles,
                onCycleOnlineSubtitleLanguage = bindings.onCycleOnlineSubtitleLanguage,
                onSelectOnlineSubtitleTrack = bindings.onSelectOnlineSubtitleTrack,
                onOpenAudioTracks = bindings.onOpenAudioTracks,
                onCloseAudioTracks = bindings.onCloseAudioTracks,
                onSelectAudioTrack = bindings.onSelectAudioTrack,
                onRetry = bindings.onVodRetry,
                onExit = bindings.onExitPlayer,
                modifier = Modifier.fillMaxSize(),
            )
        } else {
            // The status layer is always composed for live playback. It decides from the state and
            // the buffering flag whether to show anything.
            LivePlaybackStatusOverlay(
                state = bindings.state,
                showBuffering = bindings.liveBufferingStatusVisible,
                focusRequester = bindings.liveFailureFocusRequester,
                onRetry = bindings.onLiveRetry,
                onBackToGuide = bindings.onLiveBackToGuide,
                modifier = Modifier.align(Alignment.Center),
            )
            // The render flag is already false while the recent-channels layer is up, so the two
            // never overlap.
            if (bindings.liveInfoOverlayRenderVisible) {
                // The channel comes from the request in the bindings. A null request ends the Box
                // content at this point.
                FullScreenLiveTvInfoOverlay(
                    channel = bindings.playbackRequest?.channel ?: return@Box,
                    channelDisplayName = bindings.liveOverlayChannelName,
                    title = bindings.playbackCategoryName,
                    timeText = null,
                    program = bindings.currentEpgProgram,
                    nextProgram = bindings.nextEpgProgram,
                    live = true,
                    now = bindings.nowEpochMillis,
                    streamBadges = bindings.liveStreamOverlayBadges,
                    modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 32.dp),
                )
            }
            // The recent-channels layer also carries the track menus and the actions row chosen by
            // the controls layer state.
            if (bindings.recentOverlayVisible) {
                // Audio and subtitle lists here are the same session lists the VOD menus use,
                // published by updateTrackSelections for live streams as well.
                LiveTvSelectOverlay(
                    channelTiles = bindings.liveSelectChannelTiles,
                    currentChannelId = bindings.playbackRequest?.channel?.id,
                    nowEpochMillis = bindings.nowEpochMillis,
                    audioTracks = bindings.vodAudioTracks,
                    subtitleTracks = bindings.vodSubtitleTracks,
                    utilityActions = utilityActions,
                    onPlayChannel = { channel, guideContext ->
                        val index = bindings.liveSelectChannelTiles.indexOfFirst { it.channel.id == channel.id }
                        val tile = bindings.liveSelectChannelTiles.getOrNull(index)
                            ?: LiveTvSelectChannelTileInfo(channel, null, removable = false, guideContext = guideContext)
                        bindings.onLiveOverlayPlayChannel(tile, index)
                    },
                    onRemoveChannel = bindings.onLiveOverlayRemoveRecentChannel,
                    onSelectAudioTrack = { track -> bindings.onSelectAudioTrack(track.id) },
                    onSelectSubtitleTrack = { track -> bindings.onSelectSubtitleTrack(track.id) },
                    onSelectSubtitleOff = bindings.onSelectSubtitleOff,
                    onOpenGuide = bindings.onLiveOverlayOpenGuide,
                    onOpenSearch = bindings.onLiveOverlayOpenSearch,
                    onOpenChannels = bindings.onLiveOverlayOpenChannels,
                    onOpenSports = bindings.onLiveOverlayOpenSports,
                    onOpenMultiView = bindings.onLiveOverlayOpenMultiView,
                    onOpenSettings = bindings.onLiveOverlayOpenSettings,
                    onToggleFavorite = bindings.onLiveOverlayToggleFavorite,
                    onRecord = { bindings.onLiveOverlayScheduleRecording(bindings.currentEpgProgram ?: return@LiveTvSelectOverlay, null) },
                    modifier = Modifier.align(Alignment.BottomCenter),
                    actionsActive = bindings.liveControlsActionsActive,
                    channelIsFavorite = bindings.liveOverlayChannelIsFavorite,
                    recordingsEnabled = bindings.recordingsEnabled && bindings.currentEpgProgram != null,
                    onTrackPickerVisibilityChanged = bindings.onLiveControlsTrackPickerVisibilityChanged,
                )
            }
            // The typed channel number shows while it waits to commit, and stays up while invalid.
            val entry = bindings.numericChannelEntry
            if (entry != null) {
                // An invalid entry shows its digits followed by " ?", so "999" rejected by the
                // host reads "999 ?".
                Text(
                    text = if (entry.invalid) "${entry.digits} ?" else entry.digits,
                    color = if (entry.invalid) Color(0xFFFF8A80) else Color.White,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(32.dp)
                        .background(Color(0xCC000000))
                        .padding(horizontal = 20.dp, vertical = 12.dp),
                )
            }
        }
        // Drawn after the mode layers, so the browser and the sports overlay sit on top of them.
        bindings.channelBrowserOverlay?.invoke(Modifier.fillMaxSize(), null, false)
        bindings.liveSportsOverlay?.invoke(Modifier.fillMaxSize(), null, false)
        // The stats overlay is drawn last and so sits above everything else while diagnostics are
        // on.
        if (bindings.showDebugTrackInfo) {
            PlaybackRuntimeStatsOverlay(
                stats = bindings.playbackRuntimeStats,
                modifier = Modifier.align(Alignment.TopStart).padding(16.dp),
            )
        }
    }
}

// --------------------------------------------------------------------------- session helpers

/** Long-lived scope for progress writes that must outlive the screen's own composition scope. */
private val playerProgressScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

/**
 * VOD titles and posters win over channel values. mediaId is always the channel id, which
 * persistVodPlaybackProgress compares with the player's media id. channelId is null for VOD.
 */
internal fun PlaybackRequest.toPlayerTarget(): PlayerTarget = PlayerTarget(
    streamUrls = streamUrlCandidates,
    title = vodMetadata?.title ?: channel.name,
    subtitle = currentProgram?.title ?: sourceName,
    mediaId = channel.id,
    sourceId = sourceId,
    channelId = channel.id.takeIf { isLiveTv },
    logoUrl = vodMetadata?.posterUrl ?: channel.logoUrl,
    epgChannelId = channel.epgChannelId,
)

/**
 * Derives everything the live overlays show from the guide programmes, recents, favourites and
 * categories for one clock value.
 */
internal fun buildPlayerLiveOverlayData(
    playbackRequest: PlaybackRequest,
    programChannelIds: List<String>,
    programs: List<EpgProgram>,
    recentChannels: List<RecentChannel>,
    favoriteChannelIds: Set<String>,
    liveChannelWatchCounts: Map<String, Int>,
    categories: List<LiveCategory>,
    nowEpochMillis: Long,
): PlayerLiveOverlayData {
    val channel = playbackRequest.channel
    // A catch-up programme wins, then the guide's programme airing now, then the one carried by
    // the request.
    val current = playbackRequest.catchupProgram
        ?: currentProgramFor(programs, channel, nowEpochMillis)
        ?: playbackRequest.currentProgram
    // The next programme is the earliest one on the channel starting at or after the current one's
    // end, or after now with no current. With 20:00–21:00 current and candidates at 21:00 and
    // 22:00, it is 21:00.
    val next = programs
        .filter { program -> program.matchesChannel(channel) && program.startsAtEpochMillis >= (current?.endsAtEpochMillis ?: nowEpochMillis) }
        .minByOrNull(EpgProgram::startsAtEpochMillis)
        ?: playbackRequest.nextProgram
    // The playing channel is left out, so the tiles and the overlay list only other channels.
    val recents = recentChannels.filter { recent -> recent.channel.id != channel.id }
    // Each tile gets the programme airing now on its own channel from the same programme list, or
    // null when the guide has none.
    return PlayerLiveOverlayData(
        programChannelIds = programChannelIds,
        currentPrograms = programs,
        currentEpgProgram = current,
        nextEpgProgram = next,
        playbackCategoryName = categories.firstOrNull { category -> category.id == channel.categoryId }?.name,
        recentChannelsForOverlay = recents,
        liveSelectChannelTiles = recents.map { recent ->
            LiveTvSelectChannelTileInfo(
                channel = recent.channel,
                currentProgram = currentProgramFor(programs, recent.channel, nowEpochMillis),
                removable = true,
                guideContext = recent.guideContext,
            )
        },
        favoriteChannelIds = favoriteChannelIds,
        liveChannelWatchCounts = liveChannelWatchCounts,
    )
}

/**
 * A programme matches on the channel's EPG id when it has one, otherwise its plain id, and in both
 * cases also on the plain id. A channel with id "a" and EPG id "b" matches programmes for either.
 */
private fun EpgProgram.matchesChannel(channel: Channel): Boolean =
    channelId == (channel.epgChannelId ?: channel.id) || channelId == channel.id

/** The programme airing at [nowEpochMillis] on [channel], when the guide has one. */
internal fun currentProgramFor(programs: List<EpgProgram>, channel: Channel, nowEpochMillis: Long): EpgProgram? =
    programs.firstOrNull { program ->
        program.matchesChannel(channel) && nowEpochMillis in program.startsAtEpochMillis until program.endsAtEpochMillis
    }

/** "9:00 PM - 10:30 PM" in the user's clock format. */
internal fun EpgProgram.timeRangeLabel(preference: TimeFormatPreference): String =
    "${formatAppTime(startsAtEpochMillis, preference)} - ${formatAppTime(endsAtEpochMillis, preference)}"

/**
 * Joins the year, genre, duration and rating that are present and not blank with a bullet. With a
 * year, a genre and a rating but a blank duration, it gives three parts. With nothing usable, it
 * returns null.
 */
internal fun vodMetadataLine(metadata: VodPlaybackMetadata): String? {
    // Only movies and episodes carry a year. Other metadata types contribute none.
    val year = (metadata as? VodPlaybackMetadata.Movie)?.releaseYear
        ?: (metadata as? VodPlaybackMetadata.Episode)?.releaseYear
    return listOfNotNull(year, metadata.genre, metadata.duration, metadata.rating)
        .filter(String::isNotBlank)
        .joinToString("  •  ")
        .takeIf(String::isNotBlank)
}

/**
 * Stores the VOD position of [request] when the player still holds it; live playback stores
 * nothing. The write runs on a scope that survives the screen, so leaving the player still saves.
 */
internal fun persistVodPlaybackProgress(
    player: Player,
    request: PlaybackRequest,
    session: PlayerSessionState,
    vodProgressRepository: VodProgressRepository,
    onVodProgressPersisted: (VodPlaybackMetadata) -> Unit,
    reason: String,
) {
    // Live playback never stores progress, even with metadata present.
    if (request.isLiveTv) return
    val metadata = request.vodMetadata ?: return
    // The player holds the request when its media id equals the channel id, which toPlayerTarget
    // uses as mediaId. Otherwise the session's last polled values are used, for example after
    // another item was loaded.
    val playerHoldsRequest = player.currentMediaItem?.mediaId == request.channel.id
    val position = if (playerHoldsRequest) player.currentPosition else session.playbackPositionMillisState.longValue
    // An unknown duration in the player falls back to the session's polled duration, which is
    // itself 0 until a real one was seen.
    val duration = (if (playerHoldsRequest) player.duration.takeIf { it != C.TIME_UNSET } else null)
        ?: session.playbackDurationMillisState.longValue
    // Nothing is stored at position 0 or with an unknown duration, so a title opened and left at
    // once writes no progress.
    if (position <= 0L || duration <= 0L) return
    // A later save from the session's values (leaving after the player was cleared) keeps this position.
    session.playbackPositionMillisState.longValue = position
    session.playbackDurationMillisState.longValue = duration
    // Carries the wall-clock time, so the latest save also marks the title as most recently
    // watched.
    val progress = metadata.toProgress(
        sourceId = request.sourceId,
        playbackPositionMillis = position,
        totalDurationMillis = duration,
        lastWatchedEpochMillis = System.currentTimeMillis(),
    )
    // playerProgressScope is never tied to a composition, so a save started on Back or exit still
    // finishes after the screen is gone.
    playerProgressScope.launch {
        // A failed write is only logged. The host callback runs only after a successful save.
        runCatching { vodProgressRepository.saveProgress(progress) }
            .onSuccess {
                Log.d(PLAYER_SCREEN_TAG, "vod_progress_saved reason=$reason key=${metadata.progressKey} positionMs=$position")
                onVodProgressPersisted(metadata)
            }
            .onFailure { error -> Log.w(PLAYER_SCREEN_TAG, "vod_progress_save_failed reason=$reason", error) }
    }
}

/**
 * Restarts a failed live stream after a growing delay while attempts remain; out of attempts the
 * failure is shown. A recovery already pending is not doubled.
 */
internal fun schedulePlayerLiveRecovery(
    player: Player,
    request: PlaybackRequest,
    streamUrl: String,
    session: PlayerSessionState,
    viewModel: PlayerViewModel,
    maxRetryAttempts: Int,
    retryDelayMillis: Long,
    coroutineScope: CoroutineScope,
    latestPlaybackRequest: State<PlaybackRequest?>,
    reason: String,
    error: PlaybackException?,
) {
    // An active job means a recovery is waiting or reloading. A second trigger is logged and
    // dropped, so the attempt count rises once per recovery.
    if (session.liveRecoveryJobState.value?.isActive == true) {
        LivePlaybackDiagnostics.logRecoveryAlreadyPending(request, streamUrl, reason)
        return
    }
    val attempt = session.liveRecoveryAttemptState.intValue + 1
    // With a limit of 3 and three attempts used, the next attempt is 4. That exceeds the limit, so
    // the failure is reported with 3 attempts used and the provider's HTTP status from the last
    // failure, if any.
    if (attempt > maxRetryAttempts) {
        LivePlaybackDiagnostics.logNoRetryLeft(request, streamUrl, maxRetryAttempts)
        viewModel.onLiveRecoveryFailed(reason, attempt - 1, maxRetryAttempts, error, session.lastLiveRecoveryFailureState.value?.providerHttpStatus)
        return
    }
    // Raised before the wait, so later triggers see the active job, and a failure after this
    // reload starts from the new count.
    session.liveRecoveryAttemptState.intValue = attempt
    viewModel.onLiveRecoveryStarted(reason, attempt, maxRetryAttempts)
    LivePlaybackDiagnostics.logRecovery(request, streamUrl, attempt, reason)
    // The wait grows with the attempt: a 1 500 ms delay on attempt 2 waits 3 000 ms. The job is
    // stored so the check above and the session's disposal can see it.
    session.liveRecoveryJobState.value = coroutineScope.launch {
        delay(retryDelayMillis * attempt)
        // A newer request makes this recovery stale, and it ends without touching the player.
        if (latestPlaybackRequest.value != request) return@launch
        // Clearing the flag pauses the frame watchdog's checks until the reloaded stream renders
        // again.
        session.liveFirstFrameRenderedState.value = false
        session.liveVideoFrameWatchdog.resetFrameClock(SystemClock.elapsedRealtime())
        session.livePlaybackStartedAtMillisState.longValue = System.currentTimeMillis()
        session.liveLoadStartedAtMillisState.longValue = System.currentTimeMillis()
        // Reloads the same URL from its start. Moving to another candidate URL is handled
        // elsewhere through the session's stream index.
        player.playMediaItem(request.toMediaItem(streamUrl), resetPosition = true, playbackTag = "live_recovery_$attempt")
    }
}

/**
 * The end of a VOD title: the position is stored (the title counts as watched), then the next
 * episode plays, or the last episode ends the series, or the movie closes the player.
 */
internal fun handleVodPlaybackEnded(
    playbackRequest: PlaybackRequest,
    session: PlayerSessionState,
    persistVodProgress: (String) -> Unit,
    vodRepository: VodRepository,
    coroutineScope: CoroutineScope,
    onVodWatchMarked: () -> Unit,
    onReplacePlaybackRequest: (PlaybackRequest) -> Unit,
    onVodSeriesEnded: (VodPlaybackMetadata.Episode) -> Unit,
    onExitPlayer: () -> Unit,
) {
    val metadata = playbackRequest.vodMetadata
    // Without metadata there is no progress key, so the title cannot be marked and the player
    // simply closes.
    if (metadata == null) {
        onExitPlayer()
        return
    }
    // The progress key makes the end handling run once per title, even if the ended state is
    // reported more than once.
    if (session.vodEndedHandledProgressKeyState.value == metadata.progressKey) return
    session.vodEndedHandledProgressKeyState.value = metadata.progressKey
    // Stored before the watched callback, so the host sees the final position when it reacts.
    persistVodProgress("ended")
    onVodWatchMarked()
    when (metadata) {
        is VodPlaybackMetadata.Movie -> onExitPlayer()
        is VodPlaybackMetadata.Episode -> if (!session.nextEpisodeLookupFinishedState.value) {
            // The lookup still runs; the runtime finishes the hand-over once it is known.
            session.pendingEndedEpisodeMetadataState.value = metadata
        } else if (session.nextEpisodeCandidateState.value.isNotEmpty()) {
            // Progress was just stored above, so an empty save lambda is passed.
            playNextEpisode(playbackRequest, session, {}, vodRepository, coroutineScope, onReplacePlaybackRequest)
        } else {
            onVodSeriesEnded(metadata)
        }
    }
}

/** Starts the episode after the playing one, from its beginning. */
internal fun playNextEpisode(
    playbackRequest: PlaybackRequest,
    session: PlayerSessionState,
    persistVodProgress: (String) -> Unit,
    vodRepository: VodRepository,
    coroutineScope: CoroutineScope,
    onReplacePlaybackRequest: (PlaybackRequest) -> Unit,
) {
    // Only episodes with a candidate found by the lookup continue. Otherwise nothing happens.
    val metadata = playbackRequest.vodMetadata as? VodPlaybackMetadata.Episode ?: return
    val next = session.nextEpisodeCandidateState.value.firstOrNull() ?: return
    // The current episode's position is stored before the switch, whether the user or the end
    // handler asked for it.
    persistVodProgress("next_episode")
    // Built to derive the display title the continue-watching item carries.
    val nextMetadata = VodPlaybackMetadata.Episode(
        seriesId = next.seriesId,
        episodeId = next.episodeId,
        showTitle = metadata.showTitle,
        seasonNumber = next.seasonNumber,
        episodeNumber = next.episodeNumber,
        episodeTitle = next.title,
    )
    // The item starts at zero with no duration and is marked up-next. Poster and container fall
    // back to the current episode's values when the next episode has none.
    val item = ContinueWatchingItem.Episode(
        sourceId = playbackRequest.sourceId,
        seriesId = next.seriesId,
        episodeId = next.episodeId,
        showTitle = metadata.showTitle,
        seasonNumber = next.seasonNumber,
        episodeNumber = next.episodeNumber,
        episodeTitle = next.title,
        title = nextMetadata.title,
        categoryId = metadata.categoryId,
        posterUrl = next.posterUrl ?: metadata.posterUrl,
        backdropUrl = metadata.backdropUrl,
        containerExtension = next.containerExtension ?: metadata.containerExtension,
        playbackPositionMillis = 0L,
        totalDurationMillis = 0L,
        percentageWatched = 0f,
        lastWatchedEpochMillis = System.currentTimeMillis(),
        isUpNext = true,
    )
    // The request is built asynchronously in the given scope. On failure the message lands in the
    // session's error slot and the player stays on the ended title.
    coroutineScope.launch {
        vodRepository.createPlaybackRequest(item)
            .onSuccess(onReplacePlaybackRequest)
            .onFailure { error -> session.recentPlaybackErrorState.value = error.message ?: "Unable to play the next episode." }
    }
}

/**
 * Seeks relative to the player's live position, clamped to the title, and drives the skip label
 * and the controls' auto-hide.
 */
internal fun seekPlayerBy(player: Player, session: PlayerSessionState, deltaMillis: Long) {
    val duration = player.duration.takeIf { it != C.TIME_UNSET && it > 0L }
    // Clamped at zero and, with a known duration, at the end. At 5 000 ms, −10 000 lands on 0.
    // With a duration of 3 600 000, +10 000 from 3 595 000 lands on 3 600 000.
    val target = (player.currentPosition + deltaMillis).coerceAtLeast(0L).let { position ->
        if (duration != null) position.coerceAtMost(duration) else position
    }
    player.seekTo(target)
    // Written at once, so the overlay's timeline does not wait for the next 500 ms poll.
    session.playbackPositionMillisState.longValue = target
    val seconds = kotlin.math.abs(deltaMillis) / 1_000L
    // The label always shows the requested step, not the clamped distance: −10 000 from 5 000
    // still reads "-10s".
    session.vodSkipFeedbackLabelState.value = if (deltaMillis < 0L) "-${seconds}s" else "+${seconds}s"
    // Bumping the feedback id restarts the label timer. Bumping the interaction id restarts the
    // VOD controls' auto-hide.
    session.vodSkipFeedbackRequestIdState.intValue += 1
    session.selectOverlayInteractionIdState.intValue += 1
}

/**
 * Applies a user pick from the menus, which hold group and track indexes from the tracks published
 * last.
 */
internal fun selectPlayerTrack(player: Player, trackType: Int, groupIndex: Int, trackIndex: Int) {
    // Indexes from an older track list may no longer fit. A missing group, a group of another
    // type, or an index past its end changes nothing.
    val group = player.currentTracks.groups.getOrNull(groupIndex) ?: return
    if (group.type != trackType || trackIndex !in 0 until group.length) return
    // setOverrideForType replaces any earlier override for this track type. The type is also
    // enabled, since subtitles may have been switched off.
    player.trackSelectionParameters = player.trackSelectionParameters
        .buildUpon()
        .setTrackTypeDisabled(trackType, false)
        .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, trackIndex))
        .build()
}

/**
 * Clears text overrides and disables the text type, so no subtitle renders until a track is picked
 * again.
 */
internal fun disablePlayerSubtitles(player: Player) {
    player.trackSelectionParameters = player.trackSelectionParameters
        .buildUpon()
        .clearOverridesOfType(C.TRACK_TYPE_TEXT)
        .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
        .build()
}

/**
 * Searches subtitles for the VOD title and publishes the results, loading flag and error in the
 * session.
 */
internal fun searchOnlineSubtitles(
    playbackRequest: PlaybackRequest,
    language: OnlineSubtitleLanguage,
    searchTerm: String,
    session: PlayerSessionState,
    vodRepository: VodRepository,
    coroutineScope: CoroutineScope,
) {
    // Needs VOD metadata to search. Live playback and requests without metadata do nothing.
    val metadata = playbackRequest.vodMetadata ?: return
    // The loading flag goes up and the old error is cleared before the request, so the overlay
    // shows progress rather than the previous failure.
    session.onlineVodSubtitleLoadingState.value = true
    session.onlineVodSubtitleErrorState.value = null
    coroutineScope.launch {
        // A blank term is passed as null rather than as an empty string.
        vodRepository.searchOnlineSubtitles(metadata, searchTerm.takeIf(String::isNotBlank), language.code)
            .onSuccess { tracks ->
                session.onlineVodSubtitleTracksState.value = tracks
                // An empty result counts as success and sets both the empty list and a message.
                if (tracks.isEmpty()) session.onlineVodSubtitleErrorState.value = "No subtitles found."
            }
            .onFailure { error -> session.onlineVodSubtitleErrorState.value = error.message ?: "Subtitle search failed." }
        // Cleared after either outcome, since the result callbacks run inside the coroutine before
        // this line.
        session.onlineVodSubtitleLoadingState.value = false
    }
}

/**
 * Downloads [track] and reloads the stream with it side-loaded, from the current position; text
 * tracks are switched on so it shows.
 */
internal fun downloadOnlineSubtitle(
    track: OnlineSubtitleTrack,
    player: Player,
    session: PlayerSessionState,
    vodRepository: VodRepository,
    coroutineScope: CoroutineScope,
) {
    // Marks the track as downloading and clears the previous error, so the overlay can show
    // progress on that row.
    session.onlineVodSubtitleDownloadingIdState.value = track.id
    session.onlineVodSubtitleErrorState.value = null
    coroutineScope.launch {
        vodRepository.downloadOnlineSubtitle(track)
            .onSuccess { subtitle ->
                session.pendingVodSubtitleReloadPositionMillisState.value = player.currentPosition.coerceAtLeast(0L)
                // Text tracks are switched on and the preferred language set, so the player picks
                // the side-loaded track after the reload.
                player.trackSelectionParameters = player.trackSelectionParameters
                    .buildUpon()
                    .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                    .setPreferredTextLanguage(subtitle.language ?: track.language)
                    .build()
                // This write triggers the reload that puts the subtitle into the media item.
                session.sideLoadedVodSubtitleTrackState.value = subtitle
                session.selectedOnlineSubtitleTrackIdState.value = track.id
                session.vodSubtitleMenuVisibleState.value = false
            }
            .onFailure { error -> session.onlineVodSubtitleErrorState.value = error.message ?: "Subtitle download failed." }
        // Cleared in both outcomes, so the row stops showing progress even after a failure.
        session.onlineVodSubtitleDownloadingIdState.value = null
    }
}

/**
 * Live TV restarts the programme airing now from its beginning through the catch-up archive; a
 * catch-up programme goes back to the live channel.
 */
internal fun returnToCurrentProgram(
    playbackRequest: PlaybackRequest,
    currentProgram: EpgProgram?,
    liveTvRepository: LiveTvRepository,
    coroutineScope: CoroutineScope,
    catchupSeekJob: MutableState<Job?>,
    onReplacePlaybackRequest: (PlaybackRequest) -> Unit,
    recentPlaybackError: MutableState<String?>,
) {
    // Live playback restarts the current programme from its start through the catch-up path.
    if (!playbackRequest.isCatchupArchive) {
        // With no current programme the start is 0, but startLiveCatchupAt rejects a null
        // programme before using it.
        startLiveCatchupAt(playbackRequest, currentProgram, currentProgram?.startsAtEpochMillis ?: 0L, liveTvRepository, coroutineScope, catchupSeekJob, onReplacePlaybackRequest, recentPlaybackError)
        return
    }
    // Any catch-up or return request still resolving is cancelled, so only the latest choice
    // replaces playback.
    catchupSeekJob.value?.cancel()
    catchupSeekJob.value = coroutineScope.launch {
        // The live request keeps the guide context of the catch-up request it replaces.
        liveTvRepository.createPlaybackRequest(playbackRequest.channel)
            .onSuccess { request -> onReplacePlaybackRequest(request.copy(guideContext = playbackRequest.guideContext)) }
            .onFailure { error -> recentPlaybackError.value = error.message ?: "Unable to play channel." }
    }
}

/** Plays the programme of [program] from [startMillis] through the channel's catch-up archive. */
internal fun startLiveCatchupAt(
    playbackRequest: PlaybackRequest,
    program: EpgProgram?,
    startMillis: Long,
    liveTvRepository: LiveTvRepository,
    coroutineScope: CoroutineScope,
    catchupSeekJob: MutableState<Job?>,
    onReplacePlaybackRequest: (PlaybackRequest) -> Unit,
    recentPlaybackError: MutableState<String?>,
) {
    // Both a programme and channel catch-up support are needed. Otherwise only a message is shown.
    if (program == null || playbackRequest.channel.catchup == null) {
        recentPlaybackError.value = "Catch-up is not available for this channel."
        return
    }
    // Cancelling the previous job means a quick series of choices replaces playback only once,
    // with the last one.
    catchupSeekJob.value?.cancel()
    catchupSeekJob.value = coroutineScope.launch {
        // The offset is measured from the programme start and never negative. A programme from
        // 20:00 started at 20:25 gives 1 500 000 ms, and a start before 20:00 gives 0.
        liveTvRepository.createCatchupPlaybackRequest(
            channel = playbackRequest.channel,
            program = program,
            startOffsetMillis = (startMillis - program.startsAtEpochMillis).coerceAtLeast(0L),
        )
            .onSuccess { request -> onReplacePlaybackRequest(request.copy(guideContext = playbackRequest.guideContext)) }
            .onFailure { error -> recentPlaybackError.value = error.message ?: "Catch-up is not available for this programme." }
    }
}

/**
 * Walks the ContextWrapper chain through baseContext. The first Activity found decides the result,
 * so an activity of another type gives null.
 */
internal fun findMainActivity(context: Context): MainActivity? {
    var current: Context? = context
    while (current is ContextWrapper) {
        if (current is Activity) return current as? MainActivity
        current = current.baseContext
    }
    // A context that is not a wrapper, or a chain with no activity, gives null.
    return null
}

/**
 * Runs [onBeforeActivityAction] (the player hides its overlays) and then, on the next frame,
 * moves the activity into picture-in-picture.
 */
internal fun handleActivityAction(
    onBeforeActivityAction: () -> Unit,
    coroutineScope: CoroutineScope,
    mainActivity: MainActivity?,
) {
    // Runs synchronously, so the overlays are already hidden in state before the launched step
    // below.
    onBeforeActivityAction()
    // Built from the activity, which may be null, and launched in the caller's scope.
    val enterPictureInPicture = PlayerScreenRememberLiveTvPlayerUtilityActionsClosure1x1x1(mainActivity)
    coroutineScope.launch { enterPictureInPicture(this) }
}

/**
 * Applies an audio sync offset to the player at once and stores it through the settings
 * repository.
 */
internal fun commitPlayerAudioOffset(
    player: Player,
    settingsRepository: SettingsRepository,
    offsetMs: Int,
    coroutineScope: CoroutineScope,
) {
    // The same normalization is used by the preview path, so what is stored matches what was
    // heard.
    val normalized = PlaybackAudioSyncOffsetKt.normalizedAudioSyncOffsetMs(offsetMs)
    PlaybackAudioSyncOffsetPlayerRegistry.update(player, normalized)
    val commit = PlayerScreenCommitPlayerAudioOffsetClosure(settingsRepository, normalized)
    // The write runs in the given scope, which for the utility actions is tied to the composition.
    coroutineScope.launch { commit(this) }
}

/** Picture-in-picture, display mode and audio sync for the live overlay's utility controls. */
@Composable
internal fun rememberLiveTvPlayerUtilityActions(
    player: Player,
    settingsRepository: SettingsRepository,
    audioSyncOffsetMs: Int,
    onBeforePictureInPicture: () -> Unit,
): LiveTvPlayerUtilityActions {
    // The context is used for the activity, the feature check and cycling the display mode.
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val displayMode by PlayerDisplayModeController.mode.collectAsState()
    // Remembered per context, so the activity lookup runs once rather than on every composition.
    val mainActivity = remember(context) { findMainActivity(context) }
    // Availability combines the SDK level with the system's picture-in-picture feature. Both are
    // fixed for a context, so this is computed once.
    val pictureInPictureAvailable = remember(context) {
        PlayerPictureInPictureAvailabilityKt.isPlayerPictureInPictureAvailable(
            Build.VERSION.SDK_INT,
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE),
        )
    }
    // The remembered actions call the newest hide lambda without being rebuilt when it changes.
    val beforePictureInPicture = rememberUpdatedState(onBeforePictureInPicture)
    // Rebuilt only when the mode, offset, activity, availability or player changes.
    // Picture-in-picture is offered only when supported and hosted by MainActivity.
    return remember(displayMode, audioSyncOffsetMs, mainActivity, pictureInPictureAvailable, player) {
        LiveTvPlayerUtilityActions(
            pictureInPictureAvailable = pictureInPictureAvailable && mainActivity != null,
            displayModeLabel = displayMode.label,
            audioSyncOffsetMs = audioSyncOffsetMs,
            onEnterPictureInPicture = { handleActivityAction(beforePictureInPicture.value, coroutineScope, mainActivity) },
            onCycleDisplayMode = { PlayerDisplayModeController.cycle(context) },
            onPreviewAudioSyncOffset = { offset ->
                PlaybackAudioSyncOffsetPlayerRegistry.update(player, PlaybackAudioSyncOffsetKt.normalizedAudioSyncOffsetMs(offset))
            },
            onCommitAudioSyncOffset = { offset -> commitPlayerAudioOffset(player, settingsRepository, offset, coroutineScope) },
        )
    }
}

// ------------------------------------------------------------------------- live info overlay

/** Shows the live info overlay now and restarts its hide timer under a new request id. */
internal fun showLiveInfoOverlayNow(
    pendingInitialLiveInfoOverlay: MutableState<Boolean>,
    pendingInitialLiveInfoOverlayStartedAtMillis: MutableLongState,
    liveInfoOverlayTimerRequestId: MutableIntState,
    liveInfoOverlayVisible: MutableState<Boolean>,
    liveInfoOverlayRequestId: MutableIntState,
    playbackTarget: PlayerTarget,
) {
    // Only the first display after a pending request is logged, with the wait since the session's
    // start reading.
    if (pendingInitialLiveInfoOverlay.value) {
        Log.d(
            PLAYER_SCREEN_TAG,
            "initial_live_info_overlay_shown mediaId=${playbackTarget.mediaId} " +
                "waitedMs=${SystemClock.elapsedRealtime() - pendingInitialLiveInfoOverlayStartedAtMillis.longValue}",
        )
    }
    // Cleared on every call, so any show, by key or by entry, satisfies the pending initial
    // overlay.
    pendingInitialLiveInfoOverlay.value = false
    liveInfoOverlayRequestId.intValue += 1
    // The runtime's hide effect keys on the timer id, so a new full auto-hide period starts even
    // when the overlay was already visible.
    liveInfoOverlayTimerRequestId.intValue += 1
    liveInfoOverlayVisible.value = true
}

// ------------------------------------------------------------------- player listener helpers

/** Events count only while the listener is attached and its request, URL and media are current. */
internal fun isCurrentListenerEvent(
    disposed: AtomicReference<Boolean?>,
    isCurrentPlaybackEvent: (PlaybackRequest?, String, String) -> Boolean,
    listenerRequest: PlaybackRequest?,
    listenerStreamUrl: String,
    listenerMediaId: String,
): Boolean = disposed.get() != true && isCurrentPlaybackEvent(listenerRequest, listenerStreamUrl, listenerMediaId)

/**
 * The watchdog and the listener read the first-frame flag of the current mode through this, so a
 * VOD flag never stands for live and the reverse.
 */
internal fun renderedFrameForPlayback(
    isVodPlayback: Boolean,
    vodFirstFrameRendered: Boolean,
    liveFirstFrameRendered: Boolean,
): Boolean = if (isVodPlayback) vodFirstFrameRendered else liveFirstFrameRendered

/** Short description of a video track for the logs: size, codec and bitrate. */
internal fun debugLabel(track: VideoTrackInfo): String =
    "${track.resolutionLabel} ${track.codecs ?: track.sampleMimeType ?: "unknown"} ${track.bitrate ?: -1}bps"

/** Live playback moves on to the next URL for network and parsing failures. */
internal fun shouldTryNextLiveStream(errorCode: Int, hasFallback: Boolean): Boolean =
    hasFallback && (errorCode in 2000..2999 || errorCode in 3000..3999)

/** VOD also tries the next URL when the decoder fails, since another container may play. */
internal fun shouldTryNextVodStream(errorCode: Int, hasFallback: Boolean): Boolean =
    hasFallback && (errorCode in 2000..2999 || errorCode in 3000..3999 || errorCode in 4000..4999)

/**
 * Makes sure a playable audio track is selected once the stream is ready and reports audio the
 * device cannot play.
 */
internal fun updateVodAudioStatus(
    player: Player,
    viewModel: PlayerViewModel,
    recentPlaybackError: MutableState<String?>,
    source: String,
) {
    // Read before the selection so the unsupported-audio message is compared with the same
    // snapshot it was built from.
    val tracks = player.currentTracks
    if (PlayerTrackInspector.selectAudioTrackWithFallback(player, source)) {
        // Only the unsupported-audio message is cleared, so an error of another kind stays up
        // after a working track is found.
        if (recentPlaybackError.value == PlayerTrackInspector.unsupportedAudioMessage(tracks)) recentPlaybackError.value = null
    } else {
        PlayerTrackInspector.logAudioTrackDiagnostics(player, source)
        // The message is built from the device's view of the tracks and replaces any earlier
        // error.
        recentPlaybackError.value = PlayerTrackInspector.unsupportedAudioMessage(tracks)
    }
    // Dimensions go through knownVideoDimensionOrNull, so sizes the player does not know yet are
    // passed as null.
    viewModel.onTrackInfoChanged(
        PlayerTrackInspector.selectedVideoTrack(tracks, player.videoSize.width.knownVideoDimensionOrNull(), player.videoSize.height.knownVideoDimensionOrNull()),
        PlayerTrackInspector.selectedAudioTrack(tracks),
    )
}

/** Publishes the stream's audio and subtitle tracks and the selected video track. */
internal fun updateTrackSelections(
    isVodPlayback: Boolean,
    player: Player,
    playbackTarget: PlayerTarget,
    viewModel: PlayerViewModel,
    learnLiveQualityBadge: (VideoTrackInfo?) -> Unit,
    currentVodVideoTrack: () -> VideoTrackInfo?,
    playbackRequest: PlaybackRequest?,
    activeStreamUrl: String,
    vodAudioTracks: MutableState<List<AudioTrackSelectionInfo>>,
    selectedVodAudioTrackId: MutableState<String?>,
    vodSubtitleTracks: MutableState<List<SubtitleTrackInfo>>,
    selectedVodSubtitleTrackId: MutableState<String?>,
    recentPlaybackError: MutableState<String?>,
    lastLoggedVodTrackLabel: MutableState<String?>,
    tracks: Tracks,
) {
    // Live and VOD both publish their track lists. The live overlay's track menus read the same
    // session lists.
    val audio = PlayerTrackInspector.availableAudioTracks(tracks)
    vodAudioTracks.value = audio
    // The selected id is the first track marked selected, or null when none is.
    selectedVodAudioTrackId.value = audio.firstOrNull(AudioTrackSelectionInfo::selected)?.id
    val subtitles = PlayerTrackInspector.availableSubtitleTracks(tracks)
    vodSubtitleTracks.value = subtitles
    selectedVodSubtitleTrackId.value = subtitles.firstOrNull(SubtitleTrackInfo::selected)?.id
    val video = PlayerTrackInspector.selectedVideoTrack(
        tracks,
        player.videoSize.width.knownVideoDimensionOrNull(),
        player.videoSize.height.knownVideoDimensionOrNull(),
    )
    viewModel.onTrackInfoChanged(video, PlayerTrackInspector.selectedAudioTrack(tracks))
    // Live streams only feed the quality badge. The VOD logging and audio checks below are
    // skipped.
    if (!isVodPlayback) {
        learnLiveQualityBadge(video)
        return
    }
    // The VOD track is read again through the callback, so the label reflects the player at this
    // moment.
    val track = currentVodVideoTrack()
    val label = track?.let(::debugLabel) ?: "unknown"
    // Logged only when the label changes, so repeated track updates with the same video stay
    // quiet. An unknown track logs once as "unknown".
    if (label != lastLoggedVodTrackLabel.value) {
        lastLoggedVodTrackLabel.value = label
        LivePlaybackDiagnostics.logVodTrackSelected(playbackRequest, activeStreamUrl, track)
    }
    // The audio fallback needs a ready player. Before that, the next update in the ready state
    // runs it.
    if (player.playbackState == Player.STATE_READY) {
        updateVodAudioStatus(player, viewModel, recentPlaybackError, "vod_tracks_${playbackTarget.mediaId}")
    }
}

/** Attaches the session's player listener for the current request and stream URL. */
@Composable
internal fun PlayerListenerEffect(
    player: ExoPlayer,
    viewModel: PlayerViewModel,
    playbackRequest: PlaybackRequest,
    activeStreamUrl: String,
    playbackTarget: PlayerTarget,
    isVodPlayback: Boolean,
    session: PlayerSessionState,
    latestPlaybackRequest: State<PlaybackRequest?>,
    liveQualityBadgeRepository: LiveQualityBadgeRepository,
    coroutineScope: CoroutineScope,
    handleVodPlaybackEnded: () -> Unit,
    reportPlaybackStable: (String) -> Unit,
    persistVodProgress: (String) -> Unit,
    scheduleLiveRecovery: (String, PlaybackException?) -> Unit,
    maxRetryAttempts: Int,
    retryDelayMillis: Long,
) {
    // A new player, request or URL detaches this listener and attaches a fresh one built with the
    // new values.
    DisposableEffect(player, playbackRequest, activeStreamUrl) {
        // Shared by the listener and the disposal object. isCurrentListenerEvent treats true as
        // detached, so callbacks arriving after removal are ignored.
        val disposed = AtomicReference<Boolean?>(false)
        // An event counts when its request equals the latest and the player has no item or one
        // whose media id is the channel id. The URL argument is not compared.
        val isCurrentPlaybackEvent: (PlaybackRequest?, String, String) -> Boolean = { request, _, mediaId ->
            request == latestPlaybackRequest.value &&
                (player.currentMediaItem == null || player.currentMediaItem?.mediaId == mediaId)
        }
        val learnQualityBadge: (VideoTrackInfo?) -> Unit = { info ->
            if (!isVodPlayback && session.liveFirstFrameRenderedState.value && player.playbackState != Player.STATE_IDLE) {
                val key = LiveQualityBadgeLearning.formatKey(playbackRequest, info)
                // The same format key is not learned twice in a row, so repeated track updates for
                // one format write once.
                if (key != null && key != session.lastLearnedLiveQualityFormatKeyState.value) {
                    session.lastLearnedLiveQualityFormatKeyState.value = key
                    LiveQualityBadgeLearning.learnFromPlaybackFormat(playbackRequest, info, liveQualityBadgeRepository, coroutineScope)
                }
            }
        }
        // Reads the tracks and video size at call time, so each call reflects the stream as it is
        // then.
        val currentVideoTrack: () -> VideoTrackInfo? = {
            PlayerTrackInspector.selectedVideoTrack(
                player.currentTracks,
                player.videoSize.width.knownVideoDimensionOrNull(),
                player.videoSize.height.knownVideoDimensionOrNull(),
            )
        }
        // The session's state holders go in as holders, so the listener writes them directly.
        // livePlaybackStartedAtMillis is passed as its value at attach time.
        val listener = PlayerScreenPlayerListenerEffectListenerClosure1x1x1(
            isVodPlayback = isVodPlayback,
            viewModel = viewModel,
            player = player,
            playbackRequest = playbackRequest,
            activeStreamUrl = activeStreamUrl,
            playbackTarget = playbackTarget,
            handleVodPlaybackEnded = handleVodPlaybackEnded,
            disposed = disposed,
            isCurrentPlaybackEvent = isCurrentPlaybackEvent,
            listenerRequest = playbackRequest,
            listenerStreamUrl = activeStreamUrl,
            listenerMediaId = playbackTarget.mediaId,
            vodFirstFrameRendered = session.vodFirstFrameRenderedState,
            liveFirstFrameRendered = session.liveFirstFrameRenderedState,
            liveBufferingStartedAtMillis = session.liveBufferingStartedAtMillisState,
            liveReadyStartedAtMillis = session.liveReadyStartedAtMillisState,
            liveLastProgressAtMillis = session.liveLastProgressAtMillisState,
            liveRecoveryAttempt = session.liveRecoveryAttemptState,
            vodBufferingStartedAtMillis = session.vodBufferingStartedAtMillisState,
            vodReadyStartedAtMillis = session.vodReadyStartedAtMillisState,
            recentPlaybackError = session.recentPlaybackErrorState,
            vodLastProgressAtMillis = session.vodLastProgressAtMillisState,
            reportPlaybackStable = reportPlaybackStable,
            vodLastObservedPositionMillis = session.vodLastObservedPositionMillisState,
            vodRecoveryAttempt = session.vodRecoveryAttemptState,
            liveLastObservedPositionMillis = session.liveLastObservedPositionMillisState,
            liveVideoFrameWatchdog = session.liveVideoFrameWatchdog,
            learnLiveQualityBadge = learnQualityBadge,
            currentLiveVideoTrackInfo = currentVideoTrack,
            vodVideoFrameWatchdog = session.vodVideoFrameWatchdog,
            lastLiveRecoveryFailure = session.lastLiveRecoveryFailureState,
            liveLoadStartedAtMillis = session.liveLoadStartedAtMillisState,
            vodLoadStartedAtMillis = session.vodLoadStartedAtMillisState,
            currentVodVideoTrack = currentVideoTrack,
            vodAudioTracks = session.vodAudioTracksState,
            selectedVodAudioTrackId = session.selectedVodAudioTrackIdState,
            vodSubtitleTracks = session.vodSubtitleTracksState,
            selectedVodSubtitleTrackId = session.selectedVodSubtitleTrackIdState,
            lastLoggedVodTrackLabel = session.lastLoggedVodTrackLabelState,
            persistVodProgress = persistVodProgress,
            scheduleLiveRecovery = scheduleLiveRecovery,
            maxRetryAttempts = maxRetryAttempts,
            retryDelayMillis = retryDelayMillis,
            livePlaybackStartedAtMillis = session.livePlaybackStartedAtMillisState.longValue,
            activeStreamIndex = session.activeStreamIndexState,
            playerErrorRetryRequestId = session.playerErrorRetryRequestIdState,
            pendingPlayerErrorRetry = session.pendingPlayerErrorRetryState,
        )
        // Attached after the listener is fully built. The disposal object below gets the same
        // listener to remove.
        player.addListener(listener)
        // The disposal object gets the disposed flag, the progress writer, the player, the
        // listener and the target.
        val disposal = PlayerScreenPlayerListenerEffectLambdaLambdaInlinedOnDisposeClosure922x921x1(
            disposed,
            persistVodProgress,
            player,
            listener,
            playbackTarget,
        )
        onDispose { disposal.dispose() }
    }
}

/**
 * Watches rendered frames: a stream that plays but shows no new frame for a while is restarted
 * (live) or reloaded from its position (VOD), within the watchdog's recovery budget.
 */
@Composable
internal fun PlayerVideoFrameWatchdogEffect(
    player: ExoPlayer,
    isVodPlayback: Boolean,
    session: PlayerSessionState,
    playbackTarget: PlayerTarget,
    playbackRequest: PlaybackRequest,
    activeStreamUrl: String,
    stallMillis: Long,
    scheduleLiveRecovery: (String, PlaybackException?) -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()
    // Per request, the first positive live frame rate seen is kept. It stays null for VOD.
    val observedLiveFrameRate = remember(playbackRequest) { mutableStateOf<Float?>(null) }
    // Both watchdogs live in the session. The mode picks one, so live and VOD keep separate clocks
    // and budgets.
    val watchdog = if (isVodPlayback) session.vodVideoFrameWatchdog else session.liveVideoFrameWatchdog
    DisposableEffect(player, playbackRequest, activeStreamUrl) {
        // Media3 calls this listener on the playback thread for each frame about to render. Every
        // frame refreshes the watchdog's clock and presentation time.
        val frameMetadataListener = VideoFrameMetadataListener { presentationTimeUs, _, format, _ ->
            watchdog.markFrame(SystemClock.elapsedRealtime(), presentationTimeUs)
            val frameRate = format.frameRate
            // Seeds the frame rate once per request, from the first frame that reports one. The
            // write is launched on the composition scope rather than made from the playback
            // thread.
            if (!isVodPlayback && frameRate > 0f && observedLiveFrameRate.value == null) {
                val seed = PlayerScreenPlayerVideoFrameWatchdogEffectFrameMetadataListenerClosure1x1x1x2x1x1(observedLiveFrameRate, frameRate)
                coroutineScope.launch { seed(this) }
            }
        }
        // The player keeps one frame metadata listener set here, and the disposal object gets the
        // same listener.
        player.setVideoFrameMetadataListener(frameMetadataListener)
        if (isVodPlayback) {
            // The tracking flag for the current mode goes up while the listener is attached.
            session.vodVideoFrameTrackingActiveState.value = true
        } else {
            session.liveVideoFrameTrackingActiveState.value = true
            LivePlaybackDiagnostics.logVideoStallWatchdog(playbackRequest, activeStreamUrl, "attached", "mediaId=${playbackTarget.mediaId}")
        }
        val disposal = PlayerScreenPlayerVideoFrameWatchdogEffectLambdaLambdaInlinedOnDisposeClosure711x710x2(
            player,
            frameMetadataListener,
            isVodPlayback,
            session,
            playbackTarget,
            playbackRequest,
            activeStreamUrl,
        )
        onDispose { disposal.dispose() }
    }
    // Restarts with the player, request or URL, together with the listener above.
    LaunchedEffect(player, playbackRequest, activeStreamUrl) {
        while (isActive) {
            delay(VIDEO_WATCHDOG_POLL_MILLIS)
            val firstFrame = if (isVodPlayback) session.vodFirstFrameRenderedState.value else session.liveFirstFrameRenderedState.value
            // No checks before the first frame, while not playing, or when there is no video
            // format, so paused or audio-only playback is never treated as a stall.
            if (!firstFrame || !player.isPlaying || player.videoFormat == null) continue
            val now = SystemClock.elapsedRealtime()
            // With a host limit of 8 000 ms, a frame age of 9 000 ms is stale. Without a host
            // limit, the watchdog's own VOD or live test decides.
            val fresh = when {
                stallMillis > 0L -> watchdog.frameAgeMillis(now) < stallMillis
                isVodPlayback -> watchdog.isVodFrameFresh(now)
                else -> watchdog.isFrameFresh(now)
            }
            if (fresh) continue
            // Every detected stall is counted in the runtime stats with its frame age, even when
            // no recovery is allowed.
            PlaybackRuntimeStatsRegistry.recordWatchdogStall(player, watchdog.frameAgeMillis(now))
            // The watchdog decides whether another recovery fits its budget. Any other decision
            // does nothing this round.
            when (val decision = watchdog.recordRecoveryAttempt(now)) {
                is VideoStallRecoveryDecision.Allowed -> if (isVodPlayback) {
                    Log.w(PLAYER_SCREEN_TAG, "vod_video_stall mediaId=${playbackTarget.mediaId} attempts=${decision.attemptsInWindow}")
                    // VOD reloads the same URL and seeks back to where it was, then restarts the
                    // frame clock so the reload has time to render.
                    val position = player.currentPosition
                    player.playMediaItem(playbackRequest.toMediaItem(activeStreamUrl), resetPosition = true, playbackTag = "vod_stall")
                    player.seekTo(position)
                    watchdog.resetFrameClock(SystemClock.elapsedRealtime())
                } else {
                    LivePlaybackDiagnostics.logVideoStallWatchdog(playbackRequest, activeStreamUrl, "stall", "frameAgeMs=${watchdog.frameAgeMillis(now)}", warning = true)
                    // The clock is reset before scheduling, so the stale age does not trigger
                    // again while live recovery waits.
                    watchdog.resetFrameClock(now)
                    // Live stalls go through the shared recovery path, with its attempt count and
                    // retry limit.
                    scheduleLiveRecovery("video_stall", null)
                }
                else -> Unit
            }
        }
    }
    // The disposal object takes no arguments and is remembered once, so it is disposed only when
    // this effect leaves composition.
    val idle = remember { PlayerScreenPlayerVideoFrameWatchdogEffectLambdaLambdaInlinedOnDisposeClosure711x710x1() }
    DisposableEffect(idle) { onDispose { idle.dispose() } }
}

// ------------------------------------------------------------------------------ key handling

internal fun isBackKey(key: Key): Boolean =
    key == Key.Back || key.nativeKeyCode == AndroidKeyEvent.KEYCODE_BACK || key.nativeKeyCode == AndroidKeyEvent.KEYCODE_ESCAPE

/**
 * Android's digit key codes run in order for both the top row and the number pad. KEYCODE_7 gives
 * 7 and KEYCODE_NUMPAD_3 gives 3.
 */
private fun digitForKeyCode(keyCode: Int): Int? = when (keyCode) {
    in AndroidKeyEvent.KEYCODE_0..AndroidKeyEvent.KEYCODE_9 -> keyCode - AndroidKeyEvent.KEYCODE_0
    in AndroidKeyEvent.KEYCODE_NUMPAD_0..AndroidKeyEvent.KEYCODE_NUMPAD_9 -> keyCode - AndroidKeyEvent.KEYCODE_NUMPAD_0
    else -> null
}

/**
 * Turns typed digits into a channel number request, or marks them invalid.
 */
internal fun commitNumericChannelEntry(
    numericChannelEntry: MutableState<NumericChannelEntryState?>,
    digits: String,
    onPlayNumericLiveChannel: (Int, () -> Unit) -> Unit,
) {
    // Leading zeros parse away, so "007" asks for 7. "0" or "000" is 0 and is shown as invalid.
    val number = digits.toIntOrNull()
    if (number == null || number <= 0) {
        numericChannelEntry.value = NumericChannelEntryState(digits, invalid = true)
        return
    }
    // Cleared before the call. The callback lets the host mark the digits invalid later, for
    // example when no channel has that number.
    numericChannelEntry.value = null
    onPlayNumericLiveChannel(number) { numericChannelEntry.value = NumericChannelEntryState(digits, invalid = true) }
}

/**
 * The full-screen player's remote handling. Back closes the topmost overlay before it leaves the
 * player; live TV maps the remote through the user's remote settings (channel up/down, guide,
 * info ...), digits start a channel number, OK shows the info overlay and then the recent
 * channels, a long OK the sports overlay; VOD shows its controls and seeks with left and right
 * while they are hidden.
 */
internal fun handlePlayerKeyEvent(
    event: KeyEvent,
    player: Player,
    viewModel: PlayerViewModel,
    appSettings: AppSettings,
    playerRemotePressResolver: RemotePressResolver,
    playbackRequest: PlaybackRequest,
    playbackTarget: PlayerTarget,
    isVodPlayback: Boolean,
    isSeekablePlayback: Boolean,
    session: PlayerSessionState,
    numericChannelEntry: MutableState<NumericChannelEntryState?>,
    browserVisible: MutableState<Boolean>,
    liveTrackPickerVisible: MutableState<Boolean>,
    liveSports: LiveSportsSessionState,
    suppressBackNavigationUntilElapsedMillis: Long,
    actions: PlayerScreenActions,
    hostEvents: PlayerScreenHostEvents,
    onOpenChannelBrowser: () -> Unit,
    onReturnToCurrentProgram: () -> Unit,
    onOpenLiveSports: () -> Unit,
    persistVodProgress: (String) -> Unit,
): Boolean {
    // The browser and the track pickers handle their own keys, Back included.
    if (browserVisible.value || liveTrackPickerVisible.value) return false
    // The sports overlay closes with Back, its picker first; its cards, picker and panel take the other keys.
    if (handleLiveSportsKeyEvent(event, liveSports, session)) return true
    // With the sports overlay open, every key its handler did not consume goes on to the overlay's
    // focused content.
    if (liveSports.overlayVisibleState.value) return false
    val native = event.nativeKeyEvent
    val keyCode = native.keyCode
    val isKeyDown = event.type == KeyEventType.KeyDown
    // Back is consumed for key-up and repeats too, but only the first key-down acts, so holding
    // Back closes one layer at a time.
    if (isBackKey(event.key)) {
        if (isKeyDown && native.repeatCount == 0) {
            handlePlayerBack(player, viewModel, isVodPlayback, session, numericChannelEntry, suppressBackNavigationUntilElapsedMillis, actions, persistVodProgress)
        }
        return true
    }
    // VOD has its own key map and never reaches the live channel, number and overlay logic below.
    if (isVodPlayback) {
        return handleVodPlayerKeyEvent(event, player, viewModel, appSettings, session, actions)
    }
    val liveOverlayOpen = session.recentOverlayVisibleState.value
    // Digits build a channel number whatever else is showing.
    val digit = digitForKeyCode(keyCode)
    // Digits append to a valid entry and start fresh after an invalid one: "12" then 3 gives
    // "123", and "99 ?" then 4 gives "4".
    if (digit != null) {
        if (isKeyDown && !liveOverlayOpen) {
            val digits = (numericChannelEntry.value?.takeUnless { it.invalid }?.digits.orEmpty() + digit)
                .take(NUMERIC_CHANNEL_ENTRY_MAX_DIGITS)
            numericChannelEntry.value = NumericChannelEntryState(digits)
        }
        // With the recent-channels layer open, digits are neither taken nor consumed, so the layer
        // can handle them.
        return !liveOverlayOpen
    }
    // The remote mapping depends on whether the overlay menu is open.
    val context = if (liveOverlayOpen) RemoteContext.OverlayMenuOpen else RemoteContext.WatchingLiveTv
    // A long press mapped to an action or to Ignore.
    val longPressMapped = RemoteKeyMapper.actionFor(appSettings.remoteControl, context, keyCode, RemotePressType.LongPress) != null ||
        RemoteKeyMapper.isButtonExplicitlyDisabled(appSettings.remoteControl, context, keyCode, RemotePressType.LongPress)
    // Unless the user mapped or ignored a long Select, or a channel number takes it, a long Select while watching opens the sports overlay.
    val sportsSelect = !longPressMapped && !liveOverlayOpen && numericChannelEntry.value == null && event.key.isSelectKey()
    // A key with a long-press mapping acts at its release, which tells the press type, so what its long
    // press opens takes none of the press; the sports overlay opens on the hold and consumes the rest.
    val resolvedPress = if (longPressMapped || sportsSelect) {
        // When the resolver returns null the press is not decided yet, for example a key still
        // held, and the event is consumed.
        playerRemotePressResolver.resolve(native, atRelease = longPressMapped) ?: return true
    } else {
        null
    }
    // When the helper reports the release that opened sports, that release is consumed so it does
    // not also act as a short press.
    if (sportsSelect && liveSportsSelectKeyUpAction(resolvedPress, isKeyDown, liveSports, onOpenLiveSports) ==
        FullscreenLiveSportsSelectKeyUpAction.ConsumeSportsOpeningRelease
    ) {
        return true
    }
    // With no resolver involved, a press is the first key-down. A resolved short press also
    // counts, even though it arrives at release.
    val pressed = resolvedPress == RemotePressType.ShortPress || (resolvedPress == null && isKeyDown && native.repeatCount == 0)
    // Actions are looked up only for a decided press or a first key-down. Repeats and key-ups of
    // keys without long-press mappings get none.
    val action = if (pressed || resolvedPress != null) {
        RemoteKeyMapper.actionFor(appSettings.remoteControl, context, keyCode, resolvedPress ?: RemotePressType.ShortPress)
    } else {
        null
    }
    if (action != null) {
        // A mapped action wins over the built-in D-pad and OK behaviour below.
        return handleLiveRemoteAction(action, player, playbackRequest, playbackTarget, session, isSeekablePlayback, actions, hostEvents, onOpenChannelBrowser, onReturnToCurrentProgram)
    }
    // With the recent-channels overlay open, its tiles and actions take the D-pad.
    if (liveOverlayOpen) return false
    val numeric = numericChannelEntry.value
    return when (keyCode) {
        // OK first commits a typed number, then opens the controls if the info overlay is up, and
        // otherwise shows the info overlay.
        AndroidKeyEvent.KEYCODE_DPAD_CENTER, AndroidKeyEvent.KEYCODE_ENTER, AndroidKeyEvent.KEYCODE_NUMPAD_ENTER -> {
            if (pressed) {
                when {
                    numeric != null && !numeric.invalid -> commitNumericChannelEntry(numericChannelEntry, numeric.digits, actions.playNumericLiveChannel)
                    session.liveInfoOverlayVisibleState.value -> openLiveControls(session)
                    else -> showLiveInfoOverlayNow(
                        session.pendingInitialLiveInfoOverlayState,
                        session.pendingInitialLiveInfoOverlayStartedAtMillisState,
                        session.liveInfoOverlayTimerRequestIdState,
                        session.liveInfoOverlayVisibleState,
                        session.liveInfoOverlayRequestIdState,
                        playbackTarget,
                    )
                }
            }
            true
        }
        // Left seeks back in catch-up and opens the channel browser for live TV.
        AndroidKeyEvent.KEYCODE_DPAD_LEFT -> {
            if (pressed) {
                if (isSeekablePlayback) seekPlayerBy(player, session, -VOD_SEEK_STEP_MILLIS) else onOpenChannelBrowser()
            }
            true
        }
        // Right seeks forward in catch-up and opens the controls carousel for live TV.
        AndroidKeyEvent.KEYCODE_DPAD_RIGHT -> {
            if (pressed) {
                if (isSeekablePlayback) seekPlayerBy(player, session, VOD_SEEK_STEP_MILLIS) else openLiveControls(session)
            }
            true
        }
        else -> false
    }
}

/**
 * The info overlay is swapped for the recent-channels layer on its carousel, and the interaction
 * id is bumped.
 */
private fun openLiveControls(session: PlayerSessionState) {
    session.liveInfoOverlayVisibleState.value = false
    session.liveControlsLayerState.value = FullscreenLiveControlsLayer.Carousel
    session.recentOverlayVisibleState.value = true
    session.selectOverlayInteractionIdState.intValue += 1
}

/**
 * Runs a mapped live remote action. It returns false only for actions this screen does not handle,
 * so they reach other handlers.
 */
private fun handleLiveRemoteAction(
    action: RemoteAction,
    player: Player,
    playbackRequest: PlaybackRequest,
    playbackTarget: PlayerTarget,
    session: PlayerSessionState,
    isSeekablePlayback: Boolean,
    actions: PlayerScreenActions,
    hostEvents: PlayerScreenHostEvents,
    onOpenChannelBrowser: () -> Unit,
    onReturnToCurrentProgram: () -> Unit,
): Boolean {
    Log.d(PLAYER_SCREEN_TAG, "live_remote_action action=$action mediaId=${playbackTarget.mediaId}")
    when (action) {
        RemoteAction.TogglePlayPause -> if (player.isPlaying) player.pause() else player.play()
        // ShowInfo toggles the info overlay. Showing it also closes the recent-channels layer.
        RemoteAction.ShowInfo -> if (session.liveInfoOverlayVisibleState.value) {
            session.liveInfoOverlayVisibleState.value = false
        } else {
            session.recentOverlayVisibleState.value = false
            showLiveInfoOverlayNow(
                session.pendingInitialLiveInfoOverlayState,
                session.pendingInitialLiveInfoOverlayStartedAtMillisState,
                session.liveInfoOverlayTimerRequestIdState,
                session.liveInfoOverlayVisibleState,
                session.liveInfoOverlayRequestIdState,
                playbackTarget,
            )
        }
        // Three mapped actions open the same controls carousel.
        RemoteAction.OpenQuickMenu, RemoteAction.OpenBottomMenu, RemoteAction.OpenRecentChannels -> openLiveControls(session)
        RemoteAction.OpenAudioSubtitleMenu -> {
            openLiveControls(session)
            // Set after openLiveControls, which first selects the carousel, so this action lands
            // on the actions row.
            session.liveControlsLayerState.value = FullscreenLiveControlsLayer.Actions
        }
        RemoteAction.OpenGuide -> {
            hostEvents.onFullGuideOpened(playbackRequest.channel)
            actions.openGuide()
        }
        RemoteAction.OpenSettings -> actions.openSettings()
        RemoteAction.OpenFavorites -> actions.openFavorites()
        RemoteAction.Search -> actions.openSearch()
        RemoteAction.OpenLeftMenu -> actions.openMainMenu()
        RemoteAction.ExitApp -> actions.exitApp()
        RemoteAction.GoBack -> actions.exitPlayer()
        RemoteAction.ReturnToCurrentProgram -> onReturnToCurrentProgram()
        // Jumps back to the channel watched before, also from a catch-up programme.
        RemoteAction.PreviousChannel -> if (!isSeekablePlayback || playbackRequest.isCatchupArchive) actions.playPreviousLiveChannel()
        RemoteAction.ChannelUp, RemoteAction.ChannelDown -> {
            session.recentOverlayVisibleState.value = false
            // The info overlay is shown before zapping, so it is already up, on a fresh timer,
            // when the new channel's request arrives.
            showLiveInfoOverlayNow(
                session.pendingInitialLiveInfoOverlayState,
                session.pendingInitialLiveInfoOverlayStartedAtMillisState,
                session.liveInfoOverlayTimerRequestIdState,
                session.liveInfoOverlayVisibleState,
                session.liveInfoOverlayRequestIdState,
                playbackTarget,
            )
            // +1 for channel up and −1 for channel down. The host picks the adjacent channel.
            actions.playAdjacentLiveChannel(if (action == RemoteAction.ChannelUp) 1 else -1)
        }
        RemoteAction.OpenRightMenu -> onOpenChannelBrowser()
        else -> return false
    }
    return true
}

/**
 * Handles keys for VOD. Mapped actions come first, then media keys, then D-pad seeking while the
 * controls are hidden.
 */
private fun handleVodPlayerKeyEvent(
    event: KeyEvent,
    player: Player,
    viewModel: PlayerViewModel,
    appSettings: AppSettings,
    session: PlayerSessionState,
    actions: PlayerScreenActions,
): Boolean {
    val native = event.nativeKeyEvent
    val isKeyDown = event.type == KeyEventType.KeyDown
    val menusOpen = session.vodSubtitleMenuVisibleState.value || session.vodAudioMenuVisibleState.value
    // Actions are looked up only on the first key-down, so holding a mapped key acts once.
    val action = if (isKeyDown && native.repeatCount == 0) {
        RemoteKeyMapper.actionFor(appSettings.remoteControl, RemoteContext.VodPlayback, native.keyCode)
    } else {
        null
    }
    // An action not listed here falls through to the built-in keys below.
    when (action) {
        RemoteAction.TogglePlayPause -> {
            if (player.isPlaying) player.pause() else player.play()
            // The controls are shown after a play/pause, so the user sees the new state.
            viewModel.showOverlay()
            return true
        }
        RemoteAction.ShowInfo, RemoteAction.OpenQuickMenu -> {
            viewModel.toggleOverlay()
            return true
        }
        RemoteAction.OpenGuide -> { actions.openGuide(); return true }
        RemoteAction.OpenSettings -> { actions.openSettings(); return true }
        RemoteAction.Search -> { actions.openSearch(); return true }
        RemoteAction.OpenLeftMenu -> { actions.openMainMenu(); return true }
        RemoteAction.ExitApp -> { actions.exitApp(); return true }
        else -> Unit
    }
    // Media keys are always consumed but act only on key-down. Fast-forward and rewind repeat
    // while held.
    when (native.keyCode) {
        AndroidKeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
            if (isKeyDown) if (player.isPlaying) player.pause() else player.play()
            return true
        }
        AndroidKeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
            if (isKeyDown) seekPlayerBy(player, session, VOD_SEEK_STEP_MILLIS)
            return true
        }
        AndroidKeyEvent.KEYCODE_MEDIA_REWIND -> {
            if (isKeyDown) seekPlayerBy(player, session, -VOD_SEEK_STEP_MILLIS)
            return true
        }
    }
    // Visible controls and menus take the D-pad themselves; any press keeps them up.
    if (uiControlsVisible(viewModel) || menusOpen) {
        // Visible controls or open menus take the D-pad themselves. Any key-down bumps the
        // interaction id, which keeps them up.
        if (isKeyDown) session.selectOverlayInteractionIdState.intValue += 1
        return false
    }
    // With the controls hidden, left and right seek on every key-down including repeats, so
    // holding a key keeps seeking 10 s at a time.
    return when (native.keyCode) {
        AndroidKeyEvent.KEYCODE_DPAD_LEFT -> {
            if (isKeyDown) seekPlayerBy(player, session, -VOD_SEEK_STEP_MILLIS)
            true
        }
        AndroidKeyEvent.KEYCODE_DPAD_RIGHT -> {
            if (isKeyDown) seekPlayerBy(player, session, VOD_SEEK_STEP_MILLIS)
            true
        }
        // Other navigation keys only bring the controls up, on the first key-down, which also
        // restarts their auto-hide.
        AndroidKeyEvent.KEYCODE_DPAD_CENTER, AndroidKeyEvent.KEYCODE_ENTER, AndroidKeyEvent.KEYCODE_DPAD_UP, AndroidKeyEvent.KEYCODE_DPAD_DOWN -> {
            if (isKeyDown && native.repeatCount == 0) {
                viewModel.showOverlay()
                session.selectOverlayInteractionIdState.intValue += 1
            }
            true
        }
        else -> false
    }
}

/**
 * Reads the view model's current UI state directly rather than a value collected in composition.
 */
private fun uiControlsVisible(viewModel: PlayerViewModel): Boolean = viewModel.uiState.value.overlayVisible

/**
 * Back closes the topmost layer: the number being typed, the VOD menus and controls, the recent
 * channels and info overlays; with nothing open it leaves the player (after saving VOD progress),
 * unless the host still suppresses Back right after entering.
 */
internal fun handlePlayerBack(
    player: Player,
    viewModel: PlayerViewModel,
    isVodPlayback: Boolean,
    session: PlayerSessionState,
    numericChannelEntry: MutableState<NumericChannelEntryState?>,
    suppressBackNavigationUntilElapsedMillis: Long,
    actions: PlayerScreenActions,
    persistVodProgress: (String) -> Unit,
) {
    // Order decides what one Back closes. With a typed number and the info overlay both up, the
    // first Back clears the number, the second hides the info, and the third leaves.
    when {
        numericChannelEntry.value != null -> numericChannelEntry.value = null
        isVodPlayback && session.vodSubtitleMenuVisibleState.value -> session.vodSubtitleMenuVisibleState.value = false
        isVodPlayback && session.vodAudioMenuVisibleState.value -> session.vodAudioMenuVisibleState.value = false
        // Back hides the VOD controls only while playing. When paused it falls through, and the
        // player is left.
        isVodPlayback && viewModel.uiState.value.overlayVisible && player.isPlaying -> viewModel.hideOverlay()
        !isVodPlayback && session.recentOverlayVisibleState.value -> {
            session.recentOverlayVisibleState.value = false
            session.liveControlsLayerState.value = FullscreenLiveControlsLayer.Hidden
            // The time of the dismissal is recorded in the session together with resetting the
            // controls layer.
            session.backOverlayDismissedAtElapsedMillisState.longValue = SystemClock.elapsedRealtime()
        }
        !isVodPlayback && session.liveInfoOverlayVisibleState.value -> session.liveInfoOverlayVisibleState.value = false
        // Within the host's suppression window right after entering, a Back with nothing open is
        // logged and ignored. Once elapsed realtime passes the limit, Back leaves.
        SystemClock.elapsedRealtime() < suppressBackNavigationUntilElapsedMillis ->
            Log.d(PLAYER_SCREEN_TAG, "player_back_suppressed_after_entry")
        else -> {
            // VOD progress is saved before the exit callback, and live requests store nothing.
            persistVodProgress("back")
            actions.exitPlayer()
        }
    }
}
