/*
 * Runs the fullscreen live-sports overlay inside the player. A long Select press opens it on
 * today's sports events for the playing source. Picking an event opens a channel picker, and
 * picking a channel replaces the playback request. Every function reads and writes one
 * LiveSportsSessionState, which is remembered per source id, so state from one source never
 * carries into another. Loads run in the caller's coroutine scope, and the overlay's open version,
 * its visible flag and the selected event group decide whether a late result is still wanted. The
 * channel library the picker matches against is built under a mutex and reused while its inputs
 * stay the same.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.os.SystemClock
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.nordavex.nerdypopcorn.data.DataUtils
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.SportsEvent
import com.nordavex.nerdypopcorn.data.SportsRepository
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.domain.SPORTS_ALL_FILTER_VALUE
import com.nordavex.nerdypopcorn.error.NerdyErrorArea
import com.nordavex.nerdypopcorn.error.NerdyErrorClassifier
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.player.PlayerViewModel
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.CategoryVisibilitySettings
import com.nordavex.nerdypopcorn.settings.LiveTvSourceOrganization
import com.nordavex.nerdypopcorn.settings.RemotePressType
import com.nordavex.nerdypopcorn.ui.components.LiveSportsSelectOverlay
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Tag for every log line in this file, both the direct Log calls and the one through
 * DataUtils.logDebug.
 */
private const val PLAYER_SPORTS_TAG = "PlayerScreen"

/**
 * Keyed on the request's source id. A request from another source gets a fresh state with the
 * overlay closed and no cached channel library, while a new request on the same source keeps the
 * existing one. Every holder starts empty, hidden, not loading and not in progress, and the open
 * version starts at 0.
 */
@Composable
internal fun rememberLiveSportsSessionState(playbackRequest: PlaybackRequest): LiveSportsSessionState =
    remember(playbackRequest.sourceId) {
        // The mutex is created here together with the state, so every picker task for this source
        // shares the one lock around the channel library cache.
        LiveSportsSessionState(
            selectLongPressJobState = mutableStateOf(null),
            selectLongPressHandledState = mutableStateOf(false),
            consumeOpeningSelectReleaseState = mutableStateOf(false),
            overlayVisibleState = mutableStateOf(false),
            overlayOpenVersionState = mutableLongStateOf(0L),
            overlaySourceIdState = mutableStateOf(null),
            overlayEventsState = mutableStateOf(emptyList()),
            overlayLoadingState = mutableStateOf(false),
            overlayErrorState = mutableStateOf(null),
            channelLibraryState = mutableStateOf(null),
            channelLibrarySourceIdState = mutableStateOf(null),
            channelLibraryHiddenCategoryIdsState = mutableStateOf(emptySet()),
            channelLibraryVisibilityState = mutableStateOf(null),
            channelLibraryOrganizationState = mutableStateOf(null),
            searchHiddenCategoriesState = mutableStateOf(emptySet()),
            channelLibraryLoadingState = mutableStateOf(false),
            selectedEventGroupIdState = mutableStateOf(null),
            channelPickerResultState = mutableStateOf(null),
            channelPickerLoadingState = mutableStateOf(false),
            channelSelectionErrorState = mutableStateOf(null),
            channelSelectionInProgressState = mutableStateOf(false),
            channelLibraryMutex = Mutex(),
        )
    }

