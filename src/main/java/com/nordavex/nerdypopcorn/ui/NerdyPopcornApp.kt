/*
 * Hosts the whole TV app in Compose, from the first settings read to the overlays drawn over the
 * routed screen. NerdyPopcornApp builds the playback runtime, the guide view model and one
 * NerdyAppNavigator, then feeds repository flows into the navigator through effects. It hands the
 * navigator's frame, route and player state and action bundles to NerdyAppFrame. The navigator
 * holds the mutable state that the effect groups and the plain helper functions here read and
 * write: route, start-up load state, pending external playback, launch update state, shared player
 * flags, and the cloud sync suppression deadline and upload mutex. Start-up loads the saved
 * playlist, resolves the first destination and may resume the last channel. Local changes are
 * journalled for device cloud sync and uploaded under one mutex, and only once the source is
 * loaded and routing is resolved.
 */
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

/**
 * Log tag for every Log call in this file, also passed as the tag of focus requests that log when
 * they fail.
 */
private const val TAG = "NerdyPopcornApp"
/**
 * Prefix of the upload log lines, for example "device_cloud_sync_uploaded". The same key goes to
 * both the journal-state effect and the lifecycle observer, so both paths log alike.
 */
private const val DEVICE_CLOUD_SYNC_KEY = "device_cloud_sync"

/**
 * Startup catalogue load of the saved playlist, shown by the frame until routing is resolved.
 */
internal sealed interface StartupPlaylistLoadState {
    /**
     * Set when no source is saved. StartupScreen draws the same generic loading text for Idle and
     * for Loaded.
     */
    data object Idle : StartupPlaylistLoadState
    /**
     * Replaced with a new instance on every progress callback (see updateStartupLoadingProgress),
     * so each callback triggers a recomposition of the start-up screen.
     */
    data class Loading(val progress: StartupLoadingProgress) : StartupPlaylistLoadState
    /**
     * Reached on success. The frame keeps showing the start-up screen only until
     * finishStartupRouting marks routing as resolved.
     */
    data class Loaded(val result: StartupLoadingResult) : StartupPlaylistLoadState
    /**
     * The message is the exception's message, or a fixed sentence when the exception has none.
     * StartupScreen shows it together with Retry and Playlists buttons.
     */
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
    /**
     * The local context is captured once here and reused for the runtime, the recovery store, the
     * player registry and the navigator.
     */
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    /**
     * Read once and remembered with no key. It seeds the settings flow's initial value, so the
     * first frame uses cached settings, and it gives the runtime its playback settings. Later
     * settings changes never rebuild the runtime or the navigator.
     */
    val initialSettings = remember { appContainer.settingsRepository.cachedSettings ?: AppSettings.Default }
    /**
     * Every emission of the settings flow recomposes this function and restarts the LaunchedEffect
     * keyed on settings below.
     */
    val settingsState = appContainer.settingsRepository.settings.collectAsState(initial = initialSettings)
    val settings = settingsState.value
    /**
     * Source, loaded flag, activation and progress are collected as State objects. The effect
     * groups below receive the State itself, so closures that run later read the current value
     * rather than a captured one.
     */
    val sourceState = appContainer.xtreamRepository.source.collectAsState()
    val sourceLoadedState = appContainer.xtreamRepository.sourceLoaded.collectAsState()
    val deviceActivationState = appContainer.deviceActivationRepository.activationState.collectAsState()
    val globalProgressState = appContainer.playlistLoadRepository.progressState.collectAsState()
    /**
     * Built once for the lifetime of this composition and released by the DisposableEffect below
     * when the app leaves composition. Its player is the single shared player passed to the frame,
     * the guide and the full-screen player.
     */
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
    /**
     * The view model comes from the current ViewModelStoreOwner. The factory is consulted only
     * when no instance exists yet, so an existing guide view model is reused as it is.
     */
    val guideViewModel: GuideViewModel = viewModel(factory = guideViewModelFactory)
    val recoveryStore = remember { StartupPlaybackRecoveryStore(context) }
    val externalPlayerRegistry = remember { ExternalPlayerRegistry(context) }
    /**
     * Remembered with no keys: the navigator keeps the first scope, runtime, view model and
     * activity it was given. Everything later reaches it only through the on...Changed calls
     * below.
     */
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
    /**
     * Because runtime is remembered without keys, this disposes only when NerdyPopcornApp itself
     * leaves composition, which releases the player exactly once.
     */
    DisposableEffect(runtime) {
        onDispose { runtime.release() }
    }
    /**
     * Restarts whenever the collected settings value differs from the previous one, handing each
     * new value to the navigator.
     */
    LaunchedEffect(settings) { navigator.onSettingsChanged(settings) }
    /**
     * Keyed on both values, so the navigator hears about a new source and about its loaded flag
     * turning true or false.
     */
    LaunchedEffect(sourceState.value, sourceLoadedState.value) {
        navigator.onSourceChanged(sourceState.value, sourceLoadedState.value)
    }
    /**
     * Forwards playlist-load progress to the navigator, which exposes it to the frame as
     * globalProgressState.
     */
    LaunchedEffect(globalProgressState.value) { navigator.onGlobalProgressChanged(globalProgressState.value) }
    /**
     * Locale binding needs an activity. The effect is keyed on the app language alone, so other
     * settings changes do not reapply the locale.
     */
    if (activity != null) {
        LaunchedEffect(settings.general.appLanguage) {
            bindSettingsToActivity(activity, settings, navigator.appliedLocale)
        }
    }

    /**
     * The three effect groups hold start-up work, device cloud sync and player bookkeeping. Each
     * is composed on every recomposition of this function, and its inner effects decide by their
     * own keys whether to restart.
     */
    StartupEffects(navigator, appContainer, context, scope, settings, sourceState.value)
    DeviceCloudSyncEffects(navigator, appContainer, settings, sourceState, sourceLoadedState, deviceActivationState)
    PlayerEffects(navigator, appContainer, context, settings, sourceState, sourceLoadedState, deviceActivationState)

    val lifecycleOwner = LocalLifecycleOwner.current
    /**
     * Starts true and follows ON_START and ON_STOP. It is read only by SportsReminderRuntime below
     * as isAppForeground.
     */
    val appForeground = remember { mutableStateOf(true) }
    /**
     * A newly added observer is brought up to the owner's current lifecycle state, so an already
     * started activity delivers ON_START at once. The observer is removed when the owner changes
     * or the app leaves composition.
     */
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

