@file:JvmName("FavoritesScreenKt")
@file:JvmMultifileClass

package com.nordavex.nerdypopcorn.ui.screens

import android.graphics.Bitmap
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.R
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.RecentChannel
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.image.SafeImageLoader
import com.nordavex.nerdypopcorn.ui.image.SafeImageLoader.ImageRequestPriority
import com.nordavex.nerdypopcorn.ui.image.SafeImageLoader.ImageRequestType
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import java.util.Locale
import android.util.Log
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.focus.onFocusChanged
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.data.DataUtils
import com.nordavex.nerdypopcorn.error.NerdyErrorArea
import com.nordavex.nerdypopcorn.error.NerdyErrorClassifier
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.ui.components.NerdySpinner
import com.nordavex.nerdypopcorn.ui.theme.surfaceTileBrush
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.focus.FocusState
import com.nordavex.nerdypopcorn.multiplaylist.data.ownedBySourceOrNull
import com.nordavex.nerdypopcorn.data.SportsEventChannel
import com.nordavex.nerdypopcorn.domain.LiveGuideContext
import com.nordavex.nerdypopcorn.domain.LiveGuideContextType
import com.nordavex.nerdypopcorn.domain.sportsGenreValueForEvent
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistChannelsForGuide
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistHiddenLiveCategoryIdsBySource
import kotlin.random.Random
import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.SeriesDetail

