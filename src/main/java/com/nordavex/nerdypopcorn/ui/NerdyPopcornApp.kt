package com.nordavex.nerdypopcorn.ui

import android.content.Context
import android.os.SystemClock
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.data.AutomaticContentUpdateWorker
import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer
import com.nordavex.nerdypopcorn.data.StartupLoadingProgress
import com.nordavex.nerdypopcorn.data.StartupLoadingResult
import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore
import com.nordavex.nerdypopcorn.externalplayback.ExternalPlayerPickerOverlay
import com.nordavex.nerdypopcorn.externalplayback.ExternalPlayerRegistry
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.navigation.AppDestination
import com.nordavex.nerdypopcorn.navigation.owningSection
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntimeFactory
import com.nordavex.nerdypopcorn.player.PlaybackMediaSessionLifecycle
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.ExitConfirmationGesture
import com.nordavex.nerdypopcorn.settings.MenuContext
import com.nordavex.nerdypopcorn.settings.StartupScreen
import com.nordavex.nerdypopcorn.sportsreminder.SportsReminderRuntime
import com.nordavex.nerdypopcorn.ui.components.GlobalProgressOverlay
import com.nordavex.nerdypopcorn.ui.components.NerdyErrorState
import com.nordavex.nerdypopcorn.ui.components.NerdyLoadingState
import com.nordavex.nerdypopcorn.ui.components.NerdyNavigationShell
import com.nordavex.nerdypopcorn.ui.components.NerdyOverlayPanel
import com.nordavex.nerdypopcorn.ui.components.NerdyTvActionButton
import com.nordavex.nerdypopcorn.ui.components.PinUnlockOverlay
import com.nordavex.nerdypopcorn.ui.components.drawerMenuItem
import com.nordavex.nerdypopcorn.ui.components.drawerMenuItems
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModelFactory
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.launch

private const val TAG = "NerdyPopcornApp"
private const val DEVICE_CLOUD_SYNC_KEY = "device_cloud_sync"

/**
 * Startup catalogue load of the saved playlist, shown by the frame until routing is resolved.
 */
internal sealed interface StartupPlaylistLoadState {
    data object Idle : StartupPlaylistLoadState
    data class Loading(val progress: StartupLoadingProgress) : StartupPlaylistLoadState
    data class Loaded(val result: StartupLoadingResult) : StartupPlaylistLoadState
    data class Failed(val message: String) : StartupPlaylistLoadState
}

/**
 * A stream waiting for the user to pick a player; unavailablePackageName names a preferred app
 * that is no longer installed.
 */
internal data class PendingExternalPlayback(
    val request: PlaybackRequest,
    val players: List<com.nordavex.nerdypopcorn.externalplayback.ExternalPlayerApp>,
    val unavailablePackageName: String?,
)

/**
 * The whole app below the activity: the frame with the left menu, the routed screens, the player,
 * the overlays, and the start-up and background work that lives as long as the UI.
 */
@Composable
fun NerdyPopcornApp(
    appContainer: NerdyPopcornAppContainer,
    activity: MainActivity?,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val initialSettings = remember { appContainer.settingsRepository.cachedSettings ?: AppSettings.Default }
    val settingsState = appContainer.settingsRepository.settings.collectAsState(initial = initialSettings)
    val settings = settingsState.value
    val sourceState = appContainer.xtreamRepository.source.collectAsState()
    val sourceLoadedState = appContainer.xtreamRepository.sourceLoaded.collectAsState()
    val deviceActivationState = appContainer.deviceActivationRepository.activationState.collectAsState()
    val globalProgressState = appContainer.playlistLoadRepository.progressState.collectAsState()
    val runtime = remember { NppPlaybackRuntimeFactory.createRuntime(context, initialSettings.playback) }
    val guideViewModelFactory = remember {
        GuideViewModelFactory(
            liveTvRepository = appContainer.liveTvRepository,
            epgRepository = appContainer.epgRepository,
            settingsRepository = appContainer.settingsRepository,
            channelLibraryRepository = appContainer.channelLibraryRepository,
            xtreamRepository = appContainer.xtreamRepository,
            deviceCapabilityProfile = appContainer.deviceCapabilityProfile,
            liveQualityBadgeRepository = appContainer.liveQualityBadgeRepository,
        )
    }
    val guideViewModel: GuideViewModel = viewModel(factory = guideViewModelFactory)
    val recoveryStore = remember { StartupPlaybackRecoveryStore(context) }
    val externalPlayerRegistry = remember { ExternalPlayerRegistry(context) }
    val navigator = remember {
        NerdyAppNavigator(
            appContainer = appContainer,
            context = context,
            scope = scope,
            runtime = runtime,
            guideViewModel = guideViewModel,
            recoveryStore = recoveryStore,
            externalPlayerRegistry = externalPlayerRegistry,
            activity = activity,
            initialSettings = initialSettings,
        )
    }
    DisposableEffect(navigator) {
        NerdyAppNavigator.active = navigator
        onDispose {
            if (NerdyAppNavigator.active === navigator) NerdyAppNavigator.active = null
            runtime.release()
        }
    }
    LaunchedEffect(settings) { navigator.onSettingsChanged(settings) }
    LaunchedEffect(sourceState.value, sourceLoadedState.value) {
        navigator.onSourceChanged(sourceState.value, sourceLoadedState.value)
    }
    LaunchedEffect(globalProgressState.value) { navigator.onGlobalProgressChanged(globalProgressState.value) }
    if (activity != null) {
        LaunchedEffect(settings.general.appLanguage) {
            bindSettingsToActivity(activity, settings, navigator.appliedLocale)
        }
    }

    StartupEffects(navigator, appContainer, context, scope, settings, sourceState.value)
    DeviceCloudSyncEffects(navigator, appContainer, settings, sourceState, sourceLoadedState, deviceActivationState)
    PlayerEffects(navigator, appContainer, context, settings, sourceState, sourceLoadedState, deviceActivationState)

    val lifecycleOwner = LocalLifecycleOwner.current
    val appForeground = remember { mutableStateOf(true) }
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> appForeground.value = true
                Lifecycle.Event.ON_STOP -> appForeground.value = false
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    val baseConfiguration = LocalConfiguration.current
    val appliedLocale = navigator.appliedLocale.value
    val configuration = remember(baseConfiguration, appliedLocale) {
        if (appliedLocale == null) baseConfiguration
        else android.content.res.Configuration(baseConfiguration).apply { setLocale(appliedLocale) }
    }
    CompositionLocalProvider(LocalConfiguration provides configuration) {
        val routeActions = remember(navigator) { navigator.routeActions() }
        val frameActions = remember(navigator) { navigator.frameActions() }
        val playerActions = remember(navigator) { navigator.playerDestinationActions() }
        val routeState = navigator.route.value
        composeNerdyPopcornAppContent(
            appContainer = appContainer,
            guideViewModel = guideViewModel,
            player = runtime.player,
            frameState = navigator.frameState(),
            frameActions = frameActions,
            playerDestinationState = navigator.playerDestinationState(),
            playerDestinationActions = playerActions,
            routeState = routeState,
            routeActions = routeActions,
            settings = settings,
            externalPlayerRegistry = externalPlayerRegistry,
            modifier = modifier,
        )
        SportsReminderRuntime(
            reminderRepository = appContainer.sportsReminderRepository,
            sportsRepository = appContainer.sportsRepository,
            liveTvRepository = appContainer.liveTvRepository,
            epgRepository = appContainer.epgRepository,
            appSettings = settings,
            sourceId = sourceState.value?.id,
            sourceLoaded = sourceLoadedState.value,
            isAppForeground = appForeground.value,
            onPlay = { request -> navigator.startPlayback(request) },
        )
    }
}

/**
 * The catalogue load of the saved playlist at start, the first route, the periodic content work,
 * crash report upload and the launch-time update check.
 */
@Composable
private fun StartupEffects(
    navigator: NerdyAppNavigator,
    appContainer: NerdyPopcornAppContainer,
    context: Context,
    scope: CoroutineScope,
    settings: AppSettings,
    source: com.nordavex.nerdypopcorn.xtream.XtreamSource?,
) {
    LaunchedEffect(source?.id) {
        if (source == null) {
            navigator.startupPlaylistLoadState.value = StartupPlaylistLoadState.Idle
            navigator.finishStartupRouting(AppDestination.Source)
            return@LaunchedEffect
        }
        runStartupLoad(navigator, appContainer)
    }
    LaunchedEffect(settings.epg.sanitizedUpdateIntervalHours) {
        handleContainerAction(true, appContainer, scope, context)
    }
    LaunchedEffect(Unit) {
        launchContainerWork(appContainer, scope)
        checkLaunchUpdate(navigator, appContainer)
    }
}

/**
 * Loads the saved playlist for start-up and then routes to the first screen; with "last channel"
 * startup, the last live channel plays unless its last start never became stable.
 */
internal suspend fun runStartupLoad(navigator: NerdyAppNavigator, appContainer: NerdyPopcornAppContainer) {
    val source = navigator.source.value ?: return
    val result = runCatching {
        appContainer.startupLoadingCoordinator.loadForStartup(source) { progress ->
            updateStartupLoadingProgress(navigator.startupPlaylistLoadState, progress)
        }
    }
    navigator.startupPlaylistLoadState.value = result.fold(
        onSuccess = { StartupPlaylistLoadState.Loaded(it) },
        onFailure = { StartupPlaylistLoadState.Failed(it.message ?: "The playlist could not be loaded.") },
    )
    if (result.isFailure) return
    val settings = navigator.settings
    val alreadyRouted = navigator.startupRoutingResolved.value && navigator.route.value.destination != AppDestination.Source
    if (alreadyRouted) return
    navigator.finishStartupRouting(navigator.resolveStartupDestination(settings, source))
    val playLastChannel = settings.general.startupScreen == StartupScreen.LastChannel || settings.general.turnOnLastChannelOnAppStart
    if (!playLastChannel) return
    val lastChannel = appContainer.channelLibraryRepository.activeLiveChannel.value ?: return
    val unstableAttempt = navigator.recoveryStore.consumePendingAttemptFor(source.id)
    if (unstableAttempt != null && unstableAttempt.channelId == lastChannel.id) {
        Log.w(TAG, "startup_last_channel_skipped reason=unstable_previous_attempt channel=${lastChannel.id}")
        return
    }
    navigator.playChannel(lastChannel)
}

private suspend fun checkLaunchUpdate(navigator: NerdyAppNavigator, appContainer: NerdyPopcornAppContainer) {
    navigator.launchUpdateState.value = AppLaunchUpdateUiState.Checking
    val update = appContainer.appUpdateRepository.latestUpdate().getOrNull()
    navigator.launchUpdateState.value =
        if (update != null && update.isNewerThanInstalled) AppLaunchUpdateUiState.Available(update)
        else AppLaunchUpdateUiState.Idle
}

/**
 * Journals favourite, recent-channel, VOD-progress and settings changes for device cloud sync,
 * uploads the journal after a quiet spell, pulls the group's state once per source, and keeps the
 * managed setup's device snapshot current.
 */
@Composable
private fun DeviceCloudSyncEffects(
    navigator: NerdyAppNavigator,
    appContainer: NerdyPopcornAppContainer,
    settings: AppSettings,
    sourceState: androidx.compose.runtime.State<com.nordavex.nerdypopcorn.xtream.XtreamSource?>,
    sourceLoadedState: androidx.compose.runtime.State<Boolean>,
    deviceActivationState: androidx.compose.runtime.State<com.nordavex.nerdypopcorn.data.DeviceActivationState>,
) {
    val activeSourceId = sourceState.value?.id
    val activation = deviceActivationState.value
    val suppress = navigator.suppressDeviceCloudSyncJournalUntilElapsedMillis
    val startupRoutingResolved = navigator.startupRoutingResolved
    val library = appContainer.channelLibraryRepository
    val favorites = appContainer.favoritesRepository
    val progress = appContainer.vodProgressRepository
    LaunchedEffect(activeSourceId, activation.isActivated, activation.hasSyncGroupLink) {
        if (activeSourceId == null || !activation.isActivated || !activation.hasSyncGroupLink) return@LaunchedEffect
        NerdyPopcornAppNerdyPopcornAppRanPullClosure16x1x1(appContainer, activeSourceId, suppress).invoke()
    }
    LaunchedEffect(activeSourceId) {
        if (activeSourceId == null) return@LaunchedEffect
        combine(
            appContainer.vodRepository.movieLoadState,
            appContainer.vodRepository.seriesLoadState,
            appContainer.vodRepository.movieItemsByCategory,
            appContainer.vodRepository.seriesItemsByCategory,
        ) { movies, series, moviesByCategory, seriesByCategory ->
            NerdyPopcornAppNerdyPopcornAppClosure17x1x1().invoke(movies, series, moviesByCategory, seriesByCategory)
        }.distinctUntilChanged().collect(NerdyPopcornAppNerdyPopcornAppClosure17x1x2(appContainer, activeSourceId, suppress)::invoke)
    }
    LaunchedEffect(Unit) {
        combine(library.favoriteChannels, favorites.favoriteMovies, favorites.favoriteSeries) { channels, movies, series ->
            NerdyPopcornAppNerdyPopcornAppClosure18x1x1().invoke(channels, movies, series)
        }.collect(NerdyPopcornAppNerdyPopcornAppClosure18x1x2(AtomicReference(true), appContainer, suppress)::invoke)
    }
    LaunchedEffect(Unit) {
        library.recentChannels.collect(NerdyPopcornAppNerdyPopcornAppClosure19x1x1(AtomicReference(true), appContainer, suppress)::invoke)
    }
    LaunchedEffect(Unit) {
        combine(progress.movieProgressById, progress.episodeProgressById) { movies, episodes ->
            NerdyPopcornAppNerdyPopcornAppClosure20x1x1().invoke(movies, episodes)
        }.collect(NerdyPopcornAppNerdyPopcornAppClosure20x1x2(AtomicReference(true), appContainer, suppress)::invoke)
    }
    LaunchedEffect(Unit) {
        appContainer.settingsRepository.settings
            .collect(NerdyPopcornAppNerdyPopcornAppClosure21x1x1(AtomicReference(true), appContainer, suppress)::invoke)
    }
    LaunchedEffect(activeSourceId, settings) {
        appContainer.cloudSyncJournalRepository.state.collectLatest(
            NerdyPopcornAppNerdyPopcornAppClosure22x1x1(
                activeSourceId,
                settings,
                deviceActivationState,
                DEVICE_CLOUD_SYNC_KEY,
                navigator.deviceCloudSyncUploadMutex,
                sourceLoadedState,
                startupRoutingResolved,
                appContainer,
            )::invoke,
        )
    }
    LaunchedEffect(activeSourceId, activation.hasManagedSetupLink) {
        if (activeSourceId == null || !activation.hasManagedSetupLink) return@LaunchedEffect
        combine(
            library.favoriteChannels,
            favorites.favoriteMovies,
            favorites.favoriteSeries,
            favorites.favoriteSportsGenres,
            appContainer.settingsRepository.settings,
        ) { channels, movies, series, genres, current ->
            NerdyPopcornAppNerdyPopcornAppClosure15x1x1().invoke(channels, movies, series, genres, current)
        }.drop(1).collectLatest(NerdyPopcornAppNerdyPopcornAppClosure15x1x2(appContainer, activeSourceId)::invoke)
    }
    // The journal is flushed once more when the app stops, for whatever source is active then.
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner, settings) {
        observePlaybackLifecycle(
            lifecycleOwner = lifecycleOwner,
            scope = navigator.scope,
            source = sourceState,
            deviceCloudSyncKey = DEVICE_CLOUD_SYNC_KEY,
            deviceCloudSyncUploadMutex = navigator.deviceCloudSyncUploadMutex,
            sourceLoaded = sourceLoadedState,
            startupRoutingResolved = startupRoutingResolved,
            appContainer = appContainer,
            settings = settings,
            deviceActivationState = deviceActivationState,
            lifecycleResumeRequestVersion = navigator.lifecycleResumeRequestVersion,
            effectScope = this,
        )
    }
}