/** Opens the overlay on the sports hub's events of today for [sourceId], loaded as the hub loads them. */
internal fun openLiveSportsOverlay(
    liveSports: LiveSportsSessionState,
    sportsRepository: SportsRepository,
    sourceId: String,
    appSettings: AppSettings,
    coroutineScope: CoroutineScope,
) {
    // A picker left over from an earlier opening is cleared first, so the fresh list never appears
    // together with an old event's channels, error or in-progress flag.
    dismissLiveSportsChannelPicker(liveSports)
    liveSports.overlayVisibleState.value = true
    liveSports.overlaySourceIdState.value = sourceId
    // Bumping the version marks every load started before this opening as stale. For example, a
    // load started at version 3 that finishes after a reopen at version 4 is dropped by the check
    // inside the launch.
    liveSports.overlayOpenVersionState.longValue += 1L
    val version = liveSports.overlayOpenVersionState.longValue
    // Old events and errors are cleared before the configuration check, so an unconfigured
    // repository shows only its own message and not a stale list.
    liveSports.overlayEventsState.value = emptyList()
    liveSports.overlayErrorState.value = null
    // With no sports guide configured nothing is launched and loading is never set, so the overlay
    // shows only the message and no spinner.
    if (!sportsRepository.isConfigured()) {
        liveSports.overlayErrorState.value = "The sports guide is not available."
        return
    }
    liveSports.overlayLoadingState.value = true
    // The device's default zone id is read once and used both for the query and for splitting
    // events into windows, so both agree on which day counts as today.
    val timezone = TimeZone.getDefault().id
    coroutineScope.launch {
        // Asks for the whole week with the all-sports filter, then keeps only the today window.
        // Because of mapCatching, a throw in the filtering or windowing becomes a failed result
        // rather than escaping the coroutine.
        val result = sportsRepository.events(sportsQueryForSelection(timezone, SPORTS_WINDOW_WEEK, SPORTS_ALL_FILTER_VALUE, sourceId))
            .mapCatching { response ->
                withContext(Dispatchers.Default) {
                    // The filtering and windowing run on Dispatchers.Default to keep that work off
                    // the main thread. The sports hub settings captured at launch decide which
                    // events count as visible.
                    val eligible = visibleSportsEvents(response.events, SPORTS_ALL_FILTER_VALUE, appSettings.sportsHub)
                    // Only the today entry of the prepared windows is kept. When that entry is
                    // missing, orEmpty turns it into an empty list, which the overlay shows as no
                    // events rather than as an error.
                    prepareEligibleSportsWindows(eligible, timezone, System.currentTimeMillis(), emptyList()) {}[SPORTS_WINDOW_TODAY].orEmpty()
                }
            }
        // A closed or reopened overlay keeps what it shows now.
        if (version != liveSports.overlayOpenVersionState.longValue || !liveSports.overlayVisibleState.value) return@launch
        // Loading is cleared only for an opening that is still current. A stale load leaves the
        // flag to the opening that replaced it.
        liveSports.overlayLoadingState.value = false
        result
            .onSuccess { events -> liveSports.overlayEventsState.value = events }
            .onFailure { error ->
                liveSports.overlayErrorState.value =
                    NerdyErrorClassifier.classify(error, NerdyErrorArea.Generic, "Sports events are unavailable.").toDisplayMessage()
            }
    }
}

/**
 * Closing also drops any pending swallow of the opening Select release, so a later Select is not
 * eaten, and it clears the picker. The events list and the open version are left as they are, and
 * the next opening clears the list and bumps the version before loading.
 */
internal fun closeLiveSportsOverlay(liveSports: LiveSportsSessionState, reason: String) {
    Log.d(PLAYER_SPORTS_TAG, "fullscreen_live_sports_closed reason=$reason")
    liveSports.overlayVisibleState.value = false
    liveSports.consumeOpeningSelectReleaseState.value = false
    dismissLiveSportsChannelPicker(liveSports)
}

/**
 * Resets every picker field together. A null selected event group id is what
 * handleLiveSportsKeyEvent reads as no picker being open, and clearing in-progress lets another
 * channel be picked. The running picker task or playback launch is not cancelled.
 */
internal fun dismissLiveSportsChannelPicker(liveSports: LiveSportsSessionState) {
    liveSports.selectedEventGroupIdState.value = null
    liveSports.channelPickerResultState.value = null
    liveSports.channelPickerLoadingState.value = false
    liveSports.channelSelectionErrorState.value = null
    liveSports.channelSelectionInProgressState.value = false
}

/**
 * What a told Select press while watching live TV does: a long one opens the overlay and is consumed,
 * its release too when still to come, so that release doesn't act on the overlay's first card; a
 * short one does what OK does, the info overlay and then the recent channels.
 */
