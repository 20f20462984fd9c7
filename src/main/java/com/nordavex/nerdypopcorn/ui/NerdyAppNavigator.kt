/*
 * Holds the app frame's navigation and playback state as Compose states. It exposes that state
 * through builders (frameState, playerDestinationState) and callback bundles (frameActions,
 * playerDestinationActions, routeActions). Most screen state lives in one immutable
 * NerdyRouteState held by route and changed only through updateRoute. history is a stack of
 * AppNavigationSnapshot values pushed by navigate and startInternalPlayback and popped by
 * onRootBack and exitPlayer. Focus and restore requests are Long counters that screens watch, so
 * bumping one asks a screen to act again even when nothing else changed. Playback flows from
 * playChannel to startPlayback, then to the internal player, an external app or the picker.
 */
package com.nordavex.nerdypopcorn.ui

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Rect
import com.kb.FeatureGate
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.data.GlobalProgressState
import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer
import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodPlaybackMetadata
import com.nordavex.nerdypopcorn.externalplayback.ExternalPlaybackDecision
import com.nordavex.nerdypopcorn.externalplayback.ExternalPlaybackIntentFactory
import com.nordavex.nerdypopcorn.externalplayback.ExternalPlaybackPreference
import com.nordavex.nerdypopcorn.externalplayback.ExternalPlayerApp
import com.nordavex.nerdypopcorn.externalplayback.ExternalPlayerRegistry
import com.nordavex.nerdypopcorn.externalplayback.decideExternalPlayback
import com.nordavex.nerdypopcorn.navigation.AppDestination
import com.nordavex.nerdypopcorn.navigation.AppNavigationSnapshot
import com.nordavex.nerdypopcorn.navigation.AppSection
import com.nordavex.nerdypopcorn.navigation.PlayerMode
import com.nordavex.nerdypopcorn.navigation.owningSection
import com.nordavex.nerdypopcorn.navigation.popNavigationSnapshot
import com.nordavex.nerdypopcorn.navigation.pushNavigationSnapshot
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime
import com.nordavex.nerdypopcorn.player.NumericChannelEntryResolution
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.player.SportsMultiViewLaunch
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.ExitConfirmationGesture
import com.nordavex.nerdypopcorn.settings.effectiveExitConfirmationGesture
import com.nordavex.nerdypopcorn.settings.MenuAction
import com.nordavex.nerdypopcorn.settings.StartupScreen
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel
import com.nordavex.nerdypopcorn.util.PinHasher
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * State and actions of the app frame: the route, the back stack, the overlays and playback
 * start. The root composable creates one per composition and reads its states; screens reach it
 * through [NerdyRouteActions], [NerdyAppFrameActions] and [NerdyPlayerDestinationActions].
 */