/**
 * Keeps the shared player's state, usage recording and recent channels in step with playback, and
 * binds the media session to the player while the settings allow it.
 */
@Composable
private fun PlayerEffects(
    navigator: NerdyAppNavigator,
    appContainer: NerdyPopcornAppContainer,
    context: Context,
    settings: AppSettings,
    sourceState: androidx.compose.runtime.State<com.nordavex.nerdypopcorn.xtream.XtreamSource?>,
    sourceLoadedState: androidx.compose.runtime.State<Boolean>,
    deviceActivationState: androidx.compose.runtime.State<com.nordavex.nerdypopcorn.data.DeviceActivationState>,
) {
    val player = navigator.player
    DisposableEffect(player) {
        val listener = NerdyPopcornAppNerdyPopcornAppListenerClosure25x1x1(
            player,
            navigator.sharedPlayerPlaybackState,
            navigator.sharedPlayerPlayWhenReady,
            navigator.sharedPlayerHasMediaItem,
            appContainer,
            navigator.latestPlaybackRequestForReturn,
            navigator.scope,
            navigator.currentPlayingChannelId,
            navigator.pendingRecentChannelRecordKey,
            navigator.recentChannelRecordJob,
            navigator.recentChannelPlaybackSessionId,
        )
        player.addListener(listener)
        onDispose { player.removeListener(listener) }
    }
    val mediaSessionLifecycle = remember { PlaybackMediaSessionLifecycle<androidx.media3.common.Player, com.nordavex.nerdypopcorn.player.NerdyPlaybackMediaSession>() }
    DisposableEffect(player, settings.playback.mediaSessionEnabled) {
        bindMediaSessionLifecycle(mediaSessionLifecycle, player, settings, context, this)
    }
}

// ------------------------------------------------------------------------------------------ frame

/**
 * The frame: the left menu beside the routed screen (the player and first-time setup take the whole
 * screen), then the start-up, PIN, player-picker, progress, update and exit overlays.
 */
@Composable
internal fun composeNerdyPopcornAppContent(
    appContainer: NerdyPopcornAppContainer,
    guideViewModel: GuideViewModel,
    player: androidx.media3.exoplayer.ExoPlayer,
    frameState: NerdyAppFrameState,
    frameActions: NerdyAppFrameActions,
    playerDestinationState: NerdyPlayerDestinationState,
    playerDestinationActions: NerdyPlayerDestinationActions,
    routeState: NerdyRouteState,
    routeActions: NerdyRouteActions,
    settings: AppSettings,
    externalPlayerRegistry: ExternalPlayerRegistry,
    modifier: Modifier = Modifier,
) {
    val tokens = LocalNerdyTvDesign.current
    val navigator = NerdyAppNavigator.active
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(tokens.colors.appBackground)
            .onPreviewKeyEvent(frameActions.onPreviewKeyEvent),
    ) {
        val destination = frameState.destination
        val showStartup = !frameState.startupRoutingResolved && frameState.sourcePresent
        when {
            showStartup -> StartupScreen(frameState.startupPlaylistLoadState, frameActions)
            destination == AppDestination.Player -> NerdyPlayerDestination(
                appContainer, player, playerDestinationState, playerDestinationActions, routeState,
            )
            else -> {
                val layout = settings.menus.layoutFor(MenuContext.LeftNavigation)
                val items = remember(layout) { drawerMenuItems(layout) }
                val selectedAction = items.firstOrNull { it.destination == destination }?.action
                    ?: items.firstOrNull { it.section == frameState.selectedSection }?.action
                    ?: items.first().action
                NerdyNavigationShell(
                    items = items,
                    selectedSection = frameState.selectedSection,
                    selectedAction = selectedAction,
                    expanded = frameState.compactNavigationRailVisible,
                    mainMenuFocusRequestVersion = frameState.mainMenuFocusRequestVersion,
                    onItemSelected = { item -> navigator?.onMenuItemSelected(item.action, item.destination) },
                    onMenuFocusChanged = frameActions.onMenuFocusChanged,
                    onNavigateRight = frameActions.onMenuNavigateRight,
                ) { contentModifier ->
                    NerdyRoutedContent(
                        appContainer = appContainer,
                        guideViewModel = guideViewModel,
                        player = player,
                        routeState = routeState,
                        routeActions = routeActions,
                        modifier = contentModifier,
                    )
                }
            }
        }
        val pinDestination = routeState.pendingProtectedDestination
        if (pinDestination != null) {
            PinUnlockOverlay(
                title = "Enter PIN",
                subtitle = "${drawerMenuItem(pinMenuAction(pinDestination)).label} is locked by parental controls.",
                pin = routeState.protectedDestinationPinInput,
                error = routeState.protectedDestinationPinError,
                onPinChange = routeActions.onProtectedPinChange,
                onSubmit = routeActions.onProtectedPinSubmit,
                onCancel = routeActions.onProtectedPinCancel,
            )
        }
        val pendingExternal = navigator?.pendingExternalPlayback?.value
        if (pendingExternal != null) {
            val pendingState = navigator.pendingExternalPlayback
            val context = LocalContext.current
            ExternalPlayerPickerOverlay(
                title = "Play with",
                players = pendingExternal.players,
                subtitle = pendingExternal.unavailablePackageName?.let { "$it is not installed." },
                onUseInternalPlayer = { handlePendingExternalPlayback(pendingExternal, pendingState) },
                onSelectPlayer = { app ->
                    onExternalPlayerSelected(pendingExternal, context, pendingState, externalPlayerRegistry, app)
                },
                onDismiss = { pendingState.value = null },
            )
        }
        GlobalProgressOverlay(state = frameState.globalProgressState)
        if (frameState.launchUpdateOverlayVisible && navigator != null) {
            AppLaunchUpdateOverlay(
                state = navigator.launchUpdateState.value,
                retryCount = navigator.launchUpdateRetryCount.intValue,
                onDownload = { state -> navigator.downloadLaunchUpdate(state) },
                onInstall = { state -> navigator.installLaunchUpdate(state) },
                onLater = frameActions.onLaunchUpdateOverlayBack,
                onRefocus = frameActions.onLaunchUpdateOverlayRefocus,
            )
        }
        if (frameState.exitConfirmationVisible) {
            ExitConfirmationOverlay(
                openingBackReleasePending = frameState.exitConfirmationOpeningBackReleasePending,
                onConfirm = frameActions.onExitConfirmed,
                onCancel = frameActions.onExitCanceled,
                onOpeningBackReleaseGuardCleared = frameActions.onExitOpeningBackReleaseGuardCleared,
            )
        }
    }
}

/**
 * The frame content as its compiled lambda class composes it: the frame, route and player values
 * plus the frame's state holders, and an overlay slot drawn over everything.
 */
@Composable
internal fun composeNerdyPopcornAppContent(
    appContainer: NerdyPopcornAppContainer,
    guideViewModel: GuideViewModel,
    player: androidx.media3.exoplayer.ExoPlayer,
    overlay: @Composable (Modifier) -> Unit,
    frameState: NerdyAppFrameState,
    frameActions: NerdyAppFrameActions,
    playerDestinationState: NerdyPlayerDestinationState,
    playerDestinationActions: NerdyPlayerDestinationActions,
    routeState: NerdyRouteState,
    routeActions: NerdyRouteActions,
    scope: CoroutineScope,
    settings: AppSettings,
    state1: MutableState<Any?>,
    state2: MutableState<Any?>,
    state3: MutableState<Any?>,
    state4: MutableState<Any?>,
    state5: MutableState<Any?>,
    state6: MutableState<Any?>,
    state7: MutableState<Any?>,
    fullAccessEnabled: Boolean,
    context: Context,
    updates: kotlinx.coroutines.channels.Channel<Any?>,
    state8: androidx.compose.runtime.State<Any?>,
    state9: androidx.compose.runtime.State<Any?>,
    state10: androidx.compose.runtime.State<Any?>,
    state11: MutableState<Any?>,
    state12: MutableState<Any?>,
    state13: MutableState<Any?>,
    state14: MutableState<Any?>,
    state15: MutableState<Any?>,
    state16: MutableState<Any?>,
    state17: MutableState<Any?>,
    state18: MutableState<Any?>,
    state19: MutableState<Any?>,
    state20: MutableState<Any?>,
    state21: MutableLongState,
    state22: MutableState<Any?>,
    state23: MutableState<Any?>,
    state24: MutableState<Any?>,
    state25: MutableState<Any?>,
    state26: MutableState<Any?>,
    state27: MutableLongState,
    state28: MutableState<Any?>,
    externalPlayerRegistry: ExternalPlayerRegistry,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        composeNerdyPopcornAppContent(
            appContainer = appContainer,
            guideViewModel = guideViewModel,
            player = player,
            frameState = frameState,
            frameActions = frameActions,
            playerDestinationState = playerDestinationState,
            playerDestinationActions = playerDestinationActions,
            routeState = routeState,
            routeActions = routeActions,
            settings = settings,
            externalPlayerRegistry = externalPlayerRegistry,
        )
        overlay(Modifier.fillMaxSize())
    }
}

private fun pinMenuAction(destination: AppDestination) =
    if (destination == AppDestination.Source) com.nordavex.nerdypopcorn.settings.MenuAction.OpenSource
    else com.nordavex.nerdypopcorn.settings.MenuAction.OpenSettings

@Composable
private fun StartupScreen(state: StartupPlaylistLoadState, actions: NerdyAppFrameActions) {
    BackHandler(onBack = actions.onStartupBack)
    when (state) {
        is StartupPlaylistLoadState.Failed -> NerdyErrorState(
            title = "Playlist not loaded",
            message = state.message,
            actionLabel = "Retry",
            onAction = actions.onStartupRetry,
            secondaryActionLabel = "Playlists",
            onSecondaryAction = actions.onOpenSourceSettings,
        )
        is StartupPlaylistLoadState.Loading -> NerdyLoadingState(
            title = state.progress.title,
            subtitle = listOf(state.progress.debugStatus, state.progress.debugDetail).filter { it.isNotBlank() }.joinToString("\n"),
        )
        else -> NerdyLoadingState(title = "Loading playlist...")
    }
}

// ----------------------------------------------------------------------------------- exit overlay

/**
 * Asks whether to leave the app. The Back release of the press that opened it is swallowed; a
 * later Back dismisses it.
 */
@Composable
private fun ExitConfirmationOverlay(
    openingBackReleasePending: Boolean,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    onOpeningBackReleaseGuardCleared: () -> Unit,
) {
    val tokens = LocalAppearanceTokens.current
    val openingBackReleaseGuardActive = remember { mutableStateOf(openingBackReleasePending) }
    val exitFocusRequester = remember { FocusRequester() }
    val stayFocusRequester = remember { FocusRequester() }
    LaunchedEffect(Unit) {
        androidx.compose.runtime.withFrameNanos { }
        stayFocusRequester.requestFocusSafely(tag = TAG, target = "exit_confirmation_stay", reason = "show")
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(scrimColor(tokens, 0.72f))
            .onPreviewKeyEvent(
                NerdyPopcornAppExitConfirmationOverlayClosure4x1x1(onOpeningBackReleaseGuardCleared, onCancel, openingBackReleaseGuardActive),
            ),
        contentAlignment = Alignment.Center,
    ) {
        NerdyOverlayPanel(modifier = Modifier.widthIn(min = 420.dp)) {
            Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                LocalizedText(
                    text = "Exit Nerdy Popcorn?",
                    color = tokens.colors.primaryText,
                    fontWeight = FontWeight.Bold,
                )
                Box {
                    appearanceActionsContent(tokens, onConfirm, exitFocusRequester, onCancel, stayFocusRequester, this, true)
                }
            }
        }
    }
}

/**
 * The two buttons of a confirmation panel: the primary action (Exit) and the secondary one (Stay).
 */
@Composable
internal fun appearanceActionsContent(
    tokens: AppearanceTokens,
    primaryAction: () -> Unit,
    primaryFocusRequester: FocusRequester,
    secondaryAction: () -> Unit,
    secondaryFocusRequester: FocusRequester,
    scope: BoxScope,
    focused: Boolean,
) {
    with(scope) {
        Row(
            modifier = Modifier.align(Alignment.Center),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            NerdyTvActionButton(
                text = "Exit",
                onClick = primaryAction,
                focusRequester = primaryFocusRequester,
                enabled = focused,
                onMoveRight = { secondaryFocusRequester.requestFocusSafely() },
            )
            NerdyTvActionButton(
                text = "Stay",
                onClick = secondaryAction,
                focusRequester = secondaryFocusRequester,
                enabled = focused,
                onMoveLeft = { primaryFocusRequester.requestFocusSafely() },
            )
        }
    }
}

/** The opening press's release is consumed; any later dismiss request closes the dialog. */
internal fun exitConfirmationDismissAction(openingBackReleaseGuardActive: Boolean): ExitConfirmationDismissAction =
    if (openingBackReleaseGuardActive) ExitConfirmationDismissAction.ConsumeOpeningRelease
    else ExitConfirmationDismissAction.Dismiss

internal fun handleDismissRequest(onCancel: () -> Unit, openingBackReleaseGuardActive: MutableState<Boolean>) {
    when (exitConfirmationDismissAction(openingBackReleaseGuardActive.value)) {
        ExitConfirmationDismissAction.ConsumeOpeningRelease -> openingBackReleaseGuardActive.value = false
        ExitConfirmationDismissAction.Dismiss -> onCancel()
    }
}

/**
 * A fresh Back press (not an auto-repeat of the opening one) shows the user let go in between, so
 * the guard on the opening release is no longer needed.
 */
internal fun clearsExitConfirmationOpeningBackReleaseGuard(type: KeyEventType, repeatCount: Int): Boolean =
    type == KeyEventType.KeyDown && repeatCount == 0

// ------------------------------------------------------------------------------ launch update

/**
 * Offers the update found at launch: download, then install; Later (or Back) hides it for this run.
 */
@Composable
private fun AppLaunchUpdateOverlay(
    state: AppLaunchUpdateUiState,
    retryCount: Int,
    onDownload: (AppLaunchUpdateUiState) -> Unit,
    onInstall: (AppLaunchUpdateUiState) -> Unit,
    onLater: () -> Unit,
    onRefocus: () -> Unit,
) {
    val tokens = LocalAppearanceTokens.current
    val actionEnabled = state is AppLaunchUpdateUiState.Available ||
        state is AppLaunchUpdateUiState.ReadyToInstall ||
        (state is AppLaunchUpdateUiState.Error && state.update != null)
    val laterEnabled = state !is AppLaunchUpdateUiState.Downloading
    val primaryFocusRequester = remember { FocusRequester() }
    val laterFocusRequester = remember { FocusRequester() }
    val overlayControlFocused = remember { mutableStateOf(false) }
    LaunchedEffect(state::class, block = NerdyPopcornAppAppLaunchUpdateOverlayClosure2x1(actionEnabled, laterEnabled, primaryFocusRequester, laterFocusRequester))
    LaunchedEffect(overlayControlFocused.value, block = NerdyPopcornAppAppLaunchUpdateOverlayClosure3x1(actionEnabled, laterEnabled, overlayControlFocused.value, primaryFocusRequester, laterFocusRequester))
    BackHandler(enabled = laterEnabled, onBack = onLater)
    Box(
        modifier = Modifier.fillMaxSize().background(scrimColor(tokens, 0.72f)),
        contentAlignment = Alignment.Center,
    ) {
        NerdyOverlayPanel(
            modifier = Modifier
                .widthIn(min = 480.dp, max = 720.dp)
                .onFocusChanged { focusState ->
                    overlayControlFocused.value = focusState.hasFocus
                    if (!focusState.hasFocus) onRefocus()
                },
        ) {
            CompositionLocalProvider(LocalLaunchUpdateFocusRequesters provides (primaryFocusRequester to laterFocusRequester)) {
                if (state is AppLaunchUpdateUiState.Idle || state is AppLaunchUpdateUiState.Checking || state is AppLaunchUpdateUiState.Dismissed) {
                    appLaunchUpdateFallback(this, state, 0L, onDownload, onInstall, onLater, retryCount)
                } else {
                    appLaunchUpdateContent(this, state, 0L, onDownload, onInstall, onLater, retryCount)
                }
            }
        }
    }
}