@Composable
private fun FavoriteNetworkImage(
    imageUrl: String?,
    fallbackMonogram: String?,
    modifier: Modifier,
    contentScale: ContentScale,
    maxWidthPx: Int,
    maxHeightPx: Int,
    requestType: ImageRequestType = ImageRequestType.AlphaArtwork,
    alphaBackground: Boolean = true,
) {
    val tokens = LocalAppearanceTokens.current
    // Blank URLs count as absent, so no load is started for an empty or whitespace-only string.
    val cleanUrl = imageUrl?.takeIf { !it.isBlank() }
    // Holds the URL together with its loaded bitmap so a stale bitmap is never shown for a new URL
    val bitmap by produceState<Pair<String?, Bitmap?>>(
        cleanUrl to null,
        cleanUrl,
        maxWidthPx to maxHeightPx,
        requestType,
    ) {
        // Clears the previous bitmap as soon as the URL, size or request type changes, so the old
        // artwork is not shown while the new one loads.
        value = cleanUrl to null
        // The URL is already blank-filtered, so this check changes nothing. A null or blank URL
        // gives a null bitmap and the monogram fallback is shown.
        val loaded = cleanUrl?.takeIf { !it.isBlank() }?.let { url ->
            SafeImageLoader.load(url, maxWidthPx, maxHeightPx, 2500, ImageRequestPriority.Visible, requestType)
        }
        // The result is stored with the URL it was loaded for, so a late load can be matched
        // against the URL that is current now.
        value = cleanUrl to loaded
    }
    val shape = RoundedCornerShape(6.dp)
    val colors = tokens.colors
    Box(
        modifier = modifier
            .clip(shape)
            .background(if (alphaBackground) colors.infoSurface else colors.background, shape)
            .then(
                if (alphaBackground) {
                    // The faint divider border is drawn only on the alpha-background style, where
                    // the artwork may be see-through and needs an edge.
                    Modifier.border(1.dp, tokens.colors.divider.copy(alpha = 0.38f), shape)
                } else {
                    Modifier
                },
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Artwork is picked from the pair against the current URL, not taken from the bitmap
        // alone, so a bitmap loaded for an older URL is never drawn.
        val artwork = artworkForRequest(cleanUrl, bitmap)
        if (artwork != null) {
            Image(
                bitmap = artwork.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = contentScale,
            )
        } else if (fallbackMonogram != null) {
            // Only the first character is used. An empty or blank name falls back to "N", and
            // Locale.US keeps uppercasing the same on every device locale.
            val monogram = fallbackMonogram.take(1)
            LocalizedText(
                text = (if (monogram.isBlank()) "N" else monogram).uppercase(Locale.US),
                color = tokens.colors.primaryText,
                fontSize = tokens.typography.sp(22),
                fontWeightValue = FontWeight.Bold,
            )
        }
    }
}

@Composable
private fun FavoriteRowScaffold(
    title: String,
    emptyText: String,
    isEmpty: Boolean,
    content: @Composable () -> Unit,
) {
    val tokens = LocalAppearanceTokens.current
    Column(
        modifier = Modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        LocalizedText(
            text = title,
            color = tokens.colors.primaryText,
            fontSize = tokens.typography.sp(13),
            fontWeightValue = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // The message replaces the row content when the list is empty, so the row never renders as
        // a blank strip.
        if (isEmpty) {
            FavoriteEmptyMessage(emptyText)
        } else {
            content()
        }
    }
}

@Composable
private fun FavoriteEmptyMessage(text: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .tvFocusRing(focused = false)
            .clipToBounds()
            .background(AppearanceTokens.colors.surface)
            .padding(AppearanceTokens.spacing.md),
    ) {
        LocalizedText(
            text = text,
            color = AppearanceTokens.colors.secondaryText,
            fontSize = AppearanceTokens.typography.sp(16f),
        )
    }
}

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

// Resolves the event's channel, then either plays it or, when a recording selection is active,
// schedules a recording of that group on it.
private fun tuneFavoriteSportsChannel(
    scope: CoroutineScope,
    recordingForState: MutableState<SportsEventGroup?>,
    liveTvRepository: LiveTvRepository,
    sportsChannelLibraryMutex: Mutex,
    sportsChannelSnapshotState: MutableState<SportsChannelLibrarySnapshot?>,
    sportsChannelIndexSnapshotState: MutableState<SportsChannelIndexState?>,
    sportsChannelPresentationSnapshotState: MutableState<SportsChannelPresentationGroups?>,
    appSettings: AppSettings,
    sportsSourceId: String,
    hiddenPreferredSportsLiveCategoryIds: Set<String>,
    favoriteSportsTuneErrorState: MutableState<String?>,
    onPlayLiveChannel: (PlaybackRequest) -> Unit,
    recordingRepository: RecordingRepository,
    favoriteSportsRecordingFeedbackState: MutableState<String?>,
    latestSportsPickerRequestId: MutableLongState,
    selectedSportsEventGroupState: MutableState<SportsEventGroup?>,
    preparingSportsEventGroupState: MutableState<SportsEventGroup?>,
    sportsChannelDisplayInfoState: MutableState<Map<String, SportsChannelDisplayInfo>>,
    event: SportsEvent
) {
    // The recording target is read before launching, so a selection cleared or changed while the
    // channel resolves does not change whether this tap plays or records.
    val recordingFor = recordingForState.value
    scope.launch {
        // Any failure while loading the library or matching the event is folded into a null
        // channel, so it shows the same "Channel unavailable" message as an event with no matching
        // channel.
        val channel: Channel? = runCatching {
            val library = sportsChannelLibraryForFavorites(sportsChannelLibraryMutex, sportsChannelSnapshotState, sportsChannelIndexSnapshotState, sportsChannelPresentationSnapshotState, liveTvRepository, appSettings, sportsSourceId, hiddenPreferredSportsLiveCategoryIds)
            resolveSportsChannel(library.index, event)
        }.getOrNull()
        if (channel == null) {
            val unmatchedMessage = "Channel unavailable: ${event.channelName}"
            favoriteSportsTuneErrorState.value = unmatchedMessage
            DataUtils.logWarning("favorite_sports_select_channel_unmatched event=", event.id, " channel=", event.channelName, "FavoritesScreen")
            return@launch
        }
        val resultRef = liveTvRepository.createPlaybackRequest(channel)
        resultRef.onSuccess { request ->
            if (recordingFor != null) {
                // One timestamp is used for building the program, scheduling it and choosing the
                // feedback text, so all three agree on what "now" means.
                val scheduledAt = System.currentTimeMillis()
                recordingProgram(recordingFor, channel, scheduledAt).fold(
                    onSuccess = { program ->
                        recordingRepository.schedule(request, program, nowEpochMillis = scheduledAt).fold(
                            onSuccess = { job ->
                                val feedback = if (job.plannedStartEpochMillis > scheduledAt + 2000L) {
                                    "${recordingFor.title} is scheduled"
                                } else {
                                    "Recording ${recordingFor.title} now"
                                }
                                favoriteSportsRecordingFeedbackState.value = feedback
                            },
                            onFailure = { scheduleError ->
                                favoriteSportsTuneErrorState.value = scheduleError.message ?: "Unable to schedule this event"
                            }
                        )
                    },
                    onFailure = { programError ->
                        favoriteSportsTuneErrorState.value = programError.message ?: "Unable to schedule this event"
                    }
                )
                // Bumping the picker request id makes any picker work still running for the old
                // request see a stale id, so its late results are dropped instead of reopening the
                // cleared picker.
                latestSportsPickerRequestId.longValue = latestSportsPickerRequestId.longValue + 1L
                selectedSportsEventGroupState.value = null
                preparingSportsEventGroupState.value = null
                // Clearing the per-channel display info together with the selected and preparing
                // groups leaves no partly filled picker after the dialog closes.
                sportsChannelDisplayInfoState.value = emptyMap()
                // The recording selection is cleared only after this attempt finishes, so the next
                // tap plays the channel unless a recording is chosen again.
                recordingForState.value = null
            } else {
                latestSportsPickerRequestId.longValue = latestSportsPickerRequestId.longValue + 1L
                selectedSportsEventGroupState.value = null
                preparingSportsEventGroupState.value = null
                sportsChannelDisplayInfoState.value = emptyMap()
                // Playback starts only after the picker state is reset, so the picker is already
                // closed when the player opens.
                onPlayLiveChannel.invoke(request)
            }
        }
        // Failure is checked separately from onSuccess. A failed playback request never reaches
        // the recording or playback branch, and it is reported through the classifier with a
        // tune-specific fallback message.
        val error = resultRef.exceptionOrNull()
        if (error != null) {
            val message = NerdyErrorClassifier.classify(error, NerdyErrorArea.LiveTv, "Unable to tune ${event.channelName}").toDisplayMessage()
            favoriteSportsTuneErrorState.value = message
            Log.e("FavoritesScreen", "favorite_sports_select_failed", error)
        }
    }
}

@Composable
private fun HomeCompactLoadingRow(title: String, message: String) {
    val appearanceTokens = LocalAppearanceTokens.current
    val designTokens = LocalNerdyTvDesign.current
    val shape = RoundedCornerShape(8.dp)

    // The title row is given an empty second argument and false, and its body is a fixed 248×64 dp
    // tile that holds the layout's space while content loads.
    FavoriteRowScaffold(title, "", false) {
        Row(
            modifier = Modifier
                .width(248.dp)
                .height(64.dp)
                .clip(shape)
                .background(surfaceTileBrush(designTokens.colors, 0.58f, 0.42f), shape)
                .border(1.dp, appearanceTokens.colors.border.copy(alpha = 0.35f), shape)
                .padding(horizontal = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only the single-line message is shown beside the spinner. Longer text is cut off
            // with an ellipsis so the tile keeps its fixed height.
            NerdySpinner(size = 20.dp, strokeWidth = 2.dp)
            LocalizedText(
                message,
                color = appearanceTokens.colors.secondaryText,
                fontSize = appearanceTokens.typography.sp(11),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

@Composable
private fun HomeContinueWatchingHero(
    items: List<ContinueWatchingItem>,
    repository: VodRepository,
    focusRequester: FocusRequester,
    onHeroClick: () -> Unit,
    onPlay: (ContinueWatchingItem) -> Unit,
    onInfo: (ContinueWatchingItem) -> Unit,
    onFocused: () -> Unit,
    onEpisodeClick: (ContinueWatchingItem) -> Unit,
    onSecondary: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    if (items.isEmpty()) return
    val progressKeys = remember(items) { items.map { it.progressKey } }
    // Keyed on the progress keys, so a changed list starts again at the first item.
    var selectedIndex by remember(progressKeys) { mutableStateOf(0) }
    var heroHasFocus by remember { mutableStateOf(false) }
    LaunchedEffect(heroHasFocus) {
        if (heroHasFocus) onFocused()
    }
    // Advances to the next item every 8 seconds while the hero doesn't hold focus.
    LaunchedEffect(progressKeys, heroHasFocus) {
        // With one item there is nothing to rotate, so the loop never starts; the effect restarts
        // whenever focus or the key list changes, which also restarts the 8-second wait.
        while (items.size > 1) {
            delay(8_000L)
            if (!heroHasFocus) {
                selectedIndex = (selectedIndex + 1) % items.size
            }
        }
    }
    // selectedIndex can outlive a shorter list for one composition before the keyed remember
    // resets it, so it is clamped; items is non-empty here, so lastIndex is at least 0.
    val item = items[selectedIndex.coerceIn(0, items.lastIndex)]

    // Metadata of the selected item, loaded from the repository and cached for the
    // current list; a failed load is cached as null.
    val metadataCache = remember(progressKeys) { SnapshotStateMap<String, HomeHeroMetadata?>() }
    // Reset to null per item so the previous item's description never shows under a new title
    // while loading.
    var metadata by remember(item.progressKey) { mutableStateOf<HomeHeroMetadata?>(null) }
    LaunchedEffect(item.progressKey) {
        // Checking membership rather than a non-null value is what lets a cached null count as a
        // hit.
        if (item.progressKey in metadataCache) {
            metadata = metadataCache[item.progressKey]; return@LaunchedEffect
        }
        val loaded = when (item) {
            is ContinueWatchingItem.Movie -> {
                val summary = item.homeMovieSummary()
                (repository.getCachedMovieDetails(summary) ?: repository.getMovieDetails(summary).getOrNull())
                    ?.toHomeHeroMetadata()
            }

            is ContinueWatchingItem.Episode -> {
                val summary = item.homeSeriesSummary()
                (repository.getCachedSeriesDetails(summary) ?: repository.getSeriesDetails(summary).getOrNull())
                    ?.toHomeHeroMetadata(item.episodeId)
            }
        }
        // Failures are stored too, so a key that failed once is not fetched again until the list's
        // keys change and the cache is recreated.
        metadataCache[item.progressKey] = loaded
        metadata = loaded
    }
    HomeEveningHeroContent(
        title = item.displayTitle,
        metaLine = homeHeroMetadataLine(item, metadata),
        description = metadata?.description.orEmpty(),
        progressFraction = item.percentageWatched,
        selectedIndex = selectedIndex,
        itemCount = items.size,
        focusRequester = focusRequester,
        onHeroClick = onHeroClick,
        onPresentationToggle = onSecondary,
        onPlay = { onPlay(item) },
        onMoreInfo = { onInfo(item) },
        onEpisodeList = if (item is ContinueWatchingItem.Episode) {
            { onEpisodeClick(item) }
        } else null,
        modifier = modifier.onFocusChanged { heroHasFocus = it.hasFocus },
    ) {
        HomeHeroBackdrop(item)
    }
}

private fun showContinueWatchingSeries(
    onShowSeriesDetail: (SeriesSummary) -> Unit,
    item: ContinueWatchingItem
) {
    // The unchecked cast throws ClassCastException unless the item is
    // ContinueWatchingItem.Episode, so callers must route only episodes here.
    onShowSeriesDetail(homeSeriesSummary(item as ContinueWatchingItem.Episode))
}

private fun updateHeroFocus(heroFocused: MutableState<Boolean>, focusState: FocusState) {
    // Mirrors focus on every change, so the state reads false again as soon as focus leaves.
    heroFocused.value = focusState.isFocused
}

@Composable
private fun HomeContinueWatchingHeroContent(item: ContinueWatchingItem) {
    // Prefer the backdrop; fall back to the poster when the backdrop is missing or blank.
    val imageUrl = item.backdropUrl.takeUnless { it.isNullOrBlank() }
        ?: item.posterUrl
    FavoriteNetworkImage(
        imageUrl,
        null,
        Modifier.fillMaxSize(),
        if (item.backdropUrl.isNullOrBlank()) ContentScale.Fit else ContentScale.Crop,
        1280,
        720,
        SafeImageLoader.ImageRequestType.OpaqueMedia,
        false
    )
}

@Composable
fun HomeContinueWatchingRow(
    items: List<ContinueWatchingItem>,
    focusRequester: FocusRequester?,
    onOpenMenu: () -> Unit,
    onNavigateToHero: () -> Unit,
    onPlay: (ContinueWatchingItem) -> Unit,
    onRemove: (ContinueWatchingItem) -> Unit
) {
    FavoriteRowScaffold("Continue Watching", "", false) {
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Keys must be unique across the list; two items with the same progressKey make
            // LazyRow throw, and keying by progressKey lets each card keep its state when the list
            // reorders.
            itemsIndexed(
                items,
                key = { _: kotlin.Int, item: ContinueWatchingItem -> item.progressKey }
            ) { _, item ->
                HomeContinueWatchingCard(
                    item,
                    focusRequester,
                    onOpenMenu,
                    onNavigateToHero,
                    onPlay,
                    onRemove
                )
            }
        }
    }
}

@Composable
private fun HomeLiveChannelsRow(
    title: String,
    channels: List<Channel>,
    nowNext: Map<String, EpgProgram?>,
    currentTimeMs: Long,
    focusRequester: FocusRequester,
    onOpenAction: () -> Unit,
    onSelect: (Channel) -> Unit
) {
    // Returning early skips the scaffold as well, so an empty list leaves no title or gap behind.
    if (channels.isEmpty()) {
        return
    }
    FavoriteRowScaffold(title, "", false) {
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            itemsIndexed(
                channels,
                key = { _, channel -> channel.id }
            ) { _, channel ->
                HomeLiveChannelCard(
                    channel,
                    nowNext[channel.id],
                    currentTimeMs,
                    focusRequester,
                    onOpenAction,
                    onSelect
                )
            }
        }
    }
}

@Composable
private fun HomeMoviesRow(
    title: String,
    movies: List<MovieSummary>,
    showBrowseAll: Boolean,
    focusRequester: FocusRequester,
    onOpenAction: () -> Unit,
    onPlay: (MovieSummary) -> Unit,
    onRemove: (MovieSummary) -> Unit,
    onShowSeriesDetail: () -> Unit,
    showResume: Boolean = false
) {
    FavoriteRowScaffold(title, "", false) {
        LazyRow(
            contentPadding = PaddingValues(
                horizontal = if (showBrowseAll) 1.dp else 5.dp,
                vertical = if (showBrowseAll) 2.dp else 6.dp
            ),
            horizontalArrangement = Arrangement.spacedBy(if (showBrowseAll) 2.dp else 12.dp)
        ) {
            // Keys come from stableKey, so duplicate keys among movies throw, and a movie keeps
            // its card state when the list changes.
            itemsIndexed(
                movies,
                key = { _, movie -> movie.stableKey }
            ) { _, movie ->
                HomeMovieCard(
                    movie,
                    focusRequester,
                    onOpenAction,
                    onPlay,
                    onRemove,
                    showResume
                )
            }
            if (showBrowseAll) {
                // This key shares the key space with the movies' stableKey values, so no movie may
                // use it.
                item(key = "browse-all-movies") {
                    FavoriteVodBrowseAllCard("View all movies", onShowSeriesDetail)
                }
            }
        }
    }
}

// Adds a choice for the channel matching the given key, with a " • "-joined detail line.
private fun addFavoriteSportsChannelChoice(
    choices: MutableList<FavoriteSportsChannelChoice>,
    channels: List<Channel>,
    channelKey: String,
    fallbackName: String,
    fallbackLogoUrl: String?,
    prefix: String?,
    matchType: String,
    suffix: String,
) {
    val channel = resolveFavoriteSportsChannelChoice(channels, channelKey, fallbackName) ?: return
    // Blank parts are dropped, so "live", "" and "HD" join as "Live • HD".
    val detail = listOfNotNull(
        prefix?.takeUnless { it.isBlank() },
        matchType.takeUnless { it.isBlank() }
            ?.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.US) else it.toString() },
        suffix.takeUnless { it.isBlank() },
    ).joinToString(" \u2022 ")
    // A blank channel name falls back to the given name, and a missing logo to the given logo.
    choices.add(
        FavoriteSportsChannelChoice(
            channel,
            channel.name.takeUnless { it.isBlank() } ?: fallbackName,
            detail.ifBlank { "Matched channel" },
            channel.logoUrl ?: fallbackLogoUrl,
        )
    )
}

/**
 * Keeps channels that belong to the selected source; a null or blank selection keeps every
 * channel.
 */
private fun Channel.belongsToSelectedSource(selectedSourceId: String?): Boolean {
    if (selectedSourceId.isNullOrBlank()) return true
    // A channel whose owning source cannot be resolved never matches a non-blank selection.
    return ownedBySourceOrNull(selectedSourceId)?.sourceId == selectedSourceId
}

// Turns a slug such as "some-value_name" into "Some Value Name"; falls back to the input when nothing is left.
private fun displayLabel(value: String): String {
    val label = value.split('-', '_', ' ')
        .filterNot { it.isBlank() }
        .joinToString(" ") { word ->
            word.lowercase(Locale.US)
                .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.US) else it.toString() }
        }
    // An input made only of separators, such as "--", returns unchanged.
    return label.ifBlank { value }
}

