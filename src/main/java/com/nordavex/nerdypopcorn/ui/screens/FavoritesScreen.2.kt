package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository
import com.nordavex.nerdypopcorn.data.FavoritesRepository
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.SportsEvent
import com.nordavex.nerdypopcorn.data.SportsEventsQuery
import com.nordavex.nerdypopcorn.data.SportsEventsResponse
import com.nordavex.nerdypopcorn.data.SportsRepository
import com.nordavex.nerdypopcorn.data.VodProgressRepository
import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.data.mergeEpisodeContinueWatchingItems
import com.nordavex.nerdypopcorn.data.resolveEpisodeUpNextItems
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.domain.isVisibleOutsideHiddenCategories
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistVodCatalogState
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistVodFavoritesState
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistVodHomeState
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistVodProgressState
import com.nordavex.nerdypopcorn.multiplaylist.ui.hasMultiPlaylistChannelProjection
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistVisibleChannelsForAll
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistVodCategoryVisible
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistVodItemVisible
import com.nordavex.nerdypopcorn.recording.RecordingRepository
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.sportsreminder.SportsReminderMenuOption
import com.nordavex.nerdypopcorn.sportsreminder.SportsReminderMenuOverlay
import com.nordavex.nerdypopcorn.ui.components.NerdyPassiveStatusOverlay
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import com.nordavex.nerdypopcorn.ui.theme.appBackgroundBrush
import java.util.TimeZone
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

// Shuffle seed shared by every cold load of the home live discovery in this process.
private val HOME_COLD_LOAD_MOVIE_SHUFFLE_SEED = System.nanoTime()