internal class NerdyAppNavigator(
    val appContainer: NerdyPopcornAppContainer,
    val context: Context,
    val scope: CoroutineScope,
    val runtime: NppPlaybackRuntime,
    val guideViewModel: GuideViewModel,
    val recoveryStore: StartupPlaybackRecoveryStore,
    val externalPlayerRegistry: ExternalPlayerRegistry,
    val activity: MainActivity?,
    initialSettings: AppSettings,
) {
    /**
     * This is a getter rather than a stored value, so every read goes through runtime.player.
     */
    val player get() = runtime.player

    /**
     * The route starts on Source through initialRouteState, and finishStartupRouting later moves
     * it to the resolved start screen.
     */
    val route: MutableState<NerdyRouteState> = mutableStateOf(initialRouteState(initialSettings))
    /**
     * A stack of snapshots of the screens left behind. When it is empty, Back falls through to the
     * exit gesture or the main menu.
     */
    val history = mutableStateOf(emptyList<AppNavigationSnapshot>())
    /**
     * Starts on SETTINGS until showDestination or restore sets a destination's owning section.
     */
    val selectedSection = mutableStateOf(AppSection.SETTINGS)
    /**
     * Where exitPlayer goes when the history is empty. startInternalPlayback sets it from the
     * screen that playback started on.
     */
    val playerReturnDestination = mutableStateOf(AppDestination.Guide)
    /**
     * Copies the repository's values at construction, and onSourceChanged keeps them current
     * afterwards.
     */
    val source = mutableStateOf(appContainer.xtreamRepository.source.value)
    val sourceLoaded = mutableStateOf(appContainer.xtreamRepository.sourceLoaded.value)
    val startupRoutingResolved = mutableStateOf(false)
    val startupPlaylistLoadState = mutableStateOf<StartupPlaylistLoadState>(StartupPlaylistLoadState.Idle)
    /**
     * Bumped by openMainMenu, and each new value is a fresh request to focus the menu.
     */
    val mainMenuFocusRequestVersion = mutableLongStateOf(0L)
    val mainMenuFocused = mutableStateOf(false)
    val compactNavigationRailVisible = mutableStateOf(false)
    val compactNavigationRailDismissRequestVersion = mutableLongStateOf(0L)
    val exitConfirmationVisible = mutableStateOf(false)
    /**
     * Set together with the exit dialog. It is cleared by the frame's
     * onExitOpeningBackReleaseGuardCleared callback or by dismissExitConfirmation.
     */
    val exitConfirmationOpeningBackReleasePending = mutableStateOf(false)
    /**
     * Progress of the triple-Back sequence. It resets on dismissal and when a VOD overlay consumes
     * Back.
     */
    val exitBackPressSequence = mutableStateOf(ExitBackPressSequence())
    val launchUpdateState = mutableStateOf<AppLaunchUpdateUiState>(AppLaunchUpdateUiState.Idle)
    /**
     * Incremented only when a download starts again from the Error state.
     */
    val launchUpdateRetryCount = mutableIntStateOf(0)
    /**
     * Set when the external playback decision needs the user to choose. onExternalPlayerSelected
     * and onUseInternalPlayer clear it.
     */
    val pendingExternalPlayback = mutableStateOf<PendingExternalPlayback?>(null)
    /**
     * The player clears it through onSportsMultiViewConsumed, but only for the matching request
     * id.
     */
    val sportsMultiViewLaunch = mutableStateOf<SportsMultiViewLaunch?>(null)
    /**
     * Bumped by every startInternalPlayback and handed to the player destination as a fresh
     * request for its initial info overlay.
     */
    val initialLiveInfoOverlayRequestVersion = mutableLongStateOf(0L)
    val lifecycleResumeRequestVersion = mutableLongStateOf(0L)
    /**
     * Bounds reported by the guide's player surface through onStablePlayerSurfaceBoundsChanged,
     * and passed on in frameState.
     */
    val stableGuidePlayerSurfaceBounds = mutableStateOf<Rect?>(null)
    /**
     * Set while a guide channel is handed to an external player, and the route mirrors only its
     * channel id.
     */
    val guideExternalReturnAnchor = mutableStateOf<GuideExternalReturnAnchor?>(null)
    val appliedLocale = mutableStateOf<java.util.Locale?>(null)

    // Shared player state kept in step by the player listener.
    val sharedPlayerPlaybackState = mutableIntStateOf(0)
    val sharedPlayerPlayWhenReady = mutableStateOf(false)
    val sharedPlayerHasMediaItem = mutableStateOf(false)
    /**
     * The request last handed to the player. stopPlayback leaves it set and clears only
     * currentPlayingChannelId and the route's request.
     */
    val latestPlaybackRequestForReturn = mutableStateOf<PlaybackRequest?>(null)
    val currentPlayingChannelId = mutableStateOf<String?>(null)
    /**
     * Key of a recent-channel record still waiting out its delay. It is set to null once the
     * record is written.
     */
    val pendingRecentChannelRecordKey = mutableStateOf<String?>(null)
    val recentChannelRecordJob = mutableStateOf<Job?>(null)
    /**
     * The delayed record job compares this session number before and after its wait, and writes
     * only if it is still the same.
     */
    val recentChannelPlaybackSessionId = mutableLongStateOf(0L)

    // Device cloud sync: journal writes are held back while a pull is being applied.
    val suppressDeviceCloudSyncJournalUntilElapsedMillis = mutableLongStateOf(0L)
    val deviceCloudSyncUploadMutex = Mutex()

    /**
     * Settings are read from the current route state rather than stored separately.
     */
    val settings: AppSettings get() = route.value.settings

    /**
     * Replaces the whole route state at once. Every route change in this class goes through here,
     * so readers of route see one new value per call.
     */
    fun updateRoute(transform: (NerdyRouteState) -> NerdyRouteState) {
        route.value = transform(route.value)
    }

    fun onSettingsChanged(settings: AppSettings) {
        // The equality check skips a route write when the same settings arrive again.
        if (route.value.settings != settings) updateRoute { it.copy(settings = settings) }
    }

    fun onSourceChanged(source: XtreamSource?, loaded: Boolean) {
        this.source.value = source
        sourceLoaded.value = loaded
        // The source and loaded flag are mirrored both in their own states and in the route's
        // sourceId and sourceLoaded.
        updateRoute { it.copy(sourceId = source?.id, sourceLoaded = loaded) }
    }

    fun onGlobalProgressChanged(progress: GlobalProgressState) {
        if (route.value.globalProgressState != progress) updateRoute { it.copy(globalProgressState = progress) }
    }

    /**
     * The first screen: playlist setup while no playlist is saved, else the screen the general
     * settings name for startup.
     */
    fun resolveStartupDestination(settings: AppSettings, source: XtreamSource?): AppDestination {
        // A missing playlist always overrides the configured startup screen. Otherwise TvGuide and
        // LastChannel both resolve to Guide, and Home resolves to Favorites.
        if (source == null) return AppDestination.Source
        return when (settings.general.startupScreen) {
            StartupScreen.Home, StartupScreen.Favorites -> AppDestination.Favorites
            StartupScreen.TvGuide -> AppDestination.Guide
            StartupScreen.LastChannel -> AppDestination.Guide
            StartupScreen.PlaylistSelection -> AppDestination.Source
        }
    }

    fun finishStartupRouting(destination: AppDestination) {
        // The history is cleared, so Back from the first screen never returns to the route shown
        // before startup.
        startupRoutingResolved.value = true
        history.value = emptyList()
        showDestination(destination)
    }

    // ---------------------------------------------------------------- navigation

    /**
     * Protected destinations ask for the parental PIN first; Streams and VPN open their own
     * activities through the panel gate.
     */
    fun onDestinationSelected(destination: AppDestination) {
        // A protected destination is parked in the route with an empty input and no error, and
        // navigation waits for onProtectedPinSubmit.
        if (requiresPin(destination)) {
            updateRoute {
                it.copy(
                    pendingProtectedDestination = destination,
                    protectedDestinationPinInput = "",
                    protectedDestinationPinError = null,
                )
            }
            return
        }
        navigate(destination)
    }

    fun onMenuItemSelected(action: MenuAction, destination: AppDestination?) {
        when (action) {
            // Streams, VPN and Exit never change the route. Other actions navigate only when a
            // destination came with them, and that navigation passes the PIN check.
            MenuAction.OpenStreams -> FeatureGate.openStreams()
            MenuAction.OpenVpn -> FeatureGate.openVpn()
            MenuAction.ExitApp -> showExitConfirmation()
            else -> if (destination != null) onDestinationSelected(destination)
        }
    }

    fun navigate(destination: AppDestination) {
        // Opening the player with nothing playing starts the active live channel asynchronously
        // instead of showing an empty player. With no active channel, nothing happens.
        if (destination == AppDestination.Player && route.value.playbackRequest == null) {
            // Nothing is playing: the player opens on the last live channel, if there is one.
            appContainer.channelLibraryRepository.activeLiveChannel.value?.let(::playChannel)
            return
        }
        val current = route.value.destination
        // Choosing the screen already shown only takes focus back from the menu, and it pushes no
        // duplicate history entry.
        if (current == destination) {
            mainMenuFocused.value = false
            return
        }
        // The snapshot is taken before showDestination changes the route, so it describes the
        // screen being left.
        history.value = history.value.pushNavigationSnapshot(currentSnapshot())
        showDestination(destination)
    }

    private fun showDestination(destination: AppDestination) {
        // The player has no section of its own, so the highlighted section stays at the one it was
        // opened from.
        if (destination != AppDestination.Player) {
            selectedSection.value = destination.owningSection(selectedSection.value)
        }
        updateRoute { state ->
            when (destination) {
                // Bumping these counters asks Guide, Settings, Movies and TV Shows to set their
                // entry focus again each time they are shown.
                AppDestination.Guide -> state.copy(destination = destination, guideOpenVersion = state.guideOpenVersion + 1)
                AppDestination.Settings -> state.copy(destination = destination, settingsEntryFocusVersion = state.settingsEntryFocusVersion + 1)
                AppDestination.Movies -> state.copy(destination = destination, moviesEntryFocusRequestVersion = state.moviesEntryFocusRequestVersion + 1)
                AppDestination.TvShows -> state.copy(destination = destination, tvShowsEntryFocusRequestVersion = state.tvShowsEntryFocusRequestVersion + 1)
                else -> state.copy(destination = destination)
            }
        }
        mainMenuFocused.value = false
    }

    private fun currentSnapshot(): AppNavigationSnapshot {
        val state = route.value
        // playerMode is FULLSCREEN only when the snapshot is taken on the player itself, and
        // STOPPED otherwise.
        return AppNavigationSnapshot(
            destination = state.destination,
            section = selectedSection.value,
            playerMode = if (state.destination == AppDestination.Player) PlayerMode.FULLSCREEN else PlayerMode.STOPPED,
            playerReturnDestination = playerReturnDestination.value,
            sports = state.sportsNavigationSnapshot,
            search = state.searchNavigationSnapshot,
            movies = state.moviesNavigationSnapshot,
            tvShows = state.tvShowsNavigationSnapshot,
            settings = state.settingsNavigationSnapshot,
        )
    }

    /** Back on a screen that does not handle it: the previous screen, else the exit sequence. */
    fun onRootBack() {
        // Back pops one snapshot, and only an empty history reaches the exit sequence.
        val (previous, rest) = history.value.popNavigationSnapshot()
        if (previous != null) {
            history.value = rest
            restore(previous)
            return
        }
        registerExitBack()
    }

    private fun restore(snapshot: AppNavigationSnapshot) {
        val destination = snapshot.restoreDestination
        selectedSection.value = snapshot.section
        // Leaving the player through history stops playback first. Restoring one non-player screen
        // from another leaves playback alone.
        if (route.value.destination == AppDestination.Player && destination != AppDestination.Player) stopPlayback()
        // Every restore counter is bumped on every restore. A screen missing from the snapshot
        // keeps its current snapshot but still receives a restore request.
        updateRoute { state ->
            state.copy(
                destination = destination,
                sportsNavigationSnapshot = snapshot.sports ?: state.sportsNavigationSnapshot,
                sportsNavigationRestoreRequestVersion = state.sportsNavigationRestoreRequestVersion + 1,
                searchNavigationSnapshot = snapshot.search ?: state.searchNavigationSnapshot,
                searchNavigationRestoreRequestVersion = state.searchNavigationRestoreRequestVersion + 1,
                moviesNavigationSnapshot = snapshot.movies ?: state.moviesNavigationSnapshot,
                moviesNavigationRestoreRequestVersion = state.moviesNavigationRestoreRequestVersion + 1,
                tvShowsNavigationSnapshot = snapshot.tvShows ?: state.tvShowsNavigationSnapshot,
                tvShowsNavigationRestoreRequestVersion = state.tvShowsNavigationRestoreRequestVersion + 1,
                settingsNavigationSnapshot = snapshot.settings ?: state.settingsNavigationSnapshot,
                settingsNavigationRestoreRequestVersion = state.settingsNavigationRestoreRequestVersion + 1,
            )
        }
    }

    /**
     * With the triple-Back gesture, three quick Back releases ask to exit; otherwise (and before
     * the third) Back opens the main menu. Holding Back is handled by the frame's key handler.
     */
    private fun registerExitBack() {
        // With HoldBack configured, this step is skipped and Back simply opens the menu.
        if (exitConfirmationGesture() == ExitConfirmationGesture.TripleBack) {
            // registerExitBackRelease takes the previous sequence and the monotonic time since
            // boot, and returns the next sequence plus whether to ask for exit.
            val decision = registerExitBackRelease(exitBackPressSequence.value, SystemClock.elapsedRealtime())
            exitBackPressSequence.value = decision.sequence
            if (decision.showExitConfirmation) {
                showExitConfirmation()
                return
            }
        }
        openMainMenu(selectedSection.value)
    }

    /**
     * The configured gesture passes through effectiveExitConfirmationGesture along with the device
     * manufacturer and model, which decides the gesture actually used.
     */
    fun exitConfirmationGesture(): ExitConfirmationGesture =
        effectiveExitConfirmationGesture(settings.remoteControl.exitConfirmationGesture, Build.MANUFACTURER, Build.MODEL)

    fun showExitConfirmation() {
        exitConfirmationOpeningBackReleasePending.value = true
        exitConfirmationVisible.value = true
    }

    fun dismissExitConfirmation() {
        exitConfirmationVisible.value = false
        exitConfirmationOpeningBackReleasePending.value = false
        // Dismissal also starts a fresh triple-Back sequence, so earlier presses never count
        // toward the next exit.
        exitBackPressSequence.value = ExitBackPressSequence()
    }

    /** Confirmed exit: playback stops and the panel gate ends the process. */
    fun exitApp() {
        dismissExitConfirmation()
        stopPlayback()
        activity?.finish()
        FeatureGate.openExit()
    }

    fun openMainMenu(section: AppSection) {
        selectedSection.value = section
        // Only the counter changes. The frame reacts to each new number, so two calls request
        // focus twice.
        mainMenuFocusRequestVersion.longValue = mainMenuFocusRequestVersion.longValue + 1
    }

    // ---------------------------------------------------------------- parental PIN

    private fun requiresPin(destination: AppDestination): Boolean {
        val parental = settings.parentalControls
        // Without parental controls enabled and a PIN set, no destination is protected.
        if (!parental.enabled || !parental.hasPin) return false
        return when (destination) {
            AppDestination.Settings -> parental.lockSettings
            // Source is locked by either the settings lock or the playlist-editing lock, and every
            // other destination stays open.
            AppDestination.Source -> parental.lockSettings || parental.lockPlaylistEditing
            else -> false
        }
    }

    fun onProtectedPinChange(pin: String) {
        // Each edit clears the previous error message.
        updateRoute { it.copy(protectedDestinationPinInput = pin, protectedDestinationPinError = null) }
    }

    fun onProtectedPinSubmit() {
        val state = route.value
        // A submit with no pending destination is ignored.
        val destination = state.pendingProtectedDestination ?: return
        val parental = state.settings.parentalControls
        // A wrong PIN clears the input and shows Wrong PIN, keeping the destination pending for
        // another try.
        if (!PinHasher.verify(state.protectedDestinationPinInput, parental.pinHash, parental.pinSalt)) {
            updateRoute { it.copy(protectedDestinationPinInput = "", protectedDestinationPinError = "Wrong PIN") }
            return
        }
        // The pending state is cleared before navigate, which does not check the PIN again.
        onProtectedPinCancel()
        navigate(destination)
    }

    fun onProtectedPinCancel() {
        updateRoute {
            it.copy(pendingProtectedDestination = null, protectedDestinationPinInput = "", protectedDestinationPinError = null)
        }
    }

    // ---------------------------------------------------------------- playback

    fun playChannel(channel: Channel) {
        // Creating the request may fail. Failures are only logged and leave the route unchanged.
        scope.launch {
            appContainer.liveTvRepository.createPlaybackRequest(channel)
                .onSuccess { request -> startPlayback(request) }
                .onFailure { error -> Log.w(TAG, "live_playback_request_failed channel=${channel.id} reason=${error.message}") }
        }
    }

    /**
     * Plays in the app or hands the stream to an external player, as the playback settings for
     * live TV or VOD say; forcePicker asks which player every time.
     */
    fun startPlayback(request: PlaybackRequest, forcePicker: Boolean = false) {
        val playback = settings.playback
        // VOD metadata decides which pair of player mode and package applies. Any request without
        // it uses the live TV pair.
        val preference =
            if (request.vodMetadata != null) {
                ExternalPlaybackPreference(playback.vodPlayerMode, playback.vodExternalPlayerPackage)
            } else {
                ExternalPlaybackPreference(playback.liveTvPlayerMode, playback.liveTvExternalPlayerPackage)
            }
        scope.launch {
            // The player list is fetched inside the coroutine, and the same list is handed to the
            // picker when a choice is needed.
            val players = externalPlayerRegistry.availablePlayers()
            when (val decision = decideExternalPlayback(preference, players, forcePicker)) {
                ExternalPlaybackDecision.UseInternalPlayer -> startInternalPlayback(request)
                is ExternalPlaybackDecision.OpenPlayer -> launchExternalPlayer(request, decision.packageName)
                is ExternalPlaybackDecision.ChoosePlayer ->
                    pendingExternalPlayback.value = PendingExternalPlayback(request, players, decision.unavailablePackageName)
            }
        }
    }

    fun startInternalPlayback(request: PlaybackRequest) {
        val current = route.value.destination
        // Starting a new stream while already in the player pushes no history, so exitPlayer still
        // returns to the screen shown before the player.
        if (current != AppDestination.Player) {
            playerReturnDestination.value = current
            history.value = history.value.pushNavigationSnapshot(currentSnapshot())
        }
        latestPlaybackRequestForReturn.value = request
        // The playing channel id is kept both in its own state and in the route, and stopPlayback
        // clears both.
        currentPlayingChannelId.value = request.channel.id
        // Only normal live requests are recorded as startup recovery attempts.
        if (isNormalLivePlaybackRequest(request)) {
            recoveryStore.markAttempt(request.sourceId, request.channel.id)
        }
        initialLiveInfoOverlayRequestVersion.longValue = initialLiveInfoOverlayRequestVersion.longValue + 1
        updateRoute {
            it.copy(
                destination = AppDestination.Player,
                playbackRequest = request,
                currentPlayingChannelId = request.channel.id,
            )
        }
    }

    /**
     * Returns false when the activity cannot start, and invalidates the registry so its player
     * list is built again. onExternalPlayerSelected then falls back to the internal player.
     */
    fun launchExternalPlayer(request: PlaybackRequest, packageName: String): Boolean =
        runCatching { context.startActivity(ExternalPlaybackIntentFactory.create(request, packageName).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)) }
            .onFailure {
                Log.w(TAG, "external_player_launch_failed package=$packageName", it)
                externalPlayerRegistry.invalidate()
            }
            .isSuccess

    /**
     * Swaps the playing request in place. There is no history push, no return destination, no
     * recovery attempt and no overlay counter bump.
     */
    fun replacePlaybackRequest(request: PlaybackRequest) {
        latestPlaybackRequestForReturn.value = request
        currentPlayingChannelId.value = request.channel.id
        updateRoute { it.copy(playbackRequest = request, currentPlayingChannelId = request.channel.id) }
    }

    fun exitPlayer() {
        stopPlayback()
        // Pops and restores the snapshot pushed when playback started, and only an empty history
        // falls back to playerReturnDestination.
        val (previous, rest) = history.value.popNavigationSnapshot()
        history.value = rest
        if (previous != null) restore(previous) else showDestination(playerReturnDestination.value)
    }

    fun stopPlayback() {
        // Cancels any pending recent-channel record and the recovery attempt, both tagged
        // player_exit, before the runtime stops.
        cancelPendingRecentChannelRecord(pendingRecentChannelRecordKey, recentChannelRecordJob, recentChannelPlaybackSessionId, "player_exit")
        recoveryStore.clearActiveAttempt("player_exit")
        runtime.stopAndClear()
        currentPlayingChannelId.value = null
        // The stable-surface flag drops with the request, so the next stream starts out as not
        // stable.
        updateRoute { it.copy(playbackRequest = null, currentPlayingChannelId = null, stableLivePlayerSurfaceActive = false) }
    }

    fun playAdjacentLiveChannel(offset: Int) {
        // Works only while a request is playing, and takes the neighbours from the cached channels
        // of that channel's category.
        val current = route.value.playbackRequest?.channel ?: return
        scope.launch {
            val channels = appContainer.liveTvRepository.cachedChannels(current.categoryId)
            val index = channels.indexOfFirst { it.id == current.id }
            // An unknown current channel, including one missing from an empty cache, leaves
            // playback unchanged.
            if (index < 0 || channels.isEmpty()) return@launch
            // floorMod wraps in both directions. In a list of 10, index 9 with offset +1 gives 0,
            // and index 0 with offset -1 gives 9.
            playChannel(channels[Math.floorMod(index + offset, channels.size)])
        }
    }

    /** Tunes the channel the channel list shows as [number] (its stream id); no such channel calls [onInvalid]. */
    fun playNumericLiveChannel(number: Int, onInvalid: () -> Unit) {
        scope.launch {
            // The null category asks for all cached channels, and the first whose streamId equals
            // the number is tuned.
            val channels = appContainer.liveTvRepository.cachedChannels(null)
            val index = channels.indexOfFirst { it.streamId == number }
            // A miss calls onInvalid, and a hit tunes channels at the found index.
            when (val resolution = if (index < 0) NumericChannelEntryResolution.Invalid else NumericChannelEntryResolution.Tune(index)) {
                NumericChannelEntryResolution.Invalid -> onInvalid()
                is NumericChannelEntryResolution.Tune -> playChannel(channels[resolution.channelIndex])
            }
        }
    }

    fun playPreviousLiveChannel() {
        // With no previous channel, nothing happens.
        val previous = appContainer.channelLibraryRepository.previousLiveChannel.value ?: return
        playChannel(previous)
    }

    /**
     * Stable live playback clears the startup recovery attempt and, once it has run for a few
     * seconds in the same session, records the channel as recently watched.
     */
    fun onPlaybackStable(channel: Channel) {
        val request = route.value.playbackRequest ?: return
        // The recovery attempt is marked stable and the surface flag is set for every request,
        // before the live-only check.
        recoveryStore.markStable(request.sourceId, channel.id)
        updateRoute { it.copy(stableLivePlayerSurfaceActive = true) }
        // Requests that are not normal live playback stop here, after the stable marking.
        if (!isNormalLivePlaybackRequest(request)) return
        // Any earlier pending record is cancelled as replaced, so only the latest stable channel
        // can be written.
        cancelPendingRecentChannelRecord(pendingRecentChannelRecordKey, recentChannelRecordJob, recentChannelPlaybackSessionId, "replaced")
        val sessionId = recentChannelPlaybackSessionId.longValue
        // The key ties the pending record to one source and channel. For example, source s with
        // channel 42 gives s:42.
        val key = "${request.sourceId}:${channel.id}"
        pendingRecentChannelRecordKey.value = key
        recentChannelRecordJob.value = scope.launch {
            delay(RECENT_CHANNEL_RECORD_DELAY_MS)
            // After the ten-second wait, the write happens only if the session number and pending
            // key are unchanged. A newer stable channel replaces the key, so the older job returns
            // without writing.
            if (recentChannelPlaybackSessionId.longValue != sessionId || pendingRecentChannelRecordKey.value != key) return@launch
            appContainer.channelLibraryRepository.recordLiveChannelPlayback(request.sourceId, channel, System.currentTimeMillis(), request.guideContext)
            pendingRecentChannelRecordKey.value = null
        }
    }

    // ---------------------------------------------------------------- VOD

    fun openMovieDetail(movie: MovieSummary, fromSearch: Boolean) {
        // The item is parked in the route before navigating so the Movies screen finds it.
        // fromSearch decides whether its Back returns to Search.
        updateRoute { it.copy(pendingMovieDetailItem = movie, pendingMovieDetailFromSearch = fromSearch) }
        navigate(AppDestination.Movies)
    }

    fun openSeriesDetail(series: SeriesSummary, fromSearch: Boolean) {
        updateRoute { it.copy(pendingSeriesDetailItem = series, pendingSeriesDetailFromSearch = fromSearch) }
        navigate(AppDestination.TvShows)
    }

    fun playVod(request: PlaybackRequest, snapshot: com.nordavex.nerdypopcorn.navigation.VodNavigationSnapshot?, forcePicker: Boolean) {
        if (snapshot != null) {
            updateRoute {
                // The snapshot goes to TV Shows only when that screen is showing, and any other
                // screen stores it as the movies snapshot.
                if (route.value.destination == AppDestination.TvShows) it.copy(tvShowsNavigationSnapshot = snapshot)
                else it.copy(moviesNavigationSnapshot = snapshot)
            }
        }
        startPlayback(request, forcePicker)
    }

    /** The last episode of a series ended: back to the series page it was started from. */
    fun onVodSeriesEnded(episode: VodPlaybackMetadata.Episode) {
        // Leaving goes through exitPlayer, so the history snapshot taken when the episode started
        // decides where the user returns.
        Log.i(TAG, "vod_series_ended seriesId=${episode.seriesId}")
        exitPlayer()
    }

    // ---------------------------------------------------------------- external player picker

    fun onExternalPlayerSelected(pending: PendingExternalPlayback, app: ExternalPlayerApp) {
        // The picker closes first. If the chosen app cannot start, the same request plays
        // internally.
        pendingExternalPlayback.value = null
        if (!launchExternalPlayer(pending.request, app.packageName)) startInternalPlayback(pending.request)
    }

    fun onUseInternalPlayer(pending: PendingExternalPlayback) {
        pendingExternalPlayback.value = null
        startInternalPlayback(pending.request)
    }

    // ---------------------------------------------------------------- search and snapshots

    fun onSearchQueryChanged(query: String) {
        updateRoute { it.copy(searchQuery = query) }
    }

    fun onSearchNavigationSnapshotChanged(snapshot: com.nordavex.nerdypopcorn.navigation.SearchNavigationSnapshot?) {
        // A null snapshot keeps the current query, and a snapshot's query replaces it.
        updateRoute { it.copy(searchNavigationSnapshot = snapshot, searchQuery = snapshot?.query ?: it.searchQuery) }
    }

    // ---------------------------------------------------------------- launch update

    fun downloadLaunchUpdate(state: AppLaunchUpdateUiState) {
        // Only the Available and Error states carry an update to download, and any other state
        // does nothing.
        val update = when (state) {
            is AppLaunchUpdateUiState.Available -> state.update
            is AppLaunchUpdateUiState.Error -> state.update
            else -> null
        } ?: return
        // Retrying from Error increments the retry count before the new download starts.
        if (state is AppLaunchUpdateUiState.Error) launchUpdateRetryCount.intValue += 1
        scope.launch {
            // The state shows Downloading at zero of sizeBytes straight away, and each progress
            // callback then replaces it.
            launchUpdateState.value = AppLaunchUpdateUiState.Downloading(update, com.nordavex.nerdypopcorn.data.AppUpdateDownloadProgress(0L, update.sizeBytes))
            appContainer.appUpdateRepository.downloadUpdate(context, update) { progress ->
                launchUpdateState.value = AppLaunchUpdateUiState.Downloading(update, progress)
            }.fold(
                onSuccess = { file -> launchUpdateState.value = AppLaunchUpdateUiState.ReadyToInstall(update, file) },
                onFailure = { error -> launchUpdateState.value = AppLaunchUpdateUiState.Error(update, error.message ?: "Download failed.") },
            )
        }
    }

    fun installLaunchUpdate(state: AppLaunchUpdateUiState) {
        val ready = state as? AppLaunchUpdateUiState.ReadyToInstall ?: return
        // Only a ReadyToInstall state opens the installer. If it cannot be opened, the overlay
        // switches to Error, from which downloadLaunchUpdate can start again.
        appContainer.appUpdateRepository.launchInstaller(context, ready.apkFile)
            .onFailure { error -> launchUpdateState.value = AppLaunchUpdateUiState.Error(ready.update, error.message ?: "The installer could not be opened.") }
    }

    fun dismissLaunchUpdate() {
        // A running download cannot be dismissed, and any other state, even Idle, becomes
        // Dismissed.
        if (launchUpdateState.value !is AppLaunchUpdateUiState.Downloading) launchUpdateState.value = AppLaunchUpdateUiState.Dismissed
    }

    // ---------------------------------------------------------------- frame

    fun onStartupRetry() {
        // The load state returns to Idle first, and then runStartupLoad runs again with this
        // navigator.
        startupPlaylistLoadState.value = StartupPlaylistLoadState.Idle
        scope.launch { runStartupLoad(this@NerdyAppNavigator, appContainer) }
    }

    fun onOpenSourceSettings() {
        // Ends startup routing directly on playlist setup, with an empty history.
        finishStartupRouting(AppDestination.Source)
    }

    /** From the menu, Back returns to the playing channel when one is playing. */
    fun onMenuBackToFullscreen() {
        // With nothing playing, Back from the menu only takes focus away from the menu.
        if (route.value.playbackRequest != null) navigate(AppDestination.Player) else mainMenuFocused.value = false
    }

    /** Right from the menu gives focus back to the screen, which restores its own focus. */
    fun onMenuNavigateRight() {
        mainMenuFocused.value = false
        updateRoute { state ->
            when (state.destination) {
                // Each screen has its own return-focus counter. Guide and LiveTv share one, Movies
                // and TV Shows reuse their entry counters, and the player has none, so its state
                // stays unchanged.
                AppDestination.Guide, AppDestination.LiveTv -> state.copy(guideMenuReturnFocusVersion = state.guideMenuReturnFocusVersion + 1)
                AppDestination.Source -> state.copy(sourceMenuReturnFocusVersion = state.sourceMenuReturnFocusVersion + 1)
                AppDestination.Favorites -> state.copy(favoritesMenuReturnFocusVersion = state.favoritesMenuReturnFocusVersion + 1)
                AppDestination.Search -> state.copy(searchMenuReturnFocusVersion = state.searchMenuReturnFocusVersion + 1)
                AppDestination.Sports -> state.copy(sportsMenuReturnFocusVersion = state.sportsMenuReturnFocusVersion + 1)
                AppDestination.Movies -> state.copy(moviesEntryFocusRequestVersion = state.moviesEntryFocusRequestVersion + 1)
                AppDestination.TvShows -> state.copy(tvShowsEntryFocusRequestVersion = state.tvShowsEntryFocusRequestVersion + 1)
                AppDestination.Settings -> state.copy(settingsMenuReturnFocusVersion = state.settingsMenuReturnFocusVersion + 1)
                AppDestination.Recordings -> state.copy(recordingsMenuReturnFocusVersion = state.recordingsMenuReturnFocusVersion + 1)
                AppDestination.Player -> state
            }
        }
    }

    /**
     * Frame-wide keys: holding Back asks to exit when that is the configured gesture. Everything
     * else goes on to the screens.
     */
    fun onPreviewKeyEvent(event: androidx.compose.ui.input.key.KeyEvent): Boolean {
        val native = event.nativeKeyEvent
        // Only Back keys are considered, and none while the exit dialog is open, so the dialog
        // receives them.
        if (native.keyCode != android.view.KeyEvent.KEYCODE_BACK) return false
        if (exitConfirmationVisible.value) return false
        // A repeated ACTION_DOWN means Back is being held. Exit is requested only when HoldBack is
        // configured and the history is empty, so a held Back on a deeper screen goes on to the
        // screens.
        if (native.action == android.view.KeyEvent.ACTION_DOWN && native.repeatCount > 0 &&
            exitConfirmationGesture() == ExitConfirmationGesture.HoldBack && history.value.isEmpty()
        ) {
            showExitConfirmation()
            return true
        }
        return false
    }

    /**
     * Built fresh on each call from the current state values, and activationRecoveryInProgress is
     * always false here.
     */
    fun frameState() = NerdyAppFrameState(
        destination = route.value.destination,
        selectedSection = selectedSection.value,
        settings = settings,
        sourceLoaded = sourceLoaded.value,
        sourcePresent = source.value != null,
        activationRecoveryInProgress = false,
        startupRoutingResolved = startupRoutingResolved.value,
        startupPlaylistLoadState = startupPlaylistLoadState.value,
        stableLivePlayerSurfaceActive = route.value.stableLivePlayerSurfaceActive,
        stableGuidePlayerSurfaceBounds = stableGuidePlayerSurfaceBounds.value,
        fullAccessEnabled = route.value.fullAccessEnabled,
        mainMenuFocusRequestVersion = mainMenuFocusRequestVersion.longValue,
        mainMenuFocused = mainMenuFocused.value,
        compactNavigationRailVisible = compactNavigationRailVisible.value,
        compactNavigationRailDismissRequestVersion = compactNavigationRailDismissRequestVersion.longValue,
        globalProgressState = route.value.globalProgressState,
        exitConfirmationVisible = exitConfirmationVisible.value,
        exitConfirmationOpeningBackReleasePending = exitConfirmationOpeningBackReleasePending.value,
        launchUpdateOverlayVisible = launchUpdateState.value.let {
            // Idle and Dismissed hide the overlay. Back may close it in every visible state except
            // Downloading, the same rule dismissLaunchUpdate applies.
            it is AppLaunchUpdateUiState.Available || it is AppLaunchUpdateUiState.Downloading ||
                it is AppLaunchUpdateUiState.ReadyToInstall || it is AppLaunchUpdateUiState.Error
        },
        launchUpdateOverlayBackDismissEnabled = launchUpdateState.value !is AppLaunchUpdateUiState.Downloading,
    )

    /**
     * Startup Back opens the exit dialog directly without consulting history, and the
     * launch-update refocus callback does nothing.
     */
    fun frameActions() = NerdyAppFrameActions(
        onPreviewKeyEvent = ::onPreviewKeyEvent,
        onStartupRetry = ::onStartupRetry,
        onOpenSourceSettings = ::onOpenSourceSettings,
        onStartupBack = ::showExitConfirmation,
        onRootBack = ::onRootBack,
        onDestinationSelected = ::onDestinationSelected,
        onMenuNavigateRight = ::onMenuNavigateRight,
        onMenuBackToFullscreen = ::onMenuBackToFullscreen,
        onMenuFocusChanged = { focused -> mainMenuFocused.value = focused },
        onCompactNavigationRailVisibilityChanged = { visible -> compactNavigationRailVisible.value = visible },
        onCompactNavigationRailDismissed = {
            compactNavigationRailVisible.value = false
            compactNavigationRailDismissRequestVersion.longValue += 1
        },
        onLaunchUpdateOverlayBack = ::dismissLaunchUpdate,
        onLaunchUpdateOverlayRefocus = { },
        onExitConfirmed = ::exitApp,
        onExitCanceled = ::dismissExitConfirmation,
        onExitOpeningBackReleaseGuardCleared = { exitConfirmationOpeningBackReleasePending.value = false },
    )

    /**
     * suppressBackNavigationUntilElapsedMillis is always 0, and onVodProgressPersisted in the
     * action bundle does nothing.
     */
    fun playerDestinationState() = NerdyPlayerDestinationState(
        playbackRequest = route.value.playbackRequest,
        sportsMultiViewLaunch = sportsMultiViewLaunch.value,
        fullAccessEnabled = route.value.fullAccessEnabled,
        initialLiveInfoOverlayRequestVersion = initialLiveInfoOverlayRequestVersion.longValue,
        suppressBackNavigationUntilElapsedMillis = 0L,
        lifecycleResumeRequestVersion = lifecycleResumeRequestVersion.longValue,
        stableLivePlayerSurfaceActive = route.value.stableLivePlayerSurfaceActive,
        globalProgressState = route.value.globalProgressState,
    )

    /**
     * onOpenMainMenu shows the screen that playback came from without stopping playback, then
     * focuses the menu on the current section. A multi-view launch is cleared only when the
     * consumed id matches, so a newer launch survives an older consumption.
     */
    fun playerDestinationActions() = NerdyPlayerDestinationActions(
        onSportsMultiViewConsumed = { requestId -> if (sportsMultiViewLaunch.value?.requestId == requestId) sportsMultiViewLaunch.value = null },
        onExitPlayer = ::exitPlayer,
        onOpenGuide = { navigate(AppDestination.Guide) },
        onOpenSearch = { navigate(AppDestination.Search) },
        onOpenFavorites = { navigate(AppDestination.Favorites) },
        onOpenMainMenu = {
            showDestination(playerReturnDestination.value)
            openMainMenu(selectedSection.value)
        },
        onOpenSettings = { onDestinationSelected(AppDestination.Settings) },
        onReplacePlaybackRequest = ::replacePlaybackRequest,
        onPlayPreviousLiveChannel = ::playPreviousLiveChannel,
        onPlayAdjacentLiveChannel = ::playAdjacentLiveChannel,
        onPlayNumericLiveChannel = ::playNumericLiveChannel,
        onPlaybackStable = ::onPlaybackStable,
        onVodProgressPersisted = { },
        onVodSeriesEnded = ::onVodSeriesEnded,
        onExitApp = ::showExitConfirmation,
    )

    /**
     * Settings, Source and the sports settings shortcut go through onDestinationSelected for the
     * PIN check, while the other openers navigate directly.
     */
    fun routeActions() = NerdyRouteActions(
        openMainMenu = ::openMainMenu,
        openGuide = { navigate(AppDestination.Guide) },
        openLiveTv = { navigate(AppDestination.LiveTv) },
        openSource = { onDestinationSelected(AppDestination.Source) },
        openSettings = { onDestinationSelected(AppDestination.Settings) },
        openSportsSettings = {
            updateRoute { it.copy(settingsNavigationSnapshot = com.nordavex.nerdypopcorn.navigation.SettingsNavigationSnapshot("Sports", null, null), settingsNavigationRestoreRequestVersion = it.settingsNavigationRestoreRequestVersion + 1) }
            onDestinationSelected(AppDestination.Settings)
        },
        openPlaylistSettings = { onDestinationSelected(AppDestination.Source) },
        openSearch = { navigate(AppDestination.Search) },
        openFavorites = { navigate(AppDestination.Favorites) },
        onPlayRecording = { job -> playRecording(job) },
        onExitApp = ::showExitConfirmation,
        playLiveTvChannel = ::playChannel,
        previewGuideChannel = { channel -> updateRoute { it.copy(currentlyPreviewingChannelId = channel.id) } },
        playGuideChannel = ::playChannel,
        openGuideChannelInExternalPlayer = { channel ->
            scope.launch {
                // A failed request is dropped without logging. On success, the anchor and its
                // channel id are set before the player choice appears.
                appContainer.liveTvRepository.createPlaybackRequest(channel).onSuccess { request ->
                    // The guide keeps its place on this channel while the external player runs.
                    guideExternalReturnAnchor.value = GuideExternalReturnAnchor(request, request.guideContext)
                    updateRoute { it.copy(guideExternalReturnAnchorChannelId = channel.id) }
                    // forcePicker makes the player choice appear even when an external player is
                    // already configured.
                    startPlayback(request, forcePicker = true)
                }
            }
        },
        canExitGuideToFullscreen = { route.value.playbackRequest != null },
        shouldSuppressGuideBackHandler = { exitConfirmationVisible.value || route.value.pendingProtectedDestination != null },
        exitGuideToFullscreen = { if (route.value.playbackRequest != null) navigate(AppDestination.Player) },
        promoteGuidePreviewToConfiguredPlayer = {
            guideExternalReturnAnchor.value?.let { anchor -> startPlayback(anchor.request) }
        },
        releaseGuideExternalReturnAnchor = {
            guideExternalReturnAnchor.value = null
            updateRoute { it.copy(guideExternalReturnAnchorChannelId = null) }
        },
        onPlaybackStable = ::onPlaybackStable,
        onRequestPlayerSurfaceRebind = { channel -> updateRoute { it.copy(currentlyPreviewingChannelId = channel.id) } },
        onStablePlayerSurfaceBoundsChanged = { bounds -> stableGuidePlayerSurfaceBounds.value = bounds },
        onSearchQueryChanged = ::onSearchQueryChanged,
        onSearchRestoreFocusHandled = { updateRoute { it.copy(searchRestoreFocusKey = null) } },
        onSearchNavigationSnapshotChanged = ::onSearchNavigationSnapshotChanged,
        onSearchPlayLiveChannel = ::playChannel,
        onSearchOpenMovie = { movie -> openMovieDetail(movie, fromSearch = true) },
        onSearchOpenSeries = { series -> openSeriesDetail(series, fromSearch = true) },
        onSearchBack = ::onRootBack,
        onSportsNavigationSnapshotChanged = { snapshot -> updateRoute { it.copy(sportsNavigationSnapshot = snapshot) } },
        onSportsPlayChannel = ::playChannel,
        onSportsOpenMultiView = { channel, channels, _ ->
            scope.launch {
                // The chosen channel goes first and its duplicates are removed from the rest.
                // Channels whose requests fail are left out.
                val requests = (listOf(channel) + channels.filter { it.id != channel.id }).mapNotNull { candidate ->
                    appContainer.liveTvRepository.createPlaybackRequest(candidate).getOrNull()
                }
                if (requests.isEmpty()) return@launch
                // The elapsed-time clock serves as the request id, so each launch differs from the
                // last and onSportsMultiViewConsumed can tell them apart.
                sportsMultiViewLaunch.value = SportsMultiViewLaunch(requestId = SystemClock.elapsedRealtime(), requests = requests)
                // Multi-view always plays internally and never consults the external player
                // preference.
                startInternalPlayback(requests.first())
            }
        },
        onFavoriteOpenMovie = { movie -> openMovieDetail(movie, fromSearch = false) },
        onFavoriteOpenSeries = { series -> openSeriesDetail(series, fromSearch = false) },
        onFavoriteOpenAllMovies = { navigate(AppDestination.Movies) },
        onFavoriteOpenAllSeries = { navigate(AppDestination.TvShows) },
        onFavoritePlayVod = { request -> startPlayback(request) },
        onMoviePlayVod = { request, snapshot -> playVod(request, snapshot, forcePicker = false) },
        onMoviePlayVodWithPlayerPicker = { request, snapshot -> playVod(request, snapshot, forcePicker = true) },
        onMovieInitialDetailConsumed = { updateRoute { it.copy(pendingMovieDetailItem = null) } },
        onMovieInitialDetailBackToSearch = {
            updateRoute { it.copy(pendingMovieDetailItem = null, pendingMovieDetailFromSearch = false) }
            navigate(AppDestination.Search)
        },
        onMovieNavigationSnapshotChanged = { snapshot -> updateRoute { it.copy(moviesNavigationSnapshot = snapshot) } },
        onTvShowPlayVod = { request, snapshot -> playVod(request, snapshot, forcePicker = false) },
        onTvShowPlayVodWithPlayerPicker = { request, snapshot -> playVod(request, snapshot, forcePicker = true) },
        onTvShowInitialDetailConsumed = { updateRoute { it.copy(pendingSeriesDetailItem = null) } },
        onTvShowInitialDetailBackToSearch = {
            updateRoute { it.copy(pendingSeriesDetailItem = null, pendingSeriesDetailFromSearch = false) }
            navigate(AppDestination.Search)
        },
        onTvShowNavigationSnapshotChanged = { snapshot -> updateRoute { it.copy(tvShowsNavigationSnapshot = snapshot) } },
        onSettingsNavigationSnapshotChanged = { snapshot -> updateRoute { it.copy(settingsNavigationSnapshot = snapshot) } },
        // The Back that closed a VOD overlay does not count towards the exit gesture.
        onVodBackOverlayDismissed = { exitBackPressSequence.value = ExitBackPressSequence() },
        onProtectedPinChange = ::onProtectedPinChange,
        onProtectedPinSubmit = ::onProtectedPinSubmit,
        onProtectedPinCancel = ::onProtectedPinCancel,
    )

    /** A finished or running recording plays in the app's player from its output file. */
    fun playRecording(job: com.nordavex.nerdypopcorn.recording.RecordingJob) {
        // A recording without an output file cannot play, and the call returns without any change.
        val uri = job.outputUri ?: return
        val program = job.program
        // A channel is built from the recorded programme, with streamId 0 and the output file as
        // its stream URL.
        val channel = Channel(
            id = program.channelId,
            streamId = 0,
            categoryId = null,
            name = program.channelName,
            logoUrl = program.channelLogoUrl,
            epgChannelId = null,
            containerExtension = null,
            streamUrl = uri,
        )
        // Goes straight to startInternalPlayback, so the external player preference is never
        // applied to recordings.
        startInternalPlayback(
            PlaybackRequest(sourceId = program.sourceId, sourceName = program.sourceName, channel = channel, streamUrl = uri, isLiveTv = false),
        )
    }

    companion object {
        private const val TAG = "NerdyPopcornApp"
        /**
         * Ten seconds of stable playback are needed before a channel is recorded as recently
         * watched.
         */
        private const val RECENT_CHANNEL_RECORD_DELAY_MS = 10_000L

        /**
         * Starts on Source with no playlist, no playback, all counters at zero and
         * fullAccessEnabled set to true.
         */
        fun initialRouteState(settings: AppSettings) = NerdyRouteState(
            destination = AppDestination.Source,
            settings = settings,
            sourceId = null,
            sourceLoaded = false,
            playbackRequest = null,
            currentPlayingChannelId = null,
            currentlyPreviewingChannelId = null,
            guideOpenVersion = 0L,
            suppressGuideIdleAutoplay = false,
            guideExternalReturnAnchorChannelId = null,
            fullAccessEnabled = true,
            guideMenuReturnFocusVersion = 0L,
            stableLivePlayerSurfaceActive = false,
            sourceMenuReturnFocusVersion = 0L,
            favoritesMenuReturnFocusVersion = 0L,
            searchQuery = "",
            searchRestoreFocusKey = null,
            searchNavigationSnapshot = null,
            searchNavigationRestoreRequestVersion = 0L,
            searchMenuReturnFocusVersion = 0L,
            sportsNavigationSnapshot = null,
            sportsNavigationRestoreRequestVersion = 0L,
            sportsMenuReturnFocusVersion = 0L,
            moviesEntryFocusRequestVersion = 0L,
            moviesNavigationSnapshot = null,
            moviesNavigationRestoreRequestVersion = 0L,
            pendingMovieDetailItem = null,
            pendingMovieDetailFromSearch = false,
            tvShowsEntryFocusRequestVersion = 0L,
            tvShowsNavigationSnapshot = null,
            tvShowsNavigationRestoreRequestVersion = 0L,
            pendingSeriesDetailItem = null,
            pendingSeriesDetailFromSearch = false,
            settingsEntryFocusVersion = 0L,
            settingsMenuReturnFocusVersion = 0L,
            recordingsMenuReturnFocusVersion = 0L,
            settingsNavigationSnapshot = null,
            settingsNavigationRestoreRequestVersion = 0L,
            pendingProtectedDestination = null,
            protectedDestinationPinInput = "",
            protectedDestinationPinError = null,
            globalProgressState = GlobalProgressState(),
        )
    }
}