/**
 * Prefers the event's own image, then league, channel, home-team and away-team logos; null only
 * when all five are null.
 */
private fun favoriteArtworkUrl(event: SportsEvent): String? =
    event.imageUrl
        ?: event.leagueLogoUrl
        ?: event.channelLogoUrl
        ?: event.homeTeamLogoUrl
        ?: event.awayTeamLogoUrl

private fun favoriteContinueWatchingLabel(item: ContinueWatchingItem): String {
    if (item is ContinueWatchingItem.Episode && item.isUpNext) {
        return if (item.isAvailable) "Up Next" else "Up Next • Coming Soon"
    }
    // With an unknown or zero duration there is no percentage to show, only "Resume".
    if (item.totalDurationMillis <= 0L) return "Resume"
    // The percent is clamped to 1..90, so a barely started item still reads "1% watched" and an
    // almost finished one never reads more than 90%. For example, 0.004 shows 1% and 0.97 shows
    // 90%.
    val percent = (item.percentageWatched * 100f).toInt().coerceIn(1, 90)
    val remainingMillis = (item.totalDurationMillis - item.playbackPositionMillis).coerceAtLeast(0L)
    return String.format(Locale.US, "%d%% watched • %s left", percent, favoriteVodDurationLabel(remainingMillis))
}

