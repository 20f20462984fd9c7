/*
 * Holds the player's full-screen channel browser: one bundle of Compose state, functions that open
 * it, switch or prefetch categories and close it, and the overlay composable that wires them to
 * the UI. Opening fills the prepared catalog, either from the prewarmed catalog or by preparing
 * cached channels on a background dispatcher; category selection and prefetch then read from and
 * write back into that catalog. The counters openVersion and categoryLoadVersion are captured by
 * each coroutine and checked again when it finishes, so results from a superseded open or
 * selection are dropped. Closing bumps the category counter and cancels the prefetch job.
 * Selection and prefetch do nothing until an open has set a catalog.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LearnedLiveQualityLabel
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistCategorySection
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.ui.components.LiveTvChannelBrowserCategory
import com.nordavex.nerdypopcorn.ui.components.LiveTvChannelBrowserOverlay
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Used as the log tag and as the tag of the focus request when the browser closes.
 */
private const val PLAYER_BROWSER_TAG = "PlayerScreen"

/** The full-screen channel browser of the player: what it shows and where loading stands. */
internal class PlayerChannelBrowserState(
    val visible: MutableState<Boolean>,
    val request: MutableState<PlaybackRequest?>,
    val preparedCatalog: MutableState<PreparedLiveChannelBrowserCatalog?>,
    val selectedCategoryKey: MutableState<String?>,
    val channels: MutableState<List<Channel>>,
    val loading: MutableState<Boolean>,
    val error: MutableState<String?>,
    val openVersion: MutableLongState,
    val categoryLoadVersion: MutableLongState,
    val categoryPrefetchJob: MutableState<Job?>,
    val multiViewTarget: MutableState<Int?>,
    val multiViewPickerVisible: MutableState<Boolean>,
)

/**
 * Keyed on playbackRequest, so a different request value yields fresh state: browser hidden, no
 * catalog and both counters back at zero.
 */
@Composable
internal fun rememberPlayerChannelBrowserState(playbackRequest: PlaybackRequest): PlayerChannelBrowserState =
    remember(playbackRequest) {
        PlayerChannelBrowserState(
            visible = mutableStateOf(false),
            request = mutableStateOf(null),
            preparedCatalog = mutableStateOf(null),
            selectedCategoryKey = mutableStateOf(null),
            channels = mutableStateOf(emptyList()),
            loading = mutableStateOf(false),
            error = mutableStateOf(null),
            openVersion = mutableLongStateOf(0L),
            categoryLoadVersion = mutableLongStateOf(0L),
            categoryPrefetchJob = mutableStateOf(null),
            multiViewTarget = mutableStateOf(null),
            multiViewPickerVisible = mutableStateOf(false),
        )
    }

/**
 * Opens the browser on the playing channel's category: straight from the prewarmed catalog when it
 * fits the channel, otherwise from the cached channel list.
 */