    /**
     * The platform configuration is the base for the locale override.
     */
    val baseConfiguration = LocalConfiguration.current
    val appliedLocale = navigator.appliedLocale.value
    /**
     * When a locale has been applied, a copy of the configuration carries it, and everything
     * inside the provider sees that copy. For example, with appliedLocale set to German,
     * LocalConfiguration.current.locales starts with German while the activity's own configuration
     * object is left as it was. The copy is rebuilt only when the base or the locale changes.
     */
    val configuration = remember(baseConfiguration, appliedLocale) {
        if (appliedLocale == null) baseConfiguration
        else android.content.res.Configuration(baseConfiguration).apply { setLocale(appliedLocale) }
    }
    CompositionLocalProvider(LocalConfiguration provides configuration) {
        // Each action bundle is built once per navigator. Its lambdas call the navigator, so they
        // stay valid across recompositions without being rebuilt.
        val routeActions = remember(navigator) { navigator.routeActions() }
        val frameActions = remember(navigator) { navigator.frameActions() }
        val playerActions = remember(navigator) { navigator.playerDestinationActions() }
        // Reading the route state here makes this function recompose on every navigation, which
        // refreshes frameState() and playerDestinationState() below as fresh snapshots.
        val routeState = navigator.route.value
        // frameState() and playerDestinationState() are evaluated on every recomposition, so the
        // frame always receives the navigator's current values.
        NerdyAppFrame(
            navigator = navigator,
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
        // Composed inside the locale provider, next to the frame. Its play callback goes through
        // navigator.startPlayback like every other play request, so reminders follow the same
        // player-choice path.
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
    // Keyed on the source id, not the object: a new source instance with the same id does not
    // reload. With no source saved, start-up ends at once on the Source destination with the load
    // state set to Idle.
    LaunchedEffect(source?.id) {
        if (source == null) {
            navigator.startupPlaylistLoadState.value = StartupPlaylistLoadState.Idle
            navigator.finishStartupRouting(AppDestination.Source)
            return@LaunchedEffect
        }
        // Runs inside this effect, so a change of source id cancels a load still in progress and
        // starts a new one.
        runStartupLoad(navigator, appContainer)
    }
    // Keyed on the interval, so changing it reschedules the work. The scheduler reads the interval
    // from the repository again rather than from this settings value.
    LaunchedEffect(settings.epg.sanitizedUpdateIntervalHours) {
        scheduleAutomaticContentUpdates(appContainer, scope, context)
    }
    // Runs once per composition. The crash upload is launched in the app scope and does not delay
    // the update check that follows.
    LaunchedEffect(Unit) {
        uploadPendingCrashReports(appContainer, scope)
        checkLaunchUpdate(navigator, appContainer)
    }
}

/**
 * Loads the saved playlist for start-up and then routes to the first screen; with "last channel"
 * startup, the last live channel plays unless its last start never became stable.
 */
internal suspend fun runStartupLoad(navigator: NerdyAppNavigator, appContainer: NerdyPopcornAppContainer) {
    // Reads the navigator's own source rather than the caller's, and does nothing when no source
    // is set.
    val source = navigator.source.value ?: return
    // Any exception thrown by the load ends up in result. Progress callbacks update the start-up
    // screen while the load runs.
    val result = runCatching {
        appContainer.startupLoadingCoordinator.loadForStartup(source) { progress ->
            updateStartupLoadingProgress(navigator.startupPlaylistLoadState, progress)
        }
    }
    // The final state replaces the last Loading value, so the start-up screen shows either the
    // error or the Loaded placeholder.
    navigator.startupPlaylistLoadState.value = result.fold(
        onSuccess = { StartupPlaylistLoadState.Loaded(it) },
        onFailure = { StartupPlaylistLoadState.Failed(it.message ?: "The playlist could not be loaded.") },
    )
    // On failure, routing stays unresolved, so the frame keeps the start-up screen up with its
    // Retry and Playlists buttons.
    if (result.isFailure) return
    val settings = navigator.settings
    // Routing is skipped only if it is already resolved to a real screen. Routing resolved to
    // Source (no source at launch, one added later) counts as not routed, so start-up routing runs
    // for the new source.
    val alreadyRouted = navigator.startupRoutingResolved.value && navigator.route.value.destination != AppDestination.Source
    if (alreadyRouted) return
    // The first destination is chosen from the current settings and source, and routing is marked
    // resolved, which hides the start-up screen.
    navigator.finishStartupRouting(navigator.resolveStartupDestination(settings, source))
    // Either the LastChannel start-up screen or the separate "turn on last channel" switch asks
    // for the last channel to play.
    val playLastChannel = settings.general.startupScreen == StartupScreen.LastChannel || settings.general.turnOnLastChannelOnAppStart
    if (!playLastChannel) return
    // Nothing plays when the library has no active live channel.
    val lastChannel = appContainer.channelLibraryRepository.activeLiveChannel.value ?: return
    // The recovery store entry for this source id is read here, and only on the path that would
    // play the last channel.
    val unstableAttempt = navigator.recoveryStore.consumePendingAttemptFor(source.id)
    // Only a failed attempt on the same channel blocks playback. For example, with last channel
    // "c7", a pending attempt for "c7" skips and logs, while a pending attempt for "c3" still lets
    // "c7" play.
    if (unstableAttempt != null && unstableAttempt.channelId == lastChannel.id) {
        Log.w(TAG, "startup_last_channel_skipped reason=unstable_previous_attempt channel=${lastChannel.id}")
        return
    }
    // Plays after routing is already resolved, so the frame shows the chosen screen or the player
    // and not the start-up screen.
    navigator.playChannel(lastChannel)
}

/**
 * Sets Checking first, so the overlay can show "Checking for updates...". A failed lookup becomes
 * null through getOrNull, which ends in Idle exactly like "no newer version", so check errors
 * never reach the overlay.
 */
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
    // These locals are read at each recomposition. They are the keys for the effects below, so a
    // change of source or activation flags restarts the matching effect.
    val activeSourceId = sourceState.value?.id
    val activation = deviceActivationState.value
    // Passed on as the state holder itself, so each closure compares against the deadline current
    // at the moment it runs; a pull that extends the deadline affects journalling at once.
    val suppress = navigator.suppressDeviceCloudSyncJournalUntilElapsedMillis
    val startupRoutingResolved = navigator.startupRoutingResolved
    val library = appContainer.channelLibraryRepository
    val favorites = appContainer.favoritesRepository
    val progress = appContainer.vodProgressRepository
    // The pull runs only for an activated device linked to a sync group with an active source. It
    // runs again whenever the source or either flag changes.
    LaunchedEffect(activeSourceId, activation.isActivated, activation.hasSyncGroupLink) {
        if (activeSourceId == null || !activation.isActivated || !activation.hasSyncGroupLink) return@LaunchedEffect
        NerdyPopcornAppNerdyPopcornAppRanPullClosure16x1x1(appContainer, activeSourceId, suppress).invoke()
    }
    // Restarts per source. distinctUntilChanged drops a combined value equal to the previous one,
    // so the closure handles only real changes to the four VOD flows.
    LaunchedEffect(activeSourceId) {
        if (activeSourceId == null) return@LaunchedEffect
        // The four VOD load and item flows are combined into one value by
        // NerdyPopcornAppNerdyPopcornAppClosure17x1x1 before deduplication.
        combine(
            appContainer.vodRepository.movieLoadState,
            appContainer.vodRepository.seriesLoadState,
            appContainer.vodRepository.movieItemsByCategory,
            appContainer.vodRepository.seriesItemsByCategory,
        ) { movies, series, moviesByCategory, seriesByCategory ->
            NerdyPopcornAppNerdyPopcornAppClosure17x1x1().invoke(movies, series, moviesByCategory, seriesByCategory)
        }.distinctUntilChanged().collect(NerdyPopcornAppNerdyPopcornAppClosure17x1x2(appContainer, activeSourceId, suppress)::invoke)
    }
    // Keyed on Unit: these collectors live for the whole composition and are not restarted by a
    // source change. Each one gets its own new AtomicReference(true), held by its closure for as
    // long as it collects.
    LaunchedEffect(Unit) {
        combine(library.favoriteChannels, favorites.favoriteMovies, favorites.favoriteSeries) { channels, movies, series ->
            NerdyPopcornAppNerdyPopcornAppClosure18x1x1().invoke(channels, movies, series)
        }.collect(NerdyPopcornAppNerdyPopcornAppClosure18x1x2(AtomicReference(true), appContainer, suppress)::invoke)
    }
    // Recent channels go to their own collector with its own AtomicReference(true) flag and the
    // shared suppression deadline.
    LaunchedEffect(Unit) {
        library.recentChannels.collect(NerdyPopcornAppNerdyPopcornAppClosure19x1x1(AtomicReference(true), appContainer, suppress)::invoke)
    }
    // Movie and episode progress maps are combined so that one collector sees both.
    LaunchedEffect(Unit) {
        combine(progress.movieProgressById, progress.episodeProgressById) { movies, episodes ->
            NerdyPopcornAppNerdyPopcornAppClosure20x1x1().invoke(movies, episodes)
        }.collect(NerdyPopcornAppNerdyPopcornAppClosure20x1x2(AtomicReference(true), appContainer, suppress)::invoke)
    }
    // Every settings emission goes to the settings journal closure, separate from the
    // LaunchedEffect(settings) in NerdyPopcornApp.
    LaunchedEffect(Unit) {
        appContainer.settingsRepository.settings
            .collect(NerdyPopcornAppNerdyPopcornAppClosure21x1x1(AtomicReference(true), appContainer, suppress)::invoke)
    }
    // Keyed on source and settings, so the closure always holds the current ones. collectLatest
    // cancels the handling of the previous journal state when a new state arrives, so only the
    // handling of the newest state can run to its end.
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
    // Runs only for a device with a managed setup link. drop(1) skips the value present when
    // collection starts, so only later changes to favourites, sports genres or settings reach the
    // closure, and collectLatest cancels handling that a newer value overtakes.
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
    // Keyed on settings as well as the owner, so the observer is removed and added again on every
    // settings change and always carries the current settings into the flush.
    DisposableEffect(lifecycleOwner, settings) {
        observeAppLifecycle(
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
    // The navigator's player is the runtime's shared ExoPlayer, the same one handed to the frame.
    val player = navigator.player
    // One listener per player instance. It receives the navigator's state holders, so player
    // events update shared state that both the frame and the recents logic read.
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
        // The listener is removed on dispose, so a replaced player no longer writes into the
        // navigator's state.
        player.addListener(listener)
        onDispose { player.removeListener(listener) }
    }
    // Remembered without keys: one lifecycle object is kept across player changes and settings
    // toggles, and only its attach and detach calls follow them.
    val mediaSessionLifecycle = remember { PlaybackMediaSessionLifecycle<androidx.media3.common.Player, com.nordavex.nerdypopcorn.player.NerdyPlaybackMediaSession>() }
    // Keyed on the player and the setting, so toggling the media session setting detaches first
    // and then attaches again with the new flag.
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
internal fun NerdyAppFrame(
    navigator: NerdyAppNavigator,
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
    // Design tokens supply the app background colour drawn behind every screen and overlay.
    val tokens = LocalNerdyTvDesign.current
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(tokens.colors.appBackground)
            .onPreviewKeyEvent(frameActions.onPreviewKeyEvent),
    ) {
        // Read once per recomposition, so the branch below and the menu selection use the same
        // destination.
        val destination = frameState.destination
        // The start-up screen appears only while a source exists and routing is unresolved.
        // Without a source, StartupEffects resolves routing to Source at once, so this stays
        // false.
        val showStartup = !frameState.startupRoutingResolved && frameState.sourcePresent
        when {
            showStartup -> StartupScreen(frameState.startupPlaylistLoadState, frameActions)
            // The player takes the whole frame and the menu is not composed.
            destination == AppDestination.Player -> NerdyPlayerDestination(
                appContainer, player, playerDestinationState, playerDestinationActions, guideViewModel,
            )
            else -> {
                val layout = settings.menus.layoutFor(MenuContext.LeftNavigation)
                // The two com.kb.FeatureGate calls run on every recomposition of this branch and
                // serve only as remember keys: the item list is rebuilt when the layout or either
                // flag changes.
                val items = remember(layout, com.kb.FeatureGate.isStreamsEnabled(), com.kb.FeatureGate.isVpnEnabled()) { drawerMenuItems(layout) }
                // The highlighted item is the one for the exact destination, then the first item
                // of the selected section, then the first item. For example, a destination missing
                // from the menu but belonging to a listed section highlights that section's item.
                // items.first() requires a non-empty menu, else it throws NoSuchElementException.
                val selectedAction = items.firstOrNull { it.destination == destination }?.action
                    ?: items.firstOrNull { it.section == frameState.selectedSection }?.action
                    ?: items.first().action
                // The shell supplies the modifier for the content area, and the routed screen is
                // composed into that slot beside the menu.
                NerdyNavigationShell(
                    items = items,
                    selectedSection = frameState.selectedSection,
                    selectedAction = selectedAction,
                    expanded = frameState.compactNavigationRailVisible,
                    mainMenuFocusRequestVersion = frameState.mainMenuFocusRequestVersion,
                    onItemSelected = { item -> navigator.onMenuItemSelected(item.action, item.destination) },
                    onMenuFocusChanged = frameActions.onMenuFocusChanged,
                    onNavigateRight = frameActions.onMenuNavigateRight,
                ) { contentModifier ->
                    NerdyRoutedContent(
                        appContainer = appContainer,
                        guideViewModel = guideViewModel,
                        player = player,
                        routeState = routeState,
                        routeActions = routeActions,
                        onPlayRequest = { request -> navigator.startPlayback(request) },
                        modifier = contentModifier,
                    )
                }
            }
        }
        // Each overlay below is a later child of the same Box, so it draws over the content and
        // over the overlays declared before it.
        val pinDestination = routeState.pendingProtectedDestination
        if (pinDestination != null) {
            // The subtitle names the drawer item of the locked destination: the Source item for
            // Source, and the Settings item for any other destination.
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
        // A non-null pending playback keeps the picker open. Dismissing only clears it, so the
        // stream is neither played internally nor handed to another app.
        val pendingExternal = navigator.pendingExternalPlayback.value
        if (pendingExternal != null) {
            ExternalPlayerPickerOverlay(
                title = "Play with",
                players = pendingExternal.players,
                subtitle = pendingExternal.unavailablePackageName?.let { "$it is not installed." },
                onUseInternalPlayer = { navigator.onUseInternalPlayer(pendingExternal) },
                onSelectPlayer = { app -> navigator.onExternalPlayerSelected(pendingExternal, app) },
                onDismiss = { navigator.pendingExternalPlayback.value = null },
            )
        }
        // Always composed and pinned to the top right. The progress state decides what it draws.
        GlobalProgressOverlay(
            state = frameState.globalProgressState,
            modifier = Modifier.align(Alignment.TopEnd).padding(top = 24.dp, end = 28.dp),
        )
        // The update overlay reads the navigator's update state and retry count directly, while
        // its visibility comes from frameState.
        if (frameState.launchUpdateOverlayVisible) {
            AppLaunchUpdateOverlay(
                state = navigator.launchUpdateState.value,
                retryCount = navigator.launchUpdateRetryCount.intValue,
                onDownload = { state -> navigator.downloadLaunchUpdate(state) },
                onInstall = { state -> navigator.installLaunchUpdate(state) },
                onLater = frameActions.onLaunchUpdateOverlayBack,
                onRefocus = frameActions.onLaunchUpdateOverlayRefocus,
            )
        }
        // Declared last, so the exit confirmation draws above every other overlay.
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
private fun pinMenuAction(destination: AppDestination) =
    if (destination == AppDestination.Source) com.nordavex.nerdypopcorn.settings.MenuAction.OpenSource
    else com.nordavex.nerdypopcorn.settings.MenuAction.OpenSettings

/**
 * Back is routed to onStartupBack while this screen shows. Failed offers Retry and a jump to the
 * playlist settings. Loading shows the progress title with the non-blank debug lines joined by a
 * newline: status "Parsing" with an empty detail gives the single line "Parsing". Idle and Loaded
 * fall back to the generic loading text.
 */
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
    // Appearance tokens supply the scrim and text colours.
    val tokens = LocalAppearanceTokens.current
    // Initialised from the parameter on first composition only. Later values of
    // openingBackReleasePending are ignored, and the guard changes only through this state.
    val openingBackReleaseGuardActive = remember { mutableStateOf(openingBackReleasePending) }
    // Separate requesters let the two buttons hand focus to each other, and let Stay take the
    // initial focus.
    val exitFocusRequester = remember { FocusRequester() }
    val stayFocusRequester = remember { FocusRequester() }
    // Waiting for one frame lets the buttons composed in this pass be placed before focus is
    // requested. Stay, not Exit, receives the initial focus.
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
        // The panel is at least 420 dp wide, centred on the scrim.
        NerdyOverlayPanel(modifier = Modifier.widthIn(min = 420.dp)) {
            Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                LocalizedText(
                    text = "Exit Nerdy Popcorn?",
                    color = tokens.colors.primaryText,
                    fontWeight = FontWeight.Bold,
                )
                Box {
                    // The Box's scope is passed so the button row can centre itself in it. The
                    // last argument, true, enables both buttons.
                    ExitConfirmationButtons(tokens, onConfirm, exitFocusRequester, onCancel, stayFocusRequester, this, true)
                }
            }
        }
    }
}

/**
 * The two buttons of a confirmation panel: the primary action (Exit) and the secondary one (Stay).
 */
@Composable
private fun ExitConfirmationButtons(
    tokens: AppearanceTokens,
    primaryAction: () -> Unit,
    primaryFocusRequester: FocusRequester,
    secondaryAction: () -> Unit,
    secondaryFocusRequester: FocusRequester,
    scope: BoxScope,
    focused: Boolean,
) {
    // Left and Right move focus explicitly between the two requesters.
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

/**
 * The first dismiss request while the guard is active only clears the guard. For example, the
 * release of the Back press that opened the dialog clears it, and the next Back request calls
 * onCancel.
 */
internal fun handleDismissRequest(onCancel: () -> Unit, openingBackReleaseGuardActive: MutableState<Boolean>) {
    // The choice is delegated to exitConfirmationDismissAction, so the guard rule lives in one
    // pure function.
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
    // The primary button can act only on a state that carries an update: Available,
    // ReadyToInstall, or an Error that still holds one. Checking, Idle, Dismissed and Downloading
    // leave it disabled.
    val actionEnabled = state is AppLaunchUpdateUiState.Available ||
        state is AppLaunchUpdateUiState.ReadyToInstall ||
        (state is AppLaunchUpdateUiState.Error && state.update != null)
    // Later is blocked only while downloading. The same flag disables the Back handler below, so
    // the overlay cannot be left mid-download.
    val laterEnabled = state !is AppLaunchUpdateUiState.Downloading
    val primaryFocusRequester = remember { FocusRequester() }
    val laterFocusRequester = remember { FocusRequester() }
    // True while any control inside the panel holds focus. It is written by the panel's focus
    // listener and keys the second focus effect.
    val overlayControlFocused = remember { mutableStateOf(false) }
    // Keyed on the state's class, not its value: Downloading at 10% and at 40% is the same class,
    // so progress updates do not re-run the focus request, while a move from Available to
    // Downloading does.
    LaunchedEffect(state::class, block = NerdyPopcornAppAppLaunchUpdateOverlayClosure2x1(actionEnabled, laterEnabled, primaryFocusRequester, laterFocusRequester))
    // Re-runs each time focus enters or leaves the panel, and passes that moment's focused flag to
    // the closure.
    LaunchedEffect(overlayControlFocused.value, block = NerdyPopcornAppAppLaunchUpdateOverlayClosure3x1(actionEnabled, laterEnabled, overlayControlFocused.value, primaryFocusRequester, laterFocusRequester))
    // Back means Later, except while a download is running.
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
                    // hasFocus is true while the panel or any child holds focus. When focus leaves
                    // the panel entirely, onRefocus is called.
                    if (!focusState.hasFocus) onRefocus()
                },
        ) {
            // Both branches get the same requester pair that the two focus effects above target.
            CompositionLocalProvider(LocalLaunchUpdateFocusRequesters provides (primaryFocusRequester to laterFocusRequester)) {
                // States with no update to offer use the fallback panel. All others show the full
                // update content.
                if (state is AppLaunchUpdateUiState.Idle || state is AppLaunchUpdateUiState.Checking || state is AppLaunchUpdateUiState.Dismissed) {
                    AppLaunchUpdateFallback(this, state, 0L, onDownload, onInstall, onLater, retryCount)
                } else {
                    AppLaunchUpdateContent(this, state, 0L, onDownload, onInstall, onLater, retryCount)
                }
            }
        }
    }
}