private fun favoriteContinueWatchingProgressFraction(item: ContinueWatchingItem): Float {
    // Up Next items haven't been started, so their progress bar stays empty.
    if (item is ContinueWatchingItem.Episode && item.isUpNext) return 0f
    if (item.totalDurationMillis <= 0L) return 0f
    return item.percentageWatched.coerceIn(0f, 1f)
}

private fun favoriteContinueWatchingSubtitle(item: ContinueWatchingItem): String =
    listOfNotNull(item.displaySubtitle, favoriteContinueWatchingLabel(item)).joinToString(" • ")

private fun favoriteVodDurationLabel(durationMillis: Long): String {
    if (durationMillis <= 0L) return "0m"
    // Anything under a minute but above zero rounds up to "1m" rather than "0m". For example,
    // 30_000 ms gives 1m, and 3_780_000 ms gives 63 minutes, shown as "1h 3m".
    val totalMinutes = (durationMillis / 60_000L).coerceAtLeast(1L)
    val hours = totalMinutes / 60L
    val minutes = totalMinutes % 60L
    return if (hours > 0L) "${hours}h ${minutes}m" else "${minutes}m"
}

private fun homeHeroMetadataLine(item: ContinueWatchingItem, metadata: HomeHeroMetadata?): String {
    val subtitle = item.displaySubtitle?.takeIf { it.isNotBlank() }
    val year = metadata?.releaseYear?.takeIf { it.isNotBlank() }
    val genre = metadata?.genre?.takeIf { it.isNotBlank() }
    val time = favoriteContinueWatchingLabel(item)
    val rating = metadata?.rating?.takeIf { it.isNotBlank() }?.let { "Rating $it" }
    return listOfNotNull(subtitle, year, genre, time, rating).joinToString(" • ")
}

