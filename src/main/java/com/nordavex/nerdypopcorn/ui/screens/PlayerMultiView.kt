/*
 * Runs the player screen's multi-view, which shows two to four live streams side by side, each in
 * its own playback runtime. PlayerMultiViewState keeps every session value in a
 * MultiViewSessionState and is what changes tile, menu and picker state.
 * handlePlayerMultiViewKeyEvent turns remote keys into calls on it, and PlayerMultiView draws from
 * the same state values. start must run before the view shows anything, and it pauses the main
 * player; exit empties the tiles and resumes it. Each PlayerMultiViewTile reloads its own stream
 * through requestTileReload within a MultiViewRecoveryBudget, and a frame watchdog treats a long
 * gap between frames as a stall.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.os.SystemClock
import android.util.Log
import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.Player
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.video.VideoFrameMetadataListener
import androidx.media3.common.Format
import androidx.media3.ui.PlayerView
import com.nordavex.nerdypopcorn.data.ChannelPresentationState
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntimeFactory
import com.nordavex.nerdypopcorn.player.PlaybackError
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.player.SportsMultiViewEventContext
import com.nordavex.nerdypopcorn.player.toMediaItem
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.TimeFormatPreference
import com.nordavex.nerdypopcorn.ui.channel.ChannelPresentationKt
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import com.nordavex.nerdypopcorn.ui.time.LocalTimeFormatPreference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Multi-view log lines go under the player screen's tag, so one log filter covers both.
 */
private const val MULTIVIEW_TAG = "PlayerScreen"
/**
 * A playing tile whose last video frame is older than 12 seconds is treated as stalled by the
 * watchdog loop in PlayerMultiViewTile.
 */
private const val MULTIVIEW_TILE_STALL_MILLIS = 12_000L
/**
 * Half-width of the picker's EPG window, 3 hours, so programs from 3 hours before to 3 hours after
 * the moment the channel list was set are observed.
 */
private const val MULTIVIEW_PICKER_PROGRAM_WINDOW_MILLIS = 3 * 60 * 60 * 1000L

/** Tile counts a multi-view can have; add and remove step between them. */
internal val MultiViewLayoutOptions: List<Int> = listOf(2, 3, 4)

/** What the multi-view actions menu offers for the focused tile. */
internal enum class MultiViewAction(val label: String) {
    // Labels are what the actions menu shows; selectAction dispatches on the entry itself, not on
    // its label.
    MakeMain("Make main screen"),
    ChangeChannel("Change channel"),
    ChooseLiveSports("Live sports"),
    TogglePresentation("Switch layout"),
    WatchFullscreen("Watch fullscreen"),
    AddScreen("Add screen"),
    RemoveScreen("Remove screen"),
}

/** The stream shown in one multi-view slot. */
internal data class MultiViewTileRequest(
    val slot: Int,
    val request: PlaybackRequest,
)

/**
 * Reloads a tile may do: at most [maxReloads] within [windowMillis]; when spent, the tile stops
 * recovering until the user changes it.
 */
class MultiViewRecoveryBudget(
    private val maxReloads: Int = 4,
    private val windowMillis: Long = 120_000L,
) {
    /**
     * Times of the reloads still inside the window, oldest first; tryConsume drops expired ones
     * from the front before counting.
     */
    private val reloadTimes = ArrayDeque<Long>()

    /**
     * Grants a reload and records its time, or refuses when maxReloads reloads already fall inside
     * the window. With the defaults, reloads at 0, 10, 20 and 30 seconds fill the budget, so a
     * request at 40 s is refused; at 125 s the 0 s entry is more than 120 s old and is dropped,
     * three remain, and the request is granted.
     */
    fun tryConsume(nowElapsedMillis: Long): Boolean {
        // The test is strictly greater, so an entry exactly windowMillis old still counts.
        while (reloadTimes.isNotEmpty() && nowElapsedMillis - reloadTimes.first() > windowMillis) {
            reloadTimes.removeFirst()
        }
        // A refused call records nothing, so refusals do not extend the window.
        if (reloadTimes.size >= maxReloads) return false
        reloadTimes.addLast(nowElapsedMillis)
        return true
    }
}

/**
 * Schedules a reload of tile [index] after [delayMillis], or stops its recovery when the budget is
 * spent. A tile blocked for its resolution is never reloaded.
 */
internal fun requestTileReload(
    recoveryBudget: MultiViewRecoveryBudget,
    index: Int,
    pendingTileReloadAt: MutableState<Long?>,
    tileRecoveryStopped: MutableState<Boolean>,
    tileResolutionBlocked: MutableState<Boolean>,
    reason: String,
    delayMillis: Long = 1_500L,
) {
    // Blocked or already stopped tiles use no budget and keep their pending reload time as it is.
    if (tileResolutionBlocked.value || tileRecoveryStopped.value) return
    // Elapsed realtime rather than wall clock, so budget windows and reload times are not moved by
    // clock changes.
    val now = SystemClock.elapsedRealtime()
    if (!recoveryBudget.tryConsume(now)) {
        Log.w(MULTIVIEW_TAG, "multiview_tile_recovery_stopped tile=$index reason=$reason")
        // Once this is set, later calls for the tile return at the top; in PlayerMultiViewTile the
        // flag lives as long as the tile's runtime, so only a new runtime clears it.
        tileRecoveryStopped.value = true
        // Clearing the pending time cancels a scheduled reload that has not run yet, because the
        // tile's reload effect is keyed on this value.
        pendingTileReloadAt.value = null
        return
    }
    Log.i(MULTIVIEW_TAG, "multiview_tile_reload_scheduled tile=$index reason=$reason delayMs=$delayMillis")
    // The tile's effect waits until this elapsed time and then replays the stream. A negative
    // delay counts as 0, so the reload runs as soon as the effect starts, and a new time replaces
    // any earlier pending one.
    pendingTileReloadAt.value = now + delayMillis.coerceAtLeast(0L)
}

/**
 * Turns a Player playback state into the word used in log lines; values outside the four known
 * states print as unknown with their number, e.g. unknown(7).
 */