internal fun liveSportsSelectKeyUpAction(
    press: RemotePressType?,
    releaseToCome: Boolean,
    liveSports: LiveSportsSessionState,
    onOpenLiveSports: () -> Unit,
): FullscreenLiveSportsSelectKeyUpAction {
    // Any press type other than a long press, including null, falls through to the recent channels
    // action and leaves the overlay state untouched.
    if (press != RemotePressType.LongPress) return FullscreenLiveSportsSelectKeyUpAction.OpenRecentChannels
    onOpenLiveSports()
    // When the release is still to come, handleLiveSportsKeyEvent swallows Select events up to
    // that KeyUp. When the release has already happened, the flag stays false and the next Select
    // acts normally on the overlay.
    liveSports.consumeOpeningSelectReleaseState.value = releaseToCome
    return FullscreenLiveSportsSelectKeyUpAction.ConsumeSportsOpeningRelease
}

/**
 * The Select held since it opened the overlay is swallowed up to its release. Back closes the
 * channel picker, then the overlay, and the release of that Back is swallowed; returns whether it
 * took the key.
 */
internal fun handleLiveSportsKeyEvent(event: KeyEvent, liveSports: LiveSportsSessionState, session: PlayerSessionState): Boolean {
    // The Select swallow is checked before Back, so a held Select's repeats and its release never
    // reach the overlay. It ends on the first Select KeyUp.
    if (liveSports.consumeOpeningSelectReleaseState.value && event.key.isSelectKey()) {
        if (event.type == KeyEventType.KeyUp) liveSports.consumeOpeningSelectReleaseState.value = false
        return true
    }
    // Every key that is neither a pending Select nor Back passes through for the overlay and the
    // player to handle.
    if (!isBackKey(event.key)) return false
    // This flag lives in the player session rather than the overlay state, so the release of a
    // Back can still be swallowed after that Back's KeyDown has already closed the overlay.
    val consumeRelease = session.consumeBackReleaseAfterOverlayDismissState
    // A pending Back release is taken before the visibility check because closing on KeyDown hides
    // the overlay before the matching KeyUp arrives.
    if (event.type == KeyEventType.KeyUp && consumeRelease.value) {
        consumeRelease.value = false
        return true
    }
    // With the overlay hidden, and no release pending, Back is left to the player.
    if (!liveSports.overlayVisibleState.value) return false
    // Repeats of the Back that closed a level close nothing more.
    if (event.type == KeyEventType.KeyDown && !consumeRelease.value) {
        if (liveSports.selectedEventGroupIdState.value != null) {
            dismissLiveSportsChannelPicker(liveSports)
        } else {
            closeLiveSportsOverlay(liveSports, "back")
            // Records when Back closed the overlay on the elapsed-realtime clock, which wall-clock
            // changes do not affect, in the player session.
            session.backOverlayDismissedAtElapsedMillisState.longValue = SystemClock.elapsedRealtime()
        }
        consumeRelease.value = true
    }
    // While the overlay is visible, every Back event is taken, including repeats that change
    // nothing.
    return true
}

/**
 * The channel library the overlay's picker matches events against, built from the cached channels
 * as the sports hub builds its own, and kept while the source, its hidden categories, the category
 * visibility and its organization stay the same. With the sports setting to search hidden
 * categories, their channels are matched too.
 */