internal fun openPlayerChannelBrowser(
    browser: PlayerChannelBrowserState,
    playbackRequest: PlaybackRequest,
    repositories: PlayerScreenRepositories,
    appSettings: AppSettings,
    liveCategories: List<LiveCategory>,
    favoriteChannelIds: Set<String>,
    channelWatchCounts: Map<String, Int>,
    multiPlaylistSections: List<MultiPlaylistCategorySection>,
    collapsedPlaylistIds: Set<String>,
    prewarmedCatalog: PreparedLiveChannelBrowserCatalog,
    coroutineScope: CoroutineScope,
    multiViewTarget: Int?,
) {
    // These fields change before any loading starts, so the overlay can appear at once, showing
    // either the catalog or a loading state.
    browser.visible.value = true
    browser.multiViewTarget.value = multiViewTarget
    browser.request.value = playbackRequest
    browser.error.value = null
    // Each open gets a new number that the coroutine compares later. If the browser is opened
    // twice quickly, the first load captures 1 and the second captures 2; when the first load
    // finishes, the counter reads 2 and its result is dropped.
    browser.openVersion.longValue += 1L
    val version = browser.openVersion.longValue
    val channel = playbackRequest.channel
    // The fast path is taken only when the prewarmed catalog says it matches this source and
    // channel.
    if (prewarmedCatalog.canOpenImmediately(playbackRequest.sourceId, channel.id)) {
        val prepared = prewarmedCatalog.forImmediateOpen(channel, playbackRequest.guideContext, favoriteChannelIds)
        // A category the prewarmed catalog has not resolved comes as an empty placeholder: prepare it below.
        if (prepared.initialChannels.isNotEmpty()) {
            // Returning here leaves loading untouched, and error was already cleared above, so the
            // catalog shows with no spinner.
            showPreparedCatalog(browser, prepared)
            return
        }
    }
    // Stays true until the coroutine passes its staleness check below; if the load turns out
    // stale, closing has already reset it.
    browser.loading.value = true
    coroutineScope.launch {
        // The whole load sits in runCatching, so an exception from the repository or from
        // preparation becomes a failure result instead of escaping the launch.
        val catalog = runCatching {
            val channels = repositories.liveTv.cachedChannels(null)
            // When the caller has no categories yet, the repository's cached categories are used.
            val categories = liveCategories.ifEmpty { repositories.liveTv.cachedCategories() }
            // Preparation runs on Dispatchers.Default; the state writes after it happen back in
            // coroutineScope's context once withContext returns.
            withContext(Dispatchers.Default) {
                prepareLiveChannelBrowserCatalog(
                    categories = categories,
                    loadedChannels = channels,
                    currentChannel = channel,
                    context = playbackRequest.guideContext,
                    favoriteChannelIds = favoriteChannelIds,
                    channelWatchCounts = channelWatchCounts,
                    appSettings = appSettings,
                    multiPlaylistSections = multiPlaylistSections,
                    collapsedPlaylistIds = collapsedPlaylistIds,
                    sourceId = playbackRequest.sourceId,
                )
            }
        }
        // Dropped when a newer open has started or the browser was closed while loading.
        if (browser.openVersion.longValue != version || !browser.visible.value) return@launch
        browser.loading.value = false
        catalog
            .onSuccess { prepared ->
                showPreparedCatalog(browser, prepared)
                // An empty catalog is still shown, and the message appears where the overlay would
                // list channels.
                if (prepared.allChannels.isEmpty()) browser.error.value = "No channels available."
            }
            .onFailure { error ->
                Log.w(PLAYER_BROWSER_TAG, "fullscreen_channel_browser_load_failed", error)
                // The previous catalog stays in place; a generic text is used when the exception
                // has no message.
                browser.error.value = error.message ?: "Unable to load channels."
            }
    }
}

/**
 * Category key and channel list come from the same catalog, so the selection always matches the
 * list shown; loading is left to the caller.
 */
private fun showPreparedCatalog(browser: PlayerChannelBrowserState, catalog: PreparedLiveChannelBrowserCatalog) {
    browser.preparedCatalog.value = catalog
    browser.selectedCategoryKey.value = catalog.initialCategoryKey
    browser.channels.value = catalog.initialChannels
}

/** Closes the browser, drops its pending loads and gives focus back to the player. */
internal fun closeLiveChannelBrowser(
    rootFocusRequester: FocusRequester,
    liveChannelBrowserVisible: MutableState<Boolean>,
    liveChannelBrowserMultiViewTarget: MutableState<Int?>,
    liveChannelBrowserCategoryLoadVersion: MutableLongState,
    liveChannelBrowserCategoryPrefetchJob: MutableState<Job?>,
    liveChannelBrowserLoading: MutableState<Boolean>,
    liveChannelBrowserError: MutableState<String?>,
    liveChannelBrowserRequest: MutableState<PlaybackRequest?>,
    multiViewPickerVisible: MutableState<Boolean>,
    reason: String,
) {
    // Only the browser's own state is reset; preparedCatalog and channels stay as they are.
    Log.d(PLAYER_BROWSER_TAG, "fullscreen_channel_browser_closed reason=$reason")
    liveChannelBrowserVisible.value = false
    liveChannelBrowserMultiViewTarget.value = null
    // A selection coroutine still in flight sees a changed counter and discards its result. Open
    // loads are not versioned here; they stop on the visible check instead.
    liveChannelBrowserCategoryLoadVersion.longValue += 1L
    // Cancelling also keeps a prefetch from writing into the catalog after the browser has closed.
    liveChannelBrowserCategoryPrefetchJob.value?.cancel()
    liveChannelBrowserCategoryPrefetchJob.value = null
    liveChannelBrowserLoading.value = false
    liveChannelBrowserError.value = null
    liveChannelBrowserRequest.value = null
    multiViewPickerVisible.value = false
    // Focus returns to the player root, and the reason tags the request for logging.
    rootFocusRequester.requestFocusSafely(PLAYER_BROWSER_TAG, "player_root", "channel_browser_$reason")
}