/**
 * The update panel's text and buttons: download or install as the state allows, and Later.
 */
@Composable
private fun AppLaunchUpdateContent(
    launchHost: BoxScope,
    updateState: AppLaunchUpdateUiState,
    timeoutMillis: Long,
    onDownload: (AppLaunchUpdateUiState) -> Unit,
    onInstall: (AppLaunchUpdateUiState) -> Unit,
    onLater: () -> Unit,
    retryCount: Int,
) {
    val tokens = LocalAppearanceTokens.current
    // Only Available, Downloading, ReadyToInstall and Error carry an update, and Error's may be
    // null. Any other state falls back to the generic title and no notes.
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
            // The title names the update's versionName when there is one.
            LocalizedText(
                text = if (update != null) "Update ${update.versionName} available" else "App update",
                color = tokens.colors.primaryText,
                fontWeight = FontWeight.Bold,
            )
            // Release notes appear only when non-blank, cut to six lines.
            update?.releaseNotes?.takeIf { it.isNotBlank() }?.let { notes ->
                LocalizedText(text = notes, color = tokens.colors.secondaryText, maxLines = 6)
            }
            // Downloading shows the percent, or "..." when it is unknown. An Error after retries
            // adds the attempt number, retryCount + 1: with retryCount 2 the message ends in
            // "(attempt 3)".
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
            // These are the same requesters the overlay's focus effects target, so the buttons
            // below receive that focus.
            val (primaryFocusRequester, laterFocusRequester) = LocalLaunchUpdateFocusRequesters.current
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // No buttons at all while downloading, which matches laterEnabled being false and
                // Back being disabled.
                if (updateState !is AppLaunchUpdateUiState.Downloading) {
                    // Labelled Install only when the download is ready, and Download otherwise,
                    // including after an error. For an Error with no update, pressing does
                    // nothing, because showAppLaunchUpdate ignores it.
                    NerdyTvActionButton(
                        text = if (updateState is AppLaunchUpdateUiState.ReadyToInstall) "Install" else "Download",
                        onClick = showAppLaunchUpdateAction(updateState, onDownload, onInstall),
                        focusRequester = primaryFocusRequester,
                        onMoveRight = { laterFocusRequester.requestFocusSafely() },
                    )
                    // Later goes through handleAppLaunchUpdate, which ignores the press during a
                    // download.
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
private fun AppLaunchUpdateFallback(
    launchHost: BoxScope,
    updateState: AppLaunchUpdateUiState,
    timeoutMillis: Long,
    onDownload: (AppLaunchUpdateUiState) -> Unit,
    onInstall: (AppLaunchUpdateUiState) -> Unit,
    onLater: () -> Unit,
    retryCount: Int,
) {
    // Shown for Idle, Checking and Dismissed. Only Checking gets the "Checking" text. The single
    // Close button uses the Later requester, which is the one requestOverlayFocus targets when the
    // primary action is disabled.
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

/**
 * The returned lambda captures the state of the composition that built it, so a click acts on the
 * state that was on screen then.
 */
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
    // An Error without an update, and every state with nothing to act on, does nothing.
    when (state) {
        is AppLaunchUpdateUiState.ReadyToInstall -> onInstall(state)
        is AppLaunchUpdateUiState.Available -> onDownload(state)
        is AppLaunchUpdateUiState.Error -> if (state.update != null) onDownload(state)
        else -> Unit
    }
}

/** Later: hides the overlay unless a download is running. */
internal fun handleAppLaunchUpdate(state: AppLaunchUpdateUiState, onLater: () -> Unit) {
    // Downloading is the one state in which Later is ignored, matching the disabled Back handler.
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
    // Primary first, then Later, and with neither enabled no request is made. For Idle, Checking
    // and Dismissed only Later is enabled, which targets the fallback's Close button.
    when {
        actionEnabled -> primaryFocusRequester.requestFocusSafely(tag = TAG, target = "launch_update_primary", reason = reason)
        laterEnabled -> laterFocusRequester.requestFocusSafely(tag = TAG, target = "launch_update_later", reason = reason)
    }
}

internal fun updateStartupLoadingProgress(state: MutableState<StartupPlaylistLoadState>, progress: StartupLoadingProgress) {
    // A new Loading object per call. Even the same progress value gives a new instance, whose
    // equality decides whether recomposition is skipped.
    state.value = StartupPlaylistLoadState.Loading(progress)
}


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
    onPlayRequest: (PlaybackRequest) -> Unit,
    modifier: Modifier = Modifier,
) {
    // A coroutine scope tied to this routed content.
    val scope = rememberCoroutineScope()
    val settings = routeState.settings
    // Opens the menu on the section that owns the current destination, read from the routeState of
    // this composition.
    val openMenu: () -> Unit = { routeActions.openMainMenu(routeState.destination.owningSection()) }
    // Composed before the screens, so any Back handler a screen installs takes precedence.
    BackHandler(enabled = !routeActions.shouldSuppressGuideBackHandler(), onBack = routeActions.onSearchBack)
    // Exactly one screen is composed for the destination. Switching destination removes the
    // previous screen from composition.
    when (routeState.destination) {
        // Playlist sign-in and setup. It gets every repository needed to add, transfer, restore or
        // clean up a source.
        AppDestination.Source -> com.nordavex.nerdypopcorn.ui.screens.XtreamLoginScreen(
            xtreamRepository = appContainer.xtreamRepository,
            playlistLoadRepository = appContainer.playlistLoadRepository,
            sourceDataCleanupRepository = appContainer.sourceDataCleanupRepository,
            setupTransferRepository = appContainer.setupTransferRepository,
            deviceActivationRepository = appContainer.deviceActivationRepository,
            managedPlaylistSyncCoordinator = appContainer.managedPlaylistSyncCoordinator,
            backupRepository = appContainer.backupRepository,
            settingsRepository = appContainer.settingsRepository,
            channelLibraryRepository = appContainer.channelLibraryRepository,
            favoritesRepository = appContainer.favoritesRepository,
            menuReturnFocusVersion = routeState.sourceMenuReturnFocusVersion,
            onOpenMenu = openMenu,
            modifier = modifier,
        )
        // Channel list. Plays go straight to the app-wide play request, and the screen can jump to
        // Source or the guide.
        AppDestination.LiveTv -> com.nordavex.nerdypopcorn.ui.screens.LiveTvScreen(
            liveTvRepository = appContainer.liveTvRepository,
            channelLibraryRepository = appContainer.channelLibraryRepository,
            settingsRepository = appContainer.settingsRepository,
            xtreamRepository = appContainer.xtreamRepository,
            onPlayChannel = onPlayRequest,
            onOpenSource = routeActions.openSource,
            onOpenGuide = routeActions.openGuide,
            onOpenMenu = openMenu,
            modifier = modifier,
            menuReturnFocusVersion = routeState.guideMenuReturnFocusVersion,
        )
        // The guide receives the playlist's category sections, collected here with an empty list
        // until the first emission.
        AppDestination.Guide -> {
            val sections by appContainer.liveTvRepository.observePlaylistCategorySections().collectAsState(initial = emptyList())
            // The guide shares the app's player for its preview. Its playback-stable callback
            // forwards the channel only when the id matches the current request's channel, so a
            // late callback for a previously previewed channel is dropped.
            com.nordavex.nerdypopcorn.ui.screens.GuideScreen(
                viewModel = guideViewModel,
                settingsRepository = appContainer.settingsRepository,
                epgRepository = appContainer.epgRepository,
                liveTvRepository = appContainer.liveTvRepository,
                liveQualityBadgeRepository = appContainer.liveQualityBadgeRepository,
                recordingRepository = appContainer.recordingRepository,
                player = player,
                playerViewModel = viewModel(),
                guideOpenVersion = routeState.guideOpenVersion,
                mainMenuExitRequestVersion = routeState.guideMenuReturnFocusVersion,
                playbackRequest = routeState.playbackRequest,
                currentPlayingChannelId = routeState.currentPlayingChannelId,
                currentlyPreviewingChannelId = routeState.currentlyPreviewingChannelId,
                fullAccessEnabled = routeState.fullAccessEnabled,
                multiPlaylistSections = sections,
                onPreviewChannel = routeActions.previewGuideChannel,
                onPlayChannel = routeActions.playGuideChannel,
                onPlayRequest = onPlayRequest,
                onOpenExternalPlayer = routeActions.openGuideChannelInExternalPlayer,
                onOpenMainMenu = openMenu,
                onBack = routeActions.onSearchBack,
                onPlaybackStable = { channelId ->
                    routeState.playbackRequest?.channel?.takeIf { it.id == channelId }?.let(routeActions.onPlaybackStable)
                },
                onStablePlayerSurfaceBoundsChanged = routeActions.onStablePlayerSurfaceBoundsChanged,
                modifier = modifier,
            )
        }
        // Favourites across live, VOD and sports. Each kind of item is played or opened through
        // its own route action.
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
            onPlayVod = routeActions.onFavoritePlayVod,
            onOpenMovie = routeActions.onFavoriteOpenMovie,
            onOpenSeries = routeActions.onFavoriteOpenSeries,
            onOpenAllMovies = routeActions.onFavoriteOpenAllMovies,
            onOpenAllSeries = routeActions.onFavoriteOpenAllSeries,
            onOpenMenu = openMenu,
            modifier = modifier,
        )
        // The query and navigation snapshot live in routeState, so a search is restored when the
        // user returns from a movie, series or player.
        AppDestination.Search -> com.nordavex.nerdypopcorn.ui.screens.SearchScreen(
            liveTvRepository = appContainer.liveTvRepository,
            vodRepository = appContainer.vodRepository,
            epgRepository = appContainer.epgRepository,
            favoritesRepository = appContainer.favoritesRepository,
            channelLibraryRepository = appContainer.channelLibraryRepository,
            appSettings = settings,
            sourceId = routeState.sourceId,
            query = routeState.searchQuery,
            navigationSnapshot = routeState.searchNavigationSnapshot,
            navigationRestoreRequestVersion = routeState.searchNavigationRestoreRequestVersion,
            menuReturnFocusVersion = routeState.searchMenuReturnFocusVersion,
            onQueryChanged = routeActions.onSearchQueryChanged,
            onNavigationSnapshotChanged = routeActions.onSearchNavigationSnapshotChanged,
            onPlayChannel = routeActions.onSearchPlayLiveChannel,
            onPlayRequest = onPlayRequest,
            onOpenMovie = routeActions.onSearchOpenMovie,
            onOpenSeries = routeActions.onSearchOpenSeries,
            onBack = routeActions.onSearchBack,
            onOpenMenu = openMenu,
            modifier = modifier,
            restoreFocusKey = routeState.searchRestoreFocusKey,
            onRestoreFocusHandled = routeActions.onSearchRestoreFocusHandled,
        )
        // Sports schedule with multi-view and reminder access. The navigation snapshot survives
        // leaving the screen.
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
            favoritesRepository = appContainer.favoritesRepository,
            sourceId = routeState.sourceId,
            sourceLoaded = routeState.sourceLoaded,
            reminderRepository = appContainer.sportsReminderRepository,
        )
        // Movies and TV shows share one screen. The movies flag picks the matching half of each
        // state and action pair.
        AppDestination.Movies, AppDestination.TvShows -> {
            // Any destination other than Movies in this branch is treated as TV shows, which sets
            // contentType to Series.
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
                sourceId = routeState.sourceId,
                appWorkCoordinator = appContainer.workCoordinator,
                initialDetailItem = if (movies) routeState.pendingMovieDetailItem else routeState.pendingSeriesDetailItem,
                initialDetailFromSearch = if (movies) routeState.pendingMovieDetailFromSearch else routeState.pendingSeriesDetailFromSearch,
                onInitialDetailConsumed = if (movies) routeActions.onMovieInitialDetailConsumed else routeActions.onTvShowInitialDetailConsumed,
                onInitialDetailBackToSearch = if (movies) routeActions.onMovieInitialDetailBackToSearch else routeActions.onTvShowInitialDetailBackToSearch,
                onBackOverlayDismissed = routeActions.onVodBackOverlayDismissed,
            )
        }
        // The menu return version doubles as the refresh key, so coming back from the menu reloads
        // the list.
        AppDestination.Recordings -> com.nordavex.nerdypopcorn.ui.screens.RecordingsScreen(
            repository = appContainer.recordingRepository,
            refreshKey = routeState.recordingsMenuReturnFocusVersion,
            onPlay = routeActions.onPlayRecording,
            onOpenGuide = routeActions.openGuide,
            onOpenMenu = openMenu,
            modifier = modifier,
        )
        // Settings receives nearly every repository and coordinator, and keeps its own navigation
        // snapshot and focus versions in routeState.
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
        // The player never reaches this function, because the frame composes
        // NerdyPlayerDestination for it instead.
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
    guideViewModel: GuideViewModel,
) {
    // Without a request the destination draws nothing.
    val request = state.playbackRequest ?: return
    // Player session state retained for this request.
    val retainedSessionState = com.nordavex.nerdypopcorn.ui.screens.rememberRetainedPlayerSessionState(request = request)
    // The guide prepares the live channel browser; the player opens it without loading again.
    val liveChannelBrowserCatalog by guideViewModel.liveChannelBrowserCatalog.collectAsState()
    // Leaving the player, opening the guide, search or menu, and changing channel all go through
    // the navigator's player actions.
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
        liveChannelBrowserCatalog = liveChannelBrowserCatalog,
        multiPlaylistSectionStateRepository = appContainer.multiPlaylistSectionStateRepository,
        workCoordinator = appContainer.workCoordinator,
        playbackSurfaceCompatibilityController = appContainer.playbackSurfaceCompatibilityController,
        onBack = actions.onExitPlayer,
        onPlaybackStable = actions.onPlaybackStable,
        exitRequestToken = actions.onExitPlayer,
        retainedSessionState = retainedSessionState,
        onOpenGuide = actions.onOpenGuide,
        onOpenSearch = actions.onOpenSearch,
        onOpenFavorites = actions.onOpenFavorites,
        onOpenMainMenu = actions.onOpenMainMenu,
        onOpenSettings = actions.onOpenSettings,
        onReplacePlaybackRequest = actions.onReplacePlaybackRequest,
        onPlayPreviousLiveChannel = actions.onPlayPreviousLiveChannel,
        onPlayAdjacentLiveChannel = actions.onPlayAdjacentLiveChannel,
        onPlayNumericLiveChannel = actions.onPlayNumericLiveChannel,
        onVodProgressPersisted = actions.onVodProgressPersisted,
        onVodSeriesEnded = actions.onVodSeriesEnded,
        onExitApp = actions.onExitApp,
        initialSportsMultiViewLaunch = state.sportsMultiViewLaunch,
        onInitialSportsMultiViewConsumed = actions.onSportsMultiViewConsumed,
        fullAccessEnabled = state.fullAccessEnabled,
        initialLiveInfoOverlayRequestVersion = state.initialLiveInfoOverlayRequestVersion,
        suppressBackNavigationUntilElapsedMillis = state.suppressBackNavigationUntilElapsedMillis,
        lifecycleResumeRequestVersion = state.lifecycleResumeRequestVersion,
    )
}