/**
 * The update panel's text and buttons: download or install as the state allows, and Later.
 */
@Composable
internal fun appLaunchUpdateContent(
    launchHost: BoxScope,
    updateState: AppLaunchUpdateUiState,
    timeoutMillis: Long,
    onDownload: (AppLaunchUpdateUiState) -> Unit,
    onInstall: (AppLaunchUpdateUiState) -> Unit,
    onLater: () -> Unit,
    retryCount: Int,
) {
    val tokens = LocalAppearanceTokens.current
    val update = when (updateState) {
        is AppLaunchUpdateUiState.Available -> updateState.update
        is AppLaunchUpdateUiState.Downloading -> updateState.update
        is AppLaunchUpdateUiState.ReadyToInstall -> updateState.update
        is AppLaunchUpdateUiState.Error -> updateState.update
        else -> null
    }
    with(launchHost) {
        Column(
            modifier = Modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            LocalizedText(
                text = if (update != null) "Update ${update.versionName} available" else "App update",
                color = tokens.colors.primaryText,
                fontWeight = FontWeight.Bold,
            )
            update?.releaseNotes?.takeIf { it.isNotBlank() }?.let { notes ->
                LocalizedText(text = notes, color = tokens.colors.secondaryText, maxLines = 6)
            }
            when (updateState) {
                is AppLaunchUpdateUiState.Downloading -> LocalizedText(
                    text = "Downloading ${updateState.progress.percent?.let { "$it%" } ?: "..."}",
                    color = tokens.colors.secondaryText,
                )
                is AppLaunchUpdateUiState.Error -> LocalizedText(
                    text = if (retryCount > 0) "${updateState.message} (attempt ${retryCount + 1})" else updateState.message,
                    color = tokens.colors.error,
                )
                else -> Unit
            }
            val (primaryFocusRequester, laterFocusRequester) = LocalLaunchUpdateFocusRequesters.current
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                if (updateState !is AppLaunchUpdateUiState.Downloading) {
                    NerdyTvActionButton(
                        text = if (updateState is AppLaunchUpdateUiState.ReadyToInstall) "Install" else "Download",
                        onClick = showAppLaunchUpdateAction(updateState, onDownload, onInstall),
                        focusRequester = primaryFocusRequester,
                        onMoveRight = { laterFocusRequester.requestFocusSafely() },
                    )
                    NerdyTvActionButton(
                        text = "Later",
                        onClick = { handleAppLaunchUpdate(updateState, onLater) },
                        focusRequester = laterFocusRequester,
                        onMoveLeft = { primaryFocusRequester.requestFocusSafely() },
                    )
                }
            }
        }
    }
}

/** Shown while there is no update to offer: the check is still running or found nothing. */
@Composable
internal fun appLaunchUpdateFallback(
    launchHost: BoxScope,
    updateState: AppLaunchUpdateUiState,
    timeoutMillis: Long,
    onDownload: (AppLaunchUpdateUiState) -> Unit,
    onInstall: (AppLaunchUpdateUiState) -> Unit,
    onLater: () -> Unit,
    retryCount: Int,
) {
    val tokens = LocalAppearanceTokens.current
    with(launchHost) {
        Column(modifier = Modifier.align(Alignment.Center), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            LocalizedText(
                text = if (updateState is AppLaunchUpdateUiState.Checking) "Checking for updates..." else "No update available.",
                color = tokens.colors.secondaryText,
            )
            NerdyTvActionButton(text = "Close", onClick = onLater, focusRequester = LocalLaunchUpdateFocusRequesters.current.second)
        }
    }
}

/** The overlay's primary and Later button requesters, which its focus effects target. */
private val LocalLaunchUpdateFocusRequesters =
    androidx.compose.runtime.staticCompositionLocalOf { FocusRequester() to FocusRequester() }

private fun showAppLaunchUpdateAction(
    state: AppLaunchUpdateUiState,
    onDownload: (AppLaunchUpdateUiState) -> Unit,
    onInstall: (AppLaunchUpdateUiState) -> Unit,
): () -> Unit = { showAppLaunchUpdate(state, onDownload, onInstall) }

/** The primary button: install a downloaded update, else download it (again after an error). */
internal fun showAppLaunchUpdate(
    state: AppLaunchUpdateUiState,
    onDownload: (AppLaunchUpdateUiState) -> Unit,
    onInstall: (AppLaunchUpdateUiState) -> Unit,
) {
    when (state) {
        is AppLaunchUpdateUiState.ReadyToInstall -> onInstall(state)
        is AppLaunchUpdateUiState.Available -> onDownload(state)
        is AppLaunchUpdateUiState.Error -> if (state.update != null) onDownload(state)
        else -> Unit
    }
}

/** Later: hides the overlay unless a download is running. */
internal fun handleAppLaunchUpdate(state: AppLaunchUpdateUiState, onLater: () -> Unit) {
    if (state !is AppLaunchUpdateUiState.Downloading) onLater()
}

/**
 * Focuses the primary button when it is enabled, else Later; reason tags the log line of a failed
 * request.
 */
internal fun requestOverlayFocus(
    actionEnabled: Boolean,
    primaryFocusRequester: FocusRequester,
    laterEnabled: Boolean,
    laterFocusRequester: FocusRequester,
    reason: String,
) {
    when {
        actionEnabled -> primaryFocusRequester.requestFocusSafely(tag = TAG, target = "launch_update_primary", reason = reason)
        laterEnabled -> laterFocusRequester.requestFocusSafely(tag = TAG, target = "launch_update_later", reason = reason)
    }
}

/** The empty frame callback of withFrameNanos in the launch update overlay. */
internal fun onDelayTick(frameTimeNanos: Long) = Unit

internal fun updateStartupLoadingProgress(state: MutableState<StartupPlaylistLoadState>, progress: StartupLoadingProgress) {
    state.value = StartupPlaylistLoadState.Loading(progress)
}

/** Progress of the guide's "Update playlist" load; the shared progress popup shows it. */
internal fun onPlaylistLoadProgress(
    stage: com.nordavex.nerdypopcorn.data.PlaylistLoadStage,
    counts: com.nordavex.nerdypopcorn.data.PlaylistLoadCounts,
) = Unit

// ------------------------------------------------------------------------------------ routes

/**
 * The screen of the current destination inside the frame. Every screen reports navigation through
 * [routeActions] and gets its restore and focus requests from [routeState].
 */
@Composable
internal fun NerdyRoutedContent(
    appContainer: NerdyPopcornAppContainer,
    guideViewModel: GuideViewModel,
    player: androidx.media3.exoplayer.ExoPlayer,
    routeState: NerdyRouteState,
    routeActions: NerdyRouteActions,
    modifier: Modifier = Modifier,
) {
    val scope = rememberCoroutineScope()
    val settings = routeState.settings
    val openMenu: () -> Unit = { routeActions.openMainMenu(routeState.destination.owningSection()) }
    // Composed before the screens, so any Back handler a screen installs takes precedence.
    BackHandler(enabled = !routeActions.shouldSuppressGuideBackHandler(), onBack = routeActions.onSearchBack)
    when (routeState.destination) {
        AppDestination.Source -> com.nordavex.nerdypopcorn.ui.screens.XtreamLoginScreen(
            xtreamRepository = appContainer.xtreamRepository,
            menuReturnFocusVersion = routeState.sourceMenuReturnFocusVersion,
            onOpenMenu = openMenu,
            modifier = modifier,
        )
        AppDestination.LiveTv -> com.nordavex.nerdypopcorn.ui.screens.LiveTvScreen(
            liveTvRepository = appContainer.liveTvRepository,
            channelLibraryRepository = appContainer.channelLibraryRepository,
            settingsRepository = appContainer.settingsRepository,
            xtreamRepository = appContainer.xtreamRepository,
            onPlayChannel = { request -> NerdyAppNavigator.active?.startPlayback(request) },
            onOpenSource = routeActions.openSource,
            onOpenGuide = routeActions.openGuide,
            onOpenMenu = openMenu,
            modifier = modifier,
        )
        AppDestination.Guide -> com.nordavex.nerdypopcorn.ui.screens.GuideScreen(
            viewModel = guideViewModel,
            player = player,
            guideOpenVersion = routeState.guideOpenVersion,
            menuReturnFocusVersion = routeState.guideMenuReturnFocusVersion,
            currentPlayingChannelId = routeState.currentPlayingChannelId,
            onChannelSelected = routeActions.playGuideChannel,
            onChannelPreview = routeActions.previewGuideChannel,
            onOpenExternalPlayer = routeActions.openGuideChannelInExternalPlayer,
            onStablePlayerSurfaceBoundsChanged = routeActions.onStablePlayerSurfaceBoundsChanged,
            onUpdatePlaylist = {
                scope.launch {
                    appContainer.playlistLoadRepository.loadConnectedPlaylist(
                        com.nordavex.nerdypopcorn.data.PlaylistLoadMode.FullRefresh,
                        ::onPlaylistLoadProgress,
                    )
                }
            },
            onOpenSearch = routeActions.openSearch,
            onOpenMainMenu = openMenu,
            modifier = modifier,
        )
        AppDestination.Favorites -> com.nordavex.nerdypopcorn.ui.screens.FavoritesScreen(
            channelLibraryRepository = appContainer.channelLibraryRepository,
            favoritesRepository = appContainer.favoritesRepository,
            liveTvRepository = appContainer.liveTvRepository,
            epgRepository = appContainer.epgRepository,
            sportsRepository = appContainer.sportsRepository,
            recordingRepository = appContainer.recordingRepository,
            vodRepository = appContainer.vodRepository,
            vodProgressRepository = appContainer.vodProgressRepository,
            appSettings = settings,
            sourceId = routeState.sourceId,
            sourceLoaded = routeState.sourceLoaded,
            menuReturnFocusVersion = routeState.favoritesMenuReturnFocusVersion,
            onPlayLiveChannel = routeActions.playLiveTvChannel,
            onPlayVod = { },
            onOpenMovie = routeActions.onFavoriteOpenMovie,
            onOpenSeries = routeActions.onFavoriteOpenSeries,
            onOpenAllMovies = routeActions.onFavoriteOpenAllMovies,
            onOpenAllSeries = routeActions.onFavoriteOpenAllSeries,
            onOpenMenu = openMenu,
            modifier = modifier,
        )
        AppDestination.Search -> com.nordavex.nerdypopcorn.ui.screens.SearchScreen(
            query = routeState.searchQuery,
            navigationSnapshot = routeState.searchNavigationSnapshot,
            navigationRestoreRequestVersion = routeState.searchNavigationRestoreRequestVersion,
            menuReturnFocusVersion = routeState.searchMenuReturnFocusVersion,
            onQueryChanged = routeActions.onSearchQueryChanged,
            onNavigationSnapshotChanged = routeActions.onSearchNavigationSnapshotChanged,
            onPlayChannel = routeActions.onSearchPlayLiveChannel,
            onOpenMovie = routeActions.onSearchOpenMovie,
            onOpenSeries = routeActions.onSearchOpenSeries,
            onBack = routeActions.onSearchBack,
            onOpenMenu = openMenu,
            modifier = modifier,
        )
        AppDestination.Sports -> com.nordavex.nerdypopcorn.ui.screens.SportsScreen(
            sportsRepository = appContainer.sportsRepository,
            liveTvRepository = appContainer.liveTvRepository,
            epgRepository = appContainer.epgRepository,
            appSettings = settings,
            navigationSnapshot = routeState.sportsNavigationSnapshot,
            navigationRestoreRequestVersion = routeState.sportsNavigationRestoreRequestVersion,
            menuReturnFocusVersion = routeState.sportsMenuReturnFocusVersion,
            onNavigationSnapshotChanged = routeActions.onSportsNavigationSnapshotChanged,
            onPlayChannel = routeActions.onSportsPlayChannel,
            onOpenMultiView = routeActions.onSportsOpenMultiView,
            onOpenSportsSettings = routeActions.openSportsSettings,
            onOpenMenu = openMenu,
            modifier = modifier,
        )
        AppDestination.Movies, AppDestination.TvShows -> {
            val movies = routeState.destination == AppDestination.Movies
            com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreen(
                contentType = if (movies) com.nordavex.nerdypopcorn.domain.VodContentType.Movie else com.nordavex.nerdypopcorn.domain.VodContentType.Series,
                vodRepository = appContainer.vodRepository,
                vodProgressRepository = appContainer.vodProgressRepository,
                favoritesRepository = appContainer.favoritesRepository,
                settingsRepository = appContainer.settingsRepository,
                entryFocusRequestVersion = if (movies) routeState.moviesEntryFocusRequestVersion else routeState.tvShowsEntryFocusRequestVersion,
                navigationSnapshot = if (movies) routeState.moviesNavigationSnapshot else routeState.tvShowsNavigationSnapshot,
                navigationRestoreRequestVersion = if (movies) routeState.moviesNavigationRestoreRequestVersion else routeState.tvShowsNavigationRestoreRequestVersion,
                onNavigationSnapshotChanged = if (movies) routeActions.onMovieNavigationSnapshotChanged else routeActions.onTvShowNavigationSnapshotChanged,
                onPlayVod = if (movies) routeActions.onMoviePlayVod else routeActions.onTvShowPlayVod,
                onPlayVodWithPlayerPicker = if (movies) routeActions.onMoviePlayVodWithPlayerPicker else routeActions.onTvShowPlayVodWithPlayerPicker,
                onOpenMenu = openMenu,
                modifier = modifier,
            )
        }
        AppDestination.Recordings -> com.nordavex.nerdypopcorn.ui.screens.RecordingsScreen(
            repository = appContainer.recordingRepository,
            refreshKey = routeState.recordingsMenuReturnFocusVersion,
            onPlay = routeActions.onPlayRecording,
            onOpenGuide = routeActions.openGuide,
            onOpenMenu = openMenu,
            modifier = modifier,
        )
        AppDestination.Settings -> com.nordavex.nerdypopcorn.ui.screens.SettingsScreen(
            recordingRepository = appContainer.recordingRepository,
            settingsRepository = appContainer.settingsRepository,
            liveTvRepository = appContainer.liveTvRepository,
            epgRepository = appContainer.epgRepository,
            channelLibraryRepository = appContainer.channelLibraryRepository,
            logoCacheRepository = appContainer.logoCacheRepository,
            backupRepository = appContainer.backupRepository,
            maintenanceRepository = appContainer.maintenanceRepository,
            diagnosticsRepository = appContainer.diagnosticsRepository,
            appUpdateRepository = appContainer.appUpdateRepository,
            favoritesRepository = appContainer.favoritesRepository,
            favoriteSyncRepository = appContainer.favoriteSyncRepository,
            setupTransferRepository = appContainer.setupTransferRepository,
            deviceActivationRepository = appContainer.deviceActivationRepository,
            deviceCloudSyncCoordinator = appContainer.deviceCloudSyncCoordinator,
            managedPlaylistSyncCoordinator = appContainer.managedPlaylistSyncCoordinator,
            cloudSyncJournalRepository = appContainer.cloudSyncJournalRepository,
            xtreamRepository = appContainer.xtreamRepository,
            playlistLoadRepository = appContainer.playlistLoadRepository,
            playlistCatalogUpdater = appContainer.playlistCatalogUpdater,
            sourceDataCleanupRepository = appContainer.sourceDataCleanupRepository,
            vodRepository = appContainer.vodRepository,
            sportsRepository = appContainer.sportsRepository,
            multiPlaylistSectionStateRepository = appContainer.multiPlaylistSectionStateRepository,
            playbackSurfaceCompatibilityController = appContainer.playbackSurfaceCompatibilityController,
            appWorkCoordinator = appContainer.workCoordinator,
            settingsEntryFocusVersion = routeState.settingsEntryFocusVersion,
            menuReturnFocusVersion = routeState.settingsMenuReturnFocusVersion,
            navigationSnapshot = routeState.settingsNavigationSnapshot,
            navigationRestoreRequestVersion = routeState.settingsNavigationRestoreRequestVersion,
            onNavigationSnapshotChanged = routeActions.onSettingsNavigationSnapshotChanged,
            onOpenMenu = openMenu,
            modifier = modifier,
        )
        AppDestination.Player -> Unit
    }
}