internal fun Int.toMultiViewStateName(): String = when (this) {
    Player.STATE_IDLE -> "idle"
    Player.STATE_BUFFERING -> "buffering"
    Player.STATE_READY -> "ready"
    Player.STATE_ENDED -> "ended"
    else -> "unknown($this)"
}

/** Logs the decoders a tile opens and the frames it drops, per tile. */
class DecoderDiagnostics(private val tileIndex: Int, private val tileLabel: String) : AnalyticsListener {
    /**
     * Logs how long each video decoder took to start, labeled with the tile's slot and channel
     * name.
     */
    override fun onVideoDecoderInitialized(
        eventTime: AnalyticsListener.EventTime,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long,
    ) {
        Log.i(MULTIVIEW_TAG, "multiview_decoder tile=$tileIndex channel=$tileLabel decoder=$decoderName initMs=$initializationDurationMs")
    }

    override fun onVideoInputFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?,
    ) {
        // Uses the codecs string, or the MIME type when the format has no codecs.
        Log.d(MULTIVIEW_TAG, "multiview_format tile=$tileIndex size=${format.width}x${format.height} codec=${format.codecs ?: format.sampleMimeType}")
    }

    override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedFrames: Int, elapsedMs: Long) {
        Log.d(MULTIVIEW_TAG, "multiview_dropped_frames tile=$tileIndex count=$droppedFrames elapsedMs=$elapsedMs")
    }
}

