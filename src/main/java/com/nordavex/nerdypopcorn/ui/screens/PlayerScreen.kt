package com.nordavex.nerdypopcorn.ui.screens

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEvent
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
import com.nordavex.nerdypopcorn.player.isPlayerPictureInPictureAvailable
import com.nordavex.nerdypopcorn.player.normalizedAudioSyncOffsetMs
import com.nordavex.nerdypopcorn.player.PlaybackAudioSyncOffsetPlayerRegistry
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
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

private const val PLAYER_SCREEN_TAG = "PlayerScreen"
private const val VOD_SEEK_STEP_MILLIS = 10_000L
private const val VOD_TIMELINE_SEEK_STEP_MILLIS = 60_000L
private const val VOD_PROGRESS_SAVE_INTERVAL_MILLIS = 15_000L
private const val NUMERIC_CHANNEL_ENTRY_COMMIT_DELAY_MILLIS = 2_000L
private const val NUMERIC_CHANNEL_ENTRY_MAX_DIGITS = 5
private const val PLAYER_POSITION_POLL_MILLIS = 500L
private const val PLAYER_CLOCK_TICK_MILLIS = 30_000L
private const val VIDEO_WATCHDOG_POLL_MILLIS = 2_000L
private const val PROGRAM_LOOKAROUND_MILLIS = 6 * 60 * 60 * 1000L

/**
 * The full-screen player for one [playback] request: live TV with zapping, number entry, the info
 * overlay, recent channels, track menus and the channel browser; VOD with its transport overlay,
 * resume, progress saving and the next episode; multi-view tiles. It plays on [player] and never
 * navigates itself: leaving, zapping and opening other screens go through the callbacks.
 */