/**
 * The full-screen player for the current request; leaving it returns to the screen it was started
 * from.
 */
@Composable
internal fun NerdyPlayerDestination(
    appContainer: NerdyPopcornAppContainer,
    player: androidx.media3.exoplayer.ExoPlayer,
    state: NerdyPlayerDestinationState,
    actions: NerdyPlayerDestinationActions,
    routeState: NerdyRouteState,
) {
    val request = state.playbackRequest ?: return
    val retainedSessionState = com.nordavex.nerdypopcorn.ui.screens.rememberRetainedPlayerSessionState(request = request)
    com.nordavex.nerdypopcorn.ui.screens.PlayerScreen(
        player = player,
        playback = request,
        channelLibraryRepository = appContainer.channelLibraryRepository,
        liveTvRepository = appContainer.liveTvRepository,
        epgRepository = appContainer.epgRepository,
        settingsRepository = appContainer.settingsRepository,
        vodProgressRepository = appContainer.vodProgressRepository,
        vodRepository = appContainer.vodRepository,
        liveQualityBadgeRepository = appContainer.liveQualityBadgeRepository,
        sportsRepository = appContainer.sportsRepository,
        recordingRepository = appContainer.recordingRepository,
        liveChannelBrowserCatalog = com.nordavex.nerdypopcorn.ui.screens.PreparedLiveChannelBrowserCatalog.Empty,
        multiPlaylistSectionStateRepository = appContainer.multiPlaylistSectionStateRepository,
        workCoordinator = appContainer.workCoordinator,
        playbackSurfaceCompatibilityController = appContainer.playbackSurfaceCompatibilityController,
        onBack = actions.onExitPlayer,
        exitRequestToken = actions.onExitPlayer,
        retainedSessionState = retainedSessionState,
    )
}

// ------------------------------------------------------------------------ device cloud sync

internal fun suppressDeviceCloudSyncJournalWrites(
    suppressDeviceCloudSyncJournalUntilElapsedMillis: MutableLongState,
    untilElapsedMillis: Long,
) {
    suppressDeviceCloudSyncJournalUntilElapsedMillis.longValue =
        maxOf(suppressDeviceCloudSyncJournalUntilElapsedMillis.longValue, untilElapsedMillis)
}

/** False while a just-applied pull is still echoing its own changes back. */
internal fun shouldJournalDeviceCloudSyncChange(suppressDeviceCloudSyncJournalUntilElapsedMillis: MutableLongState): Boolean =
    SystemClock.elapsedRealtime() >= suppressDeviceCloudSyncJournalUntilElapsedMillis.longValue

/**
 * The sections this device uploads: none unless it is activated and linked to a sync group, then
 * those both the group preferences and the account settings switch on.
 */
internal fun enabledDeviceCloudSyncSections(
    settings: AppSettings,
    deviceActivationState: androidx.compose.runtime.State<*>,
): Set<com.nordavex.nerdypopcorn.data.CloudSyncSection> {
    val activation = deviceActivationState.value as? com.nordavex.nerdypopcorn.data.DeviceActivationState ?: return emptySet()
    if (!activation.isActivated || !activation.hasSyncGroupLink) return emptySet()
    val preferences = activation.syncGroupPreferences.effectiveWith(settings.cloudSync)
    return buildSet {
        if (preferences.favorites) add(com.nordavex.nerdypopcorn.data.CloudSyncSection.Favorites)
        if (preferences.vodProgress) add(com.nordavex.nerdypopcorn.data.CloudSyncSection.VodProgress)
        if (preferences.recentChannels) add(com.nordavex.nerdypopcorn.data.CloudSyncSection.RecentChannels)
        if (preferences.appSettings) add(com.nordavex.nerdypopcorn.data.CloudSyncSection.AppSettings)
    }
}

/**
 * Uploads the device snapshot for the pending, enabled sections and clears them on success. Only
 * one upload runs at a time; nothing is sent before the source is loaded and start-up routing is
 * done. forceDriveSave uploads even when no section is pending.
 */
internal suspend fun flushDeviceCloudSyncJournal(
    deviceCloudSyncKey: String,
    deviceCloudSyncUploadMutex: kotlinx.coroutines.sync.Mutex,
    sourceLoaded: androidx.compose.runtime.State<*>,
    startupRoutingResolved: androidx.compose.runtime.State<*>,
    appContainer: NerdyPopcornAppContainer,
    settings: AppSettings,
    deviceActivationState: androidx.compose.runtime.State<*>,
    activeSourceId: String?,
    reason: String,
    delayMillis: Long = 0L,
    forceDriveSave: Boolean = false,
) {
    if (delayMillis > 0L) kotlinx.coroutines.delay(delayMillis)
    if (activeSourceId == null || sourceLoaded.value != true || startupRoutingResolved.value != true) return
    val journal = appContainer.cloudSyncJournalRepository
    deviceCloudSyncUploadMutex.withLock {
        val sections = journal.state.value.pendingSections intersect enabledDeviceCloudSyncSections(settings, deviceActivationState)
        if (sections.isEmpty() && !forceDriveSave) return@withLock
        appContainer.deviceCloudSyncCoordinator.uploadCurrentSnapshot(activeSourceId)
            .onSuccess { result ->
                if (result.uploaded || result.checked) journal.clearPending(sections, "uploaded_$reason")
                journal.recordUploadResult(true)
                Log.i(TAG, "${deviceCloudSyncKey}_uploaded reason=$reason version=${result.currentVersion}")
            }
            .onFailure { error ->
                journal.recordUploadResult(false, error.message.orEmpty().take(220))
                Log.w(TAG, "${deviceCloudSyncKey}_upload_failed reason=$reason error=${error.message.orEmpty().take(160)}")
            }
    }
}

internal fun currentSource(source: androidx.compose.runtime.State<*>): com.nordavex.nerdypopcorn.xtream.XtreamSource? =
    source.value as? com.nordavex.nerdypopcorn.xtream.XtreamSource

// ------------------------------------------------------------------------------- player state

internal fun updateSharedPlayerBackState(
    sharedPlayer: androidx.media3.exoplayer.ExoPlayer,
    sharedPlayerPlaybackState: androidx.compose.runtime.MutableIntState,
    sharedPlayerPlayWhenReady: MutableState<Boolean>,
    sharedPlayerHasMediaItem: MutableState<Boolean>,
    player: androidx.media3.common.Player,
) {
    if (player !== sharedPlayer) return
    sharedPlayerPlaybackState.intValue = player.playbackState
    sharedPlayerPlayWhenReady.value = player.playWhenReady
    sharedPlayerHasMediaItem.value = player.currentMediaItem != null
}

internal fun latestPlaybackRequest(latestPlaybackRequestForReturn: androidx.compose.runtime.State<PlaybackRequest?>): PlaybackRequest? =
    latestPlaybackRequestForReturn.value

/** Plain live TV: not catch-up, not VOD, not a Streams link. */
internal fun isNormalLivePlaybackRequest(request: PlaybackRequest): Boolean =
    request.isLiveTv && request.catchupProgram == null && request.vodMetadata == null && request.sourceId != "streams"

internal fun currentPlayingChannelId(currentPlayingChannelId: MutableState<String?>): String? = currentPlayingChannelId.value

internal fun pendingRecentChannelRecordKey(pendingRecentChannelRecordKey: MutableState<String?>): String? =
    pendingRecentChannelRecordKey.value

/**
 * Drops a recent-channel record that was waiting for playback to settle; the session id moves on
 * so a record job already past its delay sees it is stale.
 */
internal fun cancelPendingRecentChannelRecord(
    pendingRecentChannelRecordKey: MutableState<String?>,
    recentChannelRecordJob: MutableState<kotlinx.coroutines.Job?>,
    recentChannelPlaybackSessionId: MutableLongState,
    reason: String,
) {
    val key = pendingRecentChannelRecordKey.value
    recentChannelRecordJob.value?.cancel()
    recentChannelRecordJob.value = null
    pendingRecentChannelRecordKey.value = null
    recentChannelPlaybackSessionId.longValue += 1
    if (key != null) Log.i("NP_RECENTS", "recent skipped key=$key reason=$reason")
}

// ------------------------------------------------------------------------ effects and binding

/** Applies the app language to the activity; the root shows the UI in [appliedLocale]. */
internal fun bindSettingsToActivity(activity: MainActivity, settings: AppSettings, appliedLocale: MutableState<java.util.Locale?>) {
    val locale = settings.general.appLanguage.locale()
    activity.applyAppLocale(locale)
    appliedLocale.value = locale
}

/** The media session follows the player while the playback settings enable it. */
internal fun bindMediaSessionLifecycle(
    lifecycle: PlaybackMediaSessionLifecycle<androidx.media3.common.Player, com.nordavex.nerdypopcorn.player.NerdyPlaybackMediaSession>,
    player: androidx.media3.exoplayer.ExoPlayer,
    settings: AppSettings,
    context: Context,
    scope: androidx.compose.runtime.DisposableEffectScope,
): androidx.compose.runtime.DisposableEffectResult {
    lifecycle.attach(player, settings.playback.mediaSessionEnabled) { attached ->
        com.nordavex.nerdypopcorn.player.NerdyPlaybackMediaSession.create(context, attached)
    }
    return with(scope) { onDispose { lifecycle.detach(player) } }
}

/** The media session of a player screen's own runtime, released with the screen. */
internal fun observeMediaSession(
    lifecycle: PlaybackMediaSessionLifecycle<androidx.media3.common.Player, com.nordavex.nerdypopcorn.player.NerdyPlaybackMediaSession>,
    player: androidx.media3.exoplayer.ExoPlayer,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    state1: MutableState<Any?>,
    state2: MutableState<Any?>,
    holder: MutableLongState,
    state3: MutableState<Any?>,
    scope: androidx.compose.runtime.DisposableEffectScope,
): androidx.compose.runtime.DisposableEffectResult {
    val context = NerdyAppNavigator.active?.context
    if (context != null) {
        lifecycle.attach(player, true) { attached -> com.nordavex.nerdypopcorn.player.NerdyPlaybackMediaSession.create(context, attached) }
    }
    return with(scope) { onDispose { lifecycle.detach(player) } }
}

/**
 * Watches the app's lifecycle: on start the player is told to resume, on stop the device cloud
 * sync journal is flushed for the source active at that moment.
 */
internal fun observePlaybackLifecycle(
    lifecycleOwner: androidx.lifecycle.LifecycleOwner,
    scope: CoroutineScope,
    source: androidx.compose.runtime.State<*>,
    deviceCloudSyncKey: String,
    deviceCloudSyncUploadMutex: kotlinx.coroutines.sync.Mutex,
    sourceLoaded: androidx.compose.runtime.State<*>,
    startupRoutingResolved: androidx.compose.runtime.State<*>,
    appContainer: NerdyPopcornAppContainer,
    settings: AppSettings,
    deviceActivationState: androidx.compose.runtime.State<*>,
    lifecycleResumeRequestVersion: MutableLongState,
    effectScope: androidx.compose.runtime.DisposableEffectScope,
): androidx.compose.runtime.DisposableEffectResult {
    val observer = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_START -> lifecycleResumeRequestVersion.longValue += 1
            Lifecycle.Event.ON_STOP -> scope.launch(
                block = NerdyPopcornAppNerdyPopcornAppObserverClosure29x1x1x4(
                    source,
                    deviceCloudSyncKey,
                    deviceCloudSyncUploadMutex,
                    sourceLoaded,
                    startupRoutingResolved,
                    appContainer,
                    settings,
                    deviceActivationState,
                ),
            )
            else -> Unit
        }
    }
    lifecycleOwner.lifecycle.addObserver(observer)
    return with(effectScope) { onDispose { lifecycleOwner.lifecycle.removeObserver(observer) } }
}

/**
 * The same lifecycle watch in the form its compiled lambda class calls it: the source, sync key,
 * upload mutex, source-loaded, routing and activation holders come in the order the stop-time
 * flush takes them, followed by the resume request version.
 */
internal fun observePlaybackLifecycle(
    lifecycleOwner: androidx.lifecycle.LifecycleOwner,
    state1: MutableState<Any?>,
    player: androidx.media3.exoplayer.ExoPlayer,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    scope: CoroutineScope,
    guideViewModel: GuideViewModel,
    state2: MutableState<Any?>,
    state3: MutableState<Any?>,
    holder1: MutableLongState,
    state4: MutableState<Any?>,
    state5: MutableState<Any?>,
    state6: MutableState<Any?>,
    state7: MutableState<Any?>,
    state8: MutableState<Any?>,
    state9: MutableState<Any?>,
    holder2: MutableLongState,
    source: androidx.compose.runtime.State<Any?>,
    deviceCloudSyncKey: String,
    deviceCloudSyncUploadMutex: kotlinx.coroutines.sync.Mutex,
    sourceLoaded: androidx.compose.runtime.State<Any?>,
    startupRoutingResolved: MutableState<Any?>,
    appContainer: NerdyPopcornAppContainer,
    settings: AppSettings,
    deviceActivationState: androidx.compose.runtime.State<Any?>,
    lifecycleResumeRequestVersion: MutableLongState,
    state10: MutableState<Any?>,
    state11: MutableState<Any?>,
    state12: MutableState<Any?>,
    holder3: MutableLongState,
    holder4: MutableLongState,
    effectScope: androidx.compose.runtime.DisposableEffectScope,
): androidx.compose.runtime.DisposableEffectResult =
    observePlaybackLifecycle(
        lifecycleOwner, scope, source, deviceCloudSyncKey, deviceCloudSyncUploadMutex, sourceLoaded,
        startupRoutingResolved, appContainer, settings, deviceActivationState, lifecycleResumeRequestVersion, effectScope,
    )