// ------------------------------------------------------------------------ device cloud sync

internal fun suppressDeviceCloudSyncJournalWrites(
    suppressDeviceCloudSyncJournalUntilElapsedMillis: MutableLongState,
    untilElapsedMillis: Long,
) {
    // maxOf only ever moves the deadline later. With a current deadline of 5000, a call with 3000
    // leaves 5000, while a call with 8000 sets 8000.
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
    // The State is untyped, so a value that is not a DeviceActivationState counts as no activation
    // and yields no sections.
    val activation = deviceActivationState.value as? com.nordavex.nerdypopcorn.data.DeviceActivationState ?: return emptySet()
    // Either missing activation or a missing sync group link disables all uploads.
    if (!activation.isActivated || !activation.hasSyncGroupLink) return emptySet()
    // Combines the group's preferences with the local cloud sync settings into one set of flags.
    val preferences = activation.syncGroupPreferences.effectiveWith(settings.cloudSync)
    // Each enabled flag adds its section: for example favourites and appSettings on, the rest off,
    // gives {Favorites, AppSettings}.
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
    // The delay comes before the readiness checks, so those checks see the state after waiting. A
    // caller that cancels during the delay sends nothing.
    if (delayMillis > 0L) kotlinx.coroutines.delay(delayMillis)
    // Comparing against true means a null or non-Boolean value counts as not ready, and the call
    // returns without taking the lock.
    if (activeSourceId == null || sourceLoaded.value != true || startupRoutingResolved.value != true) return
    val journal = appContainer.cloudSyncJournalRepository
    // Flushes from the journal effect and from app stop wait for one another. Pending sections are
    // read inside the lock, so a waiting flush sees what the previous one cleared.
    deviceCloudSyncUploadMutex.withLock {
        // Only sections both pending and enabled are sent. Pending {Favorites, AppSettings} with
        // enabled {Favorites, VodProgress} gives {Favorites}, and AppSettings stays pending.
        val sections = journal.state.value.pendingSections intersect enabledDeviceCloudSyncSections(settings, deviceActivationState)
        // With nothing to send and no forced save, no network call is made.
        if (sections.isEmpty() && !forceDriveSave) return@withLock
        // The coordinator uploads the current snapshot for the active source, and its result
        // decides which journal entries get cleared.
        appContainer.deviceCloudSyncCoordinator.uploadCurrentSnapshot(activeSourceId)
            .onSuccess { result ->
                if (result.uploaded || result.checked) journal.clearPending(sections, "uploaded_$reason")
                // Success is recorded whenever the call returns a result. Pending sections are
                // cleared only if the result reports uploaded or checked.
                journal.recordUploadResult(true)
                // Logs the sync key, the reason and the server version of the upload.
                Log.i(TAG, "${deviceCloudSyncKey}_uploaded reason=$reason version=${result.currentVersion}")
            }
            .onFailure { error ->
                journal.recordUploadResult(false, error.message.orEmpty().take(220))
                // The error text is cut to 220 characters for the journal and 160 for the log
                // line.
                Log.w(TAG, "${deviceCloudSyncKey}_upload_failed reason=$reason error=${error.message.orEmpty().take(160)}")
            }
    }
}