fun homeChannelsWithEpgData(
    channels: List<Channel>,
    programs: List<EpgProgram>,
): List<Channel> {
    // If there are no channels or no programs the result is empty, so nothing is shown without
    // guide data.
    if (channels.isEmpty() || programs.isEmpty()) return emptyList()
    val channelIdsWithPrograms = programs
        .map { it.channelId }
        .toHashSet()
    return channels.filter { channel ->
        favoritesEpgLookupIds(channel).any { it in channelIdsWithPrograms }
    }
}

fun homeFavoritesByMostWatched(
    channels: List<Channel>,
    watchCounts: Map<String, Int>,
): List<Channel> = channels.sortedByDescending { watchCounts[it.id] ?: 0 }

fun homeChannelsInNamedCategories(
    channels: List<Channel>,
    categoryNamesById: Map<String, String>,
    categoryNameFragment: String,
    limit: Int,
    shuffleSeed: Long? = null,
): List<Channel> {
    val fragment = categoryNameFragment.trim()
    // A blank fragment would match every category name, so it returns nothing instead.
    if (fragment.isBlank() || limit <= 0) return emptyList()
    val matches = channels
        .asSequence()
        .filter { channel ->
            val categoryName = channel.categoryId?.let(categoryNamesById::get).orEmpty()
            categoryName.contains(fragment, ignoreCase = true)
        }
        .distinctBy { it.id }
        .toList()
    // A seed gives a shuffled order that stays the same for the same seed.
    return (if (shuffleSeed != null) matches.shuffled(Random(shuffleSeed)) else matches)
        .take(limit)
}