/**
 * Resolves the channels of a category the user is about to open and keeps them in the prepared
 * catalog, so that opening it shows them at once. A newer prefetch replaces an older one.
 */
internal fun prefetchLiveChannelBrowserCategory(
    coroutineScope: CoroutineScope,
    liveChannelBrowserPreparedCatalog: MutableState<PreparedLiveChannelBrowserCatalog?>,
    liveChannelBrowserCategoryPrefetchJob: MutableState<Job?>,
    liveTvRepository: LiveTvRepository,
    favoriteChannelIds: Set<String>,
    playbackRequest: PlaybackRequest?,
    liveCategoriesState: State<List<LiveCategory>>,
    appSettingsState: State<AppSettings>,
    liveChannelBrowserRequest: MutableState<PlaybackRequest?>,
    category: LiveTvChannelBrowserCategory,
) {
    // With no catalog there is nowhere to store the result.
    val catalog = liveChannelBrowserPreparedCatalog.value ?: return
    // A category that is already cached needs no work, and any running prefetch for another
    // category keeps going.
    if (catalog.cachedChannelsFor(category.key) != null) return
    // Only the most recently focused uncached category is resolved, because moving focus quickly
    // cancels the earlier job.
    liveChannelBrowserCategoryPrefetchJob.value?.cancel()
    // The resolver is built from the catalog as it is now and is later invoked with the
    // coroutine's own scope.
    val prefetch = PlayerScreenPlayerScreenRuntimePrefetchLiveChannelBrowserCategoryChannelsClosure1x1(
        catalog,
        category,
        liveTvRepository,
        favoriteChannelIds,
        playbackRequest,
        liveCategoriesState,
        appSettingsState,
        liveChannelBrowserRequest,
    )
    liveChannelBrowserCategoryPrefetchJob.value = coroutineScope.launch {
        // A failure, a cancellation or a null result ends the job quietly, and no error is shown.
        val channels = runCatching { prefetch(this) }.getOrNull() ?: return@launch
        // The result is merged into the catalog current at completion, not the snapshot, so
        // changes made meanwhile such as section collapses are kept.
        val current = liveChannelBrowserPreparedCatalog.value ?: return@launch
        // Once stored, a later selection of this category hits the cache in
        // selectPlayerBrowserCategory.
        liveChannelBrowserPreparedCatalog.value = current.withResolvedChannelsFor(category.key, channels)
    }
}