/** The multi-view session of one player screen and what the user can do with it. */
internal class PlayerMultiViewState(
    val session: MultiViewSessionState,
    private val liveTvRepository: LiveTvRepository,
    private val coroutineScope: CoroutineScope,
) {
    /**
     * A session is active exactly while the tile count is above zero; exit sets the count to 0,
     * and start sets it to at least 2.
     */
    val active: Boolean
        get() = session.tileCountState.intValue > 0

    /**
     * Computed again on every read from the current tile count, so the menu follows add and remove
     * with no extra bookkeeping.
     */
    val actionOptions: List<MultiViewAction>
        get() = multiViewActions(session.tileCountState.intValue, MultiViewLayoutOptions)

    /**
     * Slots with no entry are empty tiles that show the prompt to choose a channel; for them this
     * returns null.
     */
    fun tileAt(slot: Int): MultiViewTileRequest? = session.tileRequestsState.value.firstOrNull { it.slot == slot }

    /**
     * Fills the tiles from requests in order, one per slot, and pauses the main player so only the
     * tiles play.
     */
    fun start(requests: List<PlaybackRequest>, eventContexts: List<SportsMultiViewEventContext>, mainPlayer: Player) {
        // Clamps to the smallest and largest layout, which relies on MultiViewLayoutOptions being
        // ascending. One request gives 2 tiles with slot 1 left empty; five requests give 4 tiles
        // and the fifth is not shown.
        val count = requests.size.coerceIn(MultiViewLayoutOptions.first(), MultiViewLayoutOptions.last())
        // Bumping the session id makes selectChannel drop results of loads started in an earlier
        // session.
        session.sessionState.longValue += 1L
        session.tileRequestsState.value = requests.take(count).mapIndexed { slot, request -> MultiViewTileRequest(slot, request) }
        // Event contexts are matched to requests by position and keyed by that request's channel
        // id. A context with no request at its index is dropped, and a later duplicate channel id
        // overwrites the earlier one.
        session.sportsEventContextsState.value = buildMap {
            eventContexts.forEachIndexed { index, context -> requests.getOrNull(index)?.let { put(it.channel.id, context) } }
        }
        // Retry generations start again from zero, so tile runtimes are keyed only by the new
        // requests.
        session.retryGenerationsState.value = emptyMap()
        // Starts in the grid layout with slots in natural order, e.g. [0, 1, 2] for three tiles.
        session.presentationState.value = MultiViewPresentation(order = (0 until count).toList())
        session.tileCountState.intValue = count
        session.focusedTileIndexState.intValue = 0
        // Any menu or picker left open from an earlier session is hidden.
        closeMenus()
        mainPlayer.pause()
        Log.i(MULTIVIEW_TAG, "multiview_started tiles=$count session=${session.sessionState.longValue}")
    }

    /**
     * Empties the tiles, so no tile is composed any more, and resumes the main player.
     */
    fun exit(mainPlayer: Player) {
        // A count of 0 is what active reads. Presentation, focus and retry generations stay as
        // they are, and start resets them.
        session.tileCountState.intValue = 0
        session.tileRequestsState.value = emptyList()
        closeMenus()
        mainPlayer.play()
        Log.i(MULTIVIEW_TAG, "multiview_exited session=${session.sessionState.longValue}")
    }

    /**
     * Hides every overlay at once. The picker panes and the actions and layout menus are separate
     * flags, and the key handler checks the picker first, then the actions.
     */
    fun closeMenus() {
        session.actionsVisibleState.value = false
        session.layoutMenuVisibleState.value = false
        session.pickerVisibleState.value = false
        session.categoryPaneVisibleState.value = false
        session.playlistPaneVisibleState.value = false
    }

    /**
     * Asks the current presentation for the tile next to the focused one in direction dx, dy, so
     * moves follow the current arrangement.
     */
    fun moveTileFocus(dx: Int, dy: Int) {
        val presentation = session.presentationState.value
        session.focusedTileIndexState.intValue = presentation.navigate(session.focusedTileIndexState.intValue, dx, dy)
    }

    /**
     * The menu always opens with its first entry focused.
     */
    fun openActions() {
        session.actionIndexState.intValue = 0
        session.actionsVisibleState.value = true
    }

    fun moveActionFocus(delta: Int) {
        val size = actionOptions.size
        // An empty menu leaves the index as it is, which also keeps mod from dividing by zero.
        if (size == 0) return
        // Wraps at both ends: with 7 actions, up from index 0 gives 6 and down from 6 gives 0,
        // since mod never returns a negative value.
        session.actionIndexState.intValue = (session.actionIndexState.intValue + delta).mod(size)
    }

    /** Runs the action at the menu's index on the focused tile. */
    fun selectAction(categories: List<LiveCategory>, mainPlayer: Player, onWatchFullscreen: (PlaybackRequest) -> Unit) {
        // An index past the end does nothing and leaves the menu open.
        val action = actionOptions.getOrNull(session.actionIndexState.intValue) ?: return
        // The menu is hidden before the action runs, so an action that opens the picker shows it
        // on its own.
        session.actionsVisibleState.value = false
        // Every action applies to the tile focused at this moment.
        val focused = session.focusedTileIndexState.intValue
        when (action) {
            MultiViewAction.MakeMain -> session.presentationState.value = session.presentationState.value.promote(focused)
            MultiViewAction.ChangeChannel -> openPicker(categories, null)
            // Opens the picker on the first category whose label contains sport in any letter
            // case, or on all channels when none matches.
            MultiViewAction.ChooseLiveSports -> openPicker(
                categories,
                categories.firstOrNull { category -> multiViewCategoryLabel(category).contains("sport", ignoreCase = true) }?.id,
            )
            MultiViewAction.TogglePresentation -> {
                val current = session.presentationState.value
                // Going from main-and-thumbnails back to the grid resets the order to natural slot
                // order; from the grid, the focused tile is promoted.
                session.presentationState.value = if (current.mainAndThumbnails) {
                    current.copy(mainAndThumbnails = false, order = (0 until session.tileCountState.intValue).toList())
                } else {
                    current.promote(focused)
                }
            }
            MultiViewAction.WatchFullscreen -> {
                // An empty focused tile has nothing to watch, so the action stops without leaving
                // multi-view.
                val request = tileAt(focused)?.request ?: return
                // Exit runs first, so the main player is resumed before the callback gets the
                // request.
                exit(mainPlayer)
                onWatchFullscreen(request)
            }
            // When there is no larger layout the target is null and resize does nothing.
            MultiViewAction.AddScreen -> resize(adjacentMultiViewTileCount(session.tileCountState.intValue, MultiViewLayoutOptions, next = true), null)
            // The focused slot is passed as the one to drop when the layout shrinks.
            MultiViewAction.RemoveScreen -> resize(adjacentMultiViewTileCount(session.tileCountState.intValue, MultiViewLayoutOptions, next = false), focused)
        }
    }

    /**
     * Rebuilds the tiles for a new count; a null count means there is no neighbouring layout, and
     * nothing changes.
     */
    private fun resize(targetCount: Int?, removedSlot: Int?) {
        val count = targetCount ?: return
        val previous = session.tileCountState.intValue
        // Lists requests by slot with null for empty slots, so resizeMultiViewItems sees the whole
        // layout, gaps included.
        val bySlot = (0 until previous).map { slot -> tileAt(slot)?.request }
        val resized = resizeMultiViewItems(bySlot, count, removedSlot)
        // Nulls in the result become empty slots with no entry, and slot numbers follow list
        // positions.
        session.tileRequestsState.value = resized.mapIndexedNotNull { slot, request -> request?.let { MultiViewTileRequest(slot, it) } }
        session.tileCountState.intValue = count
        // The layout goes back to the grid in natural order, because an old order could name slots
        // that no longer exist.
        session.presentationState.value = MultiViewPresentation(order = (0 until count).toList())
        // Growing focuses the first new slot, so going from 2 to 3 tiles focuses slot 2. Shrinking
        // keeps the focus but clamps it, so focus 3 becomes 2 when going down to 3 tiles.
        session.focusedTileIndexState.intValue = if (count > previous) previous else session.focusedTileIndexState.intValue.coerceAtMost(count - 1)
    }

    /** Opens the channel picker for the focused tile, on [categoryId] or all channels. */
    fun openPicker(categories: List<LiveCategory>, categoryId: String?) {
        // The category pane opens together with the picker, so focus starts in the category list.
        session.pickerVisibleState.value = true
        session.categoryPaneVisibleState.value = true
        session.selectedCategoryIdState.value = categoryId
        // Row 0 of the category pane is All channels, so a category's row is its list index plus
        // one. An id that is not in the list gives -1 + 1 = 0 and lands on All channels.
        session.focusedCategoryIndexState.intValue = categoryId?.let { id -> categories.indexOfFirst { it.id == id } + 1 } ?: 0
        session.focusedChannelIndexState.intValue = 0
        // The channels load in the background, and the pane shows its loading state until they
        // arrive.
        loadPickerChannels(categoryId)
    }

    /**
     * Switches the channel list to categoryId, with null meaning all channels, and hands focus to
     * the channel pane.
     */
    fun selectCategory(categoryId: String?) {
        session.selectedCategoryIdState.value = categoryId
        session.focusedChannelIndexState.intValue = 0
        session.categoryPaneVisibleState.value = false
        loadPickerChannels(categoryId)
    }

    private fun loadPickerChannels(categoryId: String?) {
        // Set before the launch; only the load whose category is still selected clears it.
        session.pickerLoadingState.value = true
        coroutineScope.launch {
            // A failing repository call turns into an empty list, so the pane shows No channels
            // instead of failing.
            val channels = runCatching { liveTvRepository.cachedChannels(categoryId) }.getOrDefault(emptyList())
            // A load that finishes after the user picked another category is dropped; the newer
            // load owns the list and the loading flag.
            if (session.selectedCategoryIdState.value != categoryId) return@launch
            session.pickerChannelsState.value = channels
            session.pickerLoadingState.value = false
            // When a channel id is pending, focus moves to that channel once its list arrives, and
            // an id not in the list gives index 0. The pending id is cleared after one use.
            val pending = session.pendingFocusChannelIdState.value
            if (pending != null) {
                session.focusedChannelIndexState.intValue = channels.indexOfFirst { it.id == pending }.coerceAtLeast(0)
                session.pendingFocusChannelIdState.value = null
            }
        }
    }

    /** Plays [channel] in the focused tile and closes the picker. */
    fun selectChannel(channel: Channel) {
        // Slot and session are read before the suspend call, so the result goes to the tile that
        // was focused when the channel was chosen, even if focus moves in the meantime.
        val slot = session.focusedTileIndexState.intValue
        val sessionId = session.sessionState.longValue
        coroutineScope.launch {
            // Results are dropped if the session changed or multi-view was left during the call.
            // On failure the tiles stay as they are, the picker stays open, and only a warning is
            // logged.
            liveTvRepository.createPlaybackRequest(channel)
                .onSuccess { request ->
                    if (sessionId != session.sessionState.longValue || !active) return@onSuccess
                    // Replaces the slot's entry, or adds one for an empty slot.
                    session.tileRequestsState.value = session.tileRequestsState.value.filterNot { it.slot == slot } + MultiViewTileRequest(slot, request)
                    // Bumping the slot's retry generation gives the tile a new runtime, so it
                    // restarts even when the new request equals the old one.
                    session.retryGenerationsState.value = session.retryGenerationsState.value + (slot to ((session.retryGenerationsState.value[slot] ?: 0) + 1))
                    closeMenus()
                }
                .onFailure { error -> Log.w(MULTIVIEW_TAG, "multiview_channel_failed channelId=${channel.id}", error) }
        }
    }
}