/** Shows the player on a PlayerView while enabled; otherwise the view lets go of it. */
internal fun bindPlayerView(enabled: Boolean, player: androidx.media3.exoplayer.ExoPlayer, view: androidx.media3.ui.PlayerView) {
    view.player = if (enabled) player else null
}

internal fun onPlayerViewUpdate(
    player: androidx.media3.exoplayer.ExoPlayer,
    attached: Boolean,
    holder1: MutableLongState,
    holder2: MutableLongState,
    state1: androidx.compose.runtime.State<Any?>,
    state2: MutableState<Any?>,
    state3: androidx.compose.runtime.State<Any?>,
    view: androidx.media3.ui.PlayerView,
) {
    bindPlayerView(attached, player, view)
}

/**
 * Keeps the periodic content update scheduled at the EPG interval; off when [enabled] is false.
 * WorkManager may be unavailable (no initializer), which is logged.
 */
internal fun handleContainerAction(enabled: Boolean, appContainer: NerdyPopcornAppContainer, scope: CoroutineScope, context: Context) {
    if (!enabled) return
    scope.launch {
        val hours = appContainer.settingsRepository.settings.first().epg.sanitizedUpdateIntervalHours
        runCatching { AutomaticContentUpdateWorker.schedule(context, hours) }
            .onFailure { Log.w(TAG, "content_auto_work_not_scheduled", it) }
    }
}

/** Uploads crash reports left by earlier runs. */
internal fun launchContainerWork(appContainer: NerdyPopcornAppContainer, scope: CoroutineScope) {
    scope.launch {
        runCatching { appContainer.crashReportSyncCoordinator.syncPending() }
            .onFailure { Log.w(TAG, "crash_report_sync_failed", it) }
    }
}

/** "Update playlist": refreshes the catalogues of the active playlists, then shows the guide. */
internal fun startCatalogUpdates(appContainer: NerdyPopcornAppContainer, routeActions: NerdyRouteActions, scope: CoroutineScope) {
    scope.launch {
        appContainer.playlistCatalogUpdater.start().join()
        if (appContainer.playlistCatalogUpdater.state.value.succeeded == true) routeActions.openGuide()
    }
}

// -------------------------------------------------------------------- small state callbacks

internal fun navigateToRouteKey(routeKey: String, state: MutableState<Any?>) {
    state.value = routeKey
}

internal fun appNavigationHandler(state: MutableState<Any?>, bounds: androidx.compose.ui.geometry.Rect) {
    state.value = bounds
}

internal fun sportsRoute(state: MutableState<Any?>, snapshot: com.nordavex.nerdypopcorn.navigation.SportsNavigationSnapshot) {
    state.value = snapshot
}

internal fun settingsRoute(state: MutableState<Any?>, snapshot: com.nordavex.nerdypopcorn.navigation.SettingsNavigationSnapshot) {
    state.value = snapshot
}

internal fun vodNavigationCallback(state: MutableState<Any?>, snapshot: com.nordavex.nerdypopcorn.navigation.VodNavigationSnapshot) {
    state.value = snapshot
}

internal fun vodNavigationContent(state: MutableState<Any?>, snapshot: com.nordavex.nerdypopcorn.navigation.VodNavigationSnapshot) {
    state.value = snapshot
}

internal fun applyLaunchUpdate(state: MutableState<Any?>, update: AppLaunchUpdateUiState) {
    state.value = update
}

/** A result of the launch check does not reopen an overlay the user already dismissed. */
internal fun onAppLaunchUpdate(state: MutableState<Any?>, update: AppLaunchUpdateUiState) {
    if (state.value !is AppLaunchUpdateUiState.Dismissed) state.value = update
}

internal fun setBooleanState(state: MutableState<Any?>, value: Boolean) {
    state.value = value
}

/** Set once focus arrives and kept until the owner resets it. */
internal fun buildFocusGuard(state: MutableState<Any?>, focused: Boolean) {
    if (focused) state.value = true
}

internal fun launchUpdateDismissAction(state: MutableState<Any?>, dismissedAtElapsedMillis: Long) {
    state.value = dismissedAtElapsedMillis
}

internal fun assignStateValue(state: MutableState<Any?>, value: Any?) {
    state.value = value
}

internal fun stableResultChanged(state: MutableState<Any?>, value: Any?) {
    if (state.value != value) state.value = value
}

internal fun onSearchNavigation(
    snapshotState: MutableState<Any?>,
    queryState: MutableState<Any?>,
    snapshot: com.nordavex.nerdypopcorn.navigation.SearchNavigationSnapshot,
) {
    snapshotState.value = snapshot
    queryState.value = snapshot.query
}

internal fun onSearchQuery(queryState: MutableState<Any?>, restoreFocusKeyState: MutableState<Any?>, query: String) {
    queryState.value = query
    restoreFocusKeyState.value = null
}

internal fun onGroupQueryInput(appContainer: NerdyPopcornAppContainer, groupQueryState: MutableState<Any?>, text: String) {
    groupQueryState.value = text
}

internal fun onGroupQuerySubmit(appContainer: NerdyPopcornAppContainer, groupQueryState: MutableState<Any?>, text: String) {
    groupQueryState.value = text.trim()
}

internal fun onTextSelected(
    textState: MutableState<Any?>,
    restoreKeyState: MutableState<Any?>,
    requestVersion: MutableLongState,
    observedVersion: MutableLongState,
    text: String,
) {
    textState.value = text
    restoreKeyState.value = null
    requestVersion.longValue =
        DrawerNavigationRequestVersionKt.nextDrawerNavigationRequestVersion(requestVersion.longValue, observedVersion.longValue)
}

/** Asks the drawer to navigate once more: the next version above both the current and the last seen. */
internal fun combineBooleanStates(requestVersion: MutableLongState, observedVersion: MutableLongState) {
    requestVersion.longValue =
        DrawerNavigationRequestVersionKt.nextDrawerNavigationRequestVersion(requestVersion.longValue, observedVersion.longValue)
}

/** Marks the drawer's current request as handled. */
internal fun observeBooleanStates(requestVersion: MutableLongState, observedVersion: MutableLongState) {
    observedVersion.longValue = requestVersion.longValue
}

/** Shows the compact navigation rail and asks the drawer to take focus. */
internal fun updateStateCallbacks(visibleState: MutableState<Any?>, requestVersion: MutableLongState, observedVersion: MutableLongState) {
    visibleState.value = true
    combineBooleanStates(requestVersion, observedVersion)
}

/** Hides the compact navigation rail and records the dismissal. */
internal fun updateStateCallbacksAlt(visibleState: MutableState<Any?>, dismissVersion: MutableLongState, observedVersion: MutableLongState) {
    visibleState.value = false
    combineBooleanStates(dismissVersion, observedVersion)
}

internal fun supplyFirstStateValue(state: MutableState<Any?>): Any? = state.value
internal fun supplySecondStateValue(state: MutableState<Any?>): Any? = state.value
internal fun supplyThirdStateValue(state: MutableState<Any?>): Any? = state.value
internal fun supplyFourthStateValue(state: MutableState<Any?>): Any? = state.value
internal fun supplyFifthStateValue(state: MutableState<Any?>): Any? = state.value
internal fun supplySixthStateValue(state: MutableState<Any?>): Any? = state.value
internal fun supplySeventhStateValue(state: MutableState<Any?>): Any? = state.value
internal fun supplyEighthStateValue(state: MutableState<Any?>): Any? = state.value
internal fun supplyNinthStateValue(state: MutableState<Any?>): Any? = state.value

// Focus callbacks of the frame's menus and overlays: each moves focus to its own requester.
internal fun c0(focusRequester: FocusRequester): Boolean = focusRequester.requestFocusSafely(tag = TAG)
internal fun L1(focusRequester: FocusRequester): Boolean = focusRequester.requestFocusSafely(tag = TAG)
internal fun A1(focusRequester: FocusRequester): Boolean = focusRequester.requestFocusSafely(tag = TAG)
internal fun m1(focusRequester: FocusRequester): Boolean = focusRequester.requestFocusSafely(tag = TAG)
internal fun y0(focusRequester: FocusRequester): Boolean = focusRequester.requestFocusSafely(tag = TAG)
internal fun c(focusRequester: FocusRequester): Boolean = focusRequester.requestFocusSafely(tag = TAG)
internal fun i0(focusRequester: FocusRequester): Boolean = focusRequester.requestFocusSafely(tag = TAG)
internal fun F2(focusRequester: FocusRequester): Boolean = focusRequester.requestFocusSafely(tag = TAG)
internal fun p1(focusRequester: FocusRequester): Boolean = focusRequester.requestFocusSafely(tag = TAG)
internal fun R(focusRequester: FocusRequester): Boolean = focusRequester.requestFocusSafely(tag = TAG)
internal fun v0(focusRequester: FocusRequester): Boolean = focusRequester.requestFocusSafely(tag = TAG)
internal fun U1(focusRequester: FocusRequester): Boolean = focusRequester.requestFocusSafely(tag = TAG)
internal fun L(focusRequester: FocusRequester): Boolean = focusRequester.requestFocusSafely(tag = TAG)
internal fun p0(focusRequester: FocusRequester): Boolean = focusRequester.requestFocusSafely(tag = TAG)
internal fun j2(focusRequester: FocusRequester): Boolean = focusRequester.requestFocusSafely(tag = TAG)
internal fun K2(focusRequester: FocusRequester): Boolean = focusRequester.requestFocusSafely(tag = TAG)
internal fun t2(focusRequester: FocusRequester): Boolean = focusRequester.requestFocusSafely(tag = TAG)
internal fun a0(focusRequester: FocusRequester): Boolean = focusRequester.requestFocusSafely(tag = TAG)

// Initial values of the frame's remembered state holders.
internal fun createAppState(): MutableState<Any?> = mutableStateOf(null)
internal fun createNerdyPopcornAppState(): MutableState<Boolean> = mutableStateOf(false)
internal fun defaultNavigationHost(): MutableState<AppDestination> = mutableStateOf(AppDestination.Source)
internal fun createRouteState(): MutableState<List<com.nordavex.nerdypopcorn.navigation.AppNavigationSnapshot>> = mutableStateOf(emptyList())
internal fun stateHolderFactory(): MutableLongState = androidx.compose.runtime.mutableLongStateOf(0L)
internal fun defaultRouteState(): MutableState<String> = mutableStateOf("")
internal fun defaultInitialState(): MutableState<Boolean> = mutableStateOf(true)
internal fun emptyRouteAction(): MutableState<(() -> Unit)?> = mutableStateOf(null)
internal fun defaultLocalProvider(): androidx.compose.runtime.MutableIntState = androidx.compose.runtime.mutableIntStateOf(0)
internal fun rememberDefaultState(): FocusRequester = FocusRequester()
internal fun defaultStateProvider(): MutableState<ExitBackPressSequence> = mutableStateOf(ExitBackPressSequence())
internal fun createAppState2(): MutableState<AppLaunchUpdateUiState> = mutableStateOf(AppLaunchUpdateUiState.Idle)
internal fun createDefaultState(): MutableState<PendingExternalPlayback?> = mutableStateOf(null)
internal fun defaultEmptyState(): MutableState<Map<String, Any?>> = mutableStateOf(emptyMap())

/** Sends the state's current value down the channel without waiting. */
internal fun applyStateUpdate(channel: kotlinx.coroutines.channels.Channel<Any?>, state: androidx.compose.runtime.State<Any?>) {
    channel.trySend(state.value)
}

// ------------------------------------------------------------------------- external playback

/** Use the internal player for a stream that was waiting for a player choice. */
internal fun handlePendingExternalPlayback(pending: PendingExternalPlayback, pendingState: MutableState<PendingExternalPlayback?>) {
    pendingState.value = null
    NerdyAppNavigator.active?.startInternalPlayback(pending.request)
}

/**
 * Hands the stream to the chosen app; if it cannot be started, the installed-player list is
 * refreshed and the stream plays in the app instead.
 */
internal fun onExternalPlayerSelected(
    pending: PendingExternalPlayback,
    context: Context,
    pendingState: MutableState<PendingExternalPlayback?>,
    registry: ExternalPlayerRegistry,
    app: com.nordavex.nerdypopcorn.externalplayback.ExternalPlayerApp,
) {
    pendingState.value = null
    val intent = com.nordavex.nerdypopcorn.externalplayback.ExternalPlaybackIntentFactory.create(pending.request, app.packageName)
        .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
    runCatching { context.startActivity(intent) }
        .onFailure { error ->
            Log.w(TAG, "external_player_launch_failed package=${app.packageName}", error)
            registry.invalidate()
            NerdyAppNavigator.active?.startInternalPlayback(pending.request)
        }
}

// -------------------------------------------------------------------------- frame and routes

internal fun handleFrameActions(actions: NerdyAppFrameActions) {
    actions.onRootBack()
}

internal fun appContentFrame(actions: NerdyAppFrameActions) {
    actions.onLaunchUpdateOverlayBack()
}

internal fun onFirstRouteAction(actions: NerdyRouteActions) = actions.openGuide()
internal fun onSecondRouteAction(actions: NerdyRouteActions) = actions.openLiveTv()
internal fun onThirdRouteAction(actions: NerdyRouteActions) = actions.openSource()
internal fun onFourthRouteAction(actions: NerdyRouteActions) = actions.openSettings()
internal fun onFifthRouteAction(actions: NerdyRouteActions) = actions.openSportsSettings()
internal fun onSixthRouteAction(actions: NerdyRouteActions) = actions.openPlaylistSettings()
internal fun onSeventhRouteAction(actions: NerdyRouteActions) = actions.openSearch()
internal fun onEighthRouteAction(actions: NerdyRouteActions) = actions.openFavorites()
internal fun onNinthRouteAction(actions: NerdyRouteActions) = actions.onExitApp()
internal fun onTenthRouteAction(actions: NerdyRouteActions) = actions.exitGuideToFullscreen()
internal fun onEleventhRouteAction(actions: NerdyRouteActions) = actions.promoteGuidePreviewToConfiguredPlayer()

/** The frame's overlay slot: the shared progress popup over whatever the player shows. */
@Composable
internal fun showNerdyAppOverlay(
    progressState: androidx.compose.runtime.State<Any?>,
    state: MutableState<Any?>,
    player: androidx.media3.exoplayer.ExoPlayer,
    holder: MutableLongState,
    state2: MutableState<Any?>,
    modifier: Modifier,
) {
    val progress = progressState.value as? com.nordavex.nerdypopcorn.data.GlobalProgressState ?: return
    GlobalProgressOverlay(state = progress, modifier = modifier)
}

// ------------------------------------------------------------- lambda targets of the frame

/**
 * The frame's no-argument and one-argument actions as their compiled lambda classes call them.
 * Those classes pass along every state holder of the frame they were created in; the actions run
 * on the composed frame ([NerdyAppNavigator.active]) and read only their own arguments.
 */
private fun navigator(): NerdyAppNavigator? = NerdyAppNavigator.active

/** The frame's openFavorites action. */
internal fun C1(
    p0: MutableState<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    p6: MutableLongState,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    flag: Boolean,
    p13: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p15: MutableState<Any?>,
    p16: MutableState<Any?>,
    p17: MutableState<Any?>,
    p18: MutableState<Any?>,
    p19: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableState<Any?>,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
    p25: MutableLongState,
    p26: MutableState<Any?>,
    p27: MutableState<Any?>,
) {
    navigator()?.navigate(AppDestination.Favorites)
}