internal suspend fun liveSportsChannelLibraryForPlayer(
    mutex: Mutex,
    appSettings: State<AppSettings>,
    channelLibrary: MutableState<SportsChannelLibrary?>,
    channelLibrarySourceId: MutableState<String?>,
    hiddenCategoryIds: MutableState<Set<String>>,
    visibility: MutableState<CategoryVisibilitySettings?>,
    organization: MutableState<Pair<String, LiveTvSourceOrganization>?>,
    hiddenPlaybackCategories: MutableState<Set<String>>,
    liveTvRepository: LiveTvRepository,
    sourceId: String,
): SportsChannelLibrary = mutex.withLock {
    // The settings are read once, so the cache check and any rebuild below use the same snapshot.
    val settings = appSettings.value
    val hidden = settings.categoryVisibility.hiddenLiveIdsForSource(sourceId)
    // The organization is paired with its source id so a cached organization from another source
    // never compares equal. The value is null when the source has no organization.
    val sourceOrganization = settings.liveTvOrganization.forSource(sourceId)?.let { sourceId to it }
    val cached = channelLibrary.value
    // Reuse needs all five inputs to match: the library itself, the source, the hidden categories,
    // the visibility settings and the organization. Because this runs under the mutex, a second
    // caller waits and then hits this cache instead of building the library twice.
    if (cached != null && channelLibrarySourceId.value == sourceId && hiddenCategoryIds.value == hidden &&
        visibility.value == settings.categoryVisibility && organization.value == sourceOrganization
    ) {
        return@withLock cached
    }
    // When the sports setting searches hidden categories, the whole hidden set is searched;
    // otherwise none of it is. For example, hidden {a, b} with the setting on loads with nothing
    // excluded and marks {a, b} as searched, and with it off excludes {a, b} and marks none.
    val searchedHidden = if (settings.sportsHub.searchHiddenLiveCategories) hidden else emptySet()
    val channels = loadCachedSportsChannels(liveTvRepository, hidden - searchedHidden, sourceId, settings)
    // Indexing the channels runs on Dispatchers.Default while the lock is still held, so no other
    // caller sees a half-built cache.
    val index = withContext(Dispatchers.Default) { channels.toSportsChannelIndex() }
    // Every cache key is written alongside the library, so the next call with unchanged settings
    // matches the check above. hiddenPlaybackCategories receives the hidden categories whose
    // channels were let in.
    SportsChannelLibrary(channels, index).also { library ->
        channelLibrary.value = library
        channelLibrarySourceId.value = sourceId
        hiddenCategoryIds.value = hidden
        visibility.value = settings.categoryVisibility
        organization.value = sourceOrganization
        hiddenPlaybackCategories.value = searchedHidden
    }
}

/** Opens the picker of [group] and loads the channels matched to it. */
internal fun openLiveSportsChannelPicker(
    liveSports: LiveSportsSessionState,
    group: SportsEventGroup,
    epgRepository: EpgRepository,
    liveTvRepository: LiveTvRepository,
    appSettings: State<AppSettings>,
    coroutineScope: CoroutineScope,
) {
    // Clearing first drops the previous event's channels and error. The new group id and the
    // loading flag are then set before the task starts, so the overlay shows the new event as
    // loading at once.
    dismissLiveSportsChannelPicker(liveSports)
    liveSports.selectedEventGroupIdState.value = group.id
    liveSports.channelPickerLoadingState.value = true
    // The task gets the state holders themselves, not their values. It can therefore read the
    // current overlay source, visibility and selected group when it runs, and write the result,
    // loading flag and error back into this session.
    val task = LiveSportsChannelPickerTask(
        eventGroup = group,
        liveSportsOverlaySourceId = liveSports.overlaySourceIdState,
        epgRepository = epgRepository,
        liveSportsChannelLibraryMutex = liveSports.channelLibraryMutex,
        appSettings = appSettings,
        liveSportsChannelLibrary = liveSports.channelLibraryState,
        liveSportsChannelLibrarySourceId = liveSports.channelLibrarySourceIdState,
        liveSportsChannelLibraryHiddenCategoryIds = liveSports.channelLibraryHiddenCategoryIdsState,
        liveSportsChannelLibraryVisibility = liveSports.channelLibraryVisibilityState,
        liveSportsChannelLibraryOrganization = liveSports.channelLibraryOrganizationState,
        liveSportsSearchHiddenCategories = liveSports.searchHiddenCategoriesState,
        liveTvRepository = liveTvRepository,
        liveSportsOverlayVisible = liveSports.overlayVisibleState,
        liveSportsSelectedEventGroupId = liveSports.selectedEventGroupIdState,
        liveSportsChannelPickerLoading = liveSports.channelPickerLoadingState,
        liveSportsChannelPickerResult = liveSports.channelPickerResultState,
        liveSportsChannelSelectionError = liveSports.channelSelectionErrorState,
    )
    // The launched job is not kept, so closing the overlay or switching events does not cancel it.
    coroutineScope.launch { task() }
}

/**
 * Plays the picked channel fullscreen: the overlay closes, the player's controls hide and the
 * request replaces the playing one. A result for an overlay closed or switched to another event
 * meanwhile is dropped; a failure stays in the picker.
 */