private fun homeGuideContext(
    liveChannel: Channel,
    sourceId: String?,
    providerCategoryNames: Map<String, String>,
): LiveGuideContext {
    // When the channel is owned by a source, that source wins over the passed sourceId.
    val route = liveChannel.ownedBySourceOrNull(sourceId)
    val resolvedSourceId = route?.sourceId ?: sourceId
    val categoryId = liveChannel.categoryId
    val categoryLabel = categoryId?.let(providerCategoryNames::get) ?: "All Channels"
    // A blank but non-null categoryId still counts as "All" here. Even so, categoryLabel tries to
    // look it up in the map.
    val type = if (categoryId.isNullOrBlank()) {
        LiveGuideContextType.All
    } else {
        LiveGuideContextType.ProviderCategory
    }
    return LiveGuideContext(
        sourceId = resolvedSourceId,
        categoryId = categoryId,
        categoryLabel = categoryLabel,
        type = type,
        openedAtMs = System.currentTimeMillis(),
    )
}

fun favoriteLiveChannelsForDisplay(
    channels: List<Channel>,
    appSettings: AppSettings,
    sourceId: String?,
    mpResumeEnabled: Boolean,
): List<Channel> {
    if (channels.isEmpty()) return emptyList()
    return if (mpResumeEnabled && channels.hasMultiPlaylistChannelProjection()) {
        // In multi-playlist mode the visible set is narrowed to the selected source first. The
        // hidden-category lookup below still gets the full list.
        val visibleChannels = channels.filter { channel -> channel.belongsToSelectedSource(sourceId) }
        val visibleChannelIds = visibleChannels.mapTo(LinkedHashSet()) { it.id }
        multiPlaylistChannelsForGuide(
            channels = visibleChannels,
            visibleChannelIds = visibleChannelIds,
            categoryId = "__nerdy_favorites__",
            unscopedCategoryId = "__nerdy_favorites__",
            organization = appSettings.liveTvOrganization,
            hiddenCategoryIdsBySource = channels.multiPlaylistHiddenLiveCategoryIdsBySource(appSettings, sourceId),
            selectedPlaylistSourceId = sourceId,
        )
    } else {
        val organization = appSettings.liveTvOrganization.forSource(sourceId)
        // With no organization for this source, the favorites pass through unfiltered and in their
        // given order.
        val visibleChannels = organization?.filterVisibleChannels(channels) ?: channels
        organization?.orderFavoriteChannels(visibleChannels) ?: visibleChannels
    }
}

private fun favoriteSportsChannelOptionKey(option: SportsEventChannel): String {
    // A blank channelId falls back to the channel name, so options without ids still get a stable
    // key.
    val identity = option.channelId.ifBlank { option.channelName }
    return normalizedFavoriteSportsEventKey(identity)
}