@Composable
fun FavoritesScreen(
    channelLibraryRepository: ChannelLibraryRepository,
    favoritesRepository: FavoritesRepository,
    liveTvRepository: LiveTvRepository,
    epgRepository: EpgRepository,
    sportsRepository: SportsRepository,
    recordingRepository: RecordingRepository,
    vodRepository: VodRepository,
    vodProgressRepository: VodProgressRepository,
    appSettings: AppSettings,
    sourceId: String?,
    sourceLoaded: Boolean,
    menuReturnFocusVersion: Long = 0L,
    onPlayLiveChannel: (Channel) -> Unit,
    onPlayVod: (String) -> Unit,
    onOpenMovie: (MovieSummary) -> Unit,
    onOpenSeries: (SeriesSummary) -> Unit,
    onOpenAllMovies: () -> Unit,
    onOpenAllSeries: () -> Unit,
    onOpenMenu: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Always true here, so every multi-playlist branch below is the one taken.
    val multiPlaylistRuntimeEnabled = true
    val tokens = LocalAppearanceTokens.current
    val design = LocalNerdyTvDesign.current
    val scope = rememberCoroutineScope()
    val recentChannels = channelLibraryRepository.recentChannels.collectAsState()
    val liveCategorySections = liveTvRepository.observePlaylistCategorySections().collectAsState(initial = emptyList())
    val favoritesState = favoritesRepository as? MultiPlaylistVodFavoritesState
    val progressState = vodProgressRepository as? MultiPlaylistVodProgressState
    val favoriteMovies = (if (favoritesState != null) favoritesState.combinedFavoriteMovies else favoritesRepository.favoriteMovies).collectAsState()
    val favoriteSeries = (if (favoritesState != null) favoritesState.combinedFavoriteSeries else favoritesRepository.favoriteSeries).collectAsState()
    val movieContinueWatching = (if (progressState != null) progressState.combinedMovieContinueWatching else vodProgressRepository.movieContinueWatching).collectAsState()
    val storedContinueSeries = (if (progressState != null) progressState.combinedEpisodeContinueWatching else vodProgressRepository.episodeContinueWatching).collectAsState()
    val episodeProgressById = vodProgressRepository.episodeProgressById.collectAsState()
    val multiPlaylistEpisodeProgress = (progressState?.combinedEpisodeProgressByKey ?: flowOf(emptyMap())).collectAsState(initial = emptyMap())
    val episodeUpNextItems = remember { mutableStateOf(emptyList<ContinueWatchingItem.Episode>()) }
    val episodeProgressItems = if (progressState != null) {
        multiPlaylistEpisodeProgress.value.values
    } else {
        episodeProgressById.value.values
    }
    // Up-next items are recomputed whenever stored episodes or either progress map changes.
    LaunchedEffect(storedContinueSeries.value, episodeProgressById.value, multiPlaylistEpisodeProgress.value, multiPlaylistRuntimeEnabled) {
        episodeUpNextItems.value = try {
            resolveEpisodeUpNextItems(vodRepository, storedContinueSeries.value, episodeProgressItems)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Log.w("FavoritesScreen", "favorite_episode_up_next_projection_failed", e)
            emptyList()
        }
    }
    // Stored continue-watching episodes merge with up-next items derived from episode progress.
    val continueEpisodes = remember(storedContinueSeries.value, episodeUpNextItems.value, episodeProgressItems) {
        mergeEpisodeContinueWatchingItems(storedContinueSeries.value, episodeUpNextItems.value, episodeProgressItems)
    }
    val hiddenLiveCategoryIds = remember(appSettings.categoryVisibility, sourceId) {
        appSettings.categoryVisibility.hiddenLiveIdsForSource(sourceId)
    }
    val hiddenMovieCategoryIds = remember(appSettings.categoryVisibility, sourceId) {
        appSettings.categoryVisibility.hiddenMovieIdsForSource(sourceId)
    }
    val hiddenSeriesCategoryIds = remember(appSettings.categoryVisibility, sourceId) {
        appSettings.categoryVisibility.hiddenSeriesIdsForSource(sourceId)
    }
    val homeLiveDiscovery = remember { mutableStateOf(HomeLiveDiscovery(isLoading = true)) }
    LaunchedEffect(liveCategorySections.value, appSettings.categoryVisibility, appSettings.liveTvOrganization, sourceId, multiPlaylistRuntimeEnabled) {
        // Marks discovery as loading before the load starts, so the rows show loading rather than
        // results for the previous keys.
        homeLiveDiscovery.value = HomeLiveDiscovery(isLoading = true)
        homeLiveDiscovery.value = try {
            loadBoundedHomeLiveDiscovery(
                liveTvRepository,
                liveCategorySections.value,
                appSettings,
                sourceId,
                multiPlaylistRuntimeEnabled,
                HOME_COLD_LOAD_MOVIE_SHUFFLE_SEED,
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // On failure discovery stops loading with no candidates, so the movie and network rows
            // end up empty.
            Log.w("FavoritesScreen", "home_live_discovery_failed", e)
            HomeLiveDiscovery(isLoading = false)
        }
    }
    val categoryNamesById = homeLiveDiscovery.value.categoryNamesById
    val movieChannelCandidates = homeLiveDiscovery.value.movieChannelCandidates
    val majorNetworkChannelCandidates = homeLiveDiscovery.value.majorNetworkChannelCandidates
    val visibleRecentChannels = remember(recentChannels.value, hiddenLiveCategoryIds, appSettings, sourceId) {
        // Recents are first limited to the selected source, then filtered for visibility.
        // Multi-playlist channels use the multi-playlist visibility rules, others use the hidden
        // category ids.
        val sourceRecents = recentChannels.value.filter { belongsToSelectedSource(it.channel, sourceId) }
        val channels = sourceRecents.map { it.channel }
        if (hasMultiPlaylistChannelProjection(channels)) {
            val visibleIds = multiPlaylistVisibleChannelsForAll(channels, appSettings, sourceId)
                .mapTo(LinkedHashSet()) { it.id }
            sourceRecents.filter { it.channel.id in visibleIds }
        } else {
            sourceRecents.filter { isVisibleOutsideHiddenCategories(it.channel.categoryId, hiddenLiveCategoryIds) }
        }
    }
    val visibleFavoriteMovies = remember(favoriteMovies.value, hiddenMovieCategoryIds, appSettings.categoryVisibility, sourceId) {
        favoriteMovies.value.filter { summary ->
            matchesSelectedSource(summary.sourceId, sourceId) && multiPlaylistVodItemVisible(summary, appSettings)
        }
    }
    val visibleFavoriteSeries = remember(favoriteSeries.value, hiddenSeriesCategoryIds, appSettings.categoryVisibility, sourceId) {
        favoriteSeries.value.filter { summary ->
            matchesSelectedSource(summary.sourceId, sourceId) && multiPlaylistVodItemVisible(summary, appSettings)
        }
    }
    val visibleContinueMovies = remember(movieContinueWatching.value, hiddenMovieCategoryIds, appSettings.categoryVisibility, sourceId) {
        movieContinueWatching.value.filter {
            multiPlaylistVodCategoryVisible(it.categoryId, VodContentType.Movie, appSettings)
        }
    }
    val visibleContinueEpisodes = remember(continueEpisodes, hiddenSeriesCategoryIds, appSettings.categoryVisibility, sourceId) {
        continueEpisodes.filter {
            multiPlaylistVodCategoryVisible(it.categoryId, VodContentType.Series, appSettings)
        }
    }
    // Movies and episodes merge into one list, with the most recently watched first.
    val continueWatchingItems = remember(visibleContinueMovies, visibleContinueEpisodes) {
        (visibleContinueMovies + visibleContinueEpisodes).sortedByDescending { it.lastWatchedEpochMillis }
    }
    val movieLoadState = vodRepository.movieLoadState.collectAsState()
    val seriesLoadState = vodRepository.seriesLoadState.collectAsState()
    val catalogState = vodRepository as? MultiPlaylistVodCatalogState
    val multiPlaylistVodHome = (catalogState?.homeState ?: flowOf(MultiPlaylistVodHomeState()))
        .collectAsState(initial = MultiPlaylistVodHomeState())
    // Identity of the published category maps, so a republished catalog restarts the latest rows.
    val movieCatalogIdentity = System.identityHashCode(multiPlaylistVodHome.value.movies.itemsByCategory)
    val seriesCatalogIdentity = System.identityHashCode(multiPlaylistVodHome.value.series.itemsByCategory)
    val latestMovies = remember(sourceId) { mutableStateOf(emptyList<MovieSummary>()) }
    val latestSeries = remember(sourceId) { mutableStateOf(emptyList<SeriesSummary>()) }
    // A row starts in the loading state only if the source has already loaded when it is created.
    val latestMoviesLoading = remember(sourceId, sourceLoaded) { mutableStateOf(sourceLoaded) }
    val latestSeriesLoading = remember(sourceId, sourceLoaded) { mutableStateOf(sourceLoaded) }
    // Both rows show 15 items at first, and this count resets whenever the source changes.
    val visibleLatestMovieCount = remember(sourceId) { mutableStateOf(15) }
    val visibleLatestSeriesCount = remember(sourceId) { mutableStateOf(15) }
    LaunchedEffect(sourceId, sourceLoaded, movieLoadState.value.itemCount, movieCatalogIdentity, appSettings.categoryVisibility) {
        // With the multi-playlist runtime on, the published-catalog check is skipped and the
        // catalog always counts as ready.
        val catalogReady = multiPlaylistRuntimeEnabled || movieLoadState.value.hasPublishedCatalog()
        // A missing, blank or unloaded source empties the row and resets paging, so no rows from
        // another source stay visible.
        if (!sourceLoaded || sourceId == null || sourceId.isBlank() || !catalogReady) {
            latestMovies.value = emptyList()
            latestMoviesLoading.value = false
            visibleLatestMovieCount.value = 15
            return@LaunchedEffect
        }
        // Each reload starts the row again at 15 visible items.
        visibleLatestMovieCount.value = 15
        latestMoviesLoading.value = true
        val categoryId = if (multiPlaylistRuntimeEnabled) "__multi_playlist_all_movies__" else "__nerdy_all_movies__"
        // Loads the first page of 60 items. Filtering happens afterwards, so the row can end up
        // with fewer than 60.
        val result = vodRepository.loadMovieCatalogPage(categoryId, 1, 60, VodCatalogSort.RecentlyAdded)
        // A key change cancels this effect while the page loads. Checking here stops a cancelled
        // run from publishing a page for an older source or visibility setting.
        coroutineContext.ensureActive()
        result.onSuccess { page ->
            latestMovies.value = page.items.filter { summary ->
                if (multiPlaylistRuntimeEnabled) {
                    multiPlaylistVodItemVisible(summary, appSettings)
                } else {
                    isVisibleOutsideHiddenCategories(summary.categoryId, hiddenMovieCategoryIds)
                }
            }.take(60)
        }
        // Loading ends even when the result is a failure. On failure the previous list stays,
        // because only success replaces it.
        latestMoviesLoading.value = false
    }
    LaunchedEffect(sourceId, sourceLoaded, seriesLoadState.value.itemCount, seriesCatalogIdentity, appSettings.categoryVisibility) {
        // Same gating as the movie row, using the series load state.
        val catalogReady = multiPlaylistRuntimeEnabled || seriesLoadState.value.hasPublishedCatalog()
        if (!sourceLoaded || sourceId == null || sourceId.isBlank() || !catalogReady) {
            latestSeries.value = emptyList()
            latestSeriesLoading.value = false
            visibleLatestSeriesCount.value = 15
            return@LaunchedEffect
        }
        visibleLatestSeriesCount.value = 15
        latestSeriesLoading.value = true
        val categoryId = if (multiPlaylistRuntimeEnabled) "__multi_playlist_all_series__" else "__nerdy_all_series__"
        val result = vodRepository.loadSeriesCatalogPage(categoryId, 1, 60, VodCatalogSort.RecentlyUpdated)
        coroutineContext.ensureActive()
        result.onSuccess { page ->
            latestSeries.value = page.items.filter { summary ->
                if (multiPlaylistRuntimeEnabled) {
                    multiPlaylistVodItemVisible(summary, appSettings)
                } else {
                    isVisibleOutsideHiddenCategories(summary.categoryId, hiddenSeriesCategoryIds)
                }
            }.take(60)
        }
        latestSeriesLoading.value = false
    }
    val selectedSportsEventGroup = remember { mutableStateOf<SportsEventGroup?>(null) }
    val pendingSportsRecordingEventGroup = remember { mutableStateOf<SportsEventGroup?>(null) }
    val sportsRecordingSelectionFor = remember { mutableStateOf<SportsEventGroup?>(null) }
    val preparingSportsEventGroup = remember { mutableStateOf<SportsEventGroup?>(null) }
    val sportsChannelsUpdating = remember { mutableStateOf(false) }
    val sportsChannelDisplayInfo = remember { mutableStateOf(emptyMap<String, SportsChannelDisplayInfo>()) }
    val sportsChannelSnapshot = remember { mutableStateOf(emptyList<Channel>()) }
    val sportsChannelIndexSnapshot = remember { mutableStateOf<Any?>(null) }
    val sportsChannelPresentationSnapshot = remember { mutableStateOf<Any?>(null) }
    val latestSportsPickerRequestId = remember { mutableLongStateOf(0L) }
    val favoriteSportsTuneError = remember { mutableStateOf<String?>(null) }
    val favoriteSportsRecordingFeedback = remember { mutableStateOf<String?>(null) }
    val sportsChannelLibraryMutex = remember { Mutex() }
    val sportsTimezone = remember {
        // A blank default zone id falls back to a fixed zone, so queries always carry a time zone.
        TimeZone.getDefault().id.takeUnless { it.isBlank() } ?: "America/Toronto"
    }
    val favoriteSportsResponse = remember(sourceId) { mutableStateOf<SportsEventsResponse?>(null) }
    val favoriteSportsGenreResponses = remember(sourceId) { mutableStateOf(emptyMap<String, SportsEventsResponse>()) }
    val favoriteSportsEvents = remember(favoriteSportsResponse.value, favoriteSportsGenreResponses.value) {
        mergedHomeSportsEvents(
            favoriteSportsResponse.value?.events ?: emptyList(),
            favoriteSportsGenreResponses.value.mapValues { it.value.events },
        )
    }
    // The clock restarts whenever the merged events change and then ticks once a minute, so live
    // and upcoming status moves on without a reload.
    val sportsNow = produceState(System.currentTimeMillis(), favoriteSportsEvents) {
        while (true) {
            value = System.currentTimeMillis()
            delay(60_000L)
        }
    }
    val favoriteSportsGenres = favoritesRepository.favoriteSportsGenres.collectAsState()
    // The filter for today runs off the main thread and again whenever the events or the sports
    // hub settings change.
    val todaySportsEvents = produceState(favoriteSportsEvents, appSettings.sportsHub) {
        val sportsHub = appSettings.sportsHub
        value = withContext(Dispatchers.Default) {
            todayHomeSportsEvents(favoriteSportsEvents, sportsHub)
        }
    }
    val currentSportsCards = remember(todaySportsEvents.value, sportsNow.value) {
        toCurrentHomeSportsCards(todaySportsEvents.value, sportsNow.value)
    }
    val favoriteSportsGenreRows = remember(favoriteSportsGenres.value, currentSportsCards) {
        // Genres with the same value collapse to one row. Genres with no current cards produce no
        // row.
        favoriteSportsGenres.value.distinctBy { it.value }.mapNotNull { option ->
            preferredHomeSportsEventsForGenre(currentSportsCards, option.value, 15)
                .takeIf { it.isNotEmpty() }
                ?.let { option to it }
        }
    }
    val liveSportsCards = remember(currentSportsCards) {
        // Each row is capped at 15 cards.
        currentSportsCards.filter { it.status == "live" }.take(15)
    }
    val upcomingSportsCards = remember(currentSportsCards) {
        currentSportsCards.filter { it.status == "upcoming" }.take(15)
    }
    val preferredSportsCards = remember(currentSportsCards) {
        preferredHomeSportsEvents(currentSportsCards, 15)
    }
    val nowEpochMillis = produceState(System.currentTimeMillis()) {
        while (true) {
            value = System.currentTimeMillis()
            delay(60_000L)
        }
    }
    // Up to five recent channels come first, so distinctBy keeps the recent copy of a channel that
    // is also a candidate.
    val homeEpgChannels = remember(visibleRecentChannels, movieChannelCandidates, majorNetworkChannelCandidates) {
        (visibleRecentChannels.take(5).map { it.channel } + movieChannelCandidates + majorNetworkChannelCandidates)
            .distinctBy { it.id }
    }
    val epgLookupIds = remember(homeEpgChannels) {
        // One channel can yield several lookup ids. Duplicates are removed so each id is queried
        // once.
        homeEpgChannels.flatMap { favoritesEpgLookupIds(it) }.distinct()
    }
    val currentProgramFlow = remember(sourceId, epgLookupIds) {
        // The time window is fixed when the flow is created and moves only when the source or
        // lookup ids change.
        val now = System.currentTimeMillis()
        if (!sourceId.isNullOrBlank() && epgLookupIds.isNotEmpty()) {
            // From fifteen minutes ago to three hours ahead.
            epgRepository.observePrograms(sourceId, epgLookupIds, now - 900_000L, now + 10_800_000L)
        } else {
            flowOf(emptyList())
        }
    }
    // Loading starts true only when there are ids to look up. With no ids the empty flow is never
    // treated as pending.
    val homeEpgState = produceState(HomeEpgState(isLoading = epgLookupIds.isNotEmpty()), currentProgramFlow) {
        currentProgramFlow.collect { programs ->
            value = HomeEpgState(programs = programs, isLoading = false)
        }
    }
    val programs = homeEpgState.value.programs
    val movieChannelRow = remember(movieChannelCandidates, programs, homeEpgState.value.isLoading) {
        // Rows stay empty while guide data loads, because channels are kept only when they have
        // guide data.
        if (homeEpgState.value.isLoading) {
            emptyList()
        } else {
            homeChannelsWithEpgData(movieChannelCandidates, programs).take(15)
        }
    }
    val majorNetworkRow = remember(majorNetworkChannelCandidates, programs, homeEpgState.value.isLoading) {
        if (homeEpgState.value.isLoading) {
            emptyList()
        } else {
            majorNetworkHomeChannels(homeChannelsWithEpgData(majorNetworkChannelCandidates, programs), 15)
        }
    }
    // The && binds first. The row is loading while discovery runs, or while guide data loads for a
    // non-empty candidate list.
    val movieChannelsLoading = homeLiveDiscovery.value.isLoading ||
        movieChannelCandidates.isNotEmpty() && homeEpgState.value.isLoading
    val majorNetworkChannelsLoading = homeLiveDiscovery.value.isLoading ||
        majorNetworkChannelCandidates.isNotEmpty() && homeEpgState.value.isLoading
    val currentProgramsByChannelId = remember(programs, homeEpgChannels, nowEpochMillis.value) {
        favoriteCurrentProgramsByChannelId(homeEpgChannels, programs, nowEpochMillis.value)
    }
    val heroFocusRequester = remember { FocusRequester() }
    val continueWatchingReturnFocusRequester = remember { FocusRequester() }
    val firstRecentFocusRequester = remember { FocusRequester() }
    val firstContinueMovieFocusRequester = remember { FocusRequester() }
    val firstMovieFocusRequester = remember { FocusRequester() }
    val firstMovieChannelFocusRequester = remember { FocusRequester() }
    val firstSeriesFocusRequester = remember { FocusRequester() }
    val firstMajorNetworkFocusRequester = remember { FocusRequester() }
    val firstSportsFocusRequester = remember { FocusRequester() }
    val firstUpcomingSportsFocusRequester = remember { FocusRequester() }
    val sportsPickerFocusRequester = remember { FocusRequester() }
    val homeListState = rememberLazyListState()
    val continueWatchingActionItem = remember { mutableStateOf<ContinueWatchingItem?>(null) }
    val initialContentFocusConsumed = remember { mutableStateOf(false) }
    val handledMenuReturnFocusVersion = remember { mutableLongStateOf(0L) }
    // Priority order for the row that gets the initial and menu-return focus. The first non-empty
    // row wins, and null means nothing can take focus.
    val firstContentRow = when {
        continueWatchingItems.isNotEmpty() -> FavoritesContentRow.Hero
        visibleRecentChannels.isNotEmpty() -> FavoritesContentRow.RecentChannels
        liveSportsCards.isNotEmpty() -> FavoritesContentRow.LiveSports
        upcomingSportsCards.isNotEmpty() -> FavoritesContentRow.UpcomingSports
        latestMovies.value.isNotEmpty() -> FavoritesContentRow.LatestMovies
        movieChannelRow.isNotEmpty() -> FavoritesContentRow.MovieChannels
        latestSeries.value.isNotEmpty() -> FavoritesContentRow.LatestSeries
        majorNetworkRow.isNotEmpty() -> FavoritesContentRow.MajorNetworkChannels
        visibleFavoriteMovies.isNotEmpty() -> FavoritesContentRow.FavoriteMovies
        visibleFavoriteSeries.isNotEmpty() -> FavoritesContentRow.FavoriteSeries
        else -> null
    }
    // Back opens the menu instead of leaving the screen.
    BackHandler { onOpenMenu() }
    LaunchedEffect(sourceId, sourceLoaded, sportsRepository.isConfigured(), sportsTimezone) {
        // Without a loaded source or configured sports, the shown response is cleared and nothing
        // is fetched.
        if (!sourceLoaded || !sportsRepository.isConfigured()) {
            favoriteSportsResponse.value = null
            return@LaunchedEffect
        }
        // Today's events across all genres in the device time zone, capped at 30.
        val query = SportsEventsQuery(sportsTimezone, "today", "all", limit = 30, sourceId = sourceId)
        val cached = sportsRepository.cachedEvents(query)
        if (cached != null) {
            favoriteSportsResponse.value = cached
            // Cached events appear at once, and the short pause lets them render before the
            // network request replaces them.
            delay(500L)
        }
        var attempt = 0
        while (true) {
            var retryDelayMillis: Long? = null
            val result = sportsRepository.events(query)
            result.onSuccess { response ->
                // Keep the shown events while a refresh is still running with an empty answer.
                if (response.events.isNotEmpty() || !response.refreshing || favoriteSportsResponse.value == null) {
                    favoriteSportsResponse.value = response
                }
                // The attempt count feeds both the polling decision and the delay, so retries can
                // depend on how often this query has already been retried.
                if (sportsResponseNeedsPolling(response, attempt)) {
                    retryDelayMillis = sportsResponseRetryDelayMillis(response.retryAfterSeconds, attempt)
                    Log.d("FavoritesScreen", "favorite_sports_refresh_waiting attempt=$attempt retryMs=$retryDelayMillis")
                }
            }
            result.exceptionOrNull()?.let { error ->
                Log.w("FavoritesScreen", "favorite_sports_refresh_failed", error)
            }
            // The loop runs again only when polling set a retry delay. A failed call or a finished
            // refresh leaves the delay null and ends the effect.
            val delayMillis = retryDelayMillis ?: return@LaunchedEffect
            attempt++
            delay(delayMillis)
        }
    }
    LaunchedEffect(sourceId, sourceLoaded, sportsRepository.isConfigured(), sportsTimezone, favoriteSportsGenres.value) {
        if (!sourceLoaded || !sportsRepository.isConfigured()) {
            favoriteSportsGenreResponses.value = emptyMap()
            return@LaunchedEffect
        }
        val responses = LinkedHashMap<String, SportsEventsResponse>()
        favoriteSportsGenres.value.forEach { genre ->
            val query = SportsEventsQuery(sportsTimezone, "today", genre.value, limit = 30, sourceId = sourceId)
            // Failed genre queries are left out of the map. The map keeps the order of the
            // favorite genres.
            sportsRepository.events(query).onSuccess { responses[genre.value] = it }
        }
        // The map is published once, after all the queries finish, so rows do not fill in one
        // genre at a time.
        favoriteSportsGenreResponses.value = responses
    }
    // Changes to visibility or organization drop the cached sports channel data, so the next
    // picker rebuilds it with the new filters.
    LaunchedEffect(appSettings.categoryVisibility, appSettings.liveTvOrganization) {
        sportsChannelSnapshot.value = emptyList()
        sportsChannelIndexSnapshot.value = null
        sportsChannelPresentationSnapshot.value = null
    }
    // Runs again whenever the first row changes, until focus is consumed. Content that loads late
    // can still receive the initial focus.
    LaunchedEffect(firstContentRow, initialContentFocusConsumed.value) {
        if (!initialContentFocusConsumed.value) {
            requestFirstContentFocus(
                scope,
                firstContentRow,
                heroFocusRequester,
                firstRecentFocusRequester,
                firstContinueMovieFocusRequester,
                firstMovieFocusRequester,
                firstMovieChannelFocusRequester,
                firstSeriesFocusRequester,
                firstMajorNetworkFocusRequester,
                firstSportsFocusRequester,
                firstUpcomingSportsFocusRequester,
                homeListState,
                initialContentFocusConsumed,
                "screen_entry",
            )
        }
    }
    // Version 0 means no return from the menu yet. Each later version refocuses only once, even
    // when this effect runs again.
    LaunchedEffect(menuReturnFocusVersion) {
        if (menuReturnFocusVersion > 0L && menuReturnFocusVersion != handledMenuReturnFocusVersion.longValue) {
            handledMenuReturnFocusVersion.longValue = menuReturnFocusVersion
            requestFirstContentFocus(
                scope,
                firstContentRow,
                heroFocusRequester,
                firstRecentFocusRequester,
                firstContinueMovieFocusRequester,
                firstMovieFocusRequester,
                firstMovieChannelFocusRequester,
                firstSeriesFocusRequester,
                firstMajorNetworkFocusRequester,
                firstSportsFocusRequester,
                firstUpcomingSportsFocusRequester,
                homeListState,
                initialContentFocusConsumed,
                "main_menu_return",
            )
        }
    }
    LaunchedEffect(favoriteSportsTuneError.value) {
        val message = favoriteSportsTuneError.value ?: return@LaunchedEffect
        delay(4000L)
        // Clears only the message this run waited on. A newer message is left to its own
        // four-second timer.
        if (favoriteSportsTuneError.value == message) {
            favoriteSportsTuneError.value = null
        }
    }
    LaunchedEffect(favoriteSportsRecordingFeedback.value) {
        val message = favoriteSportsRecordingFeedback.value ?: return@LaunchedEffect
        delay(4000L)
        // Same rule as the tune error: only the message that timed out is cleared.
        if (favoriteSportsRecordingFeedback.value == message) {
            favoriteSportsRecordingFeedback.value = null
        }
    }
    LaunchedEffect(
        sourceId,
        sourceLoaded,
        appSettings.categoryVisibility,
        appSettings.liveTvOrganization,
        appSettings.sportsHub.searchHiddenLiveCategories,
    ) {
        // Also resets on source changes and on the setting for searching hidden live categories.
        sportsChannelSnapshot.value = emptyList()
        sportsChannelIndexSnapshot.value = null
        sportsChannelPresentationSnapshot.value = null
    }
    val heroFocused = remember { mutableStateOf(false) }
    Box(
        modifier = modifier
            .fillMaxSize()
            .onFocusChanged { state ->
                if (state.hasFocus) {
                    // Once anything in the screen takes focus, the entry focus request stops, so
                    // rows that appear later do not pull focus away.
                    initialContentFocusConsumed.value = true
                }
            }
            .background(appBackgroundBrush(design.colors)),
    ) {
        Column(Modifier.fillMaxSize()) {
            CompositionLocalProvider(
                LocalBringIntoViewSpec provides if (heroFocused.value) HomeHeroBringIntoViewSpec else HomeRowsBringIntoViewSpec,
            ) {
                FavoritesHomeContent(
                    homeListState,
                    continueWatchingItems,
                    visibleRecentChannels,
                    vodRepository,
                    firstContentRow,
                    onOpenMenu,
                    scope,
                    onPlayVod,
                    onOpenSeries,
                    currentProgramsByChannelId,
                    nowEpochMillis,
                    liveTvRepository,
                    onPlayLiveChannel,
                    sourceLoaded,
                    sportsRepository,
                    favoriteSportsResponse,
                    preferredSportsCards,
                    liveSportsCards,
                    sportsNow,
                    sourceId,
                    sportsChannelLibraryMutex,
                    appSettings,
                    hiddenLiveCategoryIds,
                    epgRepository,
                    favoriteSportsGenreRows,
                    favoriteSportsGenres,
                    favoriteSportsGenreResponses,
                    latestMoviesLoading,
                    latestMovies,
                    visibleLatestMovieCount,
                    onOpenMovie,
                    onOpenAllMovies,
                    movieChannelsLoading,
                    movieChannelRow,
                    categoryNamesById,
                    latestSeriesLoading,
                    latestSeries,
                    visibleLatestSeriesCount,
                    onOpenAllSeries,
                    majorNetworkChannelsLoading,
                    majorNetworkRow,
                    visibleFavoriteMovies,
                    favoritesRepository,
                    visibleFavoriteSeries,
                    heroFocusRequester,
                    continueWatchingActionItem,
                    continueWatchingReturnFocusRequester,
                    heroFocused,
                    firstRecentFocusRequester,
                    firstSportsFocusRequester,
                    firstUpcomingSportsFocusRequester,
                    initialContentFocusConsumed,
                    favoriteSportsTuneError,
                    latestSportsPickerRequestId,
                    selectedSportsEventGroup,
                    preparingSportsEventGroup,
                    sportsChannelsUpdating,
                    sportsChannelDisplayInfo,
                    sportsChannelSnapshot,
                    sportsChannelIndexSnapshot,
                    sportsChannelPresentationSnapshot,
                    pendingSportsRecordingEventGroup,
                    firstMovieFocusRequester,
                    firstMovieChannelFocusRequester,
                    firstSeriesFocusRequester,
                    firstMajorNetworkFocusRequester,
                )
            }
        }
        val actionItem = continueWatchingActionItem.value
        if (actionItem != null) {
            Popup(
                onDismissRequest = { continueWatchingActionItem.value = null },
                properties = PopupProperties(focusable = true, clippingEnabled = false),
            ) {
                ContinueWatchingActionsPanel(
                    actionItem,
                    scope,
                    vodProgressRepository,
                    continueWatchingActionItem,
                    firstContentRow,
                    heroFocusRequester,
                    firstRecentFocusRequester,
                    firstContinueMovieFocusRequester,
                    firstMovieFocusRequester,
                    firstMovieChannelFocusRequester,
                    firstSeriesFocusRequester,
                    firstMajorNetworkFocusRequester,
                    firstSportsFocusRequester,
                    firstUpcomingSportsFocusRequester,
                    homeListState,
                    initialContentFocusConsumed,
                )
            }
        }
        val tuneError = favoriteSportsTuneError.value
        if (tuneError != null) {
            NerdyPassiveStatusOverlay(
                "Sports channel unavailable",
                tuneError,
                accentColor = tokens.colors.warning,
                modifier = Modifier.align(Alignment.TopEnd).padding(top = 24.dp, end = 28.dp),
            )
        }
        val recordingFeedback = favoriteSportsRecordingFeedback.value
        if (recordingFeedback != null) {
            NerdyPassiveStatusOverlay(
                "Recording",
                recordingFeedback,
                modifier = Modifier.align(Alignment.TopEnd).padding(top = 24.dp, end = 28.dp),
            )
        }
        val pendingGroup = pendingSportsRecordingEventGroup.value
        if (pendingGroup != null) {
            // Rebuilt when any captured input changes, so the action never uses a stale source or
            // settings.
            val recordAction = remember(pendingGroup, sourceId, sourceLoaded, scope, sportsChannelLibraryMutex, liveTvRepository, appSettings, hiddenLiveCategoryIds, epgRepository) {
                {
                    // The pending menu closes before the picker opens. Recording the group here
                    // marks the picker selection for this event as a recording rather than a tune.
                    pendingSportsRecordingEventGroup.value = null
                    sportsRecordingSelectionFor.value = pendingGroup
                    openFavoriteSportsChannelPicker(
                        pendingGroup,
                        sourceId,
                        sourceLoaded,
                        scope,
                        favoriteSportsTuneError,
                        latestSportsPickerRequestId,
                        selectedSportsEventGroup,
                        preparingSportsEventGroup,
                        sportsChannelsUpdating,
                        sportsChannelDisplayInfo,
                        epgRepository,
                        sportsChannelLibraryMutex,
                        sportsChannelSnapshot,
                        sportsChannelIndexSnapshot,
                        sportsChannelPresentationSnapshot,
                        liveTvRepository,
                        appSettings,
                        hiddenLiveCategoryIds,
                    )
                }
            }
            SportsReminderMenuOverlay(
                pendingGroup.title,
                "Choose Record event, then select the channel feed to capture.",
                listOf(
                    SportsReminderMenuOption("record_event", "Record event", recordAction),
                    SportsReminderMenuOption("cancel", "Cancel") { pendingSportsRecordingEventGroup.value = null },
                ),
                "record_event",
                onDismiss = { pendingSportsRecordingEventGroup.value = null },
            )
        }
        val preparingGroup = preparingSportsEventGroup.value
        if (preparingGroup != null) {
            SportsChannelPickerLoadingOverlay(preparingGroup) {
                closeFavoriteSportsChannelPicker(
                    sportsRecordingSelectionFor,
                    sportsChannelsUpdating,
                    latestSportsPickerRequestId,
                    selectedSportsEventGroup,
                    preparingSportsEventGroup,
                    sportsChannelDisplayInfo,
                    pendingSportsRecordingEventGroup,
                )
            }
        }
        val selectedGroup = selectedSportsEventGroup.value
        if (selectedGroup != null) {
            SportsChannelPickerOverlay(
                selectedGroup,
                sportsChannelDisplayInfo.value,
                sportsPickerFocusRequester,
                {
                    closeFavoriteSportsChannelPicker(
                        sportsRecordingSelectionFor,
                        sportsChannelsUpdating,
                        latestSportsPickerRequestId,
                        selectedSportsEventGroup,
                        preparingSportsEventGroup,
                        sportsChannelDisplayInfo,
                        pendingSportsRecordingEventGroup,
                    )
                },
                { event: SportsEvent ->
                    tuneFavoriteSportsChannel(
                        scope,
                        sportsRecordingSelectionFor,
                        liveTvRepository,
                        sportsChannelLibraryMutex,
                        sportsChannelSnapshot,
                        sportsChannelIndexSnapshot,
                        sportsChannelPresentationSnapshot,
                        appSettings,
                        sourceId,
                        hiddenLiveCategoryIds,
                        favoriteSportsTuneError,
                        onPlayLiveChannel,
                        recordingRepository,
                        favoriteSportsRecordingFeedback,
                        latestSportsPickerRequestId,
                        selectedSportsEventGroup,
                        preparingSportsEventGroup,
                        sportsChannelDisplayInfo,
                        event,
                    )
                },
                sportsChannelsUpdating.value,
            )
        }
    }
}