/**
 * A safe cast: any value that is not an XtreamSource, null included, gives null.
 */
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
    // An identity check, so events from any player other than the shared one leave the shared
    // state untouched.
    if (player !== sharedPlayer) return
    // Mirrors the player's state, playWhenReady and media-item presence into Compose state, so UI
    // reads them without querying the player.
    sharedPlayerPlaybackState.intValue = player.playbackState
    sharedPlayerPlayWhenReady.value = player.playWhenReady
    sharedPlayerHasMediaItem.value = player.currentMediaItem != null
}

/**
 * Reads the request the player should return to.
 */
internal fun latestPlaybackRequest(latestPlaybackRequestForReturn: androidx.compose.runtime.State<PlaybackRequest?>): PlaybackRequest? =
    latestPlaybackRequestForReturn.value

/** Plain live TV: not catch-up, not VOD, not a Streams link. */
internal fun isNormalLivePlaybackRequest(request: PlaybackRequest): Boolean =
    request.isLiveTv && request.catchupProgram == null && request.vodMetadata == null && request.sourceId != "streams"

/**
 * Reads the id of the channel now playing, null when none is recorded.
 */
internal fun currentPlayingChannelId(currentPlayingChannelId: MutableState<String?>): String? = currentPlayingChannelId.value

/**
 * Reads the key of the recent-channel record still waiting, null when none is.
 */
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
    // The key is read before it is cleared, so the log line below can name what was dropped.
    val key = pendingRecentChannelRecordKey.value
    // Cancels the waiting job, if any, before forgetting it.
    recentChannelRecordJob.value?.cancel()
    recentChannelRecordJob.value = null
    pendingRecentChannelRecordKey.value = null
    recentChannelPlaybackSessionId.longValue += 1
    // Logs only when a record was actually pending.
    if (key != null) Log.i("NP_RECENTS", "recent skipped key=$key reason=$reason")
}