private fun favoriteSportsChannelChoices(
    event: SportsEvent,
    liveChannels: List<Channel>,
): List<FavoriteSportsChannelChoice> =
    buildList {
        addFavoriteSportsChannelChoice(
            this,
            liveChannels,
            event.channelId,
            event.channelName,
            event.channelLogoUrl,
            event.categoryName,
            event.confidence,
            event.source,
        )
        for (option in event.channelOptions) {
            addFavoriteSportsChannelChoice(
                this,
                liveChannels,
                option.channelId,
                option.channelName,
                option.channelLogoUrl,
                option.categoryName,
                option.confidence,
                option.source,
            )
        }
    }.distinctBy { choice -> choice.channel.id.ifBlank { choice.channel.streamId.toString() } }

private fun favoriteSportsChannelOptions(event: SportsEvent): List<SportsEventChannel> =
    buildList {
        // The event's primary channel always comes first, ahead of its alternative channel
        // options. Duplicates are not removed here.
        add(
            SportsEventChannel(
                channelId = event.channelId,
                channelName = event.channelName,
                channelLogoUrl = event.channelLogoUrl,
                categoryName = event.categoryName,
                isPpv = event.isPpv,
                confidence = event.confidence,
                matchedBy = event.matchedBy,
                source = event.source,
            ),
        )
        addAll(event.channelOptions)
    }

private fun favoriteSportsDetailLabel(event: SportsEvent): String {
    if (event.status.equals("live", ignoreCase = true)) return "Live Now"
    if (event.status.equals("ended", ignoreCase = true)) {
        val score = listOf(event.homeScore, event.awayScore)
            .filter { it.isNotBlank() }
            .takeIf { it.size == 2 }
            ?.joinToString(" - ")
        // A final score is shown only when both scores are present. With one or none, displayTime
        // is shown instead.
        return score?.let { "Final $it" } ?: event.displayTime
    }
    return listOf(
        displayLabel(event.sport),
        event.league?.takeIf { it.isNotBlank() },
    )
        .filterNotNull()
        .distinctBy { it.lowercase(Locale.US) }
        .joinToString(" • ")
        .ifBlank { event.displayTime }
}

private fun favoriteSportsEventGroupKey(event: SportsEvent): String {
    val titleSportKey = listOf(
        normalizedFavoriteSportsEventKey(event.title),
        normalizedFavoriteSportsEventKey(event.sport),
    ).joinToString("|")
    // If both the title and the sport normalize to blank, the key is just "|". In that case it
    // falls back to eventKey and then to id, so unrelated untitled events don't share one group.
    return titleSportKey.takeIf { !it.replace("|", "").isBlank() }
        ?: event.eventKey?.takeIf { it.isNotBlank() }
        ?: event.id
}

fun List<SportsEvent>.favoriteSportsEventsForGenre(genreValue: String): List<SportsEvent> =
    filter { event ->
        sportsGenreValueForEvent(
            title = event.title,
            sport = event.sport,
            league = event.league,
        ) == genreValue
    }.toFavoriteSportsEventCards()

private fun favoriteSportsLeagueLabel(event: SportsEvent): String =
    event.league
        ?.takeIf { it.isNotBlank() }
        ?.let { sportsCompactLeagueLabel(it) }
        ?: displayLabel(event.sport)

private fun favoriteSportsEventCardBackgroundRes(event: SportsEvent): Int =
    favoriteSportsGenreBackgroundResForKey(
        sportsGenreValueForEvent(
            title = event.title,
            sport = event.sport,
            league = event.league,
        ),
    )

private fun favoriteSportsGenreBackgroundResForKey(key: String): Int =
    when (key) {
        "soccer" -> R.drawable.sports_event_bg_soccer
        "hockey" -> R.drawable.sports_event_bg_hockey
        "basketball" -> R.drawable.sports_event_bg_basketball
        "tennis" -> R.drawable.sports_event_bg_tennis
        "volleyball" -> R.drawable.sports_event_bg_volleyball
        "baseball" -> R.drawable.sports_event_bg_baseball
        "rugby" -> R.drawable.sports_event_bg_rugby
        "golf" -> R.drawable.sports_event_bg_golf
        "cricket" -> R.drawable.sports_event_bg_cricket
        "motorsport" -> R.drawable.sports_event_bg_motorsport
        "swimming" -> R.drawable.sports_event_bg_swimming
        "combat" -> R.drawable.sports_event_bg_combat
        "olympics" -> R.drawable.sports_event_bg_olympics
        "other" -> R.drawable.sports_event_bg_olympics
        else -> R.drawable.sports_event_bg_football
    }