/** Shows [category]: from the catalog's cache at once, else after resolving its channels. */
internal fun selectPlayerBrowserCategory(
    browser: PlayerChannelBrowserState,
    category: LiveTvChannelBrowserCategory,
    liveTvRepository: LiveTvRepository,
    favoriteChannelIds: Set<String>,
    liveCategoriesState: State<List<LiveCategory>>,
    appSettingsState: State<AppSettings>,
    coroutineScope: CoroutineScope,
) {
    // Nothing happens before an open has prepared a catalog.
    val catalog = browser.preparedCatalog.value ?: return
    browser.selectedCategoryKey.value = category.key
    browser.error.value = null
    // Any earlier uncached selection still loading will fail the version check and leave the
    // screen to this one.
    browser.categoryLoadVersion.longValue += 1L
    val version = browser.categoryLoadVersion.longValue
    // A cache hit is shown synchronously and also clears a loading flag left by an earlier pending
    // selection.
    catalog.cachedChannelsFor(category.key)?.let { cached ->
        browser.channels.value = cached
        browser.loading.value = false
        return
    }
    // The old category's channels are cleared so they don't appear under the new category while it
    // loads.
    browser.channels.value = emptyList()
    browser.loading.value = true
    coroutineScope.launch {
        var resolved: List<Channel>? = null
        // A first miss reloads the cache; the second read then finds the category.
        repeat(2) {
            // Once the first attempt has resolved, the second pass skips its body.
            if (resolved != null) return@repeat
            // The catalog is read again on each attempt, so the second attempt sees anything a
            // prefetch merged in meanwhile.
            val current = browser.preparedCatalog.value ?: return@launch
            // An exception counts as a miss and turns into null, so one failed attempt still
            // allows the retry.
            resolved = runCatching {
                PlayerScreenPlayerScreenRuntimeResolveLiveChannelBrowserCategoryResolvedChannelsClosure1x1(
                    current,
                    category,
                    favoriteChannelIds,
                    browser.request.value,
                    liveTvRepository,
                    liveCategoriesState,
                    appSettingsState,
                    browser.request,
                )(this)
            }.getOrNull()
        }
        // The user has picked another category or closed the browser, so this result is discarded.
        if (browser.categoryLoadVersion.longValue != version) return@launch
        // When both attempts come back null, this resolves to an empty list, which is shown with
        // the empty-category message.
        val channels = resolved.orEmpty()
        browser.channels.value = channels
        browser.loading.value = false
        if (channels.isEmpty()) browser.error.value = "No channels in this category."
        // The result is stored under the category key, even when empty, in the catalog as it
        // stands now.
        browser.preparedCatalog.value?.let { current ->
            browser.preparedCatalog.value = current.withResolvedChannelsFor(category.key, channels)
        }
    }
}

/**
 * Connects the browser state to LiveTvChannelBrowserOverlay, turning its callbacks into category
 * selection, prefetch, section toggling, closing and playback changes.
 */