/**
 * The state is remembered per repository only. A new playbackRequest or coroutineScope does not
 * rebuild it, so the selected playlist keeps the source id of the request seen at first
 * composition.
 */
@Composable
internal fun rememberPlayerMultiViewState(
    playbackRequest: PlaybackRequest,
    liveTvRepository: LiveTvRepository,
    coroutineScope: CoroutineScope,
): PlayerMultiViewState = remember(liveTvRepository) {
    // Every session value starts empty or closed, and the tile count of 0 keeps multi-view
    // inactive until start runs.
    PlayerMultiViewState(
        session = MultiViewSessionState(
            layoutMenuVisibleState = mutableStateOf(false),
            tileCountState = mutableIntStateOf(0),
            presentationState = mutableStateOf(MultiViewPresentation()),
            actionsVisibleState = mutableStateOf(false),
            actionIndexState = mutableIntStateOf(0),
            sportsTargetState = mutableStateOf(null),
            sessionState = mutableLongStateOf(0L),
            focusedTileIndexState = mutableIntStateOf(0),
            pickerVisibleState = mutableStateOf(false),
            playlistPaneVisibleState = mutableStateOf(false),
            selectedPlaylistIdState = mutableStateOf(playbackRequest.sourceId),
            focusedPlaylistIndexState = mutableIntStateOf(0),
            categoryPaneVisibleState = mutableStateOf(false),
            layoutOptionIndexState = mutableIntStateOf(0),
            focusedChannelIndexState = mutableIntStateOf(0),
            focusedCategoryIndexState = mutableIntStateOf(0),
            selectedCategoryIdState = mutableStateOf(null),
            tileRequestsState = mutableStateOf(emptyList()),
            sportsEventContextsState = mutableStateOf(emptyMap()),
            retryGenerationsState = mutableStateOf(emptyMap()),
            pickerChannelsState = mutableStateOf(emptyList()),
            allChannelsState = mutableStateOf(emptyList()),
            pickerLoadingState = mutableStateOf(false),
            pendingFocusChannelIdState = mutableStateOf(null),
            downLongPressJobState = mutableStateOf(null),
            downLongPressHandledState = mutableStateOf(false),
            selectLongPressJobState = mutableStateOf(null),
            selectLongPressHandledState = mutableStateOf(false),
        ),
        liveTvRepository = liveTvRepository,
        coroutineScope = coroutineScope,
    )
}

/**
 * Remote handling while multi-view shows: the D-pad moves between tiles, OK opens the actions for
 * the focused tile, and in the picker up and down walk the lists. Back closes the picker or menu
 * first, then leaves multi-view and resumes the main stream.
 */