// ------------------------------------------------------------------------ effects and binding

/** Applies the app language to the activity; the root shows the UI in [appliedLocale]. */
internal fun bindSettingsToActivity(activity: MainActivity, settings: AppSettings, appliedLocale: MutableState<java.util.Locale?>) {
    // The chosen language's locale, which is also stored for the Compose configuration override at
    // the root.
    val locale = settings.general.appLanguage.locale()
    // The activity is told first, then the state holder that the root reads for its configuration
    // copy.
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
    // Attaches with the current enabled flag and a factory that creates the session for the player
    // it is handed.
    lifecycle.attach(player, settings.playback.mediaSessionEnabled) { attached ->
        com.nordavex.nerdypopcorn.player.NerdyPlaybackMediaSession.create(context, attached)
    }
    // Detaching on dispose means a change of player or of the setting always detaches before the
    // next attach.
    return with(scope) { onDispose { lifecycle.detach(player) } }
}

/**
 * Watches the app's lifecycle: on start the player is told to resume, on stop the device cloud
 * sync journal is flushed for the source active at that moment.
 */
internal fun observeAppLifecycle(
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
    // A single observer handles both events. It captures the State holders, so the flush reads
    // source and readiness when it runs, not when it was registered.
    val observer = LifecycleEventObserver { _, event ->
        when (event) {
            // Every start yields a new counter value, and that change is the whole resume signal.
            Lifecycle.Event.ON_START -> lifecycleResumeRequestVersion.longValue += 1
            // Launched in the navigator's scope, not the effect's, so removing this observer does
            // not cancel a flush already under way.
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
    // Removed again when the effect is disposed, which happens on a new lifecycle owner or a
    // settings change.
    lifecycleOwner.lifecycle.addObserver(observer)
    return with(effectScope) { onDispose { lifecycleOwner.lifecycle.removeObserver(observer) } }
}

/**
 * Keeps the periodic content update scheduled at the EPG interval. WorkManager may be unavailable
 * (no initializer), which is logged.
 */
private fun scheduleAutomaticContentUpdates(appContainer: NerdyPopcornAppContainer, scope: CoroutineScope, context: Context) {
    // Launched in the app scope, so the LaunchedEffect that calls this finishes at once.
    scope.launch {
        // Takes the first value the settings flow emits, so the interval in effect when this runs
        // is scheduled.
        val hours = appContainer.settingsRepository.settings.first().epg.sanitizedUpdateIntervalHours
        // A failed schedule is logged and the app goes on without the periodic work.
        runCatching { AutomaticContentUpdateWorker.schedule(context, hours) }
            .onFailure { Log.w(TAG, "content_auto_work_not_scheduled", it) }
    }
}

/** Uploads crash reports left by earlier runs. */
private fun uploadPendingCrashReports(appContainer: NerdyPopcornAppContainer, scope: CoroutineScope) {
    // Runs in the app scope, apart from the update check that follows it.
    scope.launch {
        // Any failure of the sync is logged and not retried here.
        runCatching { appContainer.crashReportSyncCoordinator.syncPending() }
            .onFailure { Log.w(TAG, "crash_report_sync_failed", it) }
    }
}