fun favoriteCurrentProgramsByChannelId(
    channels: List<Channel>,
    programs: List<EpgProgram>,
    nowMs: Long,
): Map<String, EpgProgram> {
    if (channels.isEmpty() || programs.isEmpty()) return emptyMap()
    val programsByEpgChannelId = programs
        .filter { it.isAiringAt(nowMs) }
        .associateBy { it.channelId }
    if (programsByEpgChannelId.isEmpty()) return emptyMap()
    // Each channel is tried by EPG id, then its own id, then stream id, and the first id with an
    // airing program wins. If two programs on one EPG id air at nowMs, associateBy keeps the last
    // one in the list.
    return channels.mapNotNull { channel ->
        favoritesEpgLookupIds(channel)
            .asSequence()
            .mapNotNull { id -> programsByEpgChannelId[id] }
            .firstOrNull()
            ?.let { channel.id to it }
    }.toMap()
}

private fun favoritesEpgLookupIds(channel: Channel): List<String> =
    listOfNotNull(
        channel.epgChannelId?.takeIf { it.isNotBlank() },
        channel.id.takeIf(String::isNotBlank),
        channel.streamId.takeIf { it > 0 }?.toString(),
    ).distinct()

// Merges all events of one group into a single card, collecting their distinct channel options
// and the first non-blank artwork and score found among them.
private fun toFavoriteSportsEventCard(events: List<SportsEvent>): SportsEvent? {
    // An empty group yields no card.
    val first = events.firstOrNull() ?: return null
    val channels = events
        .flatMap { favoriteSportsChannelOptions(it) }
        .distinctBy { favoriteSportsChannelOptionKey(it) }
    // Both scores come from the same event, so a card never pairs one event's home score with
    // another's away score; with none fully scored both stay blank.
    val scoredEvent = events.firstOrNull { it.homeScore.isNotBlank() && it.awayScore.isNotBlank() }
    return first.copy(
        id = favoriteSportsEventGroupKey(first),
        imageUrl = events.firstNotNullOfOrNull { it.imageUrl?.takeIf { value -> value.isNotBlank() } },
        channelLogoUrl = events.firstNotNullOfOrNull { it.channelLogoUrl?.takeIf { value -> value.isNotBlank() } },
        leagueLogoUrl = events.firstNotNullOfOrNull { it.leagueLogoUrl?.takeIf { value -> value.isNotBlank() } },
        homeScore = scoredEvent?.homeScore.orEmpty(),
        awayScore = scoredEvent?.awayScore.orEmpty(),
        homeTeamLogoUrl = events.firstNotNullOfOrNull { it.homeTeamLogoUrl?.takeIf { value -> value.isNotBlank() } },
        awayTeamLogoUrl = events.firstNotNullOfOrNull { it.awayTeamLogoUrl?.takeIf { value -> value.isNotBlank() } },
        isPpv = events.any { it.isPpv } || channels.any { it.isPpv },
        channels = channels,
    )
}

fun List<SportsEvent>.toFavoriteSportsEventCards(): List<SportsEvent> =
    filter { isFavoriteVisibleSportsEvent(it) }
        .groupBy { favoriteSportsEventGroupKey(it) }
        .values
        .mapNotNull { toFavoriteSportsEventCard(it) }

private fun toHomeHeroMetadata(detail: MovieDetail): HomeHeroMetadata {
    return HomeHeroMetadata(
        detail.releaseYear,
        detail.genre,
        detail.duration,
        detail.rating,
        detail.description,
    )
}

private fun toHomeHeroMetadata(detail: SeriesDetail, sourceId: Int): HomeHeroMetadata {
    val episode = detail.seasons
        .asSequence()
        .flatMap { season -> season.episodes.asSequence() }
        .firstOrNull { it.episodeId == sourceId }
    return HomeHeroMetadata(
        episode?.airDate ?: episode?.releaseYear ?: detail.releaseYear,
        detail.genre,
        episode?.duration ?: detail.duration,
        episode?.rating ?: detail.rating,
        episode?.description?.takeIf { it.isNotBlank() } ?: detail.description,
    )
}

fun visibleHomeChannels(
    channels: List<Channel>,
    appSettings: AppSettings,
    sourceId: String?,
    useMultiPlaylist: Boolean,
): List<Channel> {
    if (channels.isEmpty()) {
        return emptyList()
    }
    // The multi-playlist path replaces the category and organization filtering below entirely, and
    // is taken only when the list carries a multi-playlist projection.
    if (useMultiPlaylist && channels.hasMultiPlaylistChannelProjection()) {
        return multiPlaylistVisibleChannelsForAll(channels, appSettings, sourceId)
    }
    val hiddenCategories = appSettings.categoryVisibility.hiddenLiveIdsForSource(sourceId)
    val visibleByCategory = channels.filter { it.categoryId.isVisibleOutsideHiddenCategories(hiddenCategories) }
    val organization = appSettings.liveTvOrganization.forSource(sourceId)
    // The organization filter runs on the category-filtered list, so a category hidden here stays
    // hidden whatever the organization keeps; a null organization leaves that list as is.
    return organization?.filterVisibleChannels(visibleByCategory) ?: visibleByCategory
}