internal fun handlePlayerMultiViewKeyEvent(
    event: KeyEvent,
    multiView: PlayerMultiViewState,
    categories: List<LiveCategory>,
    mainPlayer: Player,
    onWatchFullscreen: (PlaybackRequest) -> Unit,
): Boolean {
    val native = event.nativeKeyEvent
    // Every event that is not a key-down is consumed, so key-ups never reach other handlers while
    // multi-view shows.
    if (event.type != KeyEventType.KeyDown) return true
    val session = multiView.session
    val keyCode = native.keyCode
    // Escape works like Back, and both Enter keys work like the D-pad center.
    val isBack = keyCode == AndroidKeyEvent.KEYCODE_BACK || keyCode == AndroidKeyEvent.KEYCODE_ESCAPE
    val isSelect = keyCode == AndroidKeyEvent.KEYCODE_DPAD_CENTER || keyCode == AndroidKeyEvent.KEYCODE_ENTER ||
        keyCode == AndroidKeyEvent.KEYCODE_NUMPAD_ENTER
    when {
        // The picker takes precedence over the actions menu, which takes precedence over tile
        // navigation. Inside the picker, keys it does not handle return false so other handlers
        // can take them.
        session.pickerVisibleState.value -> {
            val categoryPane = session.categoryPaneVisibleState.value
            when {
                // Back from the channel pane returns to the category pane; Back from the category
                // pane closes the picker and every other overlay.
                isBack -> if (categoryPane) multiView.closeMenus() else session.categoryPaneVisibleState.value = true
                keyCode == AndroidKeyEvent.KEYCODE_DPAD_UP || keyCode == AndroidKeyEvent.KEYCODE_DPAD_DOWN -> {
                    val delta = if (keyCode == AndroidKeyEvent.KEYCODE_DPAD_UP) -1 else 1
                    if (categoryPane) {
                        // The range is 0 to categories.size because row 0 is All channels, so with
                        // 5 categories the index stays within 0..5.
                        session.focusedCategoryIndexState.intValue = (session.focusedCategoryIndexState.intValue + delta).coerceIn(0, categories.size)
                    } else {
                        // For an empty list lastIndex is -1, so the bound is raised to 0 to keep
                        // the coerceIn range valid.
                        val last = session.pickerChannelsState.value.lastIndex.coerceAtLeast(0)
                        session.focusedChannelIndexState.intValue = (session.focusedChannelIndexState.intValue + delta).coerceIn(0, last)
                    }
                }
                keyCode == AndroidKeyEvent.KEYCODE_DPAD_LEFT -> session.categoryPaneVisibleState.value = true
                // Right in the channel pane is consumed but does nothing.
                keyCode == AndroidKeyEvent.KEYCODE_DPAD_RIGHT -> if (categoryPane) {
                    // Subtracting 1 skips the All channels row. Index 0 gives getOrNull(-1), which
                    // is null and selects all channels.
                    multiView.selectCategory(categories.getOrNull(session.focusedCategoryIndexState.intValue - 1)?.id)
                }
                isSelect -> if (categoryPane) {
                    multiView.selectCategory(categories.getOrNull(session.focusedCategoryIndexState.intValue - 1)?.id)
                } else {
                    // An index out of range, e.g. while the list is still empty, selects nothing.
                    session.pickerChannelsState.value.getOrNull(session.focusedChannelIndexState.intValue)?.let(multiView::selectChannel)
                }
                else -> return false
            }
        }
        // While the actions menu shows, every key-down is consumed, including the ones it ignores.
        session.actionsVisibleState.value -> when {
            isBack -> session.actionsVisibleState.value = false
            keyCode == AndroidKeyEvent.KEYCODE_DPAD_UP -> multiView.moveActionFocus(-1)
            keyCode == AndroidKeyEvent.KEYCODE_DPAD_DOWN -> multiView.moveActionFocus(1)
            isSelect -> multiView.selectAction(categories, mainPlayer, onWatchFullscreen)
            else -> Unit
        }
        else -> when {
            // Back with no overlay open leaves multi-view and resumes the main player.
            isBack -> multiView.exit(mainPlayer)
            // OK on an empty tile goes straight to the picker, because the actions need a channel;
            // on a filled tile it opens the actions menu.
            isSelect -> if (multiView.tileAt(session.focusedTileIndexState.intValue) == null) {
                multiView.openPicker(categories, null)
            } else {
                multiView.openActions()
            }
            keyCode == AndroidKeyEvent.KEYCODE_DPAD_LEFT -> multiView.moveTileFocus(-1, 0)
            keyCode == AndroidKeyEvent.KEYCODE_DPAD_RIGHT -> multiView.moveTileFocus(1, 0)
            keyCode == AndroidKeyEvent.KEYCODE_DPAD_UP -> multiView.moveTileFocus(0, -1)
            keyCode == AndroidKeyEvent.KEYCODE_DPAD_DOWN -> multiView.moveTileFocus(0, 1)
            else -> return false
        }
    }
    // Reaching this line means the key was handled; only the unhandled branches return false
    // early.
    return true
}

// ------------------------------------------------------------------------------------- UI