@Composable
fun PlayerScreen(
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
    onPlayNumericLiveChannel: (Int) -> Unit = {},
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
    LaunchedEffect(sessionState, retainedSessionKey) { onRetainedSessionChange(sessionState) }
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
fun rememberRetainedPlayerSessionState(request: PlaybackRequest): PlayerSessionState =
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

@Composable
internal fun rememberPlayerSessionState(request: PlaybackRequest): PlayerSessionState {
    val state = remember(request) {
        val now = SystemClock.elapsedRealtime()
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
    val disposal = remember(state) {
        PlayerScreenRememberPlayerSessionStateLambdaLambdaInlinedOnDisposeClosure1231x1230x1(
            state.liveRecoveryJobState,
            state.vodRecoveryJobState,
        )
    }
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
    val session = entry.retainedSessionState ?: rememberPlayerSessionState(playbackRequest)
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val viewModel: PlayerViewModel = viewModel()
    val uiState = viewModel.uiState.collectAsState()
    val appSettings = repositories.settings.settings.collectAsState(
        initial = repositories.settings.cachedSettings ?: AppSettings.Default,
    )
    val latestPlaybackRequest = rememberUpdatedState<PlaybackRequest?>(playbackRequest)
    val isVodPlayback = !playbackRequest.isLiveTv
    val isSeekablePlayback = isVodPlayback || playbackRequest.isCatchupArchive
    val playbackTarget = remember(playbackRequest) { playbackRequest.toPlayerTarget() }
    val activeStreamIndex = session.activeStreamIndexState
    val activeStreamUrl = playbackTarget.streamUrls.getOrNull(activeStreamIndex.intValue) ?: playbackRequest.streamUrl
    val rootFocusRequester = remember { FocusRequester() }
    val overlayFocusRequester = remember { FocusRequester() }
    val liveFailureFocusRequester = remember { FocusRequester() }
    val playbackSettings = appSettings.value.playback
    val maxRetryAttempts = playbackSettings.sanitizedRetryCount
    val retryDelayMillis = hostEvents.retryDelayOverrideMillis.takeIf { it > 0L } ?: playbackSettings.sanitizedRetryDelayMillis
    val overlayAutoHideMillis = PlaybackRuntimeConfig.overlayAutoHideMillisFor(playbackSettings.overlayAutoHide)

    val favoriteChannels by repositories.channelLibrary.favoriteChannels.collectAsState()
    val favoriteChannelIds = remember(favoriteChannels) { favoriteChannels.map(Channel::id).toSet() }
    val recentChannels by repositories.channelLibrary.recentChannels.collectAsState()
    val liveChannelWatchCounts by repositories.channelLibrary.liveChannelWatchCounts.collectAsState()
    val liveCategories = remember(repositories.liveTv) { repositories.liveTv.observeCategories() }
        .collectAsState(initial = emptyList())
    val multiPlaylistSections = remember(repositories.liveTv) { repositories.liveTv.observePlaylistCategorySections() }
        .collectAsState(initial = emptyList())
    val collapsedPlaylistIds = repositories.multiPlaylistSectionState.collapsedPlaylistIds.collectAsState()
    val nowEpochMillis = session.nowEpochMillisState

    // Programmes of the playing channel and of the recent channels shown in the live overlay.
    val programChannelIds = remember(playbackRequest, recentChannels) {
        buildList {
            playbackRequest.channel.epgChannelId?.let(::add) ?: add(playbackRequest.channel.id)
            recentChannels.forEach { recent -> add(recent.channel.epgChannelId ?: recent.channel.id) }
        }.distinct()
    }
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
    val currentPrograms by programsFlow.collectAsState(initial = emptyList())
    val recordingJobs by repositories.recording.jobs.collectAsState()
    val activeRecording = recordingJobs.firstOrNull { job ->
        job.state == RecordingState.Recording && job.program.channelId == playbackRequest.channel.id
    }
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
    LaunchedEffect(playbackRequest, activeStreamIndex.intValue, sideLoadedSubtitle) {
        val url = activeStreamUrl
        if (url.isBlank()) {
            viewModel.onMissingStreamUrl()
            return@LaunchedEffect
        }
        viewModel.onPlaybackRetrySettingsChanged(maxRetryAttempts)
        viewModel.onPlaybackTargetChanged(
            streamUrl = url,
            title = playbackTarget.title,
            subtitle = playbackTarget.subtitle,
            imageUrl = playbackTarget.logoUrl,
            backdropUrl = playbackRequest.vodMetadata?.backdropUrl,
            overlayVisible = !isVodPlayback,
        )
        val mediaItem = playbackRequest.toMediaItem(
            streamUrlOverride = url,
            sideLoadedSubtitles = listOfNotNull(sideLoadedSubtitle),
        )
        if (player.hasLoaded(mediaItem)) return@LaunchedEffect
        val now = System.currentTimeMillis()
        if (isVodPlayback) session.vodLoadStartedAtMillisState.longValue = now else session.liveLoadStartedAtMillisState.longValue = now
        session.livePlaybackStartedAtMillisState.longValue = now
        session.liveVideoFrameWatchdog.resetForNewStream(SystemClock.elapsedRealtime())
        session.vodVideoFrameWatchdog.resetForNewStream(SystemClock.elapsedRealtime())
        LivePlaybackDiagnostics.logMediaLoad(playbackRequest, url, forceReload = false, reason = "player_screen_start")
        viewModel.onPlaybackLoading()
        PlaybackRuntimeConfig.applyTrackSelectionPreferences(player, playbackSettings, context)
        player.playMediaItem(mediaItem, resetPosition = true, playbackTag = playbackTarget.mediaId)
        // A subtitle reload keeps the position it was started from; otherwise VOD resumes where
        // the request says.
        val resumeAt = session.pendingVodSubtitleReloadPositionMillisState.value
            ?: playbackRequest.startPositionMillis.takeIf { isSeekablePlayback && it > 0L }
        session.pendingVodSubtitleReloadPositionMillisState.value = null
        if (resumeAt != null) player.seekTo(resumeAt)
        player.playWhenReady = hostEvents.autoPlay
    }
    val pendingRetry = session.pendingPlayerErrorRetryState.value
    LaunchedEffect(pendingRetry?.id) {
        val retry = pendingRetry ?: return@LaunchedEffect
        delay(retry.delayMillis * retry.attempt)
        if (retry.request != latestPlaybackRequest.value) return@LaunchedEffect
        session.pendingPlayerErrorRetryState.value = null
        viewModel.onRetryStarted(retry.attempt)
        LivePlaybackDiagnostics.logRecovery(retry.request, retry.streamUrl, retry.attempt, "player_error_${retry.errorCodeName}")
        val resumePosition = session.playbackPositionMillisState.longValue
        val item = retry.request?.toMediaItem(retry.streamUrl, listOfNotNull(session.sideLoadedVodSubtitleTrackState.value)) ?: return@LaunchedEffect
        player.playMediaItem(item, resetPosition = true, playbackTag = "retry_${retry.attempt}")
        if (retry.isVodPlayback && resumePosition > 0L) player.seekTo(resumePosition)
    }

    // ---- progress
    val persistVodProgress: (String) -> Unit = remember(player, playbackRequest) {
        { reason -> persistVodPlaybackProgress(player, playbackRequest, session, repositories.vodProgress, actions.vodProgressPersisted, coroutineScope, reason) }
    }
    val reportStable: (String) -> Unit = remember(playbackRequest) {
        { source ->
            if (!session.playbackStableReportedState.value) {
                session.playbackStableReportedState.value = true
                Log.i(PLAYER_SCREEN_TAG, "playback_stable source=$source mediaId=${playbackTarget.mediaId}")
                actions.playbackStable(playbackRequest.channel)
                if (!isVodPlayback) hostEvents.onDemoVideoStarted()
            }
        }
    }
    val scheduleLiveRecovery: (String, PlaybackException?) -> Unit = remember(player, playbackRequest) {
        { reason, error ->
            schedulePlayerLiveRecovery(
                player = player,
                request = playbackRequest,
                streamUrl = activeStreamUrl,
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
    val handleVodPlaybackEnded: () -> Unit = remember(playbackRequest) {
        {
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
    LaunchedEffect(player, playbackRequest) {
        var lastSaveAt = SystemClock.elapsedRealtime()
        while (isActive) {
            session.playbackPositionMillisState.longValue = player.currentPosition.coerceAtLeast(0L)
            session.playbackDurationMillisState.longValue = player.duration.takeIf { it != C.TIME_UNSET }?.coerceAtLeast(0L) ?: 0L
            session.playbackBufferedPositionMillisState.longValue = player.bufferedPosition.coerceAtLeast(0L)
            val now = SystemClock.elapsedRealtime()
            if (isVodPlayback && player.isPlaying && now - lastSaveAt >= VOD_PROGRESS_SAVE_INTERVAL_MILLIS) {
                lastSaveAt = now
                persistVodProgress("interval")
            }
            delay(PLAYER_POSITION_POLL_MILLIS)
        }
    }
    LaunchedEffect(Unit) {
        while (isActive) {
            nowEpochMillis.longValue = System.currentTimeMillis()
            delay(PLAYER_CLOCK_TICK_MILLIS)
        }
    }
    LaunchedEffect(uiState.value.error) { uiState.value.error?.let(hostEvents.onPlaybackError) }
    // Work leases keep background work quiet while a stream plays.
    val leases = remember(repositories.workCoordinator, playbackRequest) {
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
    DisposableEffect(leases) {
        val result = leases ?: PlayerScreenPlayerScreenRuntimeLambdaLambdaInlinedOnDisposeClosure276x275x1()
        onDispose { result.dispose() }
    }
    // Returning from the background resumes the stream; stopping saves VOD progress.
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner, player, playbackRequest) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_STOP -> {
                    persistVodProgress("lifecycle_stop")
                    LivePlaybackDiagnostics.logLifecycleStop(playbackRequest, activeStreamUrl)
                }
                Lifecycle.Event.ON_RESUME -> if (hostEvents.autoPlay && player.playbackState != Player.STATE_IDLE) player.play()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        val disposal = PlayerScreenPlayerScreenRuntimeLambdaLambdaInlinedOnDisposeClosure583x582x1(lifecycleOwner, observer)
        onDispose { disposal.dispose() }
    }
    LaunchedEffect(entry.lifecycleResumeRequestVersion) {
        if (entry.lifecycleResumeRequestVersion > 0L && hostEvents.autoPlay) player.play()
    }

    // ---- live info overlay
    LaunchedEffect(playbackRequest, entry.initialLiveInfoOverlayRequestVersion) {
        val version = entry.initialLiveInfoOverlayRequestVersion
        if (!isVodPlayback && version > session.consumedInitialLiveInfoOverlayRequestVersionState.longValue) {
            session.consumedInitialLiveInfoOverlayRequestVersionState.longValue = version
            session.pendingInitialLiveInfoOverlayState.value = true
        }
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
    val infoTimerId = session.liveInfoOverlayTimerRequestIdState.intValue
    LaunchedEffect(infoTimerId, session.liveInfoOverlayVisibleState.value) {
        if (!session.liveInfoOverlayVisibleState.value) return@LaunchedEffect
        delay(overlayAutoHideMillis)
        if (session.liveInfoOverlayTimerRequestIdState.intValue == infoTimerId) {
            session.liveInfoOverlayVisibleState.value = false
        }
    }
    // VOD controls hide on their own while playing and no menu is open.
    val vodInteraction = session.selectOverlayInteractionIdState.intValue
    LaunchedEffect(vodInteraction, uiState.value.overlayVisible, uiState.value.isPlaying, session.vodSubtitleMenuVisibleState.value, session.vodAudioMenuVisibleState.value) {
        if (!isVodPlayback || !uiState.value.overlayVisible || !uiState.value.isPlaying) return@LaunchedEffect
        if (session.vodSubtitleMenuVisibleState.value || session.vodAudioMenuVisibleState.value) return@LaunchedEffect
        delay(overlayAutoHideMillis)
        viewModel.hideOverlay()
    }
    val skipRequestId = session.vodSkipFeedbackRequestIdState.intValue
    LaunchedEffect(skipRequestId) {
        if (session.vodSkipFeedbackLabelState.value == null) return@LaunchedEffect
        delay(1_200L)
        if (session.vodSkipFeedbackRequestIdState.intValue == skipRequestId) session.vodSkipFeedbackLabelState.value = null
    }

    // ---- numeric channel entry
    val numericChannelEntry = remember(playbackRequest) { mutableStateOf<NumericChannelEntryState?>(null) }
    val numericDigits = numericChannelEntry.value?.digits
    LaunchedEffect(numericDigits) {
        val digits = numericDigits ?: return@LaunchedEffect
        delay(NUMERIC_CHANNEL_ENTRY_COMMIT_DELAY_MILLIS)
        commitNumericChannelEntry(numericChannelEntry, digits, actions.playNumericLiveChannel)
    }

    // ---- VOD next episode
    val episodeMetadata = playbackRequest.vodMetadata as? VodPlaybackMetadata.Episode
    LaunchedEffect(episodeMetadata) {
        val metadata = episodeMetadata ?: return@LaunchedEffect
        session.nextEpisodeLookupFinishedState.value = false
        val next = repositories.vod.getNextEpisode(metadata).getOrNull()
        session.nextEpisodeCandidateState.value = listOfNotNull(next)
        session.nextEpisodeLookupFinishedState.value = true
    }

    // ---- live channel browser
    val browser = rememberPlayerChannelBrowserState(playbackRequest)
    val onlineSubtitleLanguage = remember(playbackRequest) { mutableStateOf(OnlineSubtitleLanguage.English) }
    val onlineSubtitleSearchTerm = remember(playbackRequest) { mutableStateOf(playbackTarget.title) }

    // ---- multi-view
    val multiView = rememberPlayerMultiViewState(playbackRequest, entry.initialSportsMultiViewLaunch)
    LaunchedEffect(entry.initialSportsMultiViewLaunch?.requestId) {
        val launch = entry.initialSportsMultiViewLaunch ?: return@LaunchedEffect
        startMultiView(multiView, launch.requests, launch.eventContexts, player)
        actions.initialSportsMultiViewConsumed(launch.requestId)
    }

    val utilityActions = rememberLiveTvPlayerUtilityActions(player, repositories.settings, playbackSettings.audioSyncOffsetMs)
    val multiViewActive = multiView.active.value
    val onKeyEvent: (KeyEvent) -> Boolean = { event ->
        handlePlayerKeyEvent(
            event = event,
            player = player,
            viewModel = viewModel,
            appSettings = appSettings.value,
            playbackRequest = playbackRequest,
            playbackTarget = playbackTarget,
            isVodPlayback = isVodPlayback,
            isSeekablePlayback = isSeekablePlayback,
            session = session,
            numericChannelEntry = numericChannelEntry,
            browserVisible = browser.visible,
            multiViewActive = multiViewActive,
            suppressBackNavigationUntilElapsedMillis = entry.suppressBackNavigationUntilElapsedMillis,
            actions = actions,
            hostEvents = hostEvents,
            onOpenChannelBrowser = {
                openPlayerChannelBrowser(browser, playbackRequest, repositories, appSettings.value, liveCategories.value, favoriteChannelIds, liveChannelWatchCounts, multiPlaylistSections.value, collapsedPlaylistIds.value, entry.prewarmedLiveChannelBrowserCatalog, coroutineScope, null)
            },
            persistVodProgress = persistVodProgress,
        )
    }
    val multiViewKeyHandler: (KeyEvent) -> Boolean = { event ->
        handlePlayerMultiViewKeyEvent(event, multiView, player, actions.replacePlaybackRequest, coroutineScope)
    }

    LaunchedEffect(multiViewActive, browser.visible.value) {
        if (!multiViewActive && !browser.visible.value) {
            rootFocusRequester.requestFocusSafely(PLAYER_SCREEN_TAG, "player_root", "player_enter")
        }
    }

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
        playbackRuntimeStats = PlaybackRuntimeStatsRegistry.statsFor(player).collectAsState().value,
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
            startLiveCatchupAt(playbackRequest, overlayData.currentEpgProgram, startMillis, repositories.liveTv, coroutineScope, actions.replacePlaybackRequest, session.recentPlaybackErrorState)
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
                session.selectedVodSubtitleTrackIdState.value = trackId
            }
            session.vodSubtitleMenuVisibleState.value = false
        },
        onSearchOnlineSubtitles = { language ->
            onlineSubtitleLanguage.value = language
            searchOnlineSubtitles(playbackRequest, language, onlineSubtitleSearchTerm.value, session, repositories.vod, coroutineScope)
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
            hostEvents.onRequestSportsRefresh()
        },
        onLiveOverlayOpenMultiView = {
            session.recentOverlayVisibleState.value = false
            startMultiView(multiView, listOf(playbackRequest), emptyList(), player)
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
                repositories.channelLibrary.toggleFavorite(playbackRequest.sourceId, playbackRequest.channel)
                hostEvents.onLiveFavoriteToggled()
            }
        },
        onLiveOverlayOpenSettings = {
            session.recentOverlayVisibleState.value = false
            actions.openSettings()
        },
        liveOverlayChannelIsFavorite = playbackRequest.channel.id in favoriteChannelIds,
        liveControlsTrackPickerDismissRequestVersion = 0,
        onLiveControlsTrackPickerVisibilityChanged = {},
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
            null
        },
        multiViewOverlay = if (multiViewActive) {
            { multiViewModifier, _, _, _ ->
                PlayerMultiView(
                    multiView = multiView,
                    liveTvRepository = repositories.liveTv,
                    epgRepository = repositories.epg,
                    appSettings = appSettings.value,
                    liveCategories = liveCategories.value,
                    nowEpochMillis = nowEpochMillis.longValue,
                    coroutineScope = coroutineScope,
                    modifier = multiViewModifier,
                )
            }
        } else {
            null
        },
    )
    PlayerScreenContent(bindings, utilityActions, modifier)
}

// ------------------------------------------------------------------------------ content (UI)

@Composable
internal fun PlayerScreenContent(
    bindings: PlayerScreenContentBindings,
    utilityActions: LiveTvPlayerUtilityActions,
    modifier: Modifier = Modifier,
) {
    val displayMode by PlayerDisplayModeController.mode.collectAsState()
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black)
            .focusRequester(bindings.rootFocusRequester)
            .onPreviewKeyEvent(bindings.onPreviewKeyEvent)
            .focusable(),
    ) {
        val surface = bindings.playerSurface
        if (surface != null) {
            surface(bindings.player, bindings.rootFocusRequester, Modifier.fillMaxSize(), bindings.playerSurfaceBehindContent)
        } else {
            AndroidView(
                factory = { viewContext -> PlayerView(viewContext).apply { useController = false } },
                update = { view ->
                    view.player = bindings.player
                    view.resizeMode = displayMode.resizeMode
                },
                modifier = Modifier.fillMaxSize(),
            )
        }
        val multiViewOverlay = bindings.multiViewOverlay
        if (multiViewOverlay != null) {
            multiViewOverlay(Modifier.fillMaxSize(), {}, { _, _ -> }, {})
            return@Box
        }
        if (bindings.isVodPlayback) {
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
                onSearchOnlineSubtitles = { term ->
                    bindings.onSearchOnlineSubtitles(bindings.onlineVodSubtitleLanguage)
                },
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
            LivePlaybackStatusOverlay(
                state = bindings.state,
                showBuffering = bindings.liveBufferingStatusVisible,
                focusRequester = bindings.liveFailureFocusRequester,
                onRetry = bindings.onLiveRetry,
                onBackToGuide = bindings.onLiveBackToGuide,
                modifier = Modifier.align(Alignment.Center),
            )
            if (bindings.liveInfoOverlayRenderVisible) {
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
            if (bindings.recentOverlayVisible) {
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
            val entry = bindings.numericChannelEntry
            if (entry != null) {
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
        bindings.channelBrowserOverlay?.invoke(Modifier.fillMaxSize(), null, false)
        if (bindings.showDebugTrackInfo) {
            PlaybackRuntimeStatsOverlay(
                stats = bindings.playbackRuntimeStats,
                modifier = Modifier.align(Alignment.TopStart).padding(16.dp),
            )
        }
    }
}