/** The frame's onRootBack action. */
internal fun F(
    p0: MutableState<Any?>,
    p1: MutableState<Any?>,
    settings: AppSettings,
    flag: Boolean,
    guideViewModel: GuideViewModel,
    appContainer: NerdyPopcornAppContainer,
    player: androidx.media3.exoplayer.ExoPlayer,
    scope: CoroutineScope,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: androidx.compose.runtime.State<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    p16: MutableLongState,
    p17: MutableState<Any?>,
    p18: MutableState<Any?>,
    p19: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableState<Any?>,
    p22: MutableState<Any?>,
    p23: MutableLongState,
    p24: MutableState<Any?>,
    p25: MutableState<Any?>,
    p26: MutableState<Any?>,
    p27: MutableState<Any?>,
    p28: MutableState<Any?>,
    p29: MutableState<Any?>,
    p30: MutableState<Any?>,
    p31: MutableState<Any?>,
    p32: MutableState<Any?>,
    p33: MutableLongState,
    p34: MutableState<Any?>,
    p35: MutableState<Any?>,
    p36: androidx.compose.runtime.State<Any?>,
    p37: androidx.compose.runtime.State<Any?>,
    p38: MutableState<Any?>,
    p39: MutableLongState,
    p40: MutableLongState,
    p41: MutableLongState,
    p42: MutableState<Any?>,
    p43: MutableLongState,
    p44: MutableLongState,
    p45: MutableLongState,
) {
    navigator()?.onRootBack()
}

/** The frame's openSearch action. */
internal fun G(
    p0: MutableState<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    p6: MutableLongState,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    flag: Boolean,
    p13: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p15: MutableState<Any?>,
    p16: MutableState<Any?>,
    p17: MutableState<Any?>,
    p18: MutableState<Any?>,
    p19: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableState<Any?>,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
    p25: MutableLongState,
    p26: MutableState<Any?>,
    p27: MutableState<Any?>,
) {
    navigator()?.navigate(AppDestination.Search)
}

/** The frame's onCompactNavigationRailDismissed action. */
internal fun H0(
    p0: MutableState<Any?>,
    p1: MutableState<Any?>,
    p2: MutableLongState,
    p3: MutableLongState,
) {
    navigator()?.frameActions()?.onCompactNavigationRailDismissed?.invoke()
}

/** The frame's onTvShowPlayVod action. */
internal fun Q1(
    request: PlaybackRequest,
    snapshot: com.nordavex.nerdypopcorn.navigation.VodNavigationSnapshot,
    appContainer: NerdyPopcornAppContainer,
    p3: MutableState<Any?>,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    p18: MutableState<Any?>,
    p19: MutableState<Any?>,
    p20: MutableLongState,
    p21: MutableState<Any?>,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
) {
    navigator()?.playVod(request, snapshot, forcePicker = false)
}

/** The frame's openPlaylistSettings action. */
internal fun Q2(
    flag: Boolean,
    p1: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p3: MutableState<Any?>,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p17: MutableState<Any?>,
    p18: MutableState<Any?>,
    p19: MutableLongState,
    p20: MutableState<Any?>,
    p21: MutableState<Any?>,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
    p25: MutableLongState,
) {
    navigator()?.onDestinationSelected(AppDestination.Source)
}

/** The frame's onCompactNavigationRailShown action. */
internal fun W(
    p0: MutableState<Any?>,
    p1: MutableState<Any?>,
    p2: MutableState<Any?>,
    p3: MutableState<Any?>,
) {
    navigator()?.compactNavigationRailVisible?.value = true
}

/** The frame's exitGuideToFullscreen action. */
internal fun b2(
    flag: Boolean,
    p1: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p3: MutableState<Any?>,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p17: MutableState<Any?>,
    p18: MutableState<Any?>,
    p19: MutableLongState,
    p20: MutableState<Any?>,
    p21: MutableState<Any?>,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
    p25: MutableLongState,
) {
    navigator()?.routeActions()?.exitGuideToFullscreen?.invoke()
}

/** The frame's startPlayback action. */
internal fun buildPlaybackRoutes(
    p0: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p2: MutableState<Any?>,
    p3: MutableState<Any?>,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    player: androidx.media3.exoplayer.ExoPlayer,
    appContainer: NerdyPopcornAppContainer,
    scope: CoroutineScope,
    settings: AppSettings,
    p17: MutableState<Any?>,
    p18: MutableState<Any?>,
    p19: MutableLongState,
    p20: MutableState<Any?>,
    p21: MutableState<Any?>,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    flag: Boolean,
    p25: MutableState<Any?>,
    p26: MutableState<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p29: MutableState<Any?>,
    externalPlayerRegistry: ExternalPlayerRegistry,
    context: Context,
    p32: MutableState<Any?>,
    request: PlaybackRequest,
) {
    navigator()?.startPlayback(request)
}

/** The frame's releaseGuideExternalReturnAnchor action. */
internal fun createLiveGuideCallbacks(
    p0: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p2: MutableState<Any?>,
    p3: MutableState<Any?>,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableLongState,
    p14: MutableLongState,
) {
    navigator()?.routeActions()?.releaseGuideExternalReturnAnchor?.invoke()
}

/** The frame's onMovieInitialDetailBackToSearch action. */
internal fun deferredAppContentPrimary(
    player: androidx.media3.exoplayer.ExoPlayer,
    appContainer: NerdyPopcornAppContainer,
    recoveryStore: StartupPlaybackRecoveryStore,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    settings: AppSettings,
    guideViewModel: GuideViewModel,
    p6: MutableLongState,
    p7: MutableLongState,
    p8: MutableLongState,
    p9: MutableLongState,
    p10: MutableLongState,
    p11: MutableLongState,
    p12: MutableLongState,
    p13: MutableState<Any?>,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    p16: MutableState<Any?>,
    p17: MutableState<Any?>,
    p18: MutableState<Any?>,
    p19: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableState<Any?>,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
    p25: MutableState<Any?>,
    p26: MutableState<Any?>,
    p27: MutableState<Any?>,
    p28: MutableState<Any?>,
    p29: MutableState<Any?>,
    p30: MutableState<Any?>,
    p31: MutableState<Any?>,
    p32: MutableState<Any?>,
    p33: MutableState<Any?>,
    p34: MutableState<Any?>,
    p35: MutableState<Any?>,
    p36: MutableState<Any?>,
    p37: MutableState<Any?>,
    p38: MutableState<Any?>,
    p39: androidx.compose.runtime.State<Any?>,
    p40: androidx.compose.runtime.State<Any?>,
    p41: androidx.compose.runtime.State<Any?>,
    scope: CoroutineScope,
    flag: Boolean,
) {
    navigator()?.routeActions()?.onMovieInitialDetailBackToSearch?.invoke()
}

/** The frame's onTvShowInitialDetailBackToSearch action. */
internal fun deferredAppContentSecondary(
    player: androidx.media3.exoplayer.ExoPlayer,
    appContainer: NerdyPopcornAppContainer,
    recoveryStore: StartupPlaybackRecoveryStore,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    settings: AppSettings,
    guideViewModel: GuideViewModel,
    p6: MutableLongState,
    p7: MutableLongState,
    p8: MutableLongState,
    p9: MutableLongState,
    p10: MutableLongState,
    p11: MutableLongState,
    p12: MutableLongState,
    p13: MutableState<Any?>,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    p16: MutableState<Any?>,
    p17: MutableState<Any?>,
    p18: MutableState<Any?>,
    p19: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableState<Any?>,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
    p25: MutableState<Any?>,
    p26: MutableState<Any?>,
    p27: MutableState<Any?>,
    p28: MutableState<Any?>,
    p29: MutableState<Any?>,
    p30: MutableState<Any?>,
    p31: MutableState<Any?>,
    p32: MutableState<Any?>,
    p33: MutableState<Any?>,
    p34: MutableState<Any?>,
    p35: MutableState<Any?>,
    p36: MutableState<Any?>,
    p37: MutableState<Any?>,
    p38: MutableState<Any?>,
    p39: androidx.compose.runtime.State<Any?>,
    p40: androidx.compose.runtime.State<Any?>,
    p41: androidx.compose.runtime.State<Any?>,
    scope: CoroutineScope,
    flag: Boolean,
) {
    navigator()?.routeActions()?.onTvShowInitialDetailBackToSearch?.invoke()
}

/** The frame's onPlayPreviousLiveChannel action. */
internal fun handleAppPlaybackAction(
    p0: MutableLongState,
    p1: MutableState<Any?>,
    p2: MutableState<Any?>,
    p3: MutableState<Any?>,
    flag: Boolean,
    appContainer: NerdyPopcornAppContainer,
    guideViewModel: GuideViewModel,
    p7: androidx.compose.runtime.State<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableLongState,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    p16: MutableState<Any?>,
    p17: MutableState<Any?>,
    p18: MutableState<Any?>,
    p19: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableState<Any?>,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
    p25: MutableLongState,
    p26: MutableState<Any?>,
    p27: MutableLongState,
    p28: MutableLongState,
    p29: MutableState<Any?>,
    p30: MutableState<Any?>,
    p31: MutableLongState,
    p32: MutableLongState,
    p33: MutableLongState,
    p34: MutableLongState,
    p35: MutableState<Any?>,
    p36: MutableLongState,
    p37: MutableLongState,
    p38: MutableLongState,
) {
    navigator()?.playPreviousLiveChannel()
}

/** The frame's onSearchBack action. */
internal fun handleAppStateAction(
    p0: MutableState<Any?>,
    p1: MutableState<Any?>,
    p2: MutableState<Any?>,
    p3: MutableState<Any?>,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    p6: MutableState<Any?>,
) {
    navigator()?.onRootBack()
}

/** The frame's openSettings action. */
internal fun handleDefaultAppAction(
    player: androidx.media3.exoplayer.ExoPlayer,
    appContainer: NerdyPopcornAppContainer,
    recoveryStore: StartupPlaybackRecoveryStore,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    settings: AppSettings,
    guideViewModel: GuideViewModel,
    p6: MutableLongState,
    p7: MutableLongState,
    p8: MutableLongState,
    p9: MutableLongState,
    p10: MutableLongState,
    p11: MutableLongState,
    p12: MutableLongState,
    p13: MutableLongState,
    p14: MutableLongState,
    p15: MutableLongState,
    p16: MutableLongState,
    p17: MutableLongState,
    p18: MutableLongState,
    p19: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableState<Any?>,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
    p25: MutableState<Any?>,
    p26: MutableState<Any?>,
    p27: MutableState<Any?>,
    p28: MutableState<Any?>,
    p29: MutableState<Any?>,
    p30: MutableState<Any?>,
    p31: MutableState<Any?>,
    p32: MutableState<Any?>,
    p33: MutableState<Any?>,
    p34: MutableState<Any?>,
    p35: MutableState<Any?>,
    p36: MutableState<Any?>,
    p37: MutableState<Any?>,
    p38: MutableState<Any?>,
    p39: MutableState<Any?>,
    p40: MutableState<Any?>,
    p41: MutableState<Any?>,
    p42: MutableState<Any?>,
    p43: MutableState<Any?>,
    p44: MutableState<Any?>,
    p45: MutableState<Any?>,
    p46: MutableState<Any?>,
    p47: MutableState<Any?>,
    p48: MutableState<Any?>,
    p49: MutableState<Any?>,
    p50: MutableState<Any?>,
    p51: MutableState<Any?>,
    p52: MutableState<Any?>,
    p53: MutableState<Any?>,
    p54: MutableState<Any?>,
    p55: MutableState<Any?>,
    p56: MutableState<Any?>,
    p57: androidx.compose.runtime.State<Any?>,
    p58: androidx.compose.runtime.State<Any?>,
    p59: androidx.compose.runtime.State<Any?>,
    scope: CoroutineScope,
    flag: Boolean,
) {
    navigator()?.onDestinationSelected(AppDestination.Settings)
}

/** The frame's onVodSeriesEnded action. */
internal fun handleEpisodeSelection(
    p0: androidx.compose.runtime.State<Any?>,
    p1: MutableState<Any?>,
    p2: MutableState<Any?>,
    p3: MutableLongState,
    p4: MutableLongState,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableLongState,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    p16: MutableState<Any?>,
    p17: MutableState<Any?>,
    p18: MutableState<Any?>,
    p19: MutableState<Any?>,
    episode: com.nordavex.nerdypopcorn.domain.VodPlaybackMetadata.Episode,
) {
    navigator()?.onVodSeriesEnded(episode)
}

/** The frame's onFavoriteOpenMovie action. */
internal fun handleMovieSummary(
    p0: MutableState<Any?>,
    p1: MutableState<Any?>,
    flag: Boolean,
    p3: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p5: MutableState<Any?>,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p19: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableLongState,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
    p25: MutableState<Any?>,
    p26: MutableState<Any?>,
    p27: MutableLongState,
    settings: AppSettings,
    p29: MutableLongState,
    p30: MutableLongState,
    p31: MutableState<Any?>,
    p32: MutableState<Any?>,
    p33: MutableLongState,
    movie: com.nordavex.nerdypopcorn.domain.MovieSummary,
) {
    navigator()?.openMovieDetail(movie, fromSearch = false)
}

/** The frame's startPlayback action. */
internal fun handlePlaybackRequest(
    request: PlaybackRequest,
    p1: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p3: MutableState<Any?>,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    flag: Boolean,
    player: androidx.media3.exoplayer.ExoPlayer,
    appContainer: NerdyPopcornAppContainer,
    scope: CoroutineScope,
    settings: AppSettings,
    p19: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableLongState,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
    p25: MutableState<Any?>,
    flag26: Boolean,
    p27: MutableState<Any?>,
    p28: MutableState<Any?>,
) {
    navigator()?.startPlayback(request)
}

/** The frame's openGuide action. */
internal fun handlePrimaryAppAction(
    player: androidx.media3.exoplayer.ExoPlayer,
    appContainer: NerdyPopcornAppContainer,
    recoveryStore: StartupPlaybackRecoveryStore,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    settings: AppSettings,
    guideViewModel: GuideViewModel,
    p6: MutableLongState,
    p7: MutableLongState,
    p8: MutableLongState,
    p9: MutableLongState,
    p10: MutableLongState,
    p11: MutableLongState,
    p12: MutableLongState,
    p13: MutableLongState,
    p14: MutableLongState,
    p15: MutableLongState,
    p16: MutableLongState,
    p17: MutableLongState,
    p18: MutableLongState,
    p19: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableState<Any?>,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
    p25: MutableState<Any?>,
    p26: MutableState<Any?>,
    p27: MutableState<Any?>,
    p28: MutableState<Any?>,
    p29: MutableState<Any?>,
    p30: MutableState<Any?>,
    p31: MutableState<Any?>,
    p32: MutableState<Any?>,
    p33: MutableState<Any?>,
    p34: MutableState<Any?>,
    p35: MutableState<Any?>,
    p36: MutableState<Any?>,
    p37: MutableState<Any?>,
    p38: MutableState<Any?>,
    p39: MutableState<Any?>,
    p40: MutableState<Any?>,
    p41: MutableState<Any?>,
    p42: MutableState<Any?>,
    p43: MutableState<Any?>,
    p44: MutableState<Any?>,
    p45: MutableState<Any?>,
    p46: MutableState<Any?>,
    p47: MutableState<Any?>,
    p48: MutableState<Any?>,
    p49: MutableState<Any?>,
    p50: MutableState<Any?>,
    p51: MutableState<Any?>,
    p52: MutableState<Any?>,
    p53: MutableState<Any?>,
    p54: MutableState<Any?>,
    p55: MutableState<Any?>,
    p56: MutableState<Any?>,
    p57: androidx.compose.runtime.State<Any?>,
    p58: androidx.compose.runtime.State<Any?>,
    p59: androidx.compose.runtime.State<Any?>,
    scope: CoroutineScope,
    flag: Boolean,
) {
    navigator()?.navigate(AppDestination.Guide)
}