/** The multi-view screen: the tiles, and over them the actions menu or the channel picker. */
@Composable
internal fun PlayerMultiView(
    multiView: PlayerMultiViewState,
    mainPlayer: Player,
    epgRepository: EpgRepository,
    appSettings: AppSettings,
    liveCategories: List<LiveCategory>,
    nowEpochMillis: Long,
    onWatchChannelFullscreen: (Channel) -> Unit,
    modifier: Modifier = Modifier,
) {
    val session = multiView.session
    val count = session.tileCountState.intValue
    val presentation = session.presentationState.value
    val focused = session.focusedTileIndexState.intValue
    Box(modifier.background(Color.Black)) {
        // Builds one tile. Only the focused tile is audible, so sound follows focus, and the retry
        // generation is 0 for a slot that was never reloaded.
        val tile: @Composable (Int, Modifier) -> Unit = { slot, tileModifier ->
            PlayerMultiViewTile(
                slot = slot,
                tile = multiView.tileAt(slot),
                focused = slot == focused,
                audible = slot == focused,
                retryGeneration = session.retryGenerationsState.value[slot] ?: 0,
                appSettings = appSettings,
                modifier = tileModifier,
            )
        }
        // Main-and-thumbnails needs a non-empty order; otherwise the grid is drawn.
        if (presentation.mainAndThumbnails && presentation.order.isNotEmpty()) {
            Column(Modifier.fillMaxSize().padding(8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The first slot in the order gets three quarters of the height, and the other
                // slots share the bottom quarter in equal widths.
                tile(presentation.order.first(), Modifier.fillMaxWidth().weight(3f))
                Row(Modifier.fillMaxWidth().weight(1f), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    presentation.order.drop(1).forEach { slot -> tile(slot, Modifier.weight(1f).fillMaxHeight()) }
                }
            }
        } else {
            // The grid puts two tiles in each row, so 3 tiles give the rows [0, 1] and [2].
            Column(Modifier.fillMaxSize().padding(8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                (0 until count).chunked(2).forEach { row ->
                    Row(Modifier.fillMaxWidth().weight(1f), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        row.forEach { slot -> tile(slot, Modifier.weight(1f).fillMaxHeight()) }
                        // A lone tile in the last row gets an empty box beside it, so it keeps
                        // half the width instead of stretching.
                        if (row.size == 1) Box(Modifier.weight(1f))
                    }
                }
            }
        }
        if (session.actionsVisibleState.value) {
            // A click sets the index before selecting, so clicks and OK take the same path through
            // selectAction, and fullscreen is passed on as the request's channel.
            MultiViewActionsMenu(
                actions = multiView.actionOptions,
                focusedIndex = session.actionIndexState.intValue,
                onSelect = { index ->
                    session.actionIndexState.intValue = index
                    multiView.selectAction(liveCategories, mainPlayer) { request -> onWatchChannelFullscreen(request.channel) }
                },
                modifier = Modifier.align(Alignment.Center),
            )
        }
        if (session.pickerVisibleState.value) {
            val channels = session.pickerChannelsState.value
            // Keyed on the channel list, so the EPG flow and its 3-hour window on each side are
            // rebuilt only when the list changes, not on every change of nowEpochMillis.
            val programs by remember(channels) {
                val now = System.currentTimeMillis()
                // Programs come from the focused tile's source, or from the selected playlist when
                // that tile is empty.
                epgRepository.observePrograms(
                    multiView.tileAt(focused)?.request?.sourceId ?: session.selectedPlaylistIdState.value,
                    channels.flatMap(::cacheOptimizedEpgLookupIds),
                    now - MULTIVIEW_PICKER_PROGRAM_WINDOW_MILLIS,
                    now + MULTIVIEW_PICKER_PROGRAM_WINDOW_MILLIS,
                )
            }.collectAsState(initial = emptyList())
            // The picker sits at the left edge over a mostly opaque black.
            Row(
                Modifier
                    .fillMaxHeight()
                    .align(Alignment.CenterStart)
                    .background(Color(0xE6000000))
                    .padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                if (session.categoryPaneVisibleState.value) {
                    // The category pane works with strings: a null selection is passed as an empty
                    // string for All channels, and an empty id from a row is turned back into
                    // null.
                    PlayerMultiViewCategoryPane(
                        categories = liveCategories,
                        selectedCategoryId = session.selectedCategoryIdState.value.orEmpty(),
                        focusedCategoryIndex = session.focusedCategoryIndexState.intValue,
                        onCategorySelected = { id -> multiView.selectCategory(id.takeIf(String::isNotEmpty)) },
                        onNavigateRight = { session.categoryPaneVisibleState.value = false },
                    )
                }
                // While the category pane is open the channel pane gets -1, so no channel row
                // shows focus.
                PlayerMultiViewChannelPane(
                    channels = channels,
                    programs = programs,
                    loading = session.pickerLoadingState.value,
                    nowEpochMillis = nowEpochMillis,
                    focusedChannelIndex = if (session.categoryPaneVisibleState.value) -1 else session.focusedChannelIndexState.intValue,
                    onChannelSelected = multiView::selectChannel,
                    onOpenCategories = { session.categoryPaneVisibleState.value = true },
                )
            }
        }
    }
}

/**
 * Focus here is the session's index, not Compose focus; the row at focusedIndex is drawn
 * highlighted.
 */
@Composable
private fun MultiViewActionsMenu(
    actions: List<MultiViewAction>,
    focusedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = LocalNerdyTvDesign.current.colors
    Column(
        modifier
            .width(320.dp)
            .background(colors.surfaceOverlay, RoundedCornerShape(12.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        actions.forEachIndexed { index, action ->
            val focused = index == focusedIndex
            Text(
                text = action.label,
                color = if (focused) colors.focusedText else colors.primaryText,
                fontSize = 18.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(if (focused) colors.focusBackground else Color.Transparent, RoundedCornerShape(8.dp))
                    .clickable { onSelect(index) }
                    .padding(horizontal = 14.dp, vertical = 10.dp),
            )
        }
    }
}

/**
 * One multi-view tile with its own playback runtime: it recovers on its own within a budget and
 * switches to the next stream URL where the failure allows it.
 */
@Composable
private fun PlayerMultiViewTile(
    slot: Int,
    tile: MultiViewTileRequest?,
    focused: Boolean,
    audible: Boolean,
    retryGeneration: Int,
    appSettings: AppSettings,
    modifier: Modifier = Modifier,
) {
    val colors = LocalNerdyTvDesign.current.colors
    val borderColor = if (focused) colors.focusBorder else colors.border
    // An empty slot shows a prompt and sets up no runtime at all.
    if (tile == null) {
        Box(
            modifier
                .border(2.dp, borderColor, RoundedCornerShape(8.dp))
                .background(Color(0xFF101010), RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center,
        ) {
            Text("Press OK to choose a channel", color = colors.secondaryText)
        }
        return
    }
    val context = LocalContext.current
    val request = tile.request
    val tileLabel = request.channel.name
    // A new runtime is built whenever the request or its retry generation changes, and the
    // runtime-keyed states below start fresh with it.
    val runtime = remember(request, retryGeneration) {
        NppPlaybackRuntimeFactory.createRuntime(context, appSettings.playback, livePlayback = true, multiViewEnabled = true)
    }
    // Releases the runtime through its onDispose when the key changes or the tile leaves
    // composition.
    DisposableEffect(runtime) {
        val disposal = PlayerScreenPlayerMultiViewTileLambdaLambdaInlinedOnDisposeClosure1038x1037x1(this, runtime)
        onDispose { disposal.dispose() }
    }
    // These reset with each new runtime, which also clears a stopped recovery and returns to the
    // first URL candidate.
    val tilePlaybackState = remember(runtime) { mutableIntStateOf(Player.STATE_IDLE) }
    val tilePlaybackError = remember(runtime) { mutableStateOf<PlaybackError?>(null) }
    val pendingTileReloadAt = remember(runtime) { mutableStateOf<Long?>(null) }
    val tileRecoveryStopped = remember(runtime) { mutableStateOf(false) }
    val tileResolutionBlocked = remember(runtime) { mutableStateOf(false) }
    val activeCandidate = remember(runtime) { mutableIntStateOf(0) }
    // Keyed on the request rather than the runtime, so a new runtime for the same request keeps
    // using the same reload budget.
    val recoveryBudget = remember(request) { MultiViewRecoveryBudget() }
    val frameWatchdog = remember(runtime) { LiveVideoFrameWatchdogState(SystemClock.elapsedRealtime()) }
    // Alternative stream URLs; activeCandidate is an index into this list.
    val candidates = request.streamUrlCandidates
    // Listeners are attached once per runtime and removed by the disposal object when the runtime
    // changes.
    DisposableEffect(runtime) {
        val tilePlayer = runtime.player
        val listener = PlayerScreenPlayerMultiViewTileListenerClosure5x1x1(
            tilePlayer,
            slot,
            tileResolutionBlocked,
            tileLabel,
            tilePlaybackState,
            tilePlaybackError,
            pendingTileReloadAt,
            tileRecoveryStopped,
            recoveryBudget,
            request,
            candidates,
            activeCandidate,
        )
        val diagnostics = DecoderDiagnostics(slot, tileLabel)
        // Each rendered frame stamps the watchdog, which the stall loop below reads.
        val frameMetadataListener = VideoFrameMetadataListener { presentationTimeUs, _, _, _ ->
            frameWatchdog.markFrame(SystemClock.elapsedRealtime(), presentationTimeUs)
        }
        tilePlayer.addListener(listener)
        tilePlayer.addAnalyticsListener(diagnostics)
        tilePlayer.setVideoFrameMetadataListener(frameMetadataListener)
        val disposal = PlayerScreenPlayerMultiViewTileLambdaLambdaInlinedOnDisposeClosure1042x1041x1(
            tilePlayer,
            diagnostics,
            tilePlayer,
            listener,
            frameMetadataListener,
        )
        onDispose { disposal.dispose() }
    }
    // Starts or restarts playback when a new runtime appears or the active candidate changes. An
    // index beyond the candidate list, e.g. 0 on an empty list, falls back to the request's own
    // stream URL.
    LaunchedEffect(runtime, activeCandidate.intValue) {
        val url = candidates.getOrNull(activeCandidate.intValue) ?: request.streamUrl
        // A new stream resets the whole watchdog, while a reload below resets only its frame
        // clock.
        frameWatchdog.resetForNewStream(SystemClock.elapsedRealtime())
        runtime.play(request.toMediaItem(url), resetPosition = true, playbackTag = "multiview_$slot")
    }
    val reloadAt = pendingTileReloadAt.value
    // With reloadAt as a key, each new pending time cancels the running wait and starts a new one;
    // null does nothing.
    LaunchedEffect(runtime, reloadAt) {
        val at = reloadAt ?: return@LaunchedEffect
        // Waits for the time that is left, or not at all if that time has passed.
        delay((at - SystemClock.elapsedRealtime()).coerceAtLeast(0L))
        // Cleared before playing, so a reload requested while this stream loads schedules a fresh
        // run.
        pendingTileReloadAt.value = null
        val url = candidates.getOrNull(activeCandidate.intValue) ?: request.streamUrl
        // Resetting the frame clock makes the stall check measure from the reload rather than from
        // the last frame before it.
        frameWatchdog.resetFrameClock(SystemClock.elapsedRealtime())
        runtime.play(request.toMediaItem(url), resetPosition = true, playbackTag = "multiview_reload_$slot")
    }
    // A tile that plays without new frames for a while is reloaded like a failed one.
    LaunchedEffect(runtime) {
        while (isActive) {
            // Checks every 2 seconds, so a stall is noticed between 12 and 14 seconds after the
            // last frame.
            delay(2_000L)
            val now = SystemClock.elapsedRealtime()
            // isPlaying is false while paused or buffering, so only a tile that claims to play can
            // count as stalled.
            if (runtime.player.isPlaying && frameWatchdog.frameAgeMillis(now) > MULTIVIEW_TILE_STALL_MILLIS) {
                // The reset keeps the next checks from asking again every 2 seconds while the
                // reload is pending. Example: last frame at 0 s, the check at 14 s finds 14 s > 12
                // s and schedules a reload for about 15.5 s.
                frameWatchdog.resetFrameClock(now)
                requestTileReload(recoveryBudget, slot, pendingTileReloadAt, tileRecoveryStopped, tileResolutionBlocked, "video_stall")
            }
        }
    }
    // Mutes every tile except the focused one; a focus change updates the volume without building
    // a new runtime.
    LaunchedEffect(runtime, audible) { runtime.player.volume = if (audible) 1f else 0f }
    Box(
        modifier
            .border(if (focused) 3.dp else 1.dp, borderColor, RoundedCornerShape(8.dp))
            .padding(2.dp),
    ) {
        // Controls are hidden because the remote drives the tiles, and update attaches the player
        // again so a new runtime's player shows in the same view.
        AndroidView(
            factory = { viewContext -> PlayerView(viewContext).apply { useController = false } },
            update = { view -> view.player = runtime.player },
            modifier = Modifier.fillMaxSize(),
        )
        // The order sets precedence: unsupported resolution first, then stopped recovery with the
        // error's message when there is one, then an error being retried, then buffering. A tile
        // that plays normally shows only its name.
        val status = when {
            tileResolutionBlocked.value -> "This channel is not available in multi-view"
            tileRecoveryStopped.value -> tilePlaybackError.value?.message ?: "Playback stopped"
            tilePlaybackError.value != null -> "Reconnecting..."
            tilePlaybackState.intValue == Player.STATE_BUFFERING -> "Loading..."
            else -> null
        }
        Column(
            Modifier
                .align(Alignment.BottomStart)
                .background(Color(0x99000000))
                .padding(horizontal = 10.dp, vertical = 6.dp),
        ) {
            Text(tileLabel, color = Color.White, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (status != null) Text(status, color = colors.secondaryText, fontSize = 12.sp)
        }
    }
}

/**
 * Category list of the picker: All channels first, then one row per category, with the highlight
 * driven by focusedCategoryIndex from the session.
 */
@Composable
internal fun PlayerMultiViewCategoryPane(
    categories: List<LiveCategory>,
    selectedCategoryId: String,
    focusedCategoryIndex: Int,
    onCategorySelected: (String) -> Unit,
    onNavigateRight: () -> Unit,
) {
    val listState = rememberLazyListState()
    val allChannelsFocusRequester = remember { FocusRequester() }
    // The focus requesters are rebuilt when the category list changes, so each row has one.
    val categoryRequesters = remember(categories) { List(categories.size) { FocusRequester() } }
    val categoryFocusInitialized = remember { mutableStateOf(false) }
    // Runs again whenever the session's focused index or the category list changes.
    LaunchedEffect(focusedCategoryIndex, categories) {
        PlayerScreenPlayerMultiViewCategoryPaneClosure1x1(
            focusedCategoryIndex,
            categories,
            categoryRequesters,
            allChannelsFocusRequester,
            listState,
            categoryFocusInitialized,
        ).invoke(this)
    }
    // Categories are keyed by id, so ids must be unique within the list for the lazy column.
    val key: (Int, Any?) -> Any = { _, item -> (item as LiveCategory).id }
    LazyColumn(state = listState, modifier = Modifier.width(280.dp).fillMaxHeight()) {
        // The All channels row uses a fixed key and an empty id, which the caller maps back to
        // null.
        item(key = "__all_channels__") {
            PlayerMultiViewPickerRow(
                title = "All channels",
                subtitle = "",
                isSelected = selectedCategoryId.isEmpty(),
                isFocused = focusedCategoryIndex == 0,
                onClick = { onCategorySelected("") },
                rowFocusRequester = allChannelsFocusRequester,
                onNavigateRight = onNavigateRight,
            )
        }
        items(
            count = categories.size,
            key = PlayerScreenPlayerMultiViewCategoryPaneLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1105x1104x1103x1(key, categories),
            contentType = PlayerScreenPlayerMultiViewCategoryPaneLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1105x1104x1103x2(categories),
        ) { index ->
            PlayerScreenPlayerMultiViewCategoryPaneLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1105x1104x1103x3(
                categories,
                selectedCategoryId,
                focusedCategoryIndex,
                categoryRequesters,
                onCategorySelected,
                onNavigateRight,
            ).invoke(this, index)
        }
    }
}

/**
 * Channel list of the picker, which shows a loading or empty message in place of the list when
 * needed.
 */
@Composable
internal fun PlayerMultiViewChannelPane(
    channels: List<Channel>,
    programs: List<EpgProgram>,
    loading: Boolean,
    nowEpochMillis: Long,
    focusedChannelIndex: Int,
    onChannelSelected: (Channel) -> Unit,
    onOpenCategories: () -> Unit,
) {
    val listState = rememberLazyListState()
    val firstChannelFocusRequester = remember { FocusRequester() }
    val channelPresentation = ChannelPresentationKt.getLocalChannelPresentation().current
    val timeFormatPreference = LocalTimeFormatPreference.current
    // Runs again when loading ends, the list changes or the focused index moves.
    LaunchedEffect(loading, channels, focusedChannelIndex) {
        PlayerScreenPlayerMultiViewChannelPaneClosure2x1(loading, channels, listState, focusedChannelIndex).invoke(this)
    }
    // Keys join the id and the position, so a channel listed twice still gets two different keys,
    // e.g. a#3 and a#7.
    val key: (Int, Any?) -> Any = { index, item -> "${(item as Channel).id}#$index" }
    Box(Modifier.width(420.dp).fillMaxHeight()) {
        when {
            // Loading is checked first, so an empty list shows No channels only after loading
            // ends.
            loading -> Text("Loading channels...", color = Color.White, modifier = Modifier.align(Alignment.Center))
            channels.isEmpty() -> Text("No channels", color = Color.White, modifier = Modifier.align(Alignment.Center))
            else -> LazyColumn(state = listState, modifier = Modifier.fillMaxSize()) {
                items(
                    count = channels.size,
                    key = PlayerScreenPlayerMultiViewChannelPaneLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1117x1116x1115x1(key, channels),
                    contentType = PlayerScreenPlayerMultiViewChannelPaneLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1117x1116x1115x2(channels),
                ) { index ->
                    PlayerScreenPlayerMultiViewChannelPaneLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1117x1116x1115x3(
                        channels,
                        programs,
                        nowEpochMillis,
                        channelPresentation,
                        focusedChannelIndex,
                        onChannelSelected,
                        firstChannelFocusRequester,
                        onOpenCategories,
                        timeFormatPreference,
                    ).invoke(this, index)
                }
            }
        }
    }
}

/** One row of the multi-view picker lists. */
@Composable
internal fun PlayerMultiViewPickerRow(
    title: String,
    subtitle: String,
    isSelected: Boolean,
    isFocused: Boolean,
    onClick: () -> Unit,
    rowFocusRequester: FocusRequester?,
    onNavigateRight: (() -> Unit)? = null,
    onNavigateLeft: (() -> Unit)? = null,
) {
    val colors = LocalNerdyTvDesign.current.colors
    // The focus highlight wins over selection, so a row that is both focused and selected shows as
    // focused.
    val background = when {
        isFocused -> colors.focusBackground
        isSelected -> colors.selectedBackground
        else -> Color.Transparent
    }
    // The focus requester is attached only when one is given.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp)
            .background(background, RoundedCornerShape(8.dp))
            .then(if (rowFocusRequester != null) Modifier.focusRequester(rowFocusRequester) else Modifier)
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                when (event.nativeKeyEvent.keyCode) {
                    // Left and right are consumed only when the matching callback exists;
                    // otherwise the event is left unhandled.
                    AndroidKeyEvent.KEYCODE_DPAD_RIGHT -> onNavigateRight?.let { it(); true } ?: false
                    AndroidKeyEvent.KEYCODE_DPAD_LEFT -> onNavigateLeft?.let { it(); true } ?: false
                    else -> false
                }
            }
            .clickable(onClick = onClick)
            .focusable()
            .padding(horizontal = 12.dp, vertical = 8.dp),
    ) {
        Text(title, color = if (isFocused) colors.focusedText else colors.primaryText, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // A blank subtitle, such as the empty one on the All channels row, takes no space.
        if (subtitle.isNotBlank()) {
            Text(subtitle, color = colors.secondaryText, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** Scrolls [listState] so that row [index] sits in the middle of the visible rows. */
internal suspend fun centerMultiViewPickerItem(listState: LazyListState, index: Int, animate: Boolean = true) {
    // Before the first layout no rows are visible, so the count is raised to 1 and the index
    // itself becomes the target.
    val visible = listState.layoutInfo.visibleItemsInfo.size.coerceAtLeast(1)
    // Puts the row about half a screen below the top: index 10 with 6 visible rows gives target 7.
    // Near the top the target clamps to 0.
    val target = (index - visible / 2).coerceAtLeast(0)
    if (animate) listState.animateScrollToItem(target) else listState.scrollToItem(target)
}