@Composable
internal fun PlayerChannelBrowserOverlay(
    browser: PlayerChannelBrowserState,
    playbackRequest: PlaybackRequest,
    repositories: PlayerScreenRepositories,
    appSettings: State<AppSettings>,
    liveCategories: State<List<LiveCategory>>,
    favoriteChannelIds: Set<String>,
    nowEpochMillis: Long,
    coroutineScope: CoroutineScope,
    rootFocusRequester: FocusRequester,
    multiView: PlayerMultiViewState,
    hostEvents: PlayerScreenHostEvents,
    onReplacePlaybackRequest: (PlaybackRequest) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Before the first open prepares a catalog, the overlay renders from the empty catalog.
    val catalog = browser.preparedCatalog.value ?: PreparedLiveChannelBrowserCatalog.Empty
    val badges by repositories.liveQualityBadge.badges.collectAsState()
    // Maps channel id to badge text, keeping only badges from the playing source whose label is
    // known; badges from other sources or with the Unknown label are dropped.
    val qualityBadgeLabels = remember(badges, playbackRequest.sourceId) {
        badges.values
            .filter { badge -> badge.sourceId == playbackRequest.sourceId && badge.qualityLabel != LearnedLiveQualityLabel.Unknown }
            .associate { badge -> badge.channelId to badge.qualityLabel.badgeText }
    }
    // Starts as an empty list until the repository emits, so section toggles collapse nothing
    // before then.
    val multiPlaylistSections by repositories.liveTv.observePlaylistCategorySections().collectAsState(initial = emptyList())
    // Every close path passes a reason that is logged and added to the focus request.
    val close: (String) -> Unit = { reason ->
        closeLiveChannelBrowser(
            rootFocusRequester,
            browser.visible,
            browser.multiViewTarget,
            browser.categoryLoadVersion,
            browser.categoryPrefetchJob,
            browser.loading,
            browser.error,
            browser.request,
            browser.multiViewPickerVisible,
            reason,
        )
    }
    // The focus callback is rebuilt only when the browser, favorites or playback request change,
    // so the overlay doesn't get a new callback on every recomposition.
    val prefetch = remember(browser, favoriteChannelIds, playbackRequest) {
        PlayerScreenPlayerScreenRuntimeClosure80x2x1(
            coroutineScope,
            browser.preparedCatalog,
            browser.categoryPrefetchJob,
            repositories.liveTv,
            favoriteChannelIds,
            playbackRequest,
            liveCategories,
            appSettings,
            browser.request,
        )
    }
    // The state's selected key is used when set; otherwise the catalog's initial category is used.
    LiveTvChannelBrowserOverlay(
        categories = catalog.expandedCategories,
        selectedCategoryKey = browser.selectedCategoryKey.value ?: catalog.initialCategoryKey,
        channels = browser.channels.value,
        currentChannelId = playbackRequest.channel.id,
        favoriteSelectionKey = playbackRequest.sourceId,
        epgRepository = repositories.epg,
        showCategoryCounts = true,
        nowEpochMillis = nowEpochMillis,
        favoriteChannelIds = favoriteChannelIds,
        qualityBadgeLabels = qualityBadgeLabels,
        channelNameCleanupSettings = appSettings.value.channelNameCleanup,
        channelsLoading = browser.loading.value,
        emptyChannelsMessage = browser.error.value,
        onCategorySelected = { category ->
            hostEvents.onGuideChannelLoadRequested(category)
            selectPlayerBrowserCategory(browser, category, repositories.liveTv, favoriteChannelIds, liveCategories, appSettings, coroutineScope)
        },
        onCategoryFocused = prefetch,
        onPlaylistSectionToggle = { sourceId ->
            repositories.multiPlaylistSectionState.toggle(sourceId)
            val collapsed = repositories.multiPlaylistSectionState.collapsedPlaylistIds.value
            browser.preparedCatalog.value?.let { current ->
                browser.preparedCatalog.value = current.copy(
                    expandedCategories = applyLiveChannelBrowserSectionCollapse(current.visibleCategories, multiPlaylistSections, collapsed),
                )
            }
        },
        onChannelSelected = { channel ->
            hostEvents.onGuideChannelFocused(channel)
            val selectedCategory = catalog.expandedCategories.firstOrNull { it.key == browser.selectedCategoryKey.value }
            val guideContext = selectedCategory?.let { category ->
                liveChannelBrowserGuideContext(playbackRequest.sourceId, category, System.currentTimeMillis(), channel)
            } ?: playbackRequest.guideContext
            val target = browser.multiViewTarget.value
            coroutineScope.launch {
                // The request is created asynchronously; the browser closes only when creation
                // succeeds.
                repositories.liveTv.createPlaybackRequest(channel)
                    .onSuccess { created ->
                        val request = created.copy(guideContext = guideContext)
                        // Closing first resets the browser and returns focus to the player root
                        // before playback changes.
                        close("channel_selected")
                        // The tile path is taken only when the browser was opened for a tile and
                        // multi-view is still active; the request built above is then not used.
                        if (target != null && multiView.active) {
                            // The target tile gets focus first, so selectChannel applies to that
                            // tile.
                            multiView.session.focusedTileIndexState.intValue = target
                            multiView.selectChannel(channel)
                        } else {
                            // Otherwise the created request, carrying the category's guide
                            // context, replaces the current playback.
                            onReplacePlaybackRequest(request)
                        }
                    }
                    .onFailure { error ->
                        browser.error.value = error.message ?: "Unable to play channel."
                        // On failure the browser stays open, and the error is shown where the
                        // channel list's empty message goes.
                        Log.w(PLAYER_BROWSER_TAG, "fullscreen_channel_browser_playback_failed channelId=${channel.id}", error)
                    }
            }
        },
        onDismiss = { close("dismiss") },
        onBackDismiss = { close("back") },
        modifier = modifier,
    )
}