/** The frame's onSearchRestoreFocusHandled action. */
internal fun handlePrimaryStateAction(
    p0: MutableState<Any?>,
    p1: MutableState<Any?>,
    p2: MutableState<Any?>,
    p3: MutableState<Any?>,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
) {
    navigator()?.updateRoute { it.copy(searchRestoreFocusKey = null) }
}

/** The frame's openLiveTv action. */
internal fun handleSecondaryAppAction(
    player: androidx.media3.exoplayer.ExoPlayer,
    appContainer: NerdyPopcornAppContainer,
    recoveryStore: StartupPlaybackRecoveryStore,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    settings: AppSettings,
    guideViewModel: GuideViewModel,
    p6: MutableLongState,
    p7: MutableLongState,
    p8: MutableLongState,
    p9: MutableLongState,
    p10: MutableLongState,
    p11: MutableLongState,
    p12: MutableLongState,
    p13: MutableLongState,
    p14: MutableLongState,
    p15: MutableLongState,
    p16: MutableLongState,
    p17: MutableLongState,
    p18: MutableLongState,
    p19: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableState<Any?>,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
    p25: MutableState<Any?>,
    p26: MutableState<Any?>,
    p27: MutableState<Any?>,
    p28: MutableState<Any?>,
    p29: MutableState<Any?>,
    p30: MutableState<Any?>,
    p31: MutableState<Any?>,
    p32: MutableState<Any?>,
    p33: MutableState<Any?>,
    p34: MutableState<Any?>,
    p35: MutableState<Any?>,
    p36: MutableState<Any?>,
    p37: MutableState<Any?>,
    p38: MutableState<Any?>,
    p39: MutableState<Any?>,
    p40: MutableState<Any?>,
    p41: MutableState<Any?>,
    p42: MutableState<Any?>,
    p43: MutableState<Any?>,
    p44: MutableState<Any?>,
    p45: MutableState<Any?>,
    p46: MutableState<Any?>,
    p47: MutableState<Any?>,
    p48: MutableState<Any?>,
    p49: MutableState<Any?>,
    p50: MutableState<Any?>,
    p51: MutableState<Any?>,
    p52: MutableState<Any?>,
    p53: MutableState<Any?>,
    p54: MutableState<Any?>,
    p55: MutableState<Any?>,
    p56: MutableState<Any?>,
    p57: androidx.compose.runtime.State<Any?>,
    p58: androidx.compose.runtime.State<Any?>,
    p59: androidx.compose.runtime.State<Any?>,
    scope: CoroutineScope,
    flag: Boolean,
) {
    navigator()?.navigate(AppDestination.LiveTv)
}

/** The frame's onMovieInitialDetailConsumed action. */
internal fun handleSecondaryStateAction(
    p0: MutableState<Any?>,
    p1: MutableState<Any?>,
    p2: MutableState<Any?>,
    p3: MutableState<Any?>,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
) {
    navigator()?.updateRoute { it.copy(pendingMovieDetailItem = null) }
}

/** The frame's onFavoriteOpenSeries action. */
internal fun handleSeriesSummary(
    p0: MutableState<Any?>,
    p1: MutableState<Any?>,
    flag: Boolean,
    p3: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p5: MutableState<Any?>,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p19: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableLongState,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
    p25: MutableState<Any?>,
    p26: MutableState<Any?>,
    p27: MutableLongState,
    settings: AppSettings,
    p29: MutableLongState,
    p30: MutableState<Any?>,
    p31: MutableState<Any?>,
    p32: MutableLongState,
    p33: MutableLongState,
    series: com.nordavex.nerdypopcorn.domain.SeriesSummary,
) {
    navigator()?.openSeriesDetail(series, fromSearch = false)
}

/** The frame's openSource action. */
internal fun handleTertiaryAppAction(
    player: androidx.media3.exoplayer.ExoPlayer,
    appContainer: NerdyPopcornAppContainer,
    recoveryStore: StartupPlaybackRecoveryStore,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    settings: AppSettings,
    guideViewModel: GuideViewModel,
    p6: MutableLongState,
    p7: MutableLongState,
    p8: MutableLongState,
    p9: MutableLongState,
    p10: MutableLongState,
    p11: MutableLongState,
    p12: MutableLongState,
    p13: MutableLongState,
    p14: MutableLongState,
    p15: MutableLongState,
    p16: MutableLongState,
    p17: MutableLongState,
    p18: MutableLongState,
    p19: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableState<Any?>,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
    p25: MutableState<Any?>,
    p26: MutableState<Any?>,
    p27: MutableState<Any?>,
    p28: MutableState<Any?>,
    p29: MutableState<Any?>,
    p30: MutableState<Any?>,
    p31: MutableState<Any?>,
    p32: MutableState<Any?>,
    p33: MutableState<Any?>,
    p34: MutableState<Any?>,
    p35: MutableState<Any?>,
    p36: MutableState<Any?>,
    p37: MutableState<Any?>,
    p38: MutableState<Any?>,
    p39: MutableState<Any?>,
    p40: MutableState<Any?>,
    p41: MutableState<Any?>,
    p42: MutableState<Any?>,
    p43: MutableState<Any?>,
    p44: MutableState<Any?>,
    p45: MutableState<Any?>,
    p46: MutableState<Any?>,
    p47: MutableState<Any?>,
    p48: MutableState<Any?>,
    p49: MutableState<Any?>,
    p50: MutableState<Any?>,
    p51: MutableState<Any?>,
    p52: MutableState<Any?>,
    p53: MutableState<Any?>,
    p54: MutableState<Any?>,
    p55: MutableState<Any?>,
    p56: MutableState<Any?>,
    p57: androidx.compose.runtime.State<Any?>,
    p58: androidx.compose.runtime.State<Any?>,
    p59: androidx.compose.runtime.State<Any?>,
    scope: CoroutineScope,
    flag: Boolean,
) {
    navigator()?.onDestinationSelected(AppDestination.Source)
}

/** The frame's onTvShowInitialDetailConsumed action. */
internal fun handleTertiaryStateAction(
    p0: MutableState<Any?>,
    p1: MutableState<Any?>,
    p2: MutableState<Any?>,
    p3: MutableState<Any?>,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
) {
    navigator()?.updateRoute { it.copy(pendingSeriesDetailItem = null) }
}

/** The frame's onMoviePlayVod action. */
internal fun j(
    request: PlaybackRequest,
    snapshot: com.nordavex.nerdypopcorn.navigation.VodNavigationSnapshot,
    appContainer: NerdyPopcornAppContainer,
    p3: MutableState<Any?>,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    p18: MutableState<Any?>,
    p19: MutableState<Any?>,
    p20: MutableLongState,
    p21: MutableState<Any?>,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
) {
    navigator()?.playVod(request, snapshot, forcePicker = false)
}

/** The frame's onMoviePlayVodWithPlayerPicker action. */
internal fun k(
    request: PlaybackRequest,
    snapshot: com.nordavex.nerdypopcorn.navigation.VodNavigationSnapshot,
    appContainer: NerdyPopcornAppContainer,
    p3: MutableState<Any?>,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    p18: MutableState<Any?>,
    p19: MutableState<Any?>,
    p20: MutableLongState,
    p21: MutableState<Any?>,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
) {
    navigator()?.playVod(request, snapshot, forcePicker = true)
}

/** The frame's openInExternalPlayer action. */
internal fun launchExternalPlayback(
    p0: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p2: MutableState<Any?>,
    p3: MutableState<Any?>,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    player: androidx.media3.exoplayer.ExoPlayer,
    appContainer: NerdyPopcornAppContainer,
    scope: CoroutineScope,
    settings: AppSettings,
    p17: MutableState<Any?>,
    p18: MutableState<Any?>,
    p19: MutableLongState,
    p20: MutableState<Any?>,
    p21: MutableState<Any?>,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    flag: Boolean,
    p25: MutableState<Any?>,
    p26: MutableState<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p29: MutableState<Any?>,
    externalPlayerRegistry: ExternalPlayerRegistry,
    context: Context,
    p32: MutableState<Any?>,
    request: PlaybackRequest,
) {
    navigator()?.startPlayback(request, forcePicker = true)
}

/** The frame's onTvShowPlayVodWithPlayerPicker action. */
internal fun n2(
    request: PlaybackRequest,
    snapshot: com.nordavex.nerdypopcorn.navigation.VodNavigationSnapshot,
    appContainer: NerdyPopcornAppContainer,
    p3: MutableState<Any?>,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    p18: MutableState<Any?>,
    p19: MutableState<Any?>,
    p20: MutableLongState,
    p21: MutableState<Any?>,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
) {
    navigator()?.playVod(request, snapshot, forcePicker = true)
}

/** The frame's onDestinationSelected action. */
internal fun onDestinationSelected(
    flag: Boolean,
    p1: MutableState<Any?>,
    p2: MutableState<Any?>,
    p3: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p5: MutableState<Any?>,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p19: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableLongState,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
    p25: MutableState<Any?>,
    p26: MutableLongState,
    settings: AppSettings,
    p28: MutableState<Any?>,
    p29: MutableState<Any?>,
    p30: MutableState<Any?>,
    p31: MutableState<Any?>,
    p32: MutableState<Any?>,
    p33: MutableState<Any?>,
    appContainer: NerdyPopcornAppContainer,
    scope: CoroutineScope,
    p36: MutableState<Any?>,
    p37: MutableState<Any?>,
    p38: androidx.compose.runtime.State<Any?>,
    p39: MutableLongState,
    p40: MutableState<Any?>,
    p41: MutableLongState,
    p42: MutableState<Any?>,
    p43: androidx.compose.runtime.State<Any?>,
    p44: androidx.compose.runtime.State<Any?>,
    p45: MutableState<Any?>,
    p46: MutableLongState,
    p47: MutableLongState,
    p48: MutableLongState,
    p49: MutableState<Any?>,
    p50: MutableLongState,
    p51: MutableLongState,
    p52: MutableState<Any?>,
    p53: MutableState<Any?>,
    p54: MutableLongState,
    p55: MutableState<Any?>,
    p56: MutableState<Any?>,
    p57: MutableLongState,
    p58: MutableLongState,
    p59: MutableLongState,
    p60: MutableState<Any?>,
    p61: MutableState<Any?>,
    destination: AppDestination,
) {
    navigator()?.onDestinationSelected(destination)
}

/** The frame's onPlayAdjacentLiveChannel action. */
internal fun onFirstScreenIndexAction(
    value: Int,
    player: androidx.media3.exoplayer.ExoPlayer,
    appContainer: NerdyPopcornAppContainer,
    settings: AppSettings,
    guideViewModel: GuideViewModel,
    p5: MutableLongState,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    p16: MutableState<Any?>,
    p17: MutableState<Any?>,
    scope: CoroutineScope,
    flag: Boolean,
) {
    navigator()?.playAdjacentLiveChannel(value)
}

/** The frame's onMoviePlayVod action. */
internal fun onFirstSnapshotRequest(
    appContainer: NerdyPopcornAppContainer,
    p1: MutableState<Any?>,
    p2: MutableState<Any?>,
    p3: MutableState<Any?>,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    p16: MutableState<Any?>,
    p17: MutableState<Any?>,
    p18: MutableLongState,
    p19: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableState<Any?>,
    p22: MutableState<Any?>,
    settings: AppSettings,
    scope: CoroutineScope,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p26: MutableState<Any?>,
    externalPlayerRegistry: ExternalPlayerRegistry,
    context: Context,
    p29: MutableState<Any?>,
    request: PlaybackRequest,
    snapshot: com.nordavex.nerdypopcorn.navigation.VodNavigationSnapshot,
) {
    navigator()?.playVod(request, snapshot, forcePicker = false)
}

/** The frame's onTvShowPlayVodWithPlayerPicker action. */
internal fun onFourthSnapshotRequest(
    appContainer: NerdyPopcornAppContainer,
    p1: MutableState<Any?>,
    p2: MutableState<Any?>,
    p3: MutableState<Any?>,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    p16: MutableState<Any?>,
    p17: MutableState<Any?>,
    p18: MutableLongState,
    p19: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableState<Any?>,
    p22: MutableState<Any?>,
    settings: AppSettings,
    scope: CoroutineScope,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p26: MutableState<Any?>,
    externalPlayerRegistry: ExternalPlayerRegistry,
    context: Context,
    p29: MutableState<Any?>,
    request: PlaybackRequest,
    snapshot: com.nordavex.nerdypopcorn.navigation.VodNavigationSnapshot,
) {
    navigator()?.playVod(request, snapshot, forcePicker = true)
}

/** The frame's onSearchOpenMovie action. */
internal fun onMovieSelected(
    p0: MutableState<Any?>,
    p1: MutableState<Any?>,
    p2: MutableState<Any?>,
    flag: Boolean,
    p4: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p19: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableLongState,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
    p25: MutableState<Any?>,
    p26: MutableState<Any?>,
    p27: MutableLongState,
    settings: AppSettings,
    p29: MutableLongState,
    p30: MutableLongState,
    p31: MutableState<Any?>,
    p32: MutableState<Any?>,
    p33: MutableLongState,
    movie: com.nordavex.nerdypopcorn.domain.MovieSummary,
    text: String,
) {
    navigator()?.openMovieDetail(movie, fromSearch = true)
}

/** The frame's onPlayNumericLiveChannel action. */
internal fun onSecondScreenIndexAction(
    value: Int,
    player: androidx.media3.exoplayer.ExoPlayer,
    appContainer: NerdyPopcornAppContainer,
    settings: AppSettings,
    guideViewModel: GuideViewModel,
    p5: MutableLongState,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    p16: MutableState<Any?>,
    p17: MutableState<Any?>,
    scope: CoroutineScope,
    flag: Boolean,
) {
    navigator()?.playNumericLiveChannel(value)
}

/** The frame's onMoviePlayVodWithPlayerPicker action. */
internal fun onSecondSnapshotRequest(
    appContainer: NerdyPopcornAppContainer,
    p1: MutableState<Any?>,
    p2: MutableState<Any?>,
    p3: MutableState<Any?>,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    p16: MutableState<Any?>,
    p17: MutableState<Any?>,
    p18: MutableLongState,
    p19: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableState<Any?>,
    p22: MutableState<Any?>,
    settings: AppSettings,
    scope: CoroutineScope,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p26: MutableState<Any?>,
    externalPlayerRegistry: ExternalPlayerRegistry,
    context: Context,
    p29: MutableState<Any?>,
    request: PlaybackRequest,
    snapshot: com.nordavex.nerdypopcorn.navigation.VodNavigationSnapshot,
) {
    navigator()?.playVod(request, snapshot, forcePicker = true)
}

/** The frame's onSearchOpenSeries action. */
internal fun onSeriesSelected(
    p0: MutableState<Any?>,
    p1: MutableState<Any?>,
    p2: MutableState<Any?>,
    flag: Boolean,
    p4: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p19: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableLongState,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
    p25: MutableState<Any?>,
    p26: MutableState<Any?>,
    p27: MutableLongState,
    settings: AppSettings,
    p29: MutableLongState,
    p30: MutableState<Any?>,
    p31: MutableState<Any?>,
    p32: MutableLongState,
    p33: MutableLongState,
    series: com.nordavex.nerdypopcorn.domain.SeriesSummary,
    text: String,
) {
    navigator()?.openSeriesDetail(series, fromSearch = true)
}