internal fun playLiveSportsChannel(
    liveSports: LiveSportsSessionState,
    option: SportsEvent,
    liveTvRepository: LiveTvRepository,
    viewModel: PlayerViewModel,
    coroutineScope: CoroutineScope,
    onReplacePlaybackRequest: (PlaybackRequest) -> Unit,
) {
    // The option is resolved against the cached library's index. With no library built yet, or no
    // matching channel, the error appears in the picker and nothing is launched.
    val channel = liveSports.channelLibraryState.value?.index?.resolveSportsChannel(option)
    if (channel == null) {
        liveSports.channelSelectionErrorState.value = "Channel unavailable: ${option.channelName}"
        return
    }
    // The version and event group are captured before the request is created, so a reopen or a
    // different event picked in the meantime can be detected when the result arrives.
    val overlayVersion = liveSports.overlayOpenVersionState.longValue
    val eventGroupId = liveSports.selectedEventGroupIdState.value
    // In-progress is set here and cleared directly only on failure. On success, closing the
    // overlay clears it through the picker dismiss.
    liveSports.channelSelectionInProgressState.value = true
    liveSports.channelSelectionErrorState.value = null
    coroutineScope.launch {
        liveTvRepository.createPlaybackRequest(channel)
            .onSuccess { request ->
                if (!liveSports.overlayVisibleState.value || overlayVersion != liveSports.overlayOpenVersionState.longValue ||
                    eventGroupId != liveSports.selectedEventGroupIdState.value
                ) {
                    return@onSuccess
                }
                // The overlay closes and the player's controls hide before the new request is
                // handed over, so the new channel starts with nothing drawn over it.
                closeLiveSportsOverlay(liveSports, "channel_selected")
                viewModel.hideOverlay()
                DataUtils.logDebug("fullscreen_live_sports_channel_selected eventId=", eventGroupId, " channelId=", channel.id, PLAYER_SPORTS_TAG)
                onReplacePlaybackRequest(request)
            }
            .onFailure { error ->
                liveSports.channelSelectionInProgressState.value = false
                // The picker stays open and shows the message, or a generic one when the error has
                // none. In-progress is cleared so another channel can be tried.
                liveSports.channelSelectionErrorState.value = error.message ?: "Unable to play channel."
                Log.w(PLAYER_SPORTS_TAG, "fullscreen_live_sports_playback_failed eventId=$eventGroupId channelId=${channel.id}", error)
            }
    }
}

/**
 * Reads every state value during composition, so the overlay recomposes when any of them changes.
 * The selected group is looked up among the loaded events, so a group id missing from today's list
 * shows no selection.
 */
@Composable
internal fun PlayerLiveSportsOverlay(
    liveSports: LiveSportsSessionState,
    epgRepository: EpgRepository,
    liveTvRepository: LiveTvRepository,
    appSettings: State<AppSettings>,
    viewModel: PlayerViewModel,
    coroutineScope: CoroutineScope,
    onReplacePlaybackRequest: (PlaybackRequest) -> Unit,
    modifier: Modifier = Modifier,
) {
    val events = liveSports.overlayEventsState.value
    val pickerResult = liveSports.channelPickerResultState.value
    LiveSportsSelectOverlay(
        events = events,
        loading = liveSports.overlayLoadingState.value,
        error = liveSports.overlayErrorState.value,
        selectedEventGroup = events.firstOrNull { it.id == liveSports.selectedEventGroupIdState.value },
        channelPickerLoading = liveSports.channelPickerLoadingState.value,
        channels = pickerResult?.channels.orEmpty(),
        channelDisplayInfo = pickerResult?.displayInfo.orEmpty(),
        channelSelectionError = liveSports.channelSelectionErrorState.value,
        channelSelectionInProgress = liveSports.channelSelectionInProgressState.value,
        onChannelPickerOpened = { group ->
            openLiveSportsChannelPicker(liveSports, group, epgRepository, liveTvRepository, appSettings, coroutineScope)
        },
        onSelectChannel = { option ->
            playLiveSportsChannel(liveSports, option, liveTvRepository, viewModel, coroutineScope, onReplacePlaybackRequest)
        },
        modifier = modifier,
    )
}