/** The frame's onTvShowPlayVod action. */
internal fun onThirdSnapshotRequest(
    appContainer: NerdyPopcornAppContainer,
    p1: MutableState<Any?>,
    p2: MutableState<Any?>,
    p3: MutableState<Any?>,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    p16: MutableState<Any?>,
    p17: MutableState<Any?>,
    p18: MutableLongState,
    p19: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableState<Any?>,
    p22: MutableState<Any?>,
    settings: AppSettings,
    scope: CoroutineScope,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p26: MutableState<Any?>,
    externalPlayerRegistry: ExternalPlayerRegistry,
    context: Context,
    p29: MutableState<Any?>,
    request: PlaybackRequest,
    snapshot: com.nordavex.nerdypopcorn.navigation.VodNavigationSnapshot,
) {
    navigator()?.playVod(request, snapshot, forcePicker = false)
}

/** The frame's onVodBackOverlayDismissed action. */
internal fun resetScreenState(
    p0: MutableState<Any?>,
    p1: MutableState<Any?>,
    p2: MutableState<Any?>,
    p3: MutableState<Any?>,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
    p8: MutableLongState,
    p9: MutableLongState,
) {
    navigator()?.onRootBack()
}

/** The frame's retryPlaybackRecovery action. */
internal fun retryPlaybackRecovery(
    request: PlaybackRequest,
    guideViewModel: GuideViewModel,
    scope: CoroutineScope,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
    p8: MutableLongState,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    p16: MutableState<Any?>,
    p17: MutableState<Any?>,
    appContainer: NerdyPopcornAppContainer,
) {
    navigator()?.startInternalPlayback(request)
}

/** The frame's onMenuBackToFullscreen action. */
internal fun runGuideScreenAction(
    p0: MutableLongState,
    p1: MutableLongState,
    p2: MutableState<Any?>,
    p3: MutableState<Any?>,
    player: androidx.media3.exoplayer.ExoPlayer,
    p5: MutableState<Any?>,
    p6: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    p16: MutableState<Any?>,
    p17: MutableState<Any?>,
    p18: MutableState<Any?>,
    p19: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableState<Any?>,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableLongState,
    p25: MutableLongState,
    p26: MutableState<Any?>,
    p27: MutableState<Any?>,
    p28: MutableState<Any?>,
    p29: MutableLongState,
    p30: MutableLongState,
    flag: Boolean,
    recoveryStore: StartupPlaybackRecoveryStore,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p34: MutableState<Any?>,
    p35: MutableState<Any?>,
    p36: MutableLongState,
    p37: MutableState<Any?>,
    p38: MutableState<Any?>,
    p39: MutableLongState,
    settings: AppSettings,
    p41: MutableState<Any?>,
    p42: MutableState<Any?>,
    p43: MutableState<Any?>,
    p44: MutableState<Any?>,
    p45: MutableState<Any?>,
    p46: MutableState<Any?>,
    appContainer: NerdyPopcornAppContainer,
    scope: CoroutineScope,
    p49: androidx.compose.runtime.State<Any?>,
    p50: MutableLongState,
    p51: MutableState<Any?>,
    p52: MutableLongState,
    p53: MutableState<Any?>,
    p54: androidx.compose.runtime.State<Any?>,
    p55: androidx.compose.runtime.State<Any?>,
    p56: MutableState<Any?>,
    p57: MutableLongState,
    p58: MutableState<Any?>,
    p59: MutableLongState,
    p60: MutableLongState,
    p61: MutableState<Any?>,
    p62: MutableState<Any?>,
    p63: MutableLongState,
    p64: MutableState<Any?>,
    p65: MutableState<Any?>,
    p66: MutableLongState,
    p67: MutableLongState,
    p68: MutableLongState,
    p69: MutableState<Any?>,
    p70: MutableState<Any?>,
) {
    navigator()?.onMenuBackToFullscreen()
}

/** The frame's onOpenSourceSettings action. */
internal fun runGuideScreenAction(
    guideViewModel: GuideViewModel,
    scope: CoroutineScope,
    p2: MutableState<Any?>,
    appContainer: NerdyPopcornAppContainer,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    player: androidx.media3.exoplayer.ExoPlayer,
    settings: AppSettings,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableLongState,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    flag: Boolean,
    p17: MutableState<Any?>,
    p18: MutableState<Any?>,
) {
    navigator()?.onOpenSourceSettings()
}

/** The frame's backToMainMenu action. */
internal fun runPlaybackRecoveryAction(
    backToMainMenu: () -> Unit,
    p1: MutableState<Any?>,
    p2: MutableState<Any?>,
    p3: MutableState<Any?>,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    p6: MutableState<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableLongState,
    p13: MutableState<Any?>,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    p16: MutableState<Any?>,
    p17: MutableState<Any?>,
    p18: MutableState<Any?>,
) {
    recoveryStore.clearActiveAttempt("back_to_main_menu")
    backToMainMenu()
}

/** The frame's onFavoriteOpenAllMovies action. */
internal fun runScreenContentAction(
    p0: MutableState<Any?>,
    p1: MutableLongState,
    p2: MutableState<Any?>,
    p3: MutableLongState,
    flag: Boolean,
    p5: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p19: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableLongState,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
    p25: MutableState<Any?>,
    p26: MutableState<Any?>,
    p27: MutableLongState,
    settings: AppSettings,
    p29: MutableState<Any?>,
    p30: MutableState<Any?>,
    p31: MutableState<Any?>,
    p32: MutableState<Any?>,
    p33: MutableLongState,
) {
    navigator()?.navigate(AppDestination.Movies)
}

/** The frame's onFavoriteOpenAllSeries action. */
internal fun runScreenContentAlternateAction(
    p0: MutableState<Any?>,
    p1: MutableLongState,
    p2: MutableState<Any?>,
    p3: MutableLongState,
    flag: Boolean,
    p5: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p19: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableLongState,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
    p25: MutableState<Any?>,
    p26: MutableState<Any?>,
    p27: MutableLongState,
    settings: AppSettings,
    p29: MutableState<Any?>,
    p30: MutableState<Any?>,
    p31: MutableState<Any?>,
    p32: MutableState<Any?>,
    p33: MutableLongState,
) {
    navigator()?.navigate(AppDestination.TvShows)
}

/** The frame's openSportsSettings action. */
internal fun s2(
    flag: Boolean,
    p1: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p3: MutableState<Any?>,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p17: MutableState<Any?>,
    p18: MutableState<Any?>,
    p19: MutableLongState,
    p20: MutableState<Any?>,
    p21: MutableState<Any?>,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
    p25: MutableLongState,
) {
    navigator()?.routeActions()?.openSportsSettings?.invoke()
}

/** The frame's startPlayback action. */
internal fun startPlayback(
    appContainer: NerdyPopcornAppContainer,
    p1: MutableState<Any?>,
    p2: MutableState<Any?>,
    p3: MutableState<Any?>,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    p16: MutableState<Any?>,
    p17: MutableState<Any?>,
    p18: MutableLongState,
    p19: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableState<Any?>,
    p22: MutableState<Any?>,
    settings: AppSettings,
    scope: CoroutineScope,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p26: MutableState<Any?>,
    externalPlayerRegistry: ExternalPlayerRegistry,
    context: Context,
    p29: MutableState<Any?>,
    request: PlaybackRequest,
) {
    navigator()?.startPlayback(request)
}

/** The frame's startPlaybackRecovery action. */
internal fun startPlaybackRecovery(
    request: PlaybackRequest,
    guideViewModel: GuideViewModel,
    scope: CoroutineScope,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
    p8: MutableLongState,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    p16: MutableState<Any?>,
    p17: MutableState<Any?>,
    appContainer: NerdyPopcornAppContainer,
) {
    navigator()?.startPlayback(request)
}

/** The frame's onStartupRetry action. */
internal fun startupRecoveryAction(
    appContainer: NerdyPopcornAppContainer,
    p1: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p3: MutableState<Any?>,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p17: MutableState<Any?>,
    p18: MutableState<Any?>,
    p19: MutableLongState,
    p20: MutableState<Any?>,
    p21: MutableState<Any?>,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
    p25: MutableLongState,
    p26: MutableLongState,
) {
    navigator()?.onStartupRetry()
}

/** The frame's stopPlaybackRecovery action. */
internal fun stopPlaybackRecovery(
    request: PlaybackRequest,
    guideViewModel: GuideViewModel,
    scope: CoroutineScope,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
    p8: MutableLongState,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    p16: MutableState<Any?>,
    p17: MutableState<Any?>,
    appContainer: NerdyPopcornAppContainer,
) {
    recoveryStore.clearActiveAttempt("recovery_stopped")
}

/** The frame's playWithPlayerPicker action. */
internal fun supplyAlternatePlaybackPanel(
    request: PlaybackRequest,
    p1: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p3: MutableState<Any?>,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    flag: Boolean,
    player: androidx.media3.exoplayer.ExoPlayer,
    appContainer: NerdyPopcornAppContainer,
    scope: CoroutineScope,
    settings: AppSettings,
    p19: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableLongState,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
    p25: MutableState<Any?>,
    flag26: Boolean,
    p27: MutableState<Any?>,
    p28: MutableState<Any?>,
) {
    navigator()?.startPlayback(request, forcePicker = true)
}

/** The frame's promoteGuidePreviewToConfiguredPlayer action. */
internal fun supplyExternalPlayback(
    p0: MutableState<Any?>,
    p1: MutableState<Any?>,
    player: androidx.media3.exoplayer.ExoPlayer,
    p3: MutableState<Any?>,
    p4: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    p16: MutableState<Any?>,
    p17: MutableState<Any?>,
    p18: MutableState<Any?>,
    p19: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableState<Any?>,
    p22: MutableLongState,
    p23: MutableLongState,
    p24: MutableState<Any?>,
    p25: MutableState<Any?>,
    p26: MutableState<Any?>,
    p27: MutableLongState,
    p28: MutableLongState,
    flag: Boolean,
    recoveryStore: StartupPlaybackRecoveryStore,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p32: MutableState<Any?>,
    p33: MutableState<Any?>,
    p34: MutableLongState,
    p35: MutableState<Any?>,
    p36: MutableState<Any?>,
    p37: MutableLongState,
    settings: AppSettings,
    p39: MutableState<Any?>,
    p40: MutableState<Any?>,
    p41: MutableState<Any?>,
    p42: MutableState<Any?>,
    p43: MutableState<Any?>,
    p44: MutableState<Any?>,
    appContainer: NerdyPopcornAppContainer,
    scope: CoroutineScope,
    p47: androidx.compose.runtime.State<Any?>,
    p48: MutableLongState,
    p49: MutableState<Any?>,
    p50: MutableLongState,
    p51: MutableState<Any?>,
    p52: androidx.compose.runtime.State<Any?>,
    p53: androidx.compose.runtime.State<Any?>,
    p54: MutableState<Any?>,
    p55: MutableLongState,
    p56: MutableLongState,
    p57: MutableLongState,
    p58: MutableState<Any?>,
    p59: MutableLongState,
    p60: MutableLongState,
    p61: MutableState<Any?>,
    p62: MutableState<Any?>,
    p63: MutableLongState,
    p64: MutableState<Any?>,
    p65: MutableState<Any?>,
    p66: MutableLongState,
    p67: MutableLongState,
    p68: MutableLongState,
    p69: MutableState<Any?>,
    p70: MutableState<Any?>,
    p71: MutableState<Any?>,
    p72: MutableState<Any?>,
    externalPlayerRegistry: ExternalPlayerRegistry,
    context: Context,
    p75: MutableState<Any?>,
) {
    navigator()?.routeActions()?.promoteGuidePreviewToConfiguredPlayer?.invoke()
}

/** The frame's startPlayback action. */
internal fun supplyPlaybackPanel(
    request: PlaybackRequest,
    p1: MutableState<Any?>,
    guideViewModel: GuideViewModel,
    p3: MutableState<Any?>,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    flag: Boolean,
    player: androidx.media3.exoplayer.ExoPlayer,
    appContainer: NerdyPopcornAppContainer,
    scope: CoroutineScope,
    settings: AppSettings,
    p19: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableLongState,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
    p25: MutableState<Any?>,
    flag26: Boolean,
    p27: MutableState<Any?>,
    p28: MutableState<Any?>,
) {
    navigator()?.startPlayback(request)
}

/**
 * Flushes the device cloud sync journal now, outside the debounce: the holders are, in order,
 * the activation state (p3), whether the source is loaded (p6), start-up routing (p7) and the
 * source (p10), as the journal closures take them.
 */
internal fun supplyShellState(
    scope: CoroutineScope,
    p1: MutableState<Any?>,
    p2: MutableState<Any?>,
    p3: androidx.compose.runtime.State<Any?>,
    text: String,
    mutex: kotlinx.coroutines.sync.Mutex,
    p6: androidx.compose.runtime.State<Any?>,
    p7: MutableState<Any?>,
    appContainer: NerdyPopcornAppContainer,
    settings: AppSettings,
    p10: androidx.compose.runtime.State<Any?>,
    p11: MutableState<Any?>,
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    p16: MutableState<Any?>,
    recoveryStore: StartupPlaybackRecoveryStore,
    player: androidx.media3.exoplayer.ExoPlayer,
    runtime: com.nordavex.nerdypopcorn.player.NppPlaybackRuntime,
    p20: MutableState<Any?>,
    p21: MutableState<Any?>,
    p22: MutableLongState,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
    p25: MutableState<Any?>,
    p26: MutableState<Any?>,
    p27: MutableLongState,
    p28: MutableLongState,
    p29: MutableState<Any?>,
    p30: MutableState<Any?>,
    flag: Boolean,
    guideViewModel: GuideViewModel,
    p33: MutableState<Any?>,
    p34: MutableState<Any?>,
    p35: MutableLongState,
    p36: MutableState<Any?>,
    p37: MutableState<Any?>,
    p38: MutableState<Any?>,
    p39: MutableState<Any?>,
    p40: MutableState<Any?>,
    p41: MutableState<Any?>,
    p42: MutableLongState,
    p43: MutableState<Any?>,
    p44: androidx.compose.runtime.State<Any?>,
    p45: androidx.compose.runtime.State<Any?>,
    p46: MutableState<Any?>,
    p47: MutableLongState,
    p48: MutableLongState,
    p49: MutableLongState,
    p50: MutableState<Any?>,
    p51: MutableLongState,
    p52: MutableLongState,
    p53: MutableLongState,
) {
    scope.launch {
        flushDeviceCloudSyncJournal(text, mutex, p6, p7, appContainer, settings, p3, currentSource(p10)?.id, "shell")
    }
}

/** Back released outside any screen handler goes to the activity's back dispatcher. */
internal fun handleKeyEvent(
    p0: MutableState<Any?>,
    settings: AppSettings,
    backDispatcher: androidx.activity.OnBackPressedDispatcher,
    p3: MutableState<Any?>,
    p4: MutableState<Any?>,
    p5: MutableState<Any?>,
    p6: MutableState<Any?>,
    p7: MutableState<Any?>,
    p8: MutableState<Any?>,
    p9: MutableState<Any?>,
    p10: MutableState<Any?>,
    p11: MutableLongState,
    p12: MutableLongState,
    p13: MutableState<Any?>,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    p16: MutableState<Any?>,
    p17: MutableState<Any?>,
    p18: androidx.compose.runtime.MutableIntState,
    scope: CoroutineScope,
    event: android.view.KeyEvent,
): Boolean {
    if (event.keyCode != android.view.KeyEvent.KEYCODE_BACK || event.action != android.view.KeyEvent.ACTION_UP || event.isCanceled) return false
    backDispatcher.onBackPressed()
    return true
}
