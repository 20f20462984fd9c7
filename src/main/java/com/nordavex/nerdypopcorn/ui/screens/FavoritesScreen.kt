/*
 * Builds a Compose home screen. FavoritesScreen collects repository flows for recent channels,
 * favourites, continue-watching progress, latest catalog pages, sports events and guide
 * programmes, and filters them by the selected source and by hidden categories. It passes the
 * results to favoritesLazyColumnContent, which emits one keyed lazy item per row. Loading runs in
 * LaunchedEffect and produceState blocks keyed on their inputs, so a changed key cancels the old
 * work and starts again. Focus on entry and on return from the menu goes to the first non-empty
 * row. The sports channel picker shares MutableState holders, a Mutex-guarded channel snapshot and
 * a request counter that drops results from superseded opens.
 */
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
import androidx.compose.foundation.layout.size
import androidx.compose.ui.focus.focusProperties
import com.nordavex.nerdypopcorn.ui.channel.ChannelPresentationKt.LocalChannelPresentation
import com.nordavex.nerdypopcorn.ui.components.NerdyTvCard
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import com.nordavex.nerdypopcorn.ui.theme.strongSurfaceTileBrush
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import com.nordavex.nerdypopcorn.ui.components.NerdyTvSurfaceStyle
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.components.NerdyVodPosterTitleOverlay
import com.nordavex.nerdypopcorn.ui.components.NerdyVodQualityBadge
import com.nordavex.nerdypopcorn.util.VodQualityResolver
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import com.nordavex.nerdypopcorn.domain.SportsGenreOption
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistCategorySection
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.multiplaylist.data.projectForSource
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.util.VodQualityBadge
import kotlinx.coroutines.currentCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock


/**
 * Rounded image box that loads a remote picture through SafeImageLoader within the given pixel
 * bounds. When no bitmap is available it shows the first letter of fallbackMonogram instead, and
 * with a null monogram it leaves the box empty. alphaBackground picks the info-panel fill with a
 * faint divider border; otherwise the plain background is used with no border.
 */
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
    // A blank URL counts as absent, so it never reaches the loader and the box goes straight to
    // the monogram or stays empty.
    val cleanUrl = imageUrl?.takeIf { !it.isBlank() }
    // Holds the URL together with its loaded bitmap so a stale bitmap is never shown for a new URL
    val bitmap by produceState<Pair<String?, Bitmap?>>(
        cleanUrl to null,
        cleanUrl,
        maxWidthPx to maxHeightPx,
        requestType,
    ) {
        // produceState restarts this block whenever the URL, the size pair or the request type
        // changes. Publishing the pair with a null bitmap first marks the new URL as pending
        // before the suspending load starts.
        value = cleanUrl to null
        // A null URL skips the call and leaves the bitmap null. Otherwise the loader gets the
        // fixed 2500 argument, Visible priority and the caller's request type.
        val loaded = cleanUrl?.takeIf { !it.isBlank() }?.let { url ->
            SafeImageLoader.load(url, maxWidthPx, maxHeightPx, 2500, ImageRequestPriority.Visible, requestType)
        }
        // The loader may return null. The pair still records which URL the attempt was for, so the
        // check below can tell a finished miss from a result for another URL.
        value = cleanUrl to loaded
    }
    val shape = RoundedCornerShape(6.dp)
    val colors = tokens.colors
    // The clip and the background share one shape, so the fill and the optional border follow the
    // same 6 dp corners as the image drawn inside.
    Box(
        modifier = modifier
            .clip(shape)
            .background(if (alphaBackground) colors.infoPanel else colors.background, shape)
            .then(
                if (alphaBackground) {
                    Modifier.border(1.dp, tokens.colors.divider.copy(alpha = 0.38f), shape)
                } else {
                    Modifier
                },
            ),
        contentAlignment = Alignment.Center,
    ) {
        // artworkForRequest gets the current URL and the stored pair. A null result falls through
        // to the monogram branch, which also covers a URL whose load has not finished.
        val artwork = artworkForRequest(cleanUrl, bitmap)
        if (artwork != null) {
            Image(
                bitmap = artwork.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = contentScale,
            )
        } else if (fallbackMonogram != null) {
            // take(1) gives an empty string for an empty monogram, and isBlank also catches a
            // single space; either case shows "N". Uppercasing uses Locale.US, so the letter does
            // not depend on the device language.
            val monogram = fallbackMonogram.take(1)
            LocalizedText(
                text = (if (monogram.isBlank()) "N" else monogram).uppercase(Locale.US),
                color = tokens.colors.primaryText,
                fontSize = tokens.typography.sp(22),
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * Frame shared by the home rows: a one-line, ellipsized title above either the content or an
 * empty-state message. Only FavoriteMoviesRow and FavoriteSeriesRow pass a real emptiness flag;
 * the other rows pass false with an empty message.
 */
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
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // When isEmpty is true the content lambda is never composed, so its lazy row and focus
        // requesters do not exist for that row.
        if (isEmpty) {
            FavoriteEmptyMessage(emptyText)
        } else {
            content()
        }
    }
}

/**
 * Full-width surface strip with the message in secondary text. The sports channel picker also uses
 * it when no channel matches an event.
 */
@Composable
private fun FavoriteEmptyMessage(text: String) {
    val tokens = LocalAppearanceTokens.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clipToBounds()
            .background(tokens.colors.surface)
            .padding(LocalNerdyTvDesign.current.spacing.md),
    ) {
        LocalizedText(
            text = text,
            color = tokens.colors.secondaryText,
            fontSize = tokens.typography.sp(16),
        )

    }
}

/**
 * The programme recorded for a sports event on the chosen channel: from the event's start to its
 * end, or three hours when no end is known. An event that is already over cannot be recorded.
 */
private fun recordingProgram(group: SportsEventGroup, channel: Channel, nowMillis: Long): Result<EpgProgram> = runCatching {
    // The start comes from the parsed start time, then from the group's sort key when it is
    // positive, and last from the current time. A group with no usable time is therefore recorded
    // as starting now.
    val start = group.startTime?.let { sportsStartEpochMillis(it) }
        ?: group.sortStartEpochMillis.takeIf { it > 0L }
        ?: nowMillis
    // An end that fails to parse, or that does not come after the start, is ignored. The default
    // adds 3 × 60 × 60 × 1000 = 10,800,000 ms, so a 20:00 start gives a 23:00 end.
    val end = group.endTime?.let { sportsStartEpochMillis(it) }?.takeIf { it > start }
        ?: (start + 3L * 60L * 60L * 1000L)
    // check throws IllegalStateException with this text. runCatching turns that into a failed
    // Result, and tuneFavoriteSportsChannel shows the message as the tune error.
    check(end > nowMillis) { "${group.title} has already ended" }
    // The channel's EPG id is preferred and a blank or missing one falls back to the channel id.
    // The league goes into the description field.
    EpgProgram(
        channelId = channel.epgChannelId?.takeIf { it.isNotBlank() } ?: channel.id,
        title = group.title,
        description = group.league,
        startsAtEpochMillis = start,
        endsAtEpochMillis = end,
    )
}

// Shuffle seed shared by every cold load of the home live discovery in this process.

private val HOME_COLD_LOAD_MOVIE_SHUFFLE_SEED = System.nanoTime()

/**
 * Home screen entry point. All screen state lives in remember holders, and the visible rows are
 * derived from repository flows. Besides the lazy content it draws overlays for the
 * continue-watching popup, tune and recording messages, the record-event menu, the picker loading
 * state and the channel picker. sourceLoaded gates catalog and sports loading. A
 * menuReturnFocusVersion above the last handled value moves focus back to the first row.
 */
@OptIn(ExperimentalFoundationApi::class)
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
    onPlayVod: (PlaybackRequest) -> Unit,
    onOpenMovie: (MovieSummary) -> Unit,
    onOpenSeries: (SeriesSummary) -> Unit,
    onOpenAllMovies: () -> Unit,
    onOpenAllSeries: () -> Unit,
    onOpenMenu: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A local constant, so each multi-playlist branch below takes its true side. It is still
    // passed as an effect key and as an argument to the loaders.
    val multiPlaylistRuntimeEnabled = true
    val tokens = LocalAppearanceTokens.current
    val design = LocalNerdyTvDesign.current
    val scope = rememberCoroutineScope()
    val recentChannels = channelLibraryRepository.recentChannels.collectAsState()
    val liveCategorySections = liveTvRepository.observePlaylistCategorySections().collectAsState(initial = emptyList())
    // When the repositories also implement the multi-playlist state interfaces, their combined
    // flows are collected; otherwise the plain single-source flows are used. The safe casts give
    // null for repositories without the interface.
    val favoritesState = favoritesRepository as? MultiPlaylistVodFavoritesState
    val progressState = vodProgressRepository as? MultiPlaylistVodProgressState
    val favoriteMovies = (if (favoritesState != null) favoritesState.combinedFavoriteMovies else favoritesRepository.favoriteMovies).collectAsState()
    val favoriteSeries = (if (favoritesState != null) favoritesState.combinedFavoriteSeries else favoritesRepository.favoriteSeries).collectAsState()
    val movieContinueWatching = (if (progressState != null) progressState.combinedMovieContinueWatching else vodProgressRepository.movieContinueWatching).collectAsState()
    val storedContinueSeries = (if (progressState != null) progressState.combinedEpisodeContinueWatching else vodProgressRepository.episodeContinueWatching).collectAsState()
    val episodeProgressById = vodProgressRepository.episodeProgressById.collectAsState()
    // Without the multi-playlist progress state this is a constant empty map, so only
    // episodeProgressById feeds the up-next projection.
    val multiPlaylistEpisodeProgress = (progressState?.combinedEpisodeProgressByKey ?: flowOf(emptyMap())).collectAsState(initial = emptyMap())
    val episodeUpNextItems = remember { mutableStateOf(emptyList<ContinueWatchingItem.Episode>()) }
    // Picks the progress values that feed both the up-next projection and the merge below. The
    // keyed multi-playlist map is used whenever the progress state exists.
    val episodeProgressItems = if (progressState != null) {
        multiPlaylistEpisodeProgress.value.values
    } else {
        episodeProgressById.value.values
    }
    // Re-resolves up-next episodes whenever the stored entries or either progress map changes.
    // CancellationException is rethrown so a restarted effect ends quietly. Any other error is
    // logged and replaced by an empty list, which leaves only stored entries in the merge.
    LaunchedEffect(storedContinueSeries.value, episodeProgressById.value, multiPlaylistEpisodeProgress.value, multiPlaylistRuntimeEnabled) {
        episodeUpNextItems.value = try {
            vodRepository.resolveEpisodeUpNextItems(storedContinueSeries.value, episodeProgressItems)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Log.w("FavoritesScreen", "favorite_episode_up_next_projection_failed", e)
            emptyList()
        }
    }
    // The merge reruns only when the stored entries, the resolved up-next list or the progress
    // values change, not on every recomposition.
    val continueEpisodes = remember(storedContinueSeries.value, episodeUpNextItems.value, episodeProgressItems) {
        mergeEpisodeContinueWatchingItems(storedContinueSeries.value, episodeUpNextItems.value, episodeProgressItems)
    }
    // Hidden category sets per content type for the selected source. They are recomputed only when
    // the visibility settings or the source change, and later filters use them as keys as well as
    // inputs.
    val hiddenLiveCategoryIds = remember(appSettings.categoryVisibility, sourceId) {
        appSettings.categoryVisibility.hiddenLiveIdsForSource(sourceId)
    }
    val hiddenMovieCategoryIds = remember(appSettings.categoryVisibility, sourceId) {
        appSettings.categoryVisibility.hiddenMovieIdsForSource(sourceId)
    }
    val hiddenSeriesCategoryIds = remember(appSettings.categoryVisibility, sourceId) {
        appSettings.categoryVisibility.hiddenSeriesIdsForSource(sourceId)
    }
    // Starts in the loading state, so both live rows show placeholders before the first discovery
    // finishes.
    val homeLiveDiscovery = remember { mutableStateOf(HomeLiveDiscovery(isLoading = true)) }
    // Reruns discovery when categories, visibility, organisation or source change. The state goes
    // back to loading first, so placeholders replace stale channels while the new load runs. On
    // error the result is an empty, non-loading discovery, which hides both live rows.
    LaunchedEffect(liveCategorySections.value, appSettings.categoryVisibility, appSettings.liveTvOrganization, sourceId, multiPlaylistRuntimeEnabled) {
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
            Log.w("FavoritesScreen", "home_live_discovery_failed", e)
            HomeLiveDiscovery(isLoading = false)
        }
    }
    val categoryNamesById = homeLiveDiscovery.value.categoryNamesById
    val movieChannelCandidates = homeLiveDiscovery.value.movieChannelCandidates
    val majorNetworkChannelCandidates = homeLiveDiscovery.value.majorNetworkChannelCandidates
    // Recents are first limited to the selected source, then to what is visible. The ids returned
    // by the multi-playlist check filter the original list, so the recency order of the recents is
    // kept.
    val visibleRecentChannels = remember(recentChannels.value, hiddenLiveCategoryIds, appSettings, sourceId) {
        val sourceRecents = recentChannels.value.filter { it.channel.belongsToSelectedSource(sourceId) }
        val channels = sourceRecents.map { it.channel }
        // Projected multi-playlist channels follow the multi-playlist visibility rules. Other
        // channels are only checked against the hidden category ids of this source.
        if (hasMultiPlaylistChannelProjection(channels)) {
            val visibleIds = multiPlaylistVisibleChannelsForAll(channels, appSettings, sourceId)
                .mapTo(LinkedHashSet()) { it.id }
            sourceRecents.filter { it.channel.id in visibleIds }
        } else {
            sourceRecents.filter { isVisibleOutsideHiddenCategories(it.channel.categoryId, hiddenLiveCategoryIds) }
        }
    }
    // A favourite is kept when it belongs to the selected source, or when no source is selected,
    // and passes the multi-playlist visibility check. hiddenMovieCategoryIds only serves as a
    // recompute key here.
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
    // Continue-watching movies are filtered by category visibility only. Unlike the favourites
    // above, there is no source check.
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
    // Movies and episodes form one list with the most recently watched first. A non-empty list
    // makes the hero the first content row.
    val continueWatchingItems = remember(visibleContinueMovies, visibleContinueEpisodes) {
        (visibleContinueMovies + visibleContinueEpisodes).sortedByDescending { it.lastWatchedEpochMillis }
    }
    // Load states of the VOD repository. Their item counts key the latest-row effects, so a
    // growing catalog reloads the first page.
    val movieLoadState = vodRepository.movieLoadState.collectAsState()
    val seriesLoadState = vodRepository.seriesLoadState.collectAsState()
    val catalogState = vodRepository as? MultiPlaylistVodCatalogState
    // A repository without the multi-playlist catalog interface yields a constant default home
    // state. Its identity hash then never changes.
    val multiPlaylistVodHome = (catalogState?.homeState ?: flowOf(MultiPlaylistVodHomeState()))
        .collectAsState(initial = MultiPlaylistVodHomeState())
    // Identity of the published category maps, so a republished catalog restarts the latest rows.
    val movieCatalogIdentity = System.identityHashCode(multiPlaylistVodHome.value.movies.itemsByCategory)
    val seriesCatalogIdentity = System.identityHashCode(multiPlaylistVodHome.value.series.itemsByCategory)
    // The lists and counts are recreated when sourceId changes. The loading flags are also
    // recreated when sourceLoaded changes and start equal to it, so a loaded source shows its
    // placeholder before the first page arrives.
    val latestMovies = remember(sourceId) { mutableStateOf(emptyList<MovieSummary>()) }
    val latestSeries = remember(sourceId) { mutableStateOf(emptyList<SeriesSummary>()) }
    val latestMoviesLoading = remember(sourceId, sourceLoaded) { mutableStateOf(sourceLoaded) }
    val latestSeriesLoading = remember(sourceId, sourceLoaded) { mutableStateOf(sourceLoaded) }
    // Number of latest items shown at once. It starts at 15 and the focus handlers raise it as
    // focus moves toward the end of the row.
    val visibleLatestMovieCount = remember(sourceId) { mutableStateOf(15) }
    val visibleLatestSeriesCount = remember(sourceId) { mutableStateOf(15) }
    // Reloads the first latest-movies page when the source, its load state, the catalog size, the
    // published catalog identity or category visibility changes.
    LaunchedEffect(sourceId, sourceLoaded, movieLoadState.value.itemCount, movieCatalogIdentity, appSettings.categoryVisibility) {
        // The multi-playlist flag is true, so the catalog counts as ready without asking the load
        // state.
        val catalogReady = multiPlaylistRuntimeEnabled || movieLoadState.value.hasPublishedCatalog()
        // Without a loaded, non-blank source the row is cleared, its placeholder is hidden and the
        // shown count is reset.
        if (!sourceLoaded || sourceId == null || sourceId.isBlank() || !catalogReady) {
            latestMovies.value = emptyList()
            latestMoviesLoading.value = false
            visibleLatestMovieCount.value = 15
            return@LaunchedEffect
        }
        visibleLatestMovieCount.value = 15
        latestMoviesLoading.value = true
        // The multi-playlist id is the one taken, because the flag above is true.
        val categoryId = if (multiPlaylistRuntimeEnabled) "__multi_playlist_all_movies__" else "__nerdy_all_movies__"
        // One page of 60 items, sorted newest first by the date added.
        val result = vodRepository.loadMovieCategoryPage(categoryId, 1, 60, VodCatalogSort.RecentlyAdded)
        // Stops here if the effect was cancelled while the page loaded, so a superseded load
        // cannot overwrite state written by a newer run.
        coroutineContext.ensureActive()
        // A failed load leaves latestMovies as it was; only the loading flag is cleared below. A
        // reload that fails therefore keeps showing the previous items.
        result.onSuccess { page ->
            latestMovies.value = page.items.filter { summary ->
                if (multiPlaylistRuntimeEnabled) {
                    multiPlaylistVodItemVisible(summary, appSettings)
                } else {
                    isVisibleOutsideHiddenCategories(summary.categoryId, hiddenMovieCategoryIds)
                }
            }.take(60)
        }
        // The flag is cleared after both success and failure. The lazy content then shows the row
        // only when items exist.
        latestMoviesLoading.value = false
    }
    // Same flow as the movie effect, for the series catalog. It uses its own load state, catalog
    // identity and the recently-updated sort.
    LaunchedEffect(sourceId, sourceLoaded, seriesLoadState.value.itemCount, seriesCatalogIdentity, appSettings.categoryVisibility) {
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
        val result = vodRepository.loadSeriesCategoryPage(categoryId, 1, 60, VodCatalogSort.RecentlyUpdated)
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
    // Sports picker state. selectedSportsEventGroup is the group whose channel list is open, and
    // pendingSportsRecordingEventGroup is a group waiting in the record-event menu.
    // sportsRecordingSelectionFor marks that the next channel pick records instead of plays, and
    // preparingSportsEventGroup is a group whose channels are still loading.
    val selectedSportsEventGroup = remember { mutableStateOf<SportsEventGroup?>(null) }
    val pendingSportsRecordingEventGroup = remember { mutableStateOf<SportsEventGroup?>(null) }
    val sportsRecordingSelectionFor = remember { mutableStateOf<SportsEventGroup?>(null) }
    val preparingSportsEventGroup = remember { mutableStateOf<SportsEventGroup?>(null) }
    val sportsChannelsUpdating = remember { mutableStateOf(false) }
    val sportsChannelDisplayInfo = remember { mutableStateOf(emptyMap<String, SportsChannelDisplayInfo>()) }
    val sportsChannelSnapshot = remember { mutableStateOf(emptyList<Channel>()) }
    val sportsChannelIndexSnapshot = remember { mutableStateOf<SportsChannelIndex?>(null) }
    val sportsChannelPresentationSnapshot = remember { mutableStateOf<Map<String, SportsChannelPresentation>?>(null) }
    // Generation counter. Every picker open and close increments it, and an asynchronous picker
    // result is applied only if the id captured when it started still matches.
    val latestSportsPickerRequestId = remember { mutableLongStateOf(0L) }
    val favoriteSportsTuneError = remember { mutableStateOf<String?>(null) }
    val favoriteSportsRecordingFeedback = remember { mutableStateOf<String?>(null) }
    // Serialises the building and reading of the three sports channel snapshots below, so a tune
    // cannot read a half-written snapshot.
    val sportsChannelLibraryMutex = remember { Mutex() }
    // Time zone id sent with sports queries. A blank device id falls back to a fixed zone id.
    val sportsTimezone = remember {
        TimeZone.getDefault().id.takeUnless { it.isBlank() } ?: "America/Toronto"
    }
    // Recreated as null when the source changes; the polling effect fills it. Null while sports
    // are configured means the sports placeholder row is shown.
    val favoriteSportsResponse = remember(sourceId) { mutableStateOf<SportsEventsResponse?>(null) }
    val favoriteSportsGenreResponses = remember(sourceId) { mutableStateOf(emptyMap<String, SportsEventsResponse>()) }
    // General and per-genre events merged and de-duplicated by id, with the general copy kept for
    // a shared id.
    val favoriteSportsEvents = remember(favoriteSportsResponse.value, favoriteSportsGenreResponses.value) {
        mergedHomeSportsEvents(
            favoriteSportsResponse.value?.events ?: emptyList(),
            favoriteSportsGenreResponses.value.mapValues { it.value.events },
        )
    }
    // A minute clock, updated every 60,000 ms. It restarts when the event list changes, so
    // statuses are recomputed right after new events arrive.
    val sportsNow = produceState(System.currentTimeMillis(), favoriteSportsEvents) {
        while (true) {
            value = System.currentTimeMillis()
            delay(60_000L)
        }
    }
    val favoriteSportsGenres = favoritesRepository.favoriteSportsGenres.collectAsState()
    // Filtering runs on Dispatchers.Default with the merged events and the sports hub settings,
    // and restarts when either changes. Until the first result, the value is the unfiltered merged
    // list.
    val todaySportsEvents = produceState(favoriteSportsEvents, appSettings.sportsHub) {
        val sportsHub = appSettings.sportsHub
        value = withContext(Dispatchers.Default, FavoritesScreenFavoritesScreenTodaySportsEventsClosure2x1x1(favoriteSportsEvents, sportsHub))
    }
    // Statuses are recomputed against the sports clock, and the events are grouped into one card
    // per game. Ended events drop out at this step.
    val currentSportsCards = remember(todaySportsEvents.value, sportsNow.value) {
        todaySportsEvents.value.toCurrentHomeSportsCards(sportsNow.value)
    }
    // One section per followed genre, with genres of equal value kept once and each section
    // holding up to 15 cards. A genre with no current cards has no section, and the lazy content
    // may show a loading row for it instead.
    val favoriteSportsGenreRows = remember(favoriteSportsGenres.value, currentSportsCards) {
        favoriteSportsGenres.value.distinctBy { it.value }.mapNotNull { option ->
            currentSportsCards.preferredHomeSportsEventsForGenre(option.value, 15)
                .takeIf { it.isNotEmpty() }
                ?.let { option to it }
        }
    }
    // At most 15 live cards. Status is compared case-sensitively here, while the card grouping
    // checks it ignoring case.
    val liveSportsCards = remember(currentSportsCards) {
        currentSportsCards.filter { it.status == "live" }.take(15)
    }
    val upcomingSportsCards = remember(currentSportsCards) {
        currentSportsCards.filter { it.status == "upcoming" }.take(15)
    }
    // Live cards if any exist, otherwise upcoming cards by start time, up to 15. This list fills
    // the main sports row.
    val preferredSportsCards = remember(currentSportsCards) {
        currentSportsCards.preferredHomeSportsEvents(15)
    }
    // A second minute clock, used for programme progress bars and for picking the programme airing
    // now.
    val nowEpochMillis = produceState(System.currentTimeMillis()) {
        while (true) {
            value = System.currentTimeMillis()
            delay(60_000L)
        }
    }
    // Channels whose programmes are fetched: the first five visible recents plus both discovery
    // candidate lists, unique by id. The recents beyond five get no programme.
    val homeEpgChannels = remember(visibleRecentChannels, movieChannelCandidates, majorNetworkChannelCandidates) {
        (visibleRecentChannels.take(5).map { it.channel } + movieChannelCandidates + majorNetworkChannelCandidates)
            .distinctBy { it.id }
    }
    // Each channel contributes all of its lookup ids, so programmes keyed by the channel id or by
    // the EPG id are both fetched.
    val epgLookupIds = remember(homeEpgChannels) {
        homeEpgChannels.flatMap { favoritesEpgLookupIds(it) }.distinct()
    }
    // now is read when the flow is built, so the window moves only when the source or the lookup
    // ids change. A long visit keeps the original window.
    val currentProgramFlow = remember(sourceId, epgLookupIds) {
        val now = System.currentTimeMillis()
        if (!sourceId.isNullOrBlank() && epgLookupIds.isNotEmpty()) {
            // From fifteen minutes ago to three hours ahead.
            epgRepository.observePrograms(sourceId, epgLookupIds, now - 900_000L, now + 10_800_000L)
        } else {
            flowOf(emptyList())
        }
    }
    // produceState remembers its value, so isLoading is decided only on first composition. A later
    // flow change keeps the previous programmes until the new flow emits.
    val homeEpgState = produceState(HomeEpgState(isLoading = epgLookupIds.isNotEmpty()), currentProgramFlow) {
        currentProgramFlow.collect { programs ->
            value = HomeEpgState(programs = programs, isLoading = false)
        }
    }
    val programs = homeEpgState.value.programs
    // The row stays empty while the guide loads. After that it keeps only candidates with a
    // programme in the window, up to 15.
    val movieChannelRow = remember(movieChannelCandidates, programs, homeEpgState.value.isLoading) {
        if (homeEpgState.value.isLoading) {
            emptyList()
        } else {
            homeChannelsWithEpgData(movieChannelCandidates, programs).take(15)
        }
    }
    // One channel per major network, chosen among the candidates that have guide data, up to 15
    // networks.
    val majorNetworkRow = remember(majorNetworkChannelCandidates, programs, homeEpgState.value.isLoading) {
        if (homeEpgState.value.isLoading) {
            emptyList()
        } else {
            majorNetworkHomeChannels(homeChannelsWithEpgData(majorNetworkChannelCandidates, programs), 15)
        }
    }
    // && binds tighter than ||. A row shows its placeholder while discovery runs, or while the
    // guide loads for a non-empty candidate list.
    val movieChannelsLoading = homeLiveDiscovery.value.isLoading ||
        movieChannelCandidates.isNotEmpty() && homeEpgState.value.isLoading
    val majorNetworkChannelsLoading = homeLiveDiscovery.value.isLoading ||
        majorNetworkChannelCandidates.isNotEmpty() && homeEpgState.value.isLoading
    // Maps channel id to the programme airing at the minute clock. It is recomputed each minute,
    // so cards switch programme on time.
    val currentProgramsByChannelId = remember(programs, homeEpgChannels, nowEpochMillis.value) {
        favoriteCurrentProgramsByChannelId(homeEpgChannels, programs, nowEpochMillis.value)
    }
    // One requester per row that can take initial focus. Except for the hero's, each is attached
    // to its row's first card only when that row is the first content row.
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
    // Becomes true when anything in the screen gains focus. Until then, the entry effect keeps
    // retrying focus on the first row.
    val initialContentFocusConsumed = remember { mutableStateOf(false) }
    // Last menuReturnFocusVersion acted on, so a recomposition with the same version does not move
    // focus again.
    val handledMenuReturnFocusVersion = remember { mutableLongStateOf(0L) }
    // Picks the first non-empty row in display order. The hero wins whenever there are
    // continue-watching items, and RecentChannels is reached only when the recents row replaces
    // the hero. Live sports come before upcoming, matching which row sportsEventsItem shows.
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
    // Back anywhere on the screen opens the main menu instead of leaving the screen.
    BackHandler { onOpenMenu() }
    // Loads today's general sports events and polls while the service reports a refresh in
    // progress. It restarts on source, load state, configuration or time zone change, and a source
    // that is not loaded clears the response.
    LaunchedEffect(sourceId, sourceLoaded, sportsRepository.isConfigured(), sportsTimezone) {
        if (!sourceLoaded || !sportsRepository.isConfigured()) {
            favoriteSportsResponse.value = null
            return@LaunchedEffect
        }
        // Today in the device zone, all genres, up to 30 events, for the selected source.
        val query = SportsEventsQuery(sportsTimezone, "today", "all", limit = 30, sourceId = sourceId)
        // A cached response is shown at once. The network call follows 500 ms later.
        val cached = sportsRepository.cachedEvents(query)
        if (cached != null) {
            favoriteSportsResponse.value = cached
            delay(500L)
        }
        // Counts polls, so later retries can use a different delay from the first.
        var attempt = 0
        while (true) {
            var retryDelayMillis: Long? = null
            val result = sportsRepository.events(query)
            // When nothing is shown yet, even an empty, refreshing answer is stored, which ends
            // the placeholder. Later empty answers during a refresh are ignored.
            result.onSuccess { response ->
                // Keep the shown events while a refresh is still running with an empty answer.
                if (response.events.isNotEmpty() || !response.refreshing || favoriteSportsResponse.value == null) {
                    favoriteSportsResponse.value = response
                }
                // sportsResponseNeedsPolling decides from the response and the attempt count
                // whether to ask again. The wait comes from the server's retry-after value and the
                // attempt.
                if (sportsResponseNeedsPolling(response, attempt)) {
                    retryDelayMillis = sportsResponseRetryDelayMillis(response.retryAfterSeconds, attempt)
                    Log.d("FavoritesScreen", "favorite_sports_refresh_waiting attempt=$attempt retryMs=$retryDelayMillis")
                }
            }
            // A failure is only logged. Because no retry delay was set, the loop ends after it.
            result.exceptionOrNull()?.let { error ->
                Log.w("FavoritesScreen", "favorite_sports_refresh_failed", error)
            }
            // No retry delay means the answer is final and the effect ends. Otherwise it waits and
            // asks again with the attempt count raised by one.
            val delayMillis = retryDelayMillis ?: return@LaunchedEffect
            attempt++
            delay(delayMillis)
        }
    }
    // Fetches one response per followed genre, one after another. It restarts when the followed
    // list changes.
    LaunchedEffect(sourceId, sourceLoaded, sportsRepository.isConfigured(), sportsTimezone, favoriteSportsGenres.value) {
        if (!sourceLoaded || !sportsRepository.isConfigured()) {
            favoriteSportsGenreResponses.value = emptyMap()
            return@LaunchedEffect
        }
        val responses = LinkedHashMap<String, SportsEventsResponse>()
        favoriteSportsGenres.value.forEach { genre ->
            val query = SportsEventsQuery(sportsTimezone, "today", genre.value, limit = 30, sourceId = sourceId)
            sportsRepository.events(query).onSuccess { responses[genre.value] = it }
        }
        // The map is published only after every call has finished, so all genre sections appear
        // together. A genre whose call failed is absent from the map.
        favoriteSportsGenreResponses.value = responses
    }
    // Visibility or organisation changes drop the sports channel snapshots, so the next picker
    // open rebuilds the channel library under the new settings.
    LaunchedEffect(appSettings.categoryVisibility, appSettings.liveTvOrganization) {
        sportsChannelSnapshot.value = emptyList()
        sportsChannelIndexSnapshot.value = null
        sportsChannelPresentationSnapshot.value = null
    }
    // Retries initial focus each time the first row changes, until something on the screen has
    // gained focus. After that a new first row no longer takes focus.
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
    // Each new version from the caller moves focus to the first row once. Version 0 and a version
    // already handled are ignored.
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
    // Clears the message after 4000 ms unless a different message replaced it in the meantime; a
    // new message restarts the effect with a fresh wait. Assigning an equal string does not change
    // the state, so it does not restart the wait.
    LaunchedEffect(favoriteSportsTuneError.value) {
        val message = favoriteSportsTuneError.value ?: return@LaunchedEffect
        delay(4000L)
        if (favoriteSportsTuneError.value == message) {
            favoriteSportsTuneError.value = null
        }
    }
    // Same timed clearing for the recording feedback, with the same rule for equal messages.
    LaunchedEffect(favoriteSportsRecordingFeedback.value) {
        val message = favoriteSportsRecordingFeedback.value ?: return@LaunchedEffect
        delay(4000L)
        if (favoriteSportsRecordingFeedback.value == message) {
            favoriteSportsRecordingFeedback.value = null
        }
    }
    // A wider reset than the one above: source changes, load-state changes and the hidden-category
    // search setting also clear the snapshots. Both effects run once on entry, while the snapshots
    // are still empty.
    LaunchedEffect(
        sourceId,
        sourceLoaded,
        appSettings.categoryVisibility,
        appSettings.liveTvOrganization,
        appSettings.sportsHub.searchHiddenLiveCategories,
    ) {
        sportsChannelSnapshot.value = emptyList()
        sportsChannelIndexSnapshot.value = null
        sportsChannelPresentationSnapshot.value = null
    }
    // True while the hero row has focus. It selects the bring-into-view spec for the whole list
    // below.
    val heroFocused = remember { mutableStateOf(false) }
    // The home rows build playback requests with a guide context; the caller plays the channel.
    val playLiveRequest = remember(onPlayLiveChannel) { { request: PlaybackRequest -> onPlayLiveChannel(request.channel) } }
    // Any focus inside the screen marks initial focus as consumed. This stops the entry effect
    // from taking focus later when the first row changes.
    Box(
        modifier = modifier
            .fillMaxSize()
            .onFocusChanged { state ->
                if (state.hasFocus) {
                    initialContentFocusConsumed.value = true
                }
            }
            .background(design.colors.appBackgroundBrush()),
    ) {
        Column(Modifier.fillMaxSize()) {
            // The hero and the other rows use different scroll specs, switched by heroFocused.
            CompositionLocalProvider(
                LocalBringIntoViewSpec provides if (heroFocused.value) HomeHeroBringIntoViewSpec.INSTANCE else HomeRowsBringIntoViewSpec.INSTANCE,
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
                    playLiveRequest,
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
        // The popup is focusable, so D-pad input goes to the action panel while it is open.
        // Dismissing it clears the item, which removes the popup.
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
        // Transient tune error in the top-end corner; the effect above clears it after its delay.
        val tuneError = favoriteSportsTuneError.value
        if (tuneError != null) {
            NerdyPassiveStatusOverlay(
                "Sports channel unavailable",
                tuneError,
                highlightColor = tokens.colors.warning,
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
        // Record-event menu for a long-pressed group. Choosing Record clears the pending group,
        // marks the group as the recording target and opens the picker, so the channel picked
        // there is recorded instead of played.
        val pendingGroup = pendingSportsRecordingEventGroup.value
        if (pendingGroup != null) {
            // The record action is remembered per group and its inputs, so the menu keeps one
            // stable action object between recompositions.
            val recordAction = remember(pendingGroup, sourceId, sourceLoaded, scope, sportsChannelLibraryMutex, liveTvRepository, appSettings, hiddenLiveCategoryIds, epgRepository) {
                {
                    pendingSportsRecordingEventGroup.value = null
                    sportsRecordingSelectionFor.value = pendingGroup
                    openFavoriteSportsChannelPickerGroup(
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
                        pendingGroup,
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
        // Shown while the picker's channels load. Cancelling it closes the picker in the same way
        // as the picker's own close action.
        val preparingGroup = preparingSportsEventGroup.value
        if (preparingGroup != null) {
            SportsChannelPickerLoadingOverlay(preparingGroup) {
                // With these arguments, closing while a recording target is set puts that group
                // back as pending, so the record-event menu reappears.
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
        // The open picker. Choosing a channel either plays it or, when a recording target is set,
        // schedules the recording on it.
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
    sportsChannelSnapshotState: MutableState<List<Channel>>,
    sportsChannelIndexSnapshotState: MutableState<SportsChannelIndex?>,
    sportsChannelPresentationSnapshotState: MutableState<Map<String, SportsChannelPresentation>?>,
    appSettings: AppSettings,
    sportsSourceId: String?,
    hiddenPreferredSportsLiveCategoryIds: Set<String>,
    favoriteSportsTuneErrorState: MutableState<String?>,
    onPlayLiveChannel: (Channel) -> Unit,
    recordingRepository: RecordingRepository,
    favoriteSportsRecordingFeedbackState: MutableState<String?>,
    latestSportsPickerRequestId: MutableLongState,
    selectedSportsEventGroupState: MutableState<SportsEventGroup?>,
    preparingSportsEventGroupState: MutableState<SportsEventGroup?>,
    sportsChannelDisplayInfoState: MutableState<Map<String, SportsChannelDisplayInfo>>,
    event: SportsEvent
) {
    // The recording target is read before launching. A change during the lookup therefore does not
    // switch this pick between play and record.
    val recordingFor = recordingForState.value
    scope.launch {
        // No group is passed, so the library comes from the cached snapshot when one exists. Any
        // exception during lookup counts as no match.
        val channel: Channel? = runCatching {
            val library = sportsChannelLibraryForFavorites(sportsChannelLibraryMutex, sportsChannelSnapshotState, sportsChannelIndexSnapshotState, sportsChannelPresentationSnapshotState, liveTvRepository, appSettings, sportsSourceId, hiddenPreferredSportsLiveCategoryIds)
            library.index.resolveSportsChannel(event)
        }.getOrNull()
        // With no match, the event's own channel name goes into the error overlay and nothing
        // plays or records.
        if (channel == null) {
            val unmatchedMessage = "Channel unavailable: ${event.channelName}"
            favoriteSportsTuneErrorState.value = unmatchedMessage
            DataUtils.logWarning("favorite_sports_select_channel_unmatched event=", event.id, " channel=", event.channelName, "FavoritesScreen")
            return@launch
        }
        // Both paths need a playback request; the recording path passes it to the scheduler as the
        // stream to capture.
        val resultRef = liveTvRepository.createPlaybackRequest(channel)
        resultRef.onSuccess { request ->
            if (recordingFor != null) {
                // One timestamp serves as now for the programme and for the scheduler. A planned
                // start more than 2000 ms after it reads as scheduled, such as an event an hour
                // away; otherwise the message says recording starts now.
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
                // The picker closes whether scheduling succeeded or failed. Bumping the generation
                // makes any picker load still running ignore its result.
                latestSportsPickerRequestId.longValue = latestSportsPickerRequestId.longValue + 1L
                selectedSportsEventGroupState.value = null
                preparingSportsEventGroupState.value = null
                sportsChannelDisplayInfoState.value = emptyMap()
                recordingForState.value = null
            } else {
                // The picker closes before playback so it is not left on screen behind the player.
                // The caller receives only the channel, not the full request.
                latestSportsPickerRequestId.longValue = latestSportsPickerRequestId.longValue + 1L
                selectedSportsEventGroupState.value = null
                preparingSportsEventGroupState.value = null
                sportsChannelDisplayInfoState.value = emptyMap()
                onPlayLiveChannel.invoke(request.channel)

            }
        }
        // onSuccess does nothing for a failed request, so this branch alone handles it. The
        // classifier turns the error into a message shown in the tune-error overlay.
        val error = resultRef.exceptionOrNull()
        if (error != null) {
            val message = NerdyErrorClassifier.classify(error, NerdyErrorArea.LiveTv, "Unable to tune ${event.channelName}").toDisplayMessage()
            favoriteSportsTuneErrorState.value = message
            Log.e("FavoritesScreen", "favorite_sports_select_failed", error)
        }
    }
}

/**
 * Placeholder row: a fixed 248 × 64 dp tile with a small spinner and one line of text under the
 * row title.
 */
@Composable
internal fun HomeCompactLoadingRow(title: String, body: String) {
    val appearanceTokens = LocalAppearanceTokens.current
    val designTokens = LocalNerdyTvDesign.current
    val shape = RoundedCornerShape(8.dp)

    FavoriteRowScaffold(title, "", false) {
        Row(
            modifier = Modifier
                .width(248.dp)
                .height(64.dp)
                .clip(shape)
                .background(designTokens.colors.surfaceTileBrush(0.58f, 0.42f), shape)
                .border(1.dp, appearanceTokens.colors.border.copy(alpha = 0.35f), shape)
                .padding(horizontal = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            NerdySpinner(size = 20.dp, strokeWidth = 2.dp)
            LocalizedText(
                body,
                color = appearanceTokens.colors.secondaryText,
                fontSize = appearanceTokens.typography.sp(11),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

/**
 * Rotating hero for continue-watching items. It shows one item at a time with artwork and metadata
 * fetched from the VOD repository, and advances on a timer while unfocused. Focus changes are
 * tracked through the modifier passed to the hero content.
 */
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
    // Returns before any state is created, so the indexing below never runs on an empty list.
    if (items.isEmpty()) return
    // The selection resets to the first item when the set of progress keys changes, not when an
    // equal list arrives as a new instance.
    val progressKeys = remember(items) { items.map { it.progressKey } }
    var selectedIndex by remember(progressKeys) { mutableStateOf(0) }
    var heroHasFocus by remember { mutableStateOf(false) }
    // Runs onFocused each time the hero gains focus; losing focus does nothing.
    LaunchedEffect(heroHasFocus) {
        if (heroHasFocus) onFocused()
    }
    // Advances to the next item every 8 seconds while the hero doesn't hold focus.
    LaunchedEffect(progressKeys, heroHasFocus) {
        // With one item no timer runs. heroHasFocus is a key, so gaining or losing focus restarts
        // the wait from zero.
        while (items.size > 1) {
            delay(8_000L)
            if (!heroHasFocus) {
                // Wraps around: with three items the index goes 0, 1, 2, 0.
                selectedIndex = (selectedIndex + 1) % items.size
            }
        }
    }
    // coerceIn guards against an index kept from a longer list whose keys had not yet changed.
    val item = items[selectedIndex.coerceIn(0, items.lastIndex)]

    // Metadata of the selected item, loaded from the repository and cached for the
    // current list; a failed load is cached as null.
    val metadataCache = remember(progressKeys) { SnapshotStateMap<String, HomeHeroMetadata?>() }
    // Reset to null whenever the selected item changes, until the effect below fills it from the
    // cache or a load.
    var metadata by remember(item.progressKey) { mutableStateOf<HomeHeroMetadata?>(null) }
    LaunchedEffect(item.progressKey) {
        // Containment, not a non-null value, decides a hit. A cached null from a failed load skips
        // loading again for as long as this cache lives.
        if (item.progressKey in metadataCache) {
            metadata = metadataCache[item.progressKey]; return@LaunchedEffect
        }
        // Cached details are tried before a repository call; a failed call yields null. The when
        // covers both item kinds, so it always yields a value.
        val loaded = when (item) {
            is ContinueWatchingItem.Movie -> {
                val summary = homeMovieSummary(item)
                (repository.getCachedMovieDetails(summary) ?: repository.getMovieDetails(summary).getOrNull())
                    ?.let { toHomeHeroMetadata(it) }
            }

            is ContinueWatchingItem.Episode -> {
                // The episode id is passed on, so episode-level year, duration, rating and
                // description are preferred over the series values.
                val summary = homeSeriesSummary(item)
                (repository.getCachedSeriesDetails(summary) ?: repository.getSeriesDetails(summary).getOrNull())
                    ?.let { toHomeHeroMetadata(it, item.episodeId) }
            }
        }
        // Stores the result before showing it, so rotating back to this item later reuses it
        // without another call.
        metadataCache[item.progressKey] = loaded
        metadata = loaded
    }
    // The description stays empty until metadata arrives. More Episodes is offered only for
    // episode items, and the focus listener on the modifier feeds heroHasFocus, which pauses
    // rotation.
    HomeEveningHeroContent(
        title = item.displayTitle,
        metadataLine = homeHeroMetadataLine(item, metadata),
        description = metadata?.description.orEmpty(),
        progress = item.percentageWatched,
        selectedIndex = selectedIndex,
        itemCount = items.size,
        focusRequester = focusRequester,
        onOpenMenu = onHeroClick,
        onPlayback = onSecondary,
        onResume = { onPlay(item) },
        onRemove = { onInfo(item) },
        onMoreEpisodes = if (item is ContinueWatchingItem.Episode) {
            { onEpisodeClick(item) }
        } else null,
        modifier = modifier.onFocusChanged { heroHasFocus = it.hasFocus },
    ) {
        HomeContinueWatchingHeroContent(item)
    }
}

/**
 * Callers pass episode items only. The hero wires it to More Episodes, which exists only for
 * episodes.
 */
private fun showContinueWatchingSeries(
    onShowSeriesDetail: (SeriesSummary) -> Unit,
    item: ContinueWatchingItem
) {
    onShowSeriesDetail(homeSeriesSummary(item as ContinueWatchingItem.Episode))
}

private fun updateHeroFocus(heroFocused: MutableState<Boolean>, focusState: FocusState) {
    heroFocused.value = focusState.isFocused
}

/**
 * Backdrops fill the frame with Crop. A poster alone uses Fit, so a portrait poster is shown
 * whole. The image loads at up to 1280 × 720 as opaque media without a monogram.
 */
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

/**
 * Horizontal continue-watching row; the whole row uses the supplied remove and play callbacks per
 * item.
 */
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
            // Items are keyed by progress key, which must be unique in the list because lazy keys
            // may not repeat.
            itemsIndexed(
                items,
                key = { _: kotlin.Int, item: ContinueWatchingItem -> item.progressKey }
            ) { index, item ->
                // Only the first card gets the row's focus requester and menu action.
                FavoriteContinueWatchingCard(
                    item,
                    if (index == 0) focusRequester else null,
                    if (index == 0) onOpenMenu else null,
                    onNavigateToHero,
                    { onPlay(item) },
                    { onRemove(item) }
                )
            }
        }
    }
}

/**
 * Continue-watching tile: artwork, title, progress label and bar. Left on the first card opens the
 * menu, Up goes back to the hero, a long press removes the item.
 */
@Composable
internal fun FavoriteContinueWatchingCard(
    item: ContinueWatchingItem,
    focusRequester: FocusRequester?,
    onOpenMenu: (() -> Unit)?,
    onNavigateToHero: () -> Unit,
    onPlay: () -> Unit,
    onRemove: () -> Unit,
) {
    val tokens = LocalAppearanceTokens.current
    // The card size comes from the shared FavoriteCardSizes values, so these cards line up with
    // other home rows that use it.
    NerdyTvCard(
        modifier = Modifier
            .width(FavoriteCardSizes.INSTANCE.getContinueWidth_D9Ej5fM().dp)
            .height(FavoriteCardSizes.INSTANCE.getContinueHeight_D9Ej5fM().dp),
        focusRequester = focusRequester,
        padding = PaddingValues(8.dp),
        onClick = onPlay,
        onMoveLeft = onOpenMenu,
        onMoveUp = onNavigateToHero,
        onLongClick = onRemove,
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // A narrow 52 dp poster loaded at up to 160 × 240 px, with the title's first letter
            // when no image is available.
            FavoriteNetworkImage(
                item.posterUrl,
                item.displayTitle,
                Modifier.width(52.dp).fillMaxHeight(),
                ContentScale.Crop,
                160,
                240,
                SafeImageLoader.ImageRequestType.OpaqueMedia,
                false
            )
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                LocalizedText(
                    item.displayTitle,
                    color = tokens.colors.primaryText,
                    fontSize = tokens.typography.sp(12),
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                LocalizedText(
                    favoriteContinueWatchingSubtitle(item),
                    color = tokens.colors.secondaryText,
                    fontSize = tokens.typography.sp(10),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                // Progress bar: a 3 dp track with the accent fill sized by the fraction, so 0.4
                // fills two fifths.
                Box(modifier = Modifier.fillMaxWidth().height(3.dp).background(tokens.colors.border)) {
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .fillMaxWidth(favoriteContinueWatchingProgressFraction(item))
                            .background(tokens.colors.accent)
                    )
                }
            }
        }
    }
}

/**
 * Horizontal row of channel cards, each with the programme airing now. An empty list renders
 * nothing, not even the title.
 */
@Composable
private fun HomeLiveChannelsRow(
    title: String,
    channels: List<Channel>,
    nowNext: Map<String, EpgProgram?>,
    currentTimeMs: Long,
    focusRequester: FocusRequester?,
    onOpenAction: () -> Unit,
    onSelect: (Channel) -> Unit
) {
    if (channels.isEmpty()) {
        return
    }
    FavoriteRowScaffold(title, "", false) {
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Keyed by channel id, so duplicate ids in the list are not allowed.
            itemsIndexed(
                channels,
                key = { _, channel -> channel.id }
            ) { index, channel ->
                // Only the first card gets the row's focus requester and menu action.
                FavoriteLiveChannelCard(
                    channel,
                    nowNext[channel.id],
                    currentTimeMs,
                    focusRequester = if (index == 0) focusRequester else null,
                    onMoveLeft = if (index == 0) onOpenAction else null,
                    onLongClick = null,
                    onClick = { onSelect(channel) }
                )
            }

        }
    }
}

/**
 * Poster row for latest movies. showBrowseAll tightens spacing and appends the browse-all card,
 * whose action is onShowSeriesDetail. showResume is passed as the compact flag of the posters.
 */
@Composable
private fun HomeMoviesRow(
    title: String,
    movies: List<MovieSummary>,
    showBrowseAll: Boolean,
    focusRequester: FocusRequester?,
    onOpenAction: () -> Unit,
    onPlay: (MovieSummary) -> Unit,
    onItemFocused: (Int) -> Unit,
    onShowSeriesDetail: () -> Unit,
    showResume: Boolean = false
) {
    FavoriteRowScaffold(title, "", false) {
        // Padding and gaps shrink when the browse-all card is present, so the extra card fits
        // beside the posters.
        LazyRow(
            contentPadding = PaddingValues(
                horizontal = if (showBrowseAll) 1.dp else 5.dp,
                vertical = if (showBrowseAll) 2.dp else 6.dp
            ),
            horizontalArrangement = Arrangement.spacedBy(if (showBrowseAll) 2.dp else 12.dp)
        ) {
            itemsIndexed(
                movies,
                key = { _, movie -> movie.stableKey }
            ) { index, movie ->
                // Only the first card gets the row's focus requester and menu action.
                FavoriteVodPosterCard(
                    title = movie.title,
                    posterUrl = movie.posterUrl,
                    focusRequester = if (index == 0) focusRequester else null,
                    onPressDown = if (index == 0) onOpenAction else null,
                    onPress = remember(onPlay, movie) { FavoritesScreenHomeMoviesRowClosure1x1x1x2x2x1(onPlay, movie) },
                    onLongPress = remember { FavoritesScreenHomeMoviesRowClosure1x1x1x2x3x1 },
                    onFocus = remember(onItemFocused, index) { FavoritesScreenHomeMoviesRowClosure1x1x1x2x4x1(onItemFocused, index) },
                    compact = showResume
                )
            }

            // The browse-all card is appended only once every loaded movie is shown.
            if (showBrowseAll) {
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
    // Nothing is added when no channel matches the key or the fallback name.
    val channel = resolveFavoriteSportsChannelChoice(channels, channelKey, fallbackName) ?: return
    // Example: prefix "Sports", match type "exact" and suffix "epg" give "Sports • Exact • epg".
    // When all three are blank the detail reads "Matched channel".
    val detail = listOfNotNull(
        prefix?.takeUnless { it.isBlank() },
        matchType.takeUnless { it.isBlank() }
            ?.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.US) else it.toString() },
        suffix.takeUnless { it.isBlank() },
    ).joinToString(" \u2022 ")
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
 * No selection accepts every channel. Otherwise the channel must resolve, through
 * ownedBySourceOrNull, to an owner with that source id.
 */
private fun Channel.belongsToSelectedSource(selectedSourceId: String?): Boolean {
    if (selectedSourceId.isNullOrBlank()) return true
    return ownedBySourceOrNull(selectedSourceId)?.sourceId == selectedSourceId
}

// Turns a slug such as "some-value_name" into "Some Value Name"; falls back to the input when nothing is left.
private fun displayLabel(value: String): String {
    // Each word is lowercased before its first letter is titlecased, so "NBA" becomes "Nba".
    val label = value.split('-', '_', ' ')
        .filterNot { it.isBlank() }
        .joinToString(" ") { word ->
            word.lowercase(Locale.US)
                .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.US) else it.toString() }
        }
    return label.ifBlank { value }
}

/**
 * First non-null of the event image, league logo, channel logo, home logo and away logo. A blank
 * string is not skipped and ends the search.
 */
private fun favoriteArtworkUrl(event: SportsEvent): String? =
    event.imageUrl
        ?: event.leagueLogoUrl
        ?: event.channelLogoUrl
        ?: event.homeTeamLogoUrl
        ?: event.awayTeamLogoUrl

/**
 * Up-next episodes show availability instead of progress, and an unknown duration gives "Resume".
 * Otherwise the percentage is clamped to 1..90: 0.95 of a 100-minute film shows "90% watched • 5m
 * left", and 0.004 shows "1%".
 */
private fun favoriteContinueWatchingLabel(item: ContinueWatchingItem): String {
    if (item is ContinueWatchingItem.Episode && item.isUpNext) {
        return if (item.isAvailable) "Up Next" else "Up Next • Coming Soon"
    }
    // A zero or negative duration cannot give a percentage or a remaining time.
    if (item.totalDurationMillis <= 0L) return "Resume"
    // The clamp keeps a nearly finished item from showing 100% and a just-started one from showing
    // 0%.
    val percent = (item.percentageWatched * 100f).toInt().coerceIn(1, 90)
    val remainingMillis = (item.totalDurationMillis - item.playbackPositionMillis).coerceAtLeast(0L)
    return String.format(Locale.US, "%d%% watched • %s left", percent, favoriteVodDurationLabel(remainingMillis))
}

/**
 * Up-next items and items of unknown duration show an empty bar. Other fractions are clamped to
 * 0..1 so the bar never overflows.
 */
private fun favoriteContinueWatchingProgressFraction(item: ContinueWatchingItem): Float {
    if (item is ContinueWatchingItem.Episode && item.isUpNext) return 0f
    if (item.totalDurationMillis <= 0L) return 0f
    return item.percentageWatched.coerceIn(0f, 1f)
}

/**
 * Example: subtitle "S1 E3" with 40% of 50 minutes watched gives "S1 E3 • 40% watched • 30m left".
 * A null subtitle leaves only the label.
 */
private fun favoriteContinueWatchingSubtitle(item: ContinueWatchingItem): String =
    listOfNotNull(item.displaySubtitle, favoriteContinueWatchingLabel(item)).joinToString(" • ")

/**
 * Whole minutes, rounded down but at least one: 59,999 ms gives "1m" and 5,400,000 ms gives "1h
 * 30m". Zero or negative gives "0m".
 */
private fun favoriteVodDurationLabel(durationMillis: Long): String {
    if (durationMillis <= 0L) return "0m"
    // coerceAtLeast turns any remainder under a minute into "1m" rather than "0m".
    val totalMinutes = (durationMillis / 60_000L).coerceAtLeast(1L)
    val hours = totalMinutes / 60L
    val minutes = totalMinutes % 60L
    return if (hours > 0L) "${hours}h ${minutes}m" else "${minutes}m"
}

/**
 * Joins subtitle, year, genre, progress label and "Rating x", leaving out nulls and blanks. The
 * progress label is always present, so the line is never empty.
 */
private fun homeHeroMetadataLine(item: ContinueWatchingItem, metadata: HomeHeroMetadata?): String {
    val subtitle = item.displaySubtitle?.takeIf { it.isNotBlank() }
    val year = metadata?.releaseYear?.takeIf { it.isNotBlank() }
    val genre = metadata?.genre?.takeIf { it.isNotBlank() }
    val time = favoriteContinueWatchingLabel(item)
    val rating = metadata?.rating?.takeIf { it.isNotBlank() }?.let { "Rating $it" }
    return listOfNotNull(subtitle, year, genre, time, rating).joinToString(" • ")
}

/**
 * Keeps, in input order, the channels with at least one programme under any of their lookup ids.
 * An empty list on either side gives an empty result.
 */
fun homeChannelsWithEpgData(
    channels: List<Channel>,
    programs: List<EpgProgram>,
): List<Channel> {
    if (channels.isEmpty() || programs.isEmpty()) return emptyList()
    // A hash set makes each channel's lookup a constant-time check instead of a scan over the
    // programmes.
    val channelIdsWithPrograms = programs
        .map { it.channelId }
        .toHashSet()
    return channels.filter { channel ->
        favoritesEpgLookupIds(channel).any { it in channelIdsWithPrograms }
    }
}

/**
 * Sorts by watch count, highest first. Channels missing from the map count as 0, and the stable
 * sort keeps ties in their input order.
 */
fun homeFavoritesByMostWatched(
    channels: List<Channel>,
    watchCounts: Map<String, Int>,
): List<Channel> = channels.sortedByDescending { watchCounts[it.id] ?: 0 }

/**
 * Selects channels whose category name contains the trimmed fragment, ignoring case. Channels
 * without a category, or with a category missing from the map, never match.
 */
fun homeChannelsInNamedCategories(
    channels: List<Channel>,
    categoryNamesById: Map<String, String>,
    categoryNameFragment: String,
    limit: Int,
    shuffleSeed: Long? = null,
): List<Channel> {
    val fragment = categoryNameFragment.trim()
    // A blank fragment would match every name, and a non-positive limit leaves nothing to return.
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

/**
 * Guide context attached to playback started from a home row. The source comes from the channel's
 * owner when it resolves, else from the screen.
 */
private fun homeGuideContext(
    liveChannel: Channel,
    sourceId: String?,
    providerCategoryNames: Map<String, String>,
): LiveGuideContext {
    val route = liveChannel.ownedBySourceOrNull(sourceId)
    val resolvedSourceId = route?.sourceId ?: sourceId
    val categoryId = liveChannel.categoryId
    // A category missing from the names map, or a null category, is labelled "All Channels". Only
    // a null or blank id gives the All type.
    val categoryLabel = categoryId?.let(providerCategoryNames::get) ?: "All Channels"
    val type = if (categoryId.isNullOrBlank()) {
        LiveGuideContextType.All
    } else {
        LiveGuideContextType.ProviderCategory
    }
    return LiveGuideContext(
        sourceId = resolvedSourceId,
        categoryId = categoryId,
        categoryName = categoryLabel,
        categoryType = type,
        capturedAtEpochMillis = System.currentTimeMillis(),
    )
}

/**
 * Filters and orders favourite channels. With multi-playlist projections, the selected source's
 * channels serve as both the list and the favourite set, with the favourites category selected.
 * Otherwise the source's live organisation filters and orders them, and without an organisation
 * the input is returned unchanged.
 */
fun favoriteLiveChannelsForDisplay(
    channels: List<Channel>,
    appSettings: AppSettings,
    sourceId: String?,
    mpResumeEnabled: Boolean,
): List<Channel> {
    if (channels.isEmpty()) return emptyList()
    // Both conditions are needed. Without the resume flag, projected channels also take the
    // single-source path.
    return if (mpResumeEnabled && hasMultiPlaylistChannelProjection(channels)) {
        val visibleChannels = channels.filter { channel -> channel.belongsToSelectedSource(sourceId) }
        val visibleChannelIds = visibleChannels.mapTo(LinkedHashSet()) { it.id }
        multiPlaylistChannelsForGuide(
            channels = visibleChannels,
            favoriteChannelIds = visibleChannelIds,
            selectedCategoryId = "__nerdy_favorites__",
            favoritesCategoryId = "__nerdy_favorites__",
            organizations = appSettings.liveTvOrganization,
            hiddenCategoryIdsBySource = multiPlaylistHiddenLiveCategoryIdsBySource(channels, appSettings, sourceId),
            fallbackSourceId = sourceId,
        )
    } else {
        // A source without an organisation skips both the filter and the favourite ordering.
        val organization = appSettings.liveTvOrganization.forSource(sourceId)
        val visibleChannels = organization?.filterVisibleChannels(channels) ?: channels
        organization?.orderFavoriteChannels(visibleChannels) ?: visibleChannels
    }
}

/**
 * An option's identity is its id, or its name when the id is blank, normalised so case and
 * punctuation differences collapse.
 */
private fun favoriteSportsChannelOptionKey(option: SportsEventChannel): String {
    val identity = option.channelId.ifBlank { option.channelName }
    return normalizedFavoriteSportsEventKey(identity)
}

/**
 * Picker choices from the event's primary channel followed by its alternative options. Later
 * choices that resolve to the same channel are dropped, keyed by id, or by stream id when the id
 * is blank.
 */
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

/**
 * The primary channel as an option, followed by all listed alternatives. Duplicates stay for the
 * caller to remove.
 */
private fun favoriteSportsChannelOptions(event: SportsEvent): List<SportsEventChannel> =
    buildList {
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

/**
 * Live gives "Live Now". Ended gives "Final 2 - 1" when both scores are set, else the display
 * time. Otherwise sport and league are joined: sport "ice_hockey" with league "NHL" gives "Ice
 * Hockey • NHL".
 */
private fun favoriteSportsDetailLabel(event: SportsEvent): String {
    if (event.status.equals("live", ignoreCase = true)) return "Live Now"
    if (event.status.equals("ended", ignoreCase = true)) {
        // Both scores must be non-blank; a single score falls back to the display time.
        val score = listOf(event.homeScore, event.awayScore)
            .filter { it.isNotBlank() }
            .takeIf { it.size == 2 }
            ?.joinToString(" - ")
        return score?.let { "Final $it" } ?: event.displayTime
    }
    // The league is dropped when it equals the sport label ignoring case. An empty join falls back
    // to the display time.
    return listOf(
        displayLabel(event.sport),
        event.league?.takeIf { it.isNotBlank() },
    )
        .filterNotNull()
        .distinctBy { it.lowercase(Locale.US) }
        .joinToString(" • ")
        .ifBlank { event.displayTime }
}

/**
 * Groups events by normalised title and sport: "Team A vs. Team B" in "Soccer" gives "team a vs
 * team b|soccer". Only when both parts normalise to nothing does the key fall back to eventKey,
 * then to the id.
 */
private fun favoriteSportsEventGroupKey(event: SportsEvent): String {
    val titleSportKey = listOf(
        normalizedFavoriteSportsEventKey(event.title),
        normalizedFavoriteSportsEventKey(event.sport),
    ).joinToString("|")
    // Removing the separator tests whether both parts are empty. A key of just "|" falls through
    // to the fallbacks.
    return titleSportKey.takeIf { !it.replace("|", "").isBlank() }
        ?: event.eventKey?.takeIf { it.isNotBlank() }
        ?: event.id
}

/**
 * Events whose derived genre equals the given value, grouped into cards. Only live and upcoming
 * events remain after grouping.
 */
fun List<SportsEvent>.favoriteSportsEventsForGenre(genreValue: String): List<SportsEvent> =
    filter { event ->
        sportsGenreValueForEvent(
            event.title,
            event.sport,
            event.league,
        ) == genreValue
    }.toFavoriteSportsEventCards()

/**
 * A compact league code when a league is set, otherwise the prettified sport.
 */
private fun favoriteSportsLeagueLabel(event: SportsEvent): String =
    event.league
        ?.takeIf { it.isNotBlank() }
        ?.let { sportsCompactLeagueLabel(it) }
        ?: displayLabel(event.sport)

/**
 * Card background chosen from the genre derived from title, sport and league.
 */
private fun favoriteSportsEventCardBackgroundRes(event: SportsEvent): Int =
    favoriteSportsGenreBackgroundResForKey(
        sportsGenreValueForEvent(
            event.title,
            event.sport,
            event.league,
        ),
    )

/**
 * Unknown keys fall back to the football image, and "other" shares the olympics image.
 */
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

/**
 * Maps each channel id to the programme airing at nowMs, with the start inclusive and the end
 * exclusive. Channels with no airing programme are left out of the map.
 */
fun favoriteCurrentProgramsByChannelId(
    channels: List<Channel>,
    programs: List<EpgProgram>,
    nowMs: Long,
): Map<String, EpgProgram> {
    // Empty inputs return at once without filtering.
    if (channels.isEmpty() || programs.isEmpty()) return emptyMap()
    val programsByEpgChannelId = programs
        .filter { isAiringAt(it, nowMs) }
        .associateBy { it.channelId }
    if (programsByEpgChannelId.isEmpty()) return emptyMap()
    // Each channel is tried by its own id, then its EPG id, and the first id with an airing
    // program wins. If two programs on one EPG id air at nowMs, associateBy keeps the last
    // one in the list.
    return channels.mapNotNull { channel ->
        favoritesEpgLookupIds(channel)
            .asSequence()
            .mapNotNull { id -> programsByEpgChannelId[id] }
            .firstOrNull()
            ?.let { channel.id to it }
    }.toMap()
}

// The guide and the live overlay look programmes up by the channel id and its EPG id.
private fun favoritesEpgLookupIds(channel: Channel): List<String> = cacheOptimizedEpgLookupIds(channel)

// Merges all events of one group into a single card, collecting their distinct channel options
// and the first non-blank artwork and score found among them.
private fun toFavoriteSportsEventCard(events: List<SportsEvent>): SportsEvent? {
    // An empty group yields no card and mapNotNull drops it.
    val first = events.firstOrNull() ?: return null
    val channels = events
        .flatMap { favoriteSportsChannelOptions(it) }
        .distinctBy { favoriteSportsChannelOptionKey(it) }
    // Both scores come from one event with both sides set, so the home and away scores of the card
    // never come from different events.
    val scoredEvent = events.firstOrNull { it.homeScore.isNotBlank() && it.awayScore.isNotBlank() }
    // The card id is the group key, so keys stay stable across refreshes while the title and sport
    // stay the same. The other fields come from the first event.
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
        channelOptions = channels,
    )
}

/**
 * Only live or upcoming events remain. groupBy keeps groups in the order their first event
 * appears.
 */
fun List<SportsEvent>.toFavoriteSportsEventCards(): List<SportsEvent> =
    filter { isFavoriteVisibleSportsEvent(it) }
        .groupBy { favoriteSportsEventGroupKey(it) }
        .values
        .mapNotNull { toFavoriteSportsEventCard(it) }

/**
 * Movie details copied field by field, in the order HomeHeroMetadata declares them.
 */
private fun toHomeHeroMetadata(detail: MovieDetail): HomeHeroMetadata {
    return HomeHeroMetadata(
        detail.releaseYear,
        detail.genre,
        detail.duration,
        detail.rating,
        detail.description,
    )
}

/**
 * Uses the episode whose id equals sourceId for year, duration, rating and description, falling
 * back to the series values. An episode description that is blank also falls back.
 */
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

/**
 * Visibility filter for home channel lists. Projected channels follow the multi-playlist rules;
 * other channels are filtered by the source's hidden categories and then by its live organisation.
 */
fun visibleHomeChannels(
    channels: List<Channel>,
    appSettings: AppSettings,
    sourceId: String?,
    useMultiPlaylist: Boolean,
): List<Channel> {
    if (channels.isEmpty()) {
        return emptyList()
    }
    // The multi-playlist path needs both the flag and projected channels; otherwise the
    // single-source path applies.
    if (useMultiPlaylist && hasMultiPlaylistChannelProjection(channels)) {
        return multiPlaylistVisibleChannelsForAll(channels, appSettings, sourceId)
    }
    // hiddenLiveIdsForSource is read fresh here rather than taken from the screen, so this helper
    // depends only on its arguments.
    val hiddenCategories = appSettings.categoryVisibility.hiddenLiveIdsForSource(sourceId)
    val visibleByCategory = channels.filter { it.categoryId.isVisibleOutsideHiddenCategories(hiddenCategories) }
    val organization = appSettings.liveTvOrganization.forSource(sourceId)
    return organization?.filterVisibleChannels(visibleByCategory) ?: visibleByCategory
}

/**
 * Channel tile with logo, name, current programme and progress. isWide, isNarrow and isCompact
 * choose sizes in that order of precedence. Only isCompact switches to the row layout with a
 * progress bar; the other flags change only sizes.
 */
@Composable
fun FavoriteLiveChannelCard(
    channel: Channel,
    program: EpgProgram?,
    nowMillis: Long = System.currentTimeMillis(),
    isCompact: Boolean = false,
    isWide: Boolean = false,
    isNarrow: Boolean = false,
    focusRequester: FocusRequester?,
    onMoveLeft: (() -> Unit)? = null,
    onLongClick: (() -> Unit)?,
    onClick: () -> Unit,
) {
    val tokens = LocalAppearanceTokens.current
    val design = LocalNerdyTvDesign.current
    val presentation = LocalChannelPresentation.current
    val displayName = presentation.displayName(channel.name)
    // The hero's recents column passes isNarrow and isCompact, giving a 176 × 64 dp card with 6 dp
    // padding in the compact layout with a 34 dp logo.
    val channelCardWidth = when {
        isWide -> 224.dp
        isNarrow -> 176.dp
        isCompact -> 192.dp
        else -> FavoriteCardSizes.INSTANCE.getChannelWidth_D9Ej5fM().dp
    }
    val channelCardHeight = when {
        isWide -> 35.dp
        isNarrow -> 64.dp
        isCompact -> 76.dp
        else -> FavoriteCardSizes.INSTANCE.getChannelHeight_D9Ej5fM().dp
    }
    val channelCardModifier =
        Modifier
            .width(channelCardWidth)
            .height(channelCardHeight)
    val channelCardPadding =
        (when {
            isWide -> 4f
            isNarrow -> 6f
            isCompact -> 8f
            else -> 12f
        }).dp

    NerdyTvCard(
        modifier = channelCardModifier,
        focusRequester = focusRequester,
        onMoveLeft = onMoveLeft,
        onLongClick = onLongClick,
        onClick = onClick,
        padding = PaddingValues(channelCardPadding),
    ) {
        // The compact layout puts the logo beside a text column and always draws the progress
        // track, empty when there is no programme.
        if (isCompact) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                FavoriteNetworkImage(
                    imageUrl = presentation.logoUrl(channel),
                    fallbackMonogram = presentation.missingLogoLabel(displayName),
                    modifier = Modifier.size(if (isWide) 21.dp else if (isNarrow) 34.dp else 42.dp),
                    contentScale = ContentScale.Fit,
                    maxWidthPx = 128,
                    maxHeightPx = 128,
                )
                Column(
                    Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(if (isWide) 1.dp else if (isNarrow) 3.dp else 5.dp),
                ) {
                    LocalizedText(
                        displayName,
                        color = design.colors.accentText,
                        fontSize = tokens.typography.sp(if (isWide) 9 else if (isNarrow) 10 else 11),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    LocalizedText(
                        program?.title ?: "Current program unavailable",
                        color = tokens.colors.secondaryText,
                        fontSize = tokens.typography.sp(if (isWide) 8 else if (isNarrow) 9 else 10),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    val progress =
                        program?.let {
                            // The duration is at least 1 ms, so a zero-length programme cannot
                            // divide by zero. A 60-minute show 15 minutes in gives 0.25.
                            val duration = (it.endsAtEpochMillis - it.startsAtEpochMillis).coerceAtLeast(1L)
                            ((nowMillis - it.startsAtEpochMillis).toFloat() / duration.toFloat()).coerceIn(0f, 1f)
                        } ?: 0f
                    Box(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .height(if (isWide) 2.dp else 3.dp)
                                .background(tokens.colors.secondaryText.copy(alpha = .28f)),
                    ) {
                        Box(
                            modifier =
                                Modifier
                                    .fillMaxWidth(progress)
                                    .height(if (isWide) 2.dp else 3.dp)
                                    .background(tokens.colors.focusBorder),
                        )
                    }
                }
            }
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    FavoriteNetworkImage(
                        imageUrl = presentation.logoUrl(channel),
                        fallbackMonogram = presentation.missingLogoLabel(displayName),
                        modifier = Modifier.size(50.dp),
                        contentScale = ContentScale.Fit,
                        maxWidthPx = 128,
                        maxHeightPx = 128,
                    )

                    LocalizedText(
                        displayName,
                        Modifier.weight(1f),
                        color = tokens.colors.primaryText,
                        fontSize = tokens.typography.sp(14),
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                }
                LocalizedText(
                    program?.title ?: "Current program unavailable",
                    color = tokens.colors.secondaryText,
                    fontSize = tokens.typography.sp(12),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
                // Progress bar for the program currently airing
                if (isCompact && program != null) {
                    val duration = (program.endsAtEpochMillis - program.startsAtEpochMillis).coerceAtLeast(1L)
                    val progress = ((nowMillis - program.startsAtEpochMillis).toFloat() / duration.toFloat()).coerceIn(0f, 1f)
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(3.dp)
                            .clip(RoundedCornerShape(2.dp))
                            .background(tokens.colors.secondaryText.copy(alpha = .28f)),
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(progress)
                                .height(3.dp)
                                .background(tokens.colors.focusBorder),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Favourite movies row. onLongClick is used as the first card's Left action, not as a long press;
 * a long press calls onLongSelect.
 */
@Composable
private fun FavoriteMoviesRow(
    movies: List<MovieSummary>,
    focusRequester: FocusRequester?,
    onLongClick: () -> Unit,
    onSelect: (MovieSummary) -> Unit,
    onLongSelect: (MovieSummary) -> Unit,
) {
    FavoriteRowScaffold("Favorite Movies", "No favorite movies yet.", movies.isEmpty()) {
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            contentPadding = PaddingValues(5.dp, 6.dp),
        ) {
            itemsIndexed(movies, key = { _, movie -> movie.stableKey }) { index, movie ->
                // Left on the first item opens the menu instead of leaving the row past its
                // start; other items move left normally.
                FavoriteVodPosterCard(
                    title = movie.title,
                    posterUrl = movie.posterUrl,
                    focusRequester = if (index == 0) focusRequester else null,
                    onPressDown = if (index == 0) onLongClick else null,
                    onPress = { onSelect(movie) },
                    onLongPress = { onLongSelect(movie) },
                )
            }
        }
    }
}

/**
 * Favourite TV shows row. onFocus is the long-press action despite its name, and
 * favoriteSeriesItem wires it to toggling the favourite.
 */
@Composable
private fun FavoriteSeriesRow(
    series: List<SeriesSummary>,
    focusRequester: FocusRequester?,
    onOpen: () -> Unit,
    onSelect: (SeriesSummary) -> Unit,
    onFocus: (SeriesSummary) -> Unit,
) {
    FavoriteRowScaffold("Favorite TV Shows", "No favorite TV shows yet.", series.isEmpty()) {
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            contentPadding = PaddingValues(5.dp, 6.dp),
        ) {
            itemsIndexed(series, key = { _, item -> item.stableKey }) { index, item ->
                FavoriteVodPosterCard(
                    title = item.title,
                    posterUrl = item.posterUrl,
                    focusRequester = if (index == 0) focusRequester else null,
                    onPressDown = if (index == 0) onOpen else null,
                    onPress = { onSelect(item) },
                    onLongPress = { onFocus(item) },
                )
            }
        }
    }
}

/**
 * Picker entry for one channel. A click and a long press both open the channel in the way the
 * caller wires them.
 */
@Composable
private fun FavoriteSportsChannelChoiceCard(
    choice: FavoriteSportsChannelChoice,
    focusRequester: FocusRequester?,
    onSelect: () -> Unit,
    onFocus: () -> Unit,
    onOpen: () -> Unit,
    onRemove: () -> Unit,
) {
    val tokens = LocalAppearanceTokens.current
    val state = LocalChannelPresentation.current
    val displayName = state.displayName(choice.channel.name)
    val cardModifier = Modifier.fillMaxWidth().height(66.dp)
    NerdyTvCard(
        modifier = cardModifier.onFocusChanged { if (it.isFocused) onFocus() },
        focusRequester = focusRequester,
        padding = PaddingValues(horizontal = 12.dp, vertical = 9.dp),
        onLongClick = onOpen,
        onClick = onSelect,
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            // The logo from the presentation is preferred, with the choice's own logo as fallback,
            // then the name's monogram.
            FavoriteNetworkImage(
                state.logoUrl(choice.channel) ?: choice.logoUrl,
                state.missingLogoLabel(displayName),
                Modifier.size(42.dp),
                ContentScale.Fit,
                128,
                128,
            )
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                LocalizedText(
                    displayName,
                    color = tokens.colors.primaryText,
                    fontSize = tokens.typography.sp(14),
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                LocalizedText(
                    choice.detailLabel,
                    color = tokens.colors.secondaryText,
                    fontSize = tokens.typography.sp(11),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * Modal list of channels that can show an event, built from its primary and alternative channel
 * options. Back closes it, and choosing an entry passes that channel to onOpen.
 */
@Composable
private fun FavoriteSportsChannelPickerOverlay(
    event: SportsEvent,
    list: List<Channel>,
    onDismiss: () -> Unit,
    onOpen: (Channel) -> Unit,
) {
    val tokens = LocalAppearanceTokens.current
    val design = LocalNerdyTvDesign.current
    val shape = RoundedCornerShape(8.dp)
    // Choices are rebuilt when the event or the available channel list changes.
    val channels = remember(event, list) { favoriteSportsChannelChoices(event, list) }
    // One focus requester per listed channel, rebuilt when the event or the result count changes
    val cardRequesters = remember(event.id, channels.size) { channels.map { FocusRequester() } }
    BackHandler(onBack = onDismiss)
    // Focuses the first choice when the picker opens or its size changes, retrying up to 8 times
    // 80 ms apart while the list lays out.
    LaunchedEffect(event.id, channels.size) {
        cardRequesters.firstOrNull()?.requestFocusSafelyWhenReady(
            "FavoritesScreen",
            "favorites_sports_channel",
            "picker_open",
            attempts = 8,
            retryDelayMs = 80L,
        )
    }
    // The preview handler sees key events before the cards, so Back or Escape closes the picker
    // from anywhere inside it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(design.colors.scrim.copy(alpha = 0.72f))
            .onPreviewKeyEvent { keyEvent ->
                if (keyEvent.type == KeyEventType.KeyDown && isFavoritesBack(keyEvent)) {
                    onDismiss()
                    true
                } else {
                    false
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier
                .width(520.dp)
                .heightIn(max = 430.dp)
                .clip(shape)
                .background(design.colors.strongSurfaceTileBrush(0.92f, 0.78f), shape)
                .border(1.dp, tokens.colors.focusBorder.copy(alpha = 0.72f), shape)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            LocalizedText(
                event.title,
                color = tokens.colors.primaryText,
                fontSize = tokens.typography.sp(18),
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            LocalizedText(
                listOf(event.displayTime, favoriteSportsLeagueLabel(event)).filter { it.isNotBlank() }.joinToString(" • "),
                color = tokens.colors.secondaryText,
                fontSize = tokens.typography.sp(12),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // With no matching channel, the message replaces the list and no card takes focus.
            if (channels.isEmpty()) {
                FavoriteEmptyMessage("No matching channels found for this event.")
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().heightIn(max = 320.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    itemsIndexed(channels) { index, choice ->
                        FavoriteSportsChannelChoiceCard(
                            choice = choice,
                            focusRequester = cardRequesters[index],
                            onSelect = { onOpen(choice.channel) },
                            onFocus = {},
                            onOpen = { onOpen(choice.channel) },
                            onRemove = {},
                        )
                    }
                }
            }
        }
    }
}

private fun favoriteSportsChannelPickerChoiceKey(
    choice: FavoriteSportsChannelChoice
): Any = choice.channel.id

/**
 * Focuses one picker entry and reports whether the request succeeded. An empty list returns false
 * without trying.
 */
internal fun favoriteSportsChannelPickerRequestChoiceFocus(
    focusRequesters: List<FocusRequester>,
    event: SportsEvent,
    index: Int,
    reason: String
): Boolean {
    if (focusRequesters.isEmpty()) {
        return false
    }
    // Indexes past either end wrap around to the opposite end of the list.
    val targetIndex = when {
        index < 0 -> focusRequesters.lastIndex
        index > focusRequesters.lastIndex -> 0
        else -> index
    }
    // The log tag and reason go to the focus helper, with the event id and the final index as
    // detail.
    return focusRequesters[targetIndex].requestFocusSafely(
        "FavoritesScreen",
        "favorites_sports_channel",
        reason,
        "event=${event.id} index=$targetIndex"
    )
}

/**
 * Logo strip for a sports card. The home logo falls back to the event artwork, then the team name
 * or title as monogram.
 */
@Composable
private fun FavoriteSportsLogoStrip(
    event: SportsEvent
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        FavoriteNetworkImage(
            event.homeTeamLogoUrl ?: favoriteArtworkUrl(event),
            event.homeTeam.takeIf { it.isNotBlank() } ?: event.title,
            Modifier.size(38.dp),
            ContentScale.Fit,
            128,
            128
        )
        // The away logo appears only when its URL is non-blank, so single-logo events show one
        // centred image.
        if (!event.awayTeamLogoUrl.isNullOrBlank()) {
            Spacer(modifier = Modifier.width(8.dp))
            FavoriteNetworkImage(
                event.awayTeamLogoUrl,
                event.awayTeam.takeIf { it.isNotBlank() } ?: event.title,
                Modifier.size(38.dp),
                ContentScale.Fit,
                128,
                128
            )
        }
    }
}

/**
 * Sports tile with a genre background, time or LIVE, league, logos, title and detail line. Text
 * switches to the focused colour while the card is focused.
 */
@Composable
private fun FavoriteSportsEventCard(
    event: SportsEvent,
    focusRequester: FocusRequester?,
    onLongClick: () -> Unit,
    onMoveLeft: (() -> Unit)?,
    onClick: (() -> Unit)?
) {
    val appearanceTokens = LocalAppearanceTokens.current
    val designTokens = LocalNerdyTvDesign.current
    NerdyTvCard(
        onClick = onClick,
        onLongClick = onLongClick,
        onMoveLeft = onMoveLeft,
        modifier = Modifier
            .width(FavoriteCardSizes.INSTANCE.getSportsWidth_D9Ej5fM().dp)
            .height(FavoriteCardSizes.INSTANCE.getSportsHeight_D9Ej5fM().dp),
        // A card without a click action stays focusable, so it can still be long-pressed.
        forceFocusable = onClick == null,
        focusRequester = focusRequester,
        padding = PaddingValues(0.dp)
    ) { isFocused ->
        Box(modifier = Modifier.fillMaxSize()) {
            // The background image is drawn at 0.54 alpha under a gradient, so the text stays
            // readable over it.
            Image(
                painter = painterResource(favoriteSportsEventCardBackgroundRes(event)),
                contentDescription = null,
                modifier = Modifier
                    .matchParentSize()
                    .clip(RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Crop,
                alpha = 0.54f
            )
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                designTokens.colors.surface.copy(alpha = 0.22f),
                                designTokens.colors.surfaceDark.copy(alpha = 0.76f)
                            )
                        )
                    )
            )
            Column(
                modifier = Modifier
                    .matchParentSize()
                    .padding(horizontal = 12.dp, vertical = 9.dp),
                verticalArrangement = Arrangement.SpaceBetween
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // LIVE replaces the display time, ignoring the case of the status.
                    LocalizedText(
                        text = if (event.status.equals("live", ignoreCase = true)) "LIVE" else event.displayTime,
                        color = if (isFocused) designTokens.colors.focusedText else appearanceTokens.colors.primaryText,
                        fontSize = appearanceTokens.typography.sp(11),
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    LocalizedText(
                        text = favoriteSportsLeagueLabel(event),
                        color = if (isFocused) designTokens.colors.focusedText else appearanceTokens.colors.primaryText,
                        fontSize = appearanceTokens.typography.sp(11),
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                FavoriteSportsLogoStrip(event = event)
                Column {
                    LocalizedText(
                        text = event.title,
                        color = if (isFocused) designTokens.colors.focusedText else appearanceTokens.colors.primaryText,
                        fontSize = appearanceTokens.typography.sp(13),
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    Spacer(modifier = Modifier.height(2.dp))
                    LocalizedText(
                        text = favoriteSportsDetailLabel(event),
                        color = appearanceTokens.colors.secondaryText,
                        fontSize = appearanceTokens.typography.sp(11),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}

/**
 * Trailing card that opens a full catalog list. It is sized like a poster card so it lines up with
 * the row.
 */
@Composable
private fun FavoriteVodBrowseAllCard(
    categoryName: String,
    onClick: () -> Unit
) {
    val appearanceTokens = LocalAppearanceTokens.current
    val designTokens = LocalNerdyTvDesign.current
    NerdyTvCard(
        onClick = onClick,
        modifier = Modifier
            .width(FavoriteCardSizes.INSTANCE.getPosterWidth_D9Ej5fM().dp)
            .height(FavoriteCardSizes.INSTANCE.getPosterCardHeight_D9Ej5fM().dp),
        style = NerdyTvSurfaceStyle.Elevated,
        padding = androidx.compose.foundation.layout.PaddingValues(horizontal = 12.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center
    ) { isFocused ->
        Column(
            verticalArrangement = Arrangement.spacedBy(designTokens.spacing.sm),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            LocalizedText(
                text = "\u2192",
                color = appearanceTokens.colors.focusBorder,
                fontSize = appearanceTokens.typography.sp(22),
                fontWeight = FontWeight.Bold
            )
            LocalizedText(
                text = categoryName,
                color = appearanceTokens.colors.primaryText,
                fontSize = appearanceTokens.typography.sp(11),
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Poster tile for movies and shows. compact picks the smaller size set, and onPressDown becomes
 * the card's Left action. A 3 dp border marks focus.
 */
@Composable
private fun FavoriteVodPosterCard(
    title: String,
    posterUrl: String?,
    focusRequester: FocusRequester?,
    onPressDown: (() -> Unit)?,
    onPress: () -> Unit,
    onLongPress: (() -> Unit)? = null,
    onFocus: () -> Unit = {},
    compact: Boolean = false
) {
    val tokens = LocalAppearanceTokens.current
    // Both values are cached per title so the title and badge are resolved only when the title
    // changes, not on every recomposition.
    val displayTitle = remember(title) { VodQualityResolver.displayTitle(title) }
    val qualityBadge = remember(title) { VodQualityResolver.badgeFor(title)?.label }
    val sizes = FavoriteCardSizes.INSTANCE
    // Card width and image size come from one of two size sets, chosen by compact.
    val width = (if (compact) sizes.getCompactPosterWidth_D9Ej5fM() else sizes.getPosterWidth_D9Ej5fM()).dp
    val posterWidth = (if (compact) sizes.getCompactPosterImageWidth_D9Ej5fM() else sizes.getPosterImageWidth_D9Ej5fM()).dp
    val posterHeight = (if (compact) sizes.getCompactPosterImageHeight_D9Ej5fM() else sizes.getPosterImageHeight_D9Ej5fM()).dp

    NerdyTvCard(
        modifier = Modifier
            .width(width)
            .height(posterHeight)
            .onFocusChanged { if (it.isFocused) onFocus() },
        focusRequester = focusRequester,
        transparent = true,
        padding = PaddingValues(0.dp),
        contentAlignment = Alignment.TopCenter,
        onClick = onPress,
        onMoveLeft = onPressDown,
        onLongClick = onLongPress
    ) { focused ->

        Box(
            modifier = Modifier
                .width(posterWidth)
                .height(posterHeight)
                .clip(RoundedCornerShape(6.dp))
                .then(
                    if (focused) Modifier.border(3.dp, tokens.colors.focusBorder, RoundedCornerShape(6.dp))
                    else Modifier
                ),
            contentAlignment = Alignment.Center
        ) {
            // Posters load at up to 240 × 360 px as opaque media, with the cleaned title's first
            // letter when missing.
            FavoriteNetworkImage(
                posterUrl,
                displayTitle,
                Modifier
                    .width(posterWidth)
                    .height(posterHeight),
                ContentScale.Crop,
                240,
                360,
                SafeImageLoader.ImageRequestType.OpaqueMedia,
                false
            )
            NerdyVodPosterTitleOverlay(
                displayTitle,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth(1.0f)
            )
            // VOD quality badge
            if (qualityBadge != null) {
                NerdyVodQualityBadge(
                    qualityBadge,
                    Modifier
                        .align(Alignment.TopStart)
                        .padding(5.dp)
                )
            }
        }
    }
}

/**
 * Closes the picker and its loading state and bumps the generation so loads in flight are ignored.
 * At both call sites pickerOpenState is the channels-updating flag and focusGroupState is the
 * pending recording group.
 */
private fun closeFavoriteSportsChannelPicker(
    pickerReturnGroupState: MutableState<SportsEventGroup?>,
    pickerOpenState: MutableState<Boolean>,
    pickerGenerationState: MutableLongState,
    pickerGroupState: MutableState<SportsEventGroup?>,
    pickerFocusGroupState: MutableState<SportsEventGroup?>,
    pickerChannelInfoState: MutableState<Map<String, SportsChannelDisplayInfo>>,
    focusGroupState: MutableState<SportsEventGroup?>
) {
    // Read before the reset below clears it, so the group can be handed on afterwards.
    val group = pickerReturnGroupState.value
    pickerOpenState.value = false
    // Bumping here makes a picker load still running find a newer id and drop its result.
    pickerGenerationState.longValue = pickerGenerationState.longValue + 1L
    pickerGroupState.value = null
    pickerFocusGroupState.value = null
    pickerChannelInfoState.value = emptyMap()
    pickerReturnGroupState.value = null
    // Give focus back to the group the picker was opened from
    if (group != null) {
        focusGroupState.value = group
    }
}

/**
 * The latest and favourite movie rows share one requester, and the two series rows share another.
 * Each row attaches it only when it is the first content row, so only one row of a pair holds it
 * at a time.
 */
private fun firstContentFocusRequester(
    row: FavoritesContentRow?,
    heroFocusRequester: FocusRequester,
    recentChannelsFocusRequester: FocusRequester,
    continueWatchingFocusRequester: FocusRequester,
    moviesFocusRequester: FocusRequester,
    movieChannelsFocusRequester: FocusRequester,
    seriesFocusRequester: FocusRequester,
    majorNetworkFocusRequester: FocusRequester,
    liveSportsFocusRequester: FocusRequester,
    upcomingSportsFocusRequester: FocusRequester
): FocusRequester? = when (row) {
    null -> null
    FavoritesContentRow.Hero -> heroFocusRequester
    FavoritesContentRow.RecentChannels -> recentChannelsFocusRequester
    FavoritesContentRow.ContinueWatching -> continueWatchingFocusRequester
    FavoritesContentRow.LatestMovies,
    FavoritesContentRow.FavoriteMovies -> moviesFocusRequester
    FavoritesContentRow.MovieChannels -> movieChannelsFocusRequester
    FavoritesContentRow.LatestSeries,
    FavoritesContentRow.FavoriteSeries -> seriesFocusRequester
    FavoritesContentRow.MajorNetworkChannels -> majorNetworkFocusRequester
    FavoritesContentRow.LiveSports -> liveSportsFocusRequester
    FavoritesContentRow.UpcomingSports -> upcomingSportsFocusRequester
}

private fun recentChannels(state: State<List<RecentChannel>>): List<RecentChannel> = state.value

private fun multiPlaylistSections(state: State<List<MultiPlaylistCategorySection>>): List<MultiPlaylistCategorySection> = state.value

private fun movieSummaries(state: State<List<MovieSummary>>): List<MovieSummary> = state.value

private fun setContinueWatchingEpisodes(state: MutableState<List<ContinueWatchingItem.Episode>>, value: List<ContinueWatchingItem.Episode>): Unit {
    state.value = value
}

internal fun sportsEventsByKey(state: MutableState<Map<String, SportsEventsResponse>>): Map<String, SportsEventsResponse> = state.value

internal fun setSportsEventsByKey(state: MutableState<Map<String, SportsEventsResponse>>, value: Map<String, SportsEventsResponse>): Unit {
    state.value = value
}

private fun sportsEventsTimeMillis(state: State<Long>): Long = state.value

internal fun sportsGenreOptions(state: State<List<SportsGenreOption>>): List<SportsGenreOption> = state.value

private fun sportsEvents(state: State<List<SportsEvent>>): List<SportsEvent> = state.value

private fun sportsNowMillisValue(state: State<Long>): Long = state.value

private fun homeEpgState(state: State<HomeEpgState>): HomeEpgState = state.value

private fun continueWatchingItem(state: MutableState<ContinueWatchingItem?>): ContinueWatchingItem? = state.value

private fun setContinueWatchingItem(state: MutableState<ContinueWatchingItem?>, value: ContinueWatchingItem?): Unit {
    state.value = value
}

private fun showFavoriteFlag(state: MutableState<Boolean>): Boolean = state.value

private fun setFavoriteFlag(state: MutableState<Boolean>, value: Boolean): Unit {
    state.value = value
}

private fun sportsClock(state: MutableLongState): Long = state.longValue

private fun setSportsClock(state: MutableLongState, value: Long): Unit {
    state.longValue = value
}

private fun runAction(action: () -> Unit): Unit {
    action()
}

private fun showLoadingFlag(state: MutableState<Boolean>): Boolean = state.value

private fun setLoadingFlag(state: MutableState<Boolean>, value: Boolean): Unit {
    state.value = value
}

private fun onFocusChanged(state: MutableState<Boolean>, focusState: FocusState): Unit {
    if (focusState.isFocused) setFavoriteFlag(state, true)
}

private fun homeLiveDiscovery(state: MutableState<HomeLiveDiscovery?>): HomeLiveDiscovery? = state.value

private fun setHomeLiveDiscovery(state: MutableState<HomeLiveDiscovery?>, value: HomeLiveDiscovery?): Unit {
    state.value = value
}

/**
 * Hosts the lazy column, with 24 dp of bottom padding and 6 dp between rows, and forwards every
 * argument to favoritesLazyColumnContent.
 */
@Composable
private fun FavoritesHomeContent(
    listState: LazyListState,
    heroItems: List<ContinueWatchingItem>,
    recentChannels: List<RecentChannel>,
    vodRepository: VodRepository,
    focusedRow: FavoritesContentRow?,
    onOpenMenu: () -> Unit,
    coroutineScope: CoroutineScope,
    onPlayVod: (PlaybackRequest) -> Unit,
    onOpenSeries: (SeriesSummary) -> Unit,
    currentProgramsByChannelId: Map<String, EpgProgram>,
    nowState: State<Long>,
    liveTvRepository: LiveTvRepository,
    onPlayChannel: (PlaybackRequest) -> Unit,
    sourceLoaded: Boolean,
    sportsRepository: SportsRepository,
    sportsResponseState: MutableState<SportsEventsResponse?>,
    sportsEvents: List<SportsEvent>,
    liveSportsEvents: List<SportsEvent>,
    sportsNowState: State<Long>,
    sourceId: String?,
    sportsChannelLibraryMutex: Mutex,
    appSettings: AppSettings,
    hiddenLiveCategoryIds: Set<String>,
    epgRepository: EpgRepository,
    favoriteSportSections: List<Pair<SportsGenreOption, List<SportsEvent>>>,
    favoriteSportGenresState: State<List<SportsGenreOption>>,
    sportsEventsByGenreState: MutableState<Map<String, SportsEventsResponse>>,
    latestMoviesLoadingState: MutableState<Boolean>,
    latestMoviesState: MutableState<List<MovieSummary>>,
    visibleLatestMovieCountState: MutableState<Int>,
    onOpenMovie: (MovieSummary) -> Unit,
    onOpenAllMovies: () -> Unit,
    movieChannelsLoading: Boolean,
    movieChannels: List<Channel>,
    categoryNamesById: Map<String, String>,
    latestSeriesLoadingState: MutableState<Boolean>,
    latestSeriesState: MutableState<List<SeriesSummary>>,
    visibleLatestSeriesCountState: MutableState<Int>,
    onOpenAllSeries: () -> Unit,
    majorNetworkChannelsLoading: Boolean,
    majorNetworkChannels: List<Channel>,
    favoriteMovies: List<MovieSummary>,
    favoritesRepository: FavoritesRepository,
    favoriteSeries: List<SeriesSummary>,
    heroFocusRequester: FocusRequester,
    continueWatchingActionItem: MutableState<ContinueWatchingItem?>,
    continueWatchingReturnFocusRequester: FocusRequester,
    heroFocused: MutableState<Boolean>,
    recentChannelsFocusRequester: FocusRequester,
    sportsFocusRequester: FocusRequester,
    upcomingSportsFocusRequester: FocusRequester,
    initialContentFocusConsumed: MutableState<Boolean>,
    favoriteSportsTuneError: MutableState<String?>,
    latestSportsPickerRequestId: MutableLongState,
    selectedSportsEventGroup: MutableState<SportsEventGroup?>,
    preparingSportsEventGroup: MutableState<SportsEventGroup?>,
    sportsChannelsUpdating: MutableState<Boolean>,
    sportsChannelDisplayInfo: MutableState<Map<String, SportsChannelDisplayInfo>>,
    sportsChannelSnapshot: MutableState<List<Channel>>,
    sportsChannelIndexSnapshot: MutableState<SportsChannelIndex?>,
    sportsChannelPresentationSnapshot: MutableState<Map<String, SportsChannelPresentation>?>,
    pendingSportsRecordingEventGroup: MutableState<SportsEventGroup?>,
    moviesFocusRequester: FocusRequester,
    movieChannelsFocusRequester: FocusRequester,
    seriesFocusRequester: FocusRequester,
    majorNetworkFocusRequester: FocusRequester
): Unit {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        favoritesLazyColumnContent(
            heroItems, recentChannels, sourceLoaded, sportsRepository, sportsEvents, favoriteSportSections,
            movieChannelsLoading, movieChannels, majorNetworkChannelsLoading, majorNetworkChannels, favoriteMovies,
            favoriteSeries, coroutineScope, listState, vodRepository, heroFocusRequester, onOpenMenu,
            onPlayVod, onOpenSeries, focusedRow, continueWatchingActionItem, continueWatchingReturnFocusRequester,
            currentProgramsByChannelId, liveTvRepository, onPlayChannel, nowState, heroFocused, recentChannelsFocusRequester,
            sportsResponseState, liveSportsEvents, sportsFocusRequester, upcomingSportsFocusRequester,
            sportsNowState, sourceId, sportsChannelLibraryMutex, appSettings, hiddenLiveCategoryIds, epgRepository,
            initialContentFocusConsumed, favoriteSportsTuneError, latestSportsPickerRequestId, selectedSportsEventGroup,
            preparingSportsEventGroup, sportsChannelsUpdating, sportsChannelDisplayInfo, sportsChannelSnapshot,
            sportsChannelIndexSnapshot, sportsChannelPresentationSnapshot, pendingSportsRecordingEventGroup,
            favoriteSportGenresState, sportsEventsByGenreState, latestMoviesLoadingState, latestMoviesState,
            moviesFocusRequester, onOpenMovie, visibleLatestMovieCountState, onOpenAllMovies, movieChannelsFocusRequester,
            categoryNamesById, latestSeriesLoadingState, latestSeriesState, seriesFocusRequester,
            visibleLatestSeriesCountState, onOpenAllSeries, majorNetworkFocusRequester, favoritesRepository
        )
    }
}

/**
 * Emits the home rows in this order: heading, hero or recents, sports, followed genres and their
 * placeholders, latest movies, movie channels, latest series, major networks, favourite movies and
 * favourite TV shows. Every row has a fixed key, so the column keeps item state as rows appear and
 * disappear. sportsEnabled receives sourceLoaded.
 */
private fun LazyListScope.favoritesLazyColumnContent(
    heroItems: List<ContinueWatchingItem>,
    recentChannels: List<RecentChannel>,
    sportsEnabled: Boolean,
    sportsRepository: SportsRepository,
    sportsEvents: List<SportsEvent>,
    favoriteSportSections: List<Pair<SportsGenreOption, List<SportsEvent>>>,
    movieChannelsLoading: Boolean,
    movieChannels: List<Channel>,
    majorNetworkChannelsLoading: Boolean,
    majorNetworkChannels: List<Channel>,
    favoriteMovies: List<MovieSummary>,
    favoriteSeries: List<SeriesSummary>,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    vodRepository: VodRepository,
    heroFocusRequester: FocusRequester,
    onOpenMenu: () -> Unit,
    onPlayVod: (PlaybackRequest) -> Unit,
    onOpenSeries: (SeriesSummary) -> Unit,
    focusedRow: FavoritesContentRow?,
    continueWatchingActionItem: MutableState<ContinueWatchingItem?>,
    continueWatchingReturnFocusRequester: FocusRequester,
    currentProgramsByChannelId: Map<String, EpgProgram>,
    liveTvRepository: LiveTvRepository,
    onPlayChannel: (PlaybackRequest) -> Unit,
    nowState: State<Long>,
    heroFocused: MutableState<Boolean>,
    recentChannelsFocusRequester: FocusRequester,
    sportsResponseState: MutableState<SportsEventsResponse?>,
    liveSportsEvents: List<SportsEvent>,
    sportsFocusRequester: FocusRequester,
    upcomingSportsFocusRequester: FocusRequester,
    sportsNowState: State<Long>,
    sourceId: String?,
    sportsChannelLibraryMutex: Mutex,
    appSettings: AppSettings,
    hiddenLiveCategoryIds: Set<String>,
    epgRepository: EpgRepository,
    initialContentFocusConsumed: MutableState<Boolean>,
    favoriteSportsTuneError: MutableState<String?>,
    latestSportsPickerRequestId: MutableLongState,
    selectedSportsEventGroup: MutableState<SportsEventGroup?>,
    preparingSportsEventGroup: MutableState<SportsEventGroup?>,
    sportsChannelsUpdating: MutableState<Boolean>,
    sportsChannelDisplayInfo: MutableState<Map<String, SportsChannelDisplayInfo>>,
    sportsChannelSnapshot: MutableState<List<Channel>>,
    sportsChannelIndexSnapshot: MutableState<SportsChannelIndex?>,
    sportsChannelPresentationSnapshot: MutableState<Map<String, SportsChannelPresentation>?>,
    pendingSportsRecordingEventGroup: MutableState<SportsEventGroup?>,
    favoriteSportGenresState: State<List<SportsGenreOption>>,
    sportsEventsByGenreState: MutableState<Map<String, SportsEventsResponse>>,
    latestMoviesLoadingState: MutableState<Boolean>,
    latestMoviesState: MutableState<List<MovieSummary>>,
    moviesFocusRequester: FocusRequester,
    onOpenMovie: (MovieSummary) -> Unit,
    visibleLatestMovieCountState: MutableState<Int>,
    onOpenAllMovies: () -> Unit,
    movieChannelsFocusRequester: FocusRequester,
    categoryNamesById: Map<String, String>,
    latestSeriesLoadingState: MutableState<Boolean>,
    latestSeriesState: MutableState<List<SeriesSummary>>,
    seriesFocusRequester: FocusRequester,
    visibleLatestSeriesCountState: MutableState<Int>,
    onOpenAllSeries: () -> Unit,
    majorNetworkFocusRequester: FocusRequester,
    favoritesRepository: FavoritesRepository
): Unit {
    // loadingRows supplies the fixed content of the heading and of each loading placeholder row.
    val loadingRows = ComposableSingletonsFavoritesScreenKt
    item(key = "home-heading", content = loadingRows.`lambda$-586603384`)
    // With continue-watching items, the recents become the hero's side column. They get a row of
    // their own only when there is no hero.
    if (heroItems.isNotEmpty()) {
        item(key = "home-hero") {
            favoriteHeroItem(
                recentChannels,
                coroutineScope,
                listState,
                heroItems,
                vodRepository,
                heroFocusRequester,
                onOpenMenu,
                onPlayVod,
                onOpenSeries,
                focusedRow,
                continueWatchingActionItem,
                continueWatchingReturnFocusRequester,
                currentProgramsByChannelId,
                liveTvRepository,
                onPlayChannel,
                nowState,
                heroFocused
            )
        }
    } else if (recentChannels.isNotEmpty()) {
        item(key = "recent-channels-fallback") {
            recentChannelsItem(
                recentChannels,
                currentProgramsByChannelId,
                recentChannelsFocusRequester,
                onOpenMenu,
                coroutineScope,
                liveTvRepository,
                onPlayChannel,
                nowState,
                focusedRow
            )
        }
    }
    // The placeholder shows while sports are configured but no general response has arrived. After
    // that, the row appears only when there are events.
    if (sportsEnabled && sportsRepository.isConfigured() && sportsResponseState.value == null) {
        item(key = "sports-events-loading", content = loadingRows.`lambda$-748304650`)
    } else if (sportsEvents.isNotEmpty()) {
        item(key = "sports-events") {
            sportsEventsItem(
                liveSportsEvents, sportsEvents, sportsFocusRequester, upcomingSportsFocusRequester, onOpenMenu,
                sportsNowState, sourceId, sportsEnabled, coroutineScope, sportsChannelLibraryMutex, liveTvRepository,
                appSettings, hiddenLiveCategoryIds, epgRepository, focusedRow, initialContentFocusConsumed,
                favoriteSportsTuneError, latestSportsPickerRequestId, selectedSportsEventGroup, preparingSportsEventGroup,
                sportsChannelsUpdating, sportsChannelDisplayInfo, sportsChannelSnapshot, sportsChannelIndexSnapshot,
                sportsChannelPresentationSnapshot, pendingSportsRecordingEventGroup
            )
        }
    }
    // One item per followed genre section. The genre value in the key keeps each section's state
    // separate.
    for ((option, events) in favoriteSportSections) {
        item(key = "favorite-sport-${option.value}") {
            favoriteSportItem(
                option, events, onOpenMenu, sportsNowState, sourceId, sportsEnabled, coroutineScope,
                sportsChannelLibraryMutex, liveTvRepository, appSettings, hiddenLiveCategoryIds, epgRepository,
                favoriteSportsTuneError, latestSportsPickerRequestId, selectedSportsEventGroup, preparingSportsEventGroup,
                sportsChannelsUpdating, sportsChannelDisplayInfo, sportsChannelSnapshot, sportsChannelIndexSnapshot,
                sportsChannelPresentationSnapshot, pendingSportsRecordingEventGroup
            )
        }
    }
    // Followed genres that have no section yet and whose events are not loaded get a loading placeholder
    val pendingSportGenres = sportsGenreOptions(favoriteSportGenresState)
        .distinctBy { it.value }
        .filter { option -> favoriteSportSections.none { it.first.value == option.value } }
        .filter { option -> !sportsEventsByKey(sportsEventsByGenreState).containsKey(option.value) }
    // A genre without a section and without a fetched response shows a loading row. A genre whose
    // response arrived with no events shows nothing.
    for (option in pendingSportGenres) {
        item(key = "favorite-sport-loading-${option.value}") {
            HomeCompactLoadingRow(option.label, "Loading live and upcoming events")
        }
    }
    // The placeholder shows only while loading with nothing to show. A reload over existing items
    // keeps the old row on screen.
    if (latestMoviesLoadingState.value && latestMoviesState.value.isEmpty()) {
        item(key = "latest-movies-loading", content = loadingRows.`lambda$151985685`)
    } else if (latestMoviesState.value.isNotEmpty()) {
        item(key = "latest-movies") {
            recentlyAddedMoviesItem(
                moviesFocusRequester,
                onOpenMenu,
                onOpenMovie,
                visibleLatestMovieCountState,
                latestMoviesState,
                onOpenAllMovies,
                focusedRow
            )
        }
    }
    // The movie channel placeholder follows movieChannelsLoading. Once loading ends with no
    // channels, the row is omitted.
    if (movieChannelsLoading) {
        item(key = "movie-channels-loading", content = loadingRows.`lambda$1052276020`)
    } else if (movieChannels.isNotEmpty()) {
        item(key = "movie-channels") {
            movieChannelsItem(
                movieChannels,
                currentProgramsByChannelId,
                movieChannelsFocusRequester,
                onOpenMenu,
                coroutineScope,
                liveTvRepository,
                onPlayChannel,
                sourceId,
                categoryNamesById,
                nowState,
                focusedRow
            )
        }
    }
    if (latestSeriesLoadingState.value && latestSeriesState.value.isEmpty()) {
        item(key = "latest-series-loading", content = loadingRows.`lambda$1952566355`)
    } else if (latestSeriesState.value.isNotEmpty()) {
        item(key = "latest-series") {
            recentlyUpdatedSeriesItem(
                seriesFocusRequester,
                onOpenMenu,
                onOpenSeries,
                visibleLatestSeriesCountState,
                latestSeriesState,
                onOpenAllSeries,
                focusedRow
            )
        }
    }
    if (majorNetworkChannelsLoading) {
        item(key = "major-network-channels-loading", content = loadingRows.`lambda$-1442110606`)
    } else if (majorNetworkChannels.isNotEmpty()) {
        item(key = "major-network-channels") {
            majorNetworkChannelsItem(
                majorNetworkChannels,
                currentProgramsByChannelId,
                majorNetworkFocusRequester,
                onOpenMenu,
                coroutineScope,
                liveTvRepository,
                onPlayChannel,
                sourceId,
                categoryNamesById,
                nowState,
                focusedRow
            )
        }
    }
    // Favourite rows appear only when non-empty, so their empty-state messages are not reached
    // from here.
    if (favoriteMovies.isNotEmpty()) {
        item(key = "favorite-movies") {
            favoriteMoviesItem(
                favoriteMovies,
                moviesFocusRequester,
                onOpenMenu,
                onOpenMovie,
                sourceId,
                coroutineScope,
                favoritesRepository,
                focusedRow
            )
        }
    }
    if (favoriteSeries.isNotEmpty()) {
        item(key = "favorite-series") {
            favoriteSeriesItem(
                favoriteSeries,
                seriesFocusRequester,
                onOpenMenu,
                onOpenSeries,
                sourceId,
                coroutineScope,
                favoritesRepository,
                focusedRow
            )
        }
    }
}

/**
 * Forces the hero's bring-into-view spec inside the hero item, whatever the outer provider chose.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun favoriteHeroItem(
    recentChannels: List<RecentChannel>,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    heroItems: List<ContinueWatchingItem>,
    vodRepository: VodRepository,
    heroFocusRequester: FocusRequester,
    onOpenMenu: () -> Unit,
    onPlayVod: (PlaybackRequest) -> Unit,
    onOpenSeries: (SeriesSummary) -> Unit,
    focusedRow: FavoritesContentRow?,
    continueWatchingActionItem: MutableState<ContinueWatchingItem?>,
    continueWatchingReturnFocusRequester: FocusRequester,
    currentProgramsByChannelId: Map<String, EpgProgram>,
    liveTvRepository: LiveTvRepository,
    onPlayChannel: (PlaybackRequest) -> Unit,
    nowState: State<Long>,
    heroFocused: MutableState<Boolean>
): Unit {
    CompositionLocalProvider(LocalBringIntoViewSpec provides HomeHeroBringIntoViewSpec.INSTANCE) {
        homeHeroSection(
            recentChannels,
            coroutineScope,
            listState,
            heroItems,
            vodRepository,
            heroFocusRequester,
            onOpenMenu,
            onPlayVod,
            onOpenSeries,
            focusedRow,
            continueWatchingActionItem,
            continueWatchingReturnFocusRequester,
            currentProgramsByChannelId,
            liveTvRepository,
            onPlayChannel,
            nowState,
            heroFocused
        )
    }
}

/**
 * Top of the home list: the continue-watching hero beside a column of recently watched channels.
 * Focus entering the row scrolls the list back to its top; a removal request opens the remove
 * overlay for that item.
 */
@Composable
private fun homeHeroSection(
    recentChannels: List<RecentChannel>,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    heroItems: List<ContinueWatchingItem>,
    vodRepository: VodRepository,
    heroFocusRequester: FocusRequester,
    onOpenMenu: () -> Unit,
    onPlayVod: (PlaybackRequest) -> Unit,
    onOpenSeries: (SeriesSummary) -> Unit,
    focusedRow: FavoritesContentRow?,
    continueWatchingActionItem: MutableState<ContinueWatchingItem?>,
    continueWatchingReturnFocusRequester: FocusRequester,
    currentProgramsByChannelId: Map<String, EpgProgram>,
    liveTvRepository: LiveTvRepository,
    onPlayChannel: (PlaybackRequest) -> Unit,
    nowState: State<Long>,
    heroFocused: MutableState<Boolean>
) {
    // Reading the clock here recomposes the section every minute, updating the progress bars of
    // the side column.
    val now = nowState.value
    // The play action is remembered per scope, repository and callback, so the hero gets a stable
    // object.
    val playItem = remember(coroutineScope, vodRepository, onPlayVod) {
        FavoritesScreenFavoritesScreenClosure15x1x1x1x1x1x1x1x2x1(coroutineScope, vodRepository, onPlayVod)
    }
    HomeEveningTopRow(
        showRecentChannels = recentChannels.isNotEmpty(),
        hero = { modifier ->
            HomeContinueWatchingHero(
                items = heroItems,
                repository = vodRepository,
                focusRequester = heroFocusRequester,
                onHeroClick = onOpenMenu,
                onPlay = playItem,
                onInfo = { item -> continueWatchingActionItem.value = item },
                onFocused = { coroutineScope.launch(block = FavoritesScreenFavoritesScreenClosure15x1x1x1x1x1x1x3x1x1(listState)) },
                onEpisodeClick = { item -> showContinueWatchingSeries(onOpenSeries, item) },
                modifier = modifier,
            )
        },
        recentChannels = {
            LazyColumn(
                modifier = Modifier.fillMaxSize().focusRequester(continueWatchingReturnFocusRequester),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // Side-column cards carry no requester of their own; the column itself holds
                // continueWatchingReturnFocusRequester. Channel ids must be unique for the lazy
                // keys.
                itemsIndexed(recentChannels, key = { _, recent -> recent.channel.id }) { _, recent ->
                    FavoriteLiveChannelCard(
                        recent.channel,
                        currentProgramsByChannelId[recent.channel.id],
                        now,
                        isNarrow = true,
                        isCompact = true,
                        focusRequester = null,
                        onLongClick = null,
                        onClick = { playChannel(coroutineScope, liveTvRepository, onPlayChannel, recent.channel, recent.guideContext) }
                    )
                }
            }
        },
        onFocused = { coroutineScope.launch(block = FavoritesScreenFavoritesScreenClosure15x1x1x1x1x1x1x1x4x1x1(listState)) },
        onFocusChanged = { focused -> heroFocused.value = focused }
    )
}

/**
 * Row of recently watched channels shown when there is no continue-watching hero.
 */
@Composable
private fun LazyItemScope.recentChannelsItem(
    recentChannels: List<RecentChannel>,
    programsByChannel: Map<String, EpgProgram>,
    focusRequester: FocusRequester,
    onFocused: () -> Unit,
    scope: CoroutineScope,
    liveTvRepository: LiveTvRepository,
    onPlayChannel: (PlaybackRequest) -> Unit,
    nowState: State<Long>,
    focusedRow: FavoritesContentRow?
) {
    val now = nowState.value
    // The requester is attached only when recents are the first content row; otherwise this row
    // never takes initial focus.
    val rowFocusRequester = if (focusedRow == FavoritesContentRow.RecentChannels) focusRequester else null
    // Each recent's saved guide context, looked up by channel id, is passed with its playback
    // request.
    val guideContexts = remember(recentChannels) { recentChannels.associate { it.channel.id to it.guideContext } }
    val clickedChannel = remember(scope, liveTvRepository, onPlayChannel, guideContexts) {
        { channel: Channel ->
            playChannel(scope, liveTvRepository, onPlayChannel, channel, guideContexts[channel.id])
        }
    }
    HomeLiveChannelsRow("Recently Watched", recentChannels.map { it.channel }, programsByChannel, now, rowFocusRequester, onFocused, clickedChannel)
}

/**
 * Live and upcoming sports cards. Selecting an event opens the channel picker for it; a long press
 * asks to record it.
 */
@Composable
private fun LazyItemScope.sportsEventsItem(
    liveEvents: List<SportsEvent>,
    events: List<SportsEvent>,
    liveFocusRequester: FocusRequester,
    upcomingFocusRequester: FocusRequester,
    onOpenMenu: () -> Unit,
    sportsNowState: State<Long>,
    sourceId: String?,
    sourceLoaded: Boolean,
    scope: CoroutineScope,
    sportsChannelLibraryMutex: Mutex,
    liveTvRepository: LiveTvRepository,
    appSettings: AppSettings,
    hiddenLiveCategoryIds: Set<String>,
    epgRepository: EpgRepository,
    focusedRow: FavoritesContentRow?,
    initialContentFocusConsumed: MutableState<Boolean>,
    favoriteSportsTuneError: MutableState<String?>,
    latestSportsPickerRequestId: MutableLongState,
    selectedSportsEventGroup: MutableState<SportsEventGroup?>,
    preparingSportsEventGroup: MutableState<SportsEventGroup?>,
    sportsChannelsUpdating: MutableState<Boolean>,
    sportsChannelDisplayInfo: MutableState<Map<String, SportsChannelDisplayInfo>>,
    sportsChannelSnapshot: MutableState<List<Channel>>,
    sportsChannelIndexSnapshot: MutableState<SportsChannelIndex?>,
    sportsChannelPresentationSnapshot: MutableState<Map<String, SportsChannelPresentation>?>,
    pendingSportsRecordingEventGroup: MutableState<SportsEventGroup?>
) {
    // Live events are preferred; the row shows upcoming ones only while nothing is live.
    val live = liveEvents.isNotEmpty()
    // The row kind decides which requester the first card gets and whether this row counts as the
    // first content row.
    val row = if (live) FavoritesContentRow.LiveSports else FavoritesContentRow.UpcomingSports
    // The open action is remembered on the values that can change here. The state holders it also
    // captures keep their identity across recompositions.
    val openPicker = remember(sourceId, sourceLoaded, scope, appSettings, hiddenLiveCategoryIds) {
        FavoritesScreenFavoritesScreenClosure15x1x1x1x1x3x4x1(
            sportsNowState, favoriteSportsTuneError, sourceId, sourceLoaded, scope, latestSportsPickerRequestId,
            selectedSportsEventGroup, preparingSportsEventGroup, sportsChannelsUpdating, sportsChannelDisplayInfo,
            epgRepository, sportsChannelLibraryMutex, sportsChannelSnapshot, sportsChannelIndexSnapshot,
            sportsChannelPresentationSnapshot, liveTvRepository, appSettings, hiddenLiveCategoryIds,
        )
    }
    // The long-press action depends only on the sports clock holder, since the message and pending
    // holders keep their identity.
    val requestRecording = remember(sportsNowState) {
        FavoritesScreenFavoritesScreenClosure15x1x1x1x1x3x5x1(sportsNowState, favoriteSportsTuneError, pendingSportsRecordingEventGroup)
    }
    // The millisecond clock is converted to seconds. Initial focus is requested only when this row
    // is first and nothing has been focused yet.
    HomeSportsEventsRow(
        title = if (live) "Live Sports" else "Upcoming Sports",
        events = events,
        nowEpochSec = sportsNowState.value / 1000L,
        firstItemFocusRequester = if (live) liveFocusRequester else upcomingFocusRequester,
        requestInitialFocus = focusedRow == row && !initialContentFocusConsumed.value,
        onInitialFocusConsumed = { initialContentFocusConsumed.value = true },
        onOpenMenu = onOpenMenu,
        onOpenEvent = openPicker,
        onLongPressEvent = requestRecording,
    )
}

/**
 * One followed sport genre, with the same picker and recording actions as the main sports row.
 */
@Composable
private fun LazyItemScope.favoriteSportItem(
    option: SportsGenreOption,
    events: List<SportsEvent>,
    onOpenMenu: () -> Unit,
    sportsNowState: State<Long>,
    sourceId: String?,
    sourceLoaded: Boolean,
    scope: CoroutineScope,
    sportsChannelLibraryMutex: Mutex,
    liveTvRepository: LiveTvRepository,
    appSettings: AppSettings,
    hiddenLiveCategoryIds: Set<String>,
    epgRepository: EpgRepository,
    favoriteSportsTuneError: MutableState<String?>,
    latestSportsPickerRequestId: MutableLongState,
    selectedSportsEventGroup: MutableState<SportsEventGroup?>,
    preparingSportsEventGroup: MutableState<SportsEventGroup?>,
    sportsChannelsUpdating: MutableState<Boolean>,
    sportsChannelDisplayInfo: MutableState<Map<String, SportsChannelDisplayInfo>>,
    sportsChannelSnapshot: MutableState<List<Channel>>,
    sportsChannelIndexSnapshot: MutableState<SportsChannelIndex?>,
    sportsChannelPresentationSnapshot: MutableState<Map<String, SportsChannelPresentation>?>,
    pendingSportsRecordingEventGroup: MutableState<SportsEventGroup?>
) {
    val openPicker = remember(sourceId, sourceLoaded, scope, appSettings, hiddenLiveCategoryIds) {
        FavoritesScreenFavoritesScreenClosure15x1x1x1x1x4x1x2x1(
            sportsNowState, favoriteSportsTuneError, sourceId, sourceLoaded, scope, latestSportsPickerRequestId,
            selectedSportsEventGroup, preparingSportsEventGroup, sportsChannelsUpdating, sportsChannelDisplayInfo,
            epgRepository, sportsChannelLibraryMutex, sportsChannelSnapshot, sportsChannelIndexSnapshot,
            sportsChannelPresentationSnapshot, liveTvRepository, appSettings, hiddenLiveCategoryIds,
        )
    }
    val requestRecording = remember(sportsNowState) {
        FavoritesScreenFavoritesScreenClosure15x1x1x1x1x4x1x3x1(sportsNowState, favoriteSportsTuneError, pendingSportsRecordingEventGroup)
    }
    // Genre rows never take initial focus and have no first-card requester.
    HomeSportsEventsRow(
        title = option.label,
        events = events,
        nowEpochSec = sportsNowState.value / 1000L,
        firstItemFocusRequester = null,
        requestInitialFocus = false,
        onInitialFocusConsumed = {},
        onOpenMenu = onOpenMenu,
        onOpenEvent = openPicker,
        onLongPressEvent = requestRecording,
    )
}

/**
 * The recently added movies row. It starts with the first visible items and reveals more as focus
 * nears its end; the browse-all card appears once every loaded movie is shown.
 */
@Composable
private fun LazyItemScope.recentlyAddedMoviesItem(
    focusRequester: FocusRequester,
    onFocused: () -> Unit,
    onOpenMovie: (MovieSummary) -> Unit,
    visibleCountState: MutableState<Int>,
    latestMoviesState: MutableState<List<MovieSummary>>,
    onExit: () -> Unit,
    focusedRow: FavoritesContentRow?
) {
    // Only the first visibleCount items are composed; the count grows as focus moves along the
    // row.
    val visibleMovies = latestMoviesState.value.take(visibleCountState.value)
    // true once every loaded movie is shown, which turns on the browse-all card. An empty list
    // also gives true, but the row is not emitted then.
    val allVisible = visibleCountState.value >= latestMoviesState.value.size
    val rowFocusRequester = if (focusedRow == FavoritesContentRow.LatestMovies) focusRequester else null
    // The per-item focus action is remembered on the two state holders, which keep their identity,
    // so it is built once.
    val onMovieFocused = remember(visibleCountState, latestMoviesState) {
        FavoritesScreenFavoritesScreenClosure15x1x1x1x1x9x2x1(visibleCountState, latestMoviesState)
    }
    HomeMoviesRow(
        "Recently Added Movies",
        visibleMovies,
        allVisible,
        rowFocusRequester,
        onFocused,
        onOpenMovie,
        onMovieFocused,
        onExit,
        true
    )
}

/**
 * Movie channel row. Selecting a channel plays it with a guide context built from the category
 * names.
 */
@Composable
private fun LazyItemScope.movieChannelsItem(
    channels: List<Channel>,
    programsByChannel: Map<String, EpgProgram>,
    focusRequester: FocusRequester,
    onFocused: () -> Unit,
    scope: CoroutineScope,
    liveTvRepository: LiveTvRepository,
    onPlayChannel: (PlaybackRequest) -> Unit,
    sourceId: String?,
    groupNames: Map<String, String>,
    nowState: State<Long>,
    focusedRow: FavoritesContentRow?
) {
    val now = nowState.value
    val rowFocusRequester = if (focusedRow == FavoritesContentRow.MovieChannels) focusRequester else null
    // The click action is rebuilt when the source or the category names change, so new playback
    // gets the current guide context.
    val clickedChannel = remember(scope, liveTvRepository, onPlayChannel, sourceId, groupNames) {
        { channel: Channel ->
            movieChannelSelected(sourceId, groupNames, scope, liveTvRepository, onPlayChannel, channel)
        }
    }
    HomeLiveChannelsRow("Movie Channels", channels, programsByChannel, now, rowFocusRequester, onFocused, clickedChannel)
}

/**
 * Builds the guide context at click time, then starts playback through playChannel.
 */
private fun movieChannelSelected(
    sourceId: String?,
    groupNames: Map<String, String>,
    scope: CoroutineScope,
    liveTvRepository: LiveTvRepository,
    onPlayChannel: (PlaybackRequest) -> Unit,
    channel: Channel
) {
    val guideContext = homeGuideContext(channel, sourceId, groupNames)
    playChannel(scope, liveTvRepository, onPlayChannel, channel, guideContext)
}

/**
 * Latest TV shows row. It reveals more items as focus nears the end and adds the browse-all card
 * once everything is shown.
 */
@Composable
private fun LazyItemScope.recentlyUpdatedSeriesItem(
    focusRequester: FocusRequester,
    onFocused: () -> Unit,
    onOpenSeries: (SeriesSummary) -> Unit,
    visibleCountState: MutableState<Int>,
    latestSeriesState: MutableState<List<SeriesSummary>>,
    onExit: () -> Unit,
    focusedRow: FavoritesContentRow?
) {
    val visibleSeries = latestSeriesState.value.take(visibleCountState.value)
    val allVisible = visibleCountState.value >= latestSeriesState.value.size
    val rowFocusRequester = if (focusedRow == FavoritesContentRow.LatestSeries) focusRequester else null
    // Reveals one more show per focus step at the end. With 15 shown, focusing index 14 shows 16,
    // never more than the loaded count.
    val onSeriesFocused = remember(visibleCountState, latestSeriesState) {
        { index: Int ->
            // Reveal the next show once focus reaches the end of the visible part
            if (index >= visibleCountState.value - 1) {
                visibleCountState.value = minOf(visibleCountState.value + 1, latestSeriesState.value.size)
            }
        }
    }
    HomeSeriesRow(
        "Recently Updated TV Shows",
        visibleSeries,
        allVisible,
        rowFocusRequester,
        onFocused,
        onOpenSeries,
        onSeriesFocused,
        onExit,
        true
    )
}

/**
 * Major network row, with the same click handling as the movie channel row.
 */
@Composable
private fun LazyItemScope.majorNetworkChannelsItem(
    channels: List<Channel>,
    programsByChannel: Map<String, EpgProgram>,
    focusRequester: FocusRequester,
    onFocused: () -> Unit,
    scope: CoroutineScope,
    liveTvRepository: LiveTvRepository,
    onPlayChannel: (PlaybackRequest) -> Unit,
    sourceId: String?,
    groupNames: Map<String, String>,
    nowState: State<Long>,
    focusedRow: FavoritesContentRow?
) {
    val now = nowState.value
    val rowFocusRequester = if (focusedRow == FavoritesContentRow.MajorNetworkChannels) focusRequester else null
    val clickedChannel = remember(scope, liveTvRepository, onPlayChannel, sourceId, groupNames) {
        { channel: Channel ->
            majorNetworkChannelSelected(sourceId, groupNames, scope, liveTvRepository, onPlayChannel, channel)
        }
    }
    HomeLiveChannelsRow("Major Network Channels", channels, programsByChannel, now, rowFocusRequester, onFocused, clickedChannel)
}

private fun majorNetworkChannelSelected(
    sourceId: String?,
    groupNames: Map<String, String>,
    scope: CoroutineScope,
    liveTvRepository: LiveTvRepository,
    onPlayChannel: (PlaybackRequest) -> Unit,
    channel: Channel
) {
    val guideContext = homeGuideContext(channel, sourceId, groupNames)
    playChannel(scope, liveTvRepository, onPlayChannel, channel, guideContext)
}

/**
 * Favourite movies row. A long press on a poster toggles that favourite through the repository.
 */
@Composable
private fun LazyItemScope.favoriteMoviesItem(

    movies: List<MovieSummary>,
    focusRequester: FocusRequester,
    onFocused: () -> Unit,
    onOpenMovie: (MovieSummary) -> Unit,
    sourceId: String?,
    scope: CoroutineScope,
    favoritesRepository: FavoritesRepository,
    focusedRow: FavoritesContentRow?
) {
    val rowFocusRequester = if (focusedRow == FavoritesContentRow.FavoriteMovies) focusRequester else null
    // The action is remembered on the source, scope and repository, so posters keep stable
    // callbacks.
    val onRemoveMovie = remember(sourceId, scope, favoritesRepository) {
        { movie: MovieSummary -> favoriteMovieTapped(sourceId, scope, favoritesRepository, movie) }
    }
    FavoriteMoviesRow(movies, rowFocusRequester, onFocused, onOpenMovie, onRemoveMovie)
}

/**
 * Nothing happens when neither the movie nor the screen has a non-blank source.
 */
private fun favoriteMovieTapped(
    defaultSourceId: String?,
    scope: CoroutineScope,
    favoritesRepository: FavoritesRepository,
    movie: MovieSummary
) {
    // The movie's own source wins over the screen's source
    var sourceId = movie.sourceId
    // A blank movie source is kept, not replaced, and the check below then skips the call.
    if (sourceId == null) sourceId = defaultSourceId
    if (sourceId != null && sourceId.isNotBlank()) {
        // Favorites are toggled, so for a listed movie this removes it.
        scope.launch(block = FavoritesScreenFavoritesScreenClosure15x1x1x1x1x13x2x1x2x1(favoritesRepository, sourceId, movie))
    }
}

/**
 * Favourite TV shows row, with the same long-press toggle as the movie row.
 */
@Composable
private fun LazyItemScope.favoriteSeriesItem(
    seriesList: List<SeriesSummary>,
    focusRequester: FocusRequester,
    onFocused: () -> Unit,
    onOpenSeries: (SeriesSummary) -> Unit,
    sourceId: String?,
    scope: CoroutineScope,
    favoritesRepository: FavoritesRepository,
    focusedRow: FavoritesContentRow?
) {
    val rowFocusRequester = if (focusedRow == FavoritesContentRow.FavoriteSeries) focusRequester else null
    val onRemoveSeries = remember(sourceId, scope, favoritesRepository) {
        { series: SeriesSummary -> favoriteSeriesTapped(sourceId, scope, favoritesRepository, series) }
    }
    FavoriteSeriesRow(seriesList, rowFocusRequester, onFocused, onOpenSeries, onRemoveSeries)
}

/**
 * Nothing happens when neither the series nor the screen has a non-blank source; a blank series
 * source is kept as is.
 */
private fun favoriteSeriesTapped(
    defaultSourceId: String?,
    scope: CoroutineScope,
    favoritesRepository: FavoritesRepository,
    series: SeriesSummary
) {
    // The series' own source wins over the screen's source
    var sourceId = series.sourceId
    if (sourceId == null) sourceId = defaultSourceId
    if (sourceId != null && sourceId.isNotBlank()) {
        // Favorites are toggled, so for a listed series this removes it.
        scope.launch(block = FavoritesScreenFavoritesScreenClosure15x1x1x1x1x14x2x1x2x1(favoritesRepository, sourceId, series))
    }
}

private fun clearContinueSelection(continueItemState: MutableState<ContinueWatchingItem?>) {
    continueItemState.value = null
}

/**
 * Remove overlay for one continue-watching item. Removing deletes its progress, closes the popup
 * and moves focus back to the first row.
 */
@Composable
private fun ContinueWatchingActionsPanel(
    item: ContinueWatchingItem,
    scope: CoroutineScope,
    vodProgressRepository: VodProgressRepository,
    continueItemState: MutableState<ContinueWatchingItem?>,
    focusedRow: FavoritesContentRow?,
    firstRowFocus: FocusRequester,
    secondRowFocus: FocusRequester,
    thirdRowFocus: FocusRequester,
    fourthRowFocus: FocusRequester,
    fifthRowFocus: FocusRequester,
    sixthRowFocus: FocusRequester,
    seventhRowFocus: FocusRequester,
    eighthRowFocus: FocusRequester,
    ninthRowFocus: FocusRequester,
    listState: LazyListState,
    contentFocusState: MutableState<Boolean>
) {
    // Rebuilt when the item, the first row or the list state changes, so the focus target matches
    // the current screen.
    val onRemove = remember(scope, vodProgressRepository, item, focusedRow, listState) {
        {
            continueWatchingRemoved(
                item, scope, vodProgressRepository, continueItemState, focusedRow,
                firstRowFocus, secondRowFocus, thirdRowFocus, fourthRowFocus, fifthRowFocus,
                sixthRowFocus, seventhRowFocus, eighthRowFocus, ninthRowFocus,
                listState, contentFocusState
            )
        }
    }
    // Dismissal only clears the item, which closes the popup without touching progress.
    val onDismiss = remember {
        { continueWatchingDismissed(continueItemState) }
    }
    ContinueWatchingRemoveOverlay(item, onRemove, onDismiss)

}

/**
 * Removes an item's progress, closes the popup and refocuses the first row.
 */
private fun continueWatchingRemoved(
    item: ContinueWatchingItem,
    scope: CoroutineScope,
    vodProgressRepository: VodProgressRepository,
    continueItemState: MutableState<ContinueWatchingItem?>,
    focusedRow: FavoritesContentRow?,
    firstRowFocus: FocusRequester,
    secondRowFocus: FocusRequester,
    thirdRowFocus: FocusRequester,
    fourthRowFocus: FocusRequester,
    fifthRowFocus: FocusRequester,
    sixthRowFocus: FocusRequester,
    seventhRowFocus: FocusRequester,
    eighthRowFocus: FocusRequester,
    ninthRowFocus: FocusRequester,
    listState: LazyListState,
    contentFocusState: MutableState<Boolean>
) {
    // The removal is launched, not awaited, so focus goes to the row chosen before the list
    // updates.
    removeContinueItem(scope, vodProgressRepository, item)
    continueItemState.value = null
    requestFirstContentFocus(
        scope, focusedRow,
        firstRowFocus, secondRowFocus, thirdRowFocus, fourthRowFocus, fifthRowFocus,
        sixthRowFocus, seventhRowFocus, eighthRowFocus, ninthRowFocus,
        listState, contentFocusState, "continue_removed"
    )
}

private fun continueWatchingDismissed(continueItemState: MutableState<ContinueWatchingItem?>) {
    continueItemState.value = null
}

private fun sportsGroupPicked(
    group: SportsEventGroup,
    forcedPickerGroupState: MutableState<SportsEventGroup?>,
    alternateGroupState: MutableState<SportsEventGroup?>,
    sourceId: String?,
    sourceConnected: Boolean,
    scope: CoroutineScope,
    tuneErrorState: MutableState<String?>,
    pickerRequestState: MutableLongState,
    selectedGroupState: MutableState<SportsEventGroup?>,
    preparingGroupState: MutableState<SportsEventGroup?>,
    channelsUpdatingState: MutableState<Boolean>,
    displayInfoState: MutableState<Map<String, SportsChannelDisplayInfo>>,
    epgRepository: EpgRepository,
    channelLibraryMutex: Mutex,
    channelSnapshotState: MutableState<List<Channel>>,
    channelIndexState: MutableState<SportsChannelIndex?>,
    presentationsState: MutableState<Map<String, SportsChannelPresentation>?>,
    liveTvRepository: LiveTvRepository,
    settings: AppSettings,
    hiddenLiveCategoryIds: Set<String>
) {
    forcedPickerGroupState.value = null
    alternateGroupState.value = group
    openFavoriteSportsChannelPickerGroup(
        sourceId, sourceConnected, scope, tuneErrorState, pickerRequestState, selectedGroupState,
        preparingGroupState, channelsUpdatingState, displayInfoState, epgRepository, channelLibraryMutex,
        channelSnapshotState, channelIndexState, presentationsState, liveTvRepository, settings,
        hiddenLiveCategoryIds, group
    )
}

private fun sportsGroupCleared(forcedPickerGroupState: MutableState<SportsEventGroup?>) {
    forcedPickerGroupState.value = null
}

private fun sportsGroupDismissed(forcedPickerGroupState: MutableState<SportsEventGroup?>) {
    forcedPickerGroupState.value = null
}

/**
 * Groups the single event at the current sports time. If it yields no group, an error is shown
 * instead of opening the picker.
 */
internal fun openFavoriteSportsChannelPicker(
    nowMillis: State<Long>,
    favoriteSportsTuneError: MutableState<String?>,
    sourceId: String?,
    sourceConnected: Boolean,
    coroutineScope: CoroutineScope,
    latestSportsPickerRequestId: MutableLongState,
    selectedSportsEventGroup: MutableState<SportsEventGroup?>,
    preparingSportsEventGroup: MutableState<SportsEventGroup?>,
    sportsChannelsUpdating: MutableState<Boolean>,
    sportsChannelDisplayInfo: MutableState<Map<String, SportsChannelDisplayInfo>>,
    epgRepository: EpgRepository,
    sportsChannelLibraryMutex: Mutex,
    sportsChannelSnapshot: MutableState<List<Channel>>,
    sportsChannelIndexSnapshot: MutableState<SportsChannelIndex?>,
    sportsChannelPresentationSnapshot: MutableState<Map<String, SportsChannelPresentation>?>,
    liveTvRepository: LiveTvRepository,
    appSettings: AppSettings,
    hiddenLiveCategoryIds: Set<String>,
    event: SportsEvent,
) {
    // toSportsEventGroups turns the one event into at most one group here; firstOrNull takes it.
    val group = listOf(event).toSportsEventGroups(nowMillis.value).firstOrNull() ?: run {
        favoriteSportsTuneError.value = "No current channel options found for ${event.title}"
        return
    }
    openFavoriteSportsChannelPickerGroup(
        sourceId,
        sourceConnected,
        coroutineScope,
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
        group,
    )
}

/**
 * Opens the channel picker for a group. It records a new request id before launching, so an older
 * load that finishes later finds a mismatch and drops its result. The loading overlay shows first,
 * and a partial result can replace it with the picker before the full result arrives.
 */
private fun openFavoriteSportsChannelPickerGroup(
    sourceId: String?,
    sourceConnected: Boolean,
    coroutineScope: CoroutineScope,
    favoriteSportsTuneError: MutableState<String?>,
    latestSportsPickerRequestId: MutableLongState,
    selectedSportsEventGroup: MutableState<SportsEventGroup?>,
    preparingSportsEventGroup: MutableState<SportsEventGroup?>,
    sportsChannelsUpdating: MutableState<Boolean>,
    sportsChannelDisplayInfo: MutableState<Map<String, SportsChannelDisplayInfo>>,
    epgRepository: EpgRepository,
    sportsChannelLibraryMutex: Mutex,
    sportsChannelSnapshot: MutableState<List<Channel>>,
    sportsChannelIndexSnapshot: MutableState<SportsChannelIndex?>,
    sportsChannelPresentationSnapshot: MutableState<Map<String, SportsChannelPresentation>?>,
    liveTvRepository: LiveTvRepository,
    appSettings: AppSettings,
    hiddenLiveCategoryIds: Set<String>,
    eventGroup: SportsEventGroup,
) {
    // A blank id counts as no source.
    val safeSourceId = sourceId?.takeIf { it.isNotBlank() }
    // Without a connected, non-blank source, only the error at the end is shown.
    if (sourceConnected && safeSourceId != null) {
        // The id is written synchronously, so any load already running sees the new value before
        // its next check.
        val requestId = latestSportsPickerRequestId.longValue + 1L
        latestSportsPickerRequestId.longValue = requestId
        favoriteSportsTuneError.value = null
        selectedSportsEventGroup.value = null
        // The picker is closed and the loading overlay shown, with display info cleared for the
        // new group.
        preparingSportsEventGroup.value = eventGroup
        sportsChannelsUpdating.value = true
        sportsChannelDisplayInfo.value = emptyMap()

        coroutineScope.launch {
            try {
                // Passing the group forces the library to be rebuilt from the channels found for
                // this group's events.
                val library = sportsChannelLibraryForFavorites(
                    sportsChannelLibraryMutex,
                    sportsChannelSnapshot,
                    sportsChannelIndexSnapshot,
                    sportsChannelPresentationSnapshot,
                    liveTvRepository,
                    appSettings,
                    sourceId,
                    hiddenLiveCategoryIds,
                    eventGroup,
                )
                // The callback may run before the full result. It updates the screen only while
                // this request is still the latest.
                val result = loadSportsChannelPickerResult(
                    eventGroup,
                    library,
                    epgRepository,
                    safeSourceId,
                    System.currentTimeMillis(),
                ) { partialResult: SportsChannelPickerLoadResult ->
                    // Show channels early while the rest of the picker result is still loading.
                    if (requestId == latestSportsPickerRequestId.longValue) {
                        preparingSportsEventGroup.value = null
                        sportsChannelDisplayInfo.value = partialResult.displayInfo
                        selectedSportsEventGroup.value = eventGroup.copy(channels = partialResult.channels)
                    }
                }
                // A newer picker request has replaced this one.
                if (requestId != latestSportsPickerRequestId.longValue) {
                    return@launch
                }
                // The updating flag is cleared only after the full result, so the picker can mark
                // its list as still updating after a partial result.
                sportsChannelsUpdating.value = false
                preparingSportsEventGroup.value = null
                // An empty final list closes the loading state and shows an error, leaving the
                // picker closed.
                if (result.channels.isEmpty()) {
                    favoriteSportsTuneError.value = "No current channel options found for ${eventGroup.title}"
                    Log.i("FavoritesScreen", "favorite_sports_picker_no_channels event=${eventGroup.id}")
                    return@launch
                }
                sportsChannelDisplayInfo.value = result.displayInfo
                selectedSportsEventGroup.value = eventGroup.copy(channels = result.channels)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                // A failure in a superseded request is dropped silently, without an error message.
                if (requestId != latestSportsPickerRequestId.longValue) {
                    return@launch
                }
                sportsChannelsUpdating.value = false
                preparingSportsEventGroup.value = null
                favoriteSportsTuneError.value = NerdyErrorClassifier.classify(
                    error,
                    NerdyErrorArea.Sports,
                    "Channel options unavailable.",
                ).toDisplayMessage()
                Log.w("FavoritesScreen", "favorite_sports_picker_failed event=${eventGroup.id}", error)
            }
        }
        return
    }
    // Reached only without a connected, non-blank source; nothing loads and no generation is
    // bumped.
    favoriteSportsTuneError.value = "Connect a source before opening sports channels."
}

/**
 * Builds the playback request in the background and passes it on with its guide context replaced
 * by the given one, null by default. A failed request plays nothing and shows no message.
 */
private fun playChannel(
    coroutineScope: CoroutineScope,
    liveTvRepository: LiveTvRepository,
    onPlayLiveChannel: (PlaybackRequest) -> Unit,
    channel: Channel,
    guideContext: LiveGuideContext? = null,
) {
    coroutineScope.launch {
        // copy keeps every other request field, so only the guide context differs from what the
        // repository built.
        liveTvRepository.createPlaybackRequest(channel).onSuccess { request ->
            onPlayLiveChannel(request.copy(guideContext = guideContext))
        }

    }
}

/**
 * Creates a VOD playback request for a continue-watching item and plays it; a failure is not
 * reported.
 */
internal fun playContinueItem(
    coroutineScope: CoroutineScope,
    vodRepository: VodRepository,
    onPlayVod: (PlaybackRequest) -> Unit,
    item: ContinueWatchingItem,
) {
    coroutineScope.launch {
        vodRepository.createPlaybackRequest(item).onSuccess { request ->
            onPlayVod(request)
        }
    }
}

/**
 * The progress removal runs in the background; the list updates when the repository's flows emit.
 */
private fun removeContinueItem(scope: CoroutineScope, vodProgressRepository: VodProgressRepository, item: ContinueWatchingItem) {
    scope.launch { vodProgressRepository.removeProgress(item) }
}

/**
 * Sets the event's group as pending for the record-event menu, or sets the message when the event
 * forms no group.
 */
internal fun requestFavoriteSportsRecording(
    nowMillis: State<Long>,
    recordingMessage: MutableState<String?>,
    selectedSportsGroup: MutableState<SportsEventGroup?>,
    event: SportsEvent,
) {
    val group = listOf(event).toSportsEventGroups(nowMillis.value)
        .firstOrNull()
    if (group == null) {
        recordingMessage.value = "This event is unavailable for recording."
    } else {
        selectedSportsGroup.value = group
    }
}

/**
 * Moves focus to the first content row. For the hero it scrolls to the top before asking and again
 * shortly after. A null row does nothing, and success marks initial focus consumed.
 */
private fun requestFirstContentFocus(
    scope: CoroutineScope,
    firstContentRow: FavoritesContentRow?,
    heroFocusRequester: FocusRequester,
    firstRecentFocusRequester: FocusRequester,
    firstContinueFocusRequester: FocusRequester,
    firstMovieFocusRequester: FocusRequester,
    firstMovieChannelFocusRequester: FocusRequester,
    firstSeriesFocusRequester: FocusRequester,
    firstMajorNetworkFocusRequester: FocusRequester,
    firstSportsFocusRequester: FocusRequester,
    firstUpcomingSportsFocusRequester: FocusRequester,
    homeListState: LazyListState,
    initialContentFocusConsumed: MutableState<Boolean>,
    reason: String,
) {
    // A null row, meaning no content, returns before launching anything.
    val target = firstContentFocusRequester(
        firstContentRow,
        heroFocusRequester,
        firstRecentFocusRequester,
        firstContinueFocusRequester,
        firstMovieFocusRequester,
        firstMovieChannelFocusRequester,
        firstSeriesFocusRequester,
        firstMajorNetworkFocusRequester,
        firstSportsFocusRequester,
        firstUpcomingSportsFocusRequester,
    ) ?: return

    // Runs in the screen's scope, so leaving the screen cancels the retries.
    scope.launch {
        // The hero is the first list item after the heading, so scrolling to item 0 keeps it fully
        // in view before focus lands on it.
        if (firstContentRow == FavoritesContentRow.Hero) {
            homeListState.scrollToItem(0, 0)
        }
        // Up to 8 attempts 80 ms apart while the row is still being laid out; false means focus
        // never landed.
        if (
            target.requestFocusSafelyWhenReady(
                "FavoritesScreen",
                "favorites_first_item",
                reason,
                attempts = 8,
                retryDelayMs = 80L,
            )
        ) {
            initialContentFocusConsumed.value = true
            if (firstContentRow == FavoritesContentRow.Hero) {
                // Scroll back to the top again once focus has settled on the hero row.
                delay(FavoritesHeroReclaimDelayMillis)
                homeListState.scrollToItem(0, 0)

            }
        }
    }
}

/**
 * Raises the shown count by HomeCatalogRevealStep when the reveal check agrees, capped at the
 * loaded count. With 60 loaded, 15 shown and focus at index 9, the count becomes 30.
 */
internal fun revealMoreLatestMovies(
    movieRevealCount: MutableState<Int>,
    latestMovies: MutableState<List<MovieSummary>>,
    firstVisibleIndex: Int,
) {
    // A count above the list size is clamped, so the check never sees more shown items than exist.
    val shownCount = movieRevealCount.value.coerceAtMost(latestMovies.value.size)
    if (
        shouldRevealMoreHomeCatalogItems(
            firstVisibleIndex,
            shownCount,
            latestMovies.value.size,
            HomeCatalogRevealLookahead,
        )
    ) {
        // Adds the step and caps it: 50 shown of 58 loaded becomes 58, not 65.
        movieRevealCount.value =
            (movieRevealCount.value + HomeCatalogRevealStep)
                .coerceAtMost(latestMovies.value.size)
    }
}

/**
 * Same reveal rule as revealMoreLatestMovies, applied to the latest series.
 */
internal fun revealMoreLatestSeries(
    seriesRevealCount: MutableState<Int>,
    latestSeries: MutableState<List<SeriesSummary>>,
    firstVisibleIndex: Int,
) {
    val shownCount = seriesRevealCount.value.coerceAtMost(latestSeries.value.size)
    if (
        shouldRevealMoreHomeCatalogItems(
            firstVisibleIndex,
            shownCount,
            latestSeries.value.size,
            HomeCatalogRevealLookahead,
        )
    ) {
        seriesRevealCount.value =
            (seriesRevealCount.value + HomeCatalogRevealStep)
                .coerceAtMost(latestSeries.value.size)
    }
}

/**
 * Delay before the second scroll to the top, once hero focus has landed.
 */
private const val FavoritesHeroReclaimDelayMillis = 120L

/**
 * Items added per reveal step.
 */
private const val HomeCatalogRevealStep = 15

/**
 * Passed as the maximum count, so reveals stop at 60 items, the size of the page loaded.
 */
private const val HomeCatalogRevealLookahead = 60

/**
 * Poster row for TV shows. Every series row passes isEmpty false, so its items are always
 * composed.
 */
@Composable
private fun HomeSeriesRow(
    title: String,
    series: List<SeriesSummary>,
    browseAll: Boolean,
    firstItemFocusRequester: FocusRequester?,
    onOpenMenu: () -> Unit,
    onOpenSeries: (SeriesSummary) -> Unit,
    onItemFocused: (Int) -> Unit,
    onBrowseAll: () -> Unit,
    compact: Boolean = false,
) {
    FavoriteRowScaffold(title, "", false) {
        favoriteSeriesRowBody(
            browseAll = browseAll,
            series = series,
            firstItemFocusRequester = firstItemFocusRequester,
            onOpenMenu = onOpenMenu,
            onOpenSeries = onOpenSeries,
            onItemFocused = onItemFocused,
            onBrowseAll = onBrowseAll,
            compact = compact,
        )
    }
}

/**
 * Tighter padding and gaps when the browse-all card is present, matching the movie row.
 */
@Composable
private fun favoriteSeriesRowBody(
    browseAll: Boolean,
    series: List<SeriesSummary>,
    firstItemFocusRequester: FocusRequester?,
    onOpenMenu: () -> Unit,
    onOpenSeries: (SeriesSummary) -> Unit,
    onItemFocused: (Int) -> Unit,
    onBrowseAll: () -> Unit,
    compact: Boolean,
) {
    // 2 dp between cards with the browse-all card, 12 dp without.
    val rowGap = if (browseAll) 2.dp else 12.dp
    val seriesRowContentPadding = if (browseAll) PaddingValues(horizontal = 1.dp, vertical = 2.dp) else PaddingValues(horizontal = 5.dp, vertical = 6.dp)
    LazyRow(
        contentPadding = seriesRowContentPadding,
        horizontalArrangement = Arrangement.spacedBy(rowGap),
        content = favoriteSeriesItems(
            series = series,
            browseAll = browseAll,
            firstItemFocusRequester = firstItemFocusRequester,
            onOpenMenu = onOpenMenu,
            onOpenSeries = onOpenSeries,
            onItemFocused = onItemFocused,
            onBrowseAll = onBrowseAll,
            compact = compact,
        ),
    )
}

/**
 * Builds the row content as a lambda, so the LazyRow receives the items and the optional
 * browse-all card together.
 */
private fun favoriteSeriesItems(
    series: List<SeriesSummary>,
    browseAll: Boolean,
    firstItemFocusRequester: FocusRequester?,
    onOpenMenu: () -> Unit,
    onOpenSeries: (SeriesSummary) -> Unit,
    onItemFocused: (Int) -> Unit,
    onBrowseAll: () -> Unit,
    compact: Boolean,
): LazyListScope.() -> Unit = {
    itemsIndexed(
        items = series,
        key = { _, item -> item.stableKey },
    ) { index, item ->
        // Only the first card carries the caller's requester and the menu action. Attaching the
        // requester to more than one card would make the target of a focus request ambiguous.
        FavoriteVodPosterCard(
            title = item.title,
            posterUrl = item.posterUrl,
            focusRequester = if (index == 0) firstItemFocusRequester else null,
            onPressDown = if (index == 0) onOpenMenu else null,
            onPress = { onOpenSeries(item) },
            onLongPress = {},
            onFocus = { onItemFocused(index) },
            compact = compact,
        )
    }
    // The trailing card that opens the full TV show list.
    if (browseAll) {
        item(key = "browse-all-series") {
            seriesBrowseAllItem(onClick = onBrowseAll)
        }
    }
}

@Composable
private fun seriesBrowseAllItem(
    onClick: () -> Unit,
) {
    FavoriteVodBrowseAllCard("View all TV shows", onClick)
}

/**
 * Row of sports cards. It can move focus to the first card once, when asked to. An empty list
 * renders nothing and requests no focus.
 */
@Composable
public fun HomeSportsEventsRow(
    title: String,
    events: List<SportsEvent>,
    nowEpochSec: Long,
    firstItemFocusRequester: FocusRequester?,
    requestInitialFocus: Boolean,
    onInitialFocusConsumed: () -> Unit,
    onOpenMenu: () -> Unit,
    onOpenEvent: (SportsEvent) -> Unit,
    onLongPressEvent: (SportsEvent) -> Unit,
) {
    // Returning before the effect means an empty row never requests focus or reports it consumed.
    if (events.isEmpty()) return
    // Moves focus to the first event once the row is shown, when asked to.
    LaunchedEffect(events, firstItemFocusRequester, requestInitialFocus) {
        if (!requestInitialFocus) return@LaunchedEffect
        val requester = firstItemFocusRequester ?: return@LaunchedEffect
        if (requester.requestFocusSafelyWhenReady(
                "FavoritesScreen",
                "favorites_first_sports_item",
                "sports_events_loaded",
                attempts = 8,
                retryDelayMs = 80L,
            )
        ) {
            onInitialFocusConsumed()
        }
    }
    FavoriteRowScaffold(title, "", false) {
        favoriteSportsEventsRowBody(
            events = events,
            nowEpochSec = nowEpochSec,
            firstItemFocusRequester = firstItemFocusRequester,
            onOpenMenu = onOpenMenu,
            onOpenEvent = onOpenEvent,
            onLongPressEvent = onLongPressEvent,
        )
    }
}

/**
 * Lays out the sports cards 12 dp apart in a lazy row.
 */
@Composable
private fun favoriteSportsEventsRowBody(
    events: List<SportsEvent>,
    nowEpochSec: Long,
    firstItemFocusRequester: FocusRequester?,
    onOpenMenu: () -> Unit,
    onOpenEvent: (SportsEvent) -> Unit,
    onLongPressEvent: (SportsEvent) -> Unit,
) {
    val gap = Arrangement.spacedBy(12.dp)
    val eventItems = favoriteSportsEventItems(
        events = events,
        nowEpochSec = nowEpochSec,
        firstItemFocusRequester = firstItemFocusRequester,
        onOpenMenu = onOpenMenu,
        onOpenEvent = onOpenEvent,
        onLongPressEvent = onLongPressEvent,
    )
    LazyRow(horizontalArrangement = gap, content = eventItems)
}

/**
 * Sports card items keyed by event id. The grouping step sets those ids from group keys, so they
 * are unique per group.
 */
private fun favoriteSportsEventItems(
    events: List<SportsEvent>,
    nowEpochSec: Long,
    firstItemFocusRequester: FocusRequester?,
    onOpenMenu: () -> Unit,
    onOpenEvent: (SportsEvent) -> Unit,
    onLongPressEvent: (SportsEvent) -> Unit,
): LazyListScope.() -> Unit = {
    itemsIndexed(
        items = events,
        key = { _, event -> event.id },
    ) { index, event ->
        // The first event card receives the requester that the LaunchedEffect above uses for
        // initial focus, and Left on it opens the menu. Without a requester, no card is tagged
        // and the effect returns early.
        FavoriteSportsEventCard(
            event = event,
            focusRequester = if (index == 0) firstItemFocusRequester else null,
            onLongClick = { onLongPressEvent(event) },
            onMoveLeft = if (index == 0) onOpenMenu else null,
            onClick = { onOpenEvent(event) },
        )
    }

}

/**
 * List order is the network rank, and index 0 sorts first in the major network rows. The names
 * also serve as search terms during discovery.
 */
private val HOME_MAJOR_NETWORK_NAMES = listOf("HBO", "NBC", "CBS", "ABC", "FOX", "AMC", "FX")

/**
 * Later entries overwrite earlier ones, so a section's name wins over a plain category with the
 * same id.
 */
fun homeLiveCategoryNameIndex(
    categories: List<LiveCategory>,
    sections: List<MultiPlaylistCategorySection>,
): Map<String, String> {
    val namesById = linkedMapOf<String, String>()
    categories.forEach { category -> namesById[category.id] = category.name }
    sections.forEach { section ->
        section.categories.forEach { category -> namesById[category.id] = category.name }
    }
    return namesById
}

/**
 * Home live-TV mix: a bounded slice of channels from Movie categories, then major network search
 * hits, de-duplicated by channel id.
 */
private suspend fun loadBoundedHomeLiveDiscovery(
    liveTvRepository: LiveTvRepository,
    categorySections: List<MultiPlaylistCategorySection>,
    appSettings: AppSettings,
    fallbackSourceId: String?,
    multiPlaylistRuntimeEnabled: Boolean,
    shuffleSeed: Long,
): HomeLiveDiscovery = withContext(Dispatchers.Default) {
    // Without multi-playlist sections, the selected source's cached categories form one section.
    // With no source the list is empty.
    val sections = categorySections.ifEmpty {
        val destinationSourceId = fallbackSourceId?.takeIf { it.isNotBlank() }
        if (destinationSourceId != null) {
            val singleSourceCategories = liveTvRepository.cachedCategoriesForSource(destinationSourceId)
            listOf(MultiPlaylistCategorySection(destinationSourceId, "", singleSourceCategories))
        } else {
            null
        }
    }.orEmpty()
    val categoryNamesById = homeLiveCategoryNameIndex(
        categories = emptyList(),
        sections = sections,
    )

    // Categories whose name contains "Movie", ignoring case, from every section.
    val movieCandidates = sections.flatMap { section ->
        section.categories
            .filter { category -> category.name.contains("Movie", ignoreCase = true) }
            .map { category -> HomeLiveCategoryCandidate(section.sourceId, category) }
    }
    // The same seed gives the same choice of categories for the whole process.
    val shuffledCategories = movieCandidates.shuffled(Random(shuffleSeed))
    val movieLikeChannels = buildList {
        // At most 12 categories of 8 channels each, stopping at 60. With full pages, the eighth
        // category brings the total to 64 and ends the loop.
        for (candidate in shuffledCategories.take(12)) {
            // Checks for cancellation between repository calls, so a restarted discovery stops
            // soon after.
            currentCoroutineContext().ensureActive()
            // A qualified id that decodes to the same source is reduced to its plain id. Anything
            // else is passed unchanged.
            val categoryId = QualifiedCategoryKey.decodeOrNull(candidate.category.id)
                ?.takeIf { it.sourceId == candidate.sourceId }
                ?.categoryId
                ?: candidate.category.id
            // Only the first page of 8 channels per category is read from the cache.
            val channelsInCategory = liveTvRepository.cachedChannelPageForSource(
                sourceId = candidate.sourceId,
                categoryId = categoryId,
                page = 1,
                pageSize = 8,
            )
            addAll(channelsInCategory.map { channel ->
                if (multiPlaylistRuntimeEnabled) {
                    // Projecting ties each channel to the source whose category it came from.
                    channel.projectForSource(candidate.sourceId)
                } else {
                    channel
                }
            })
            if (size >= 60) break
        }
    }

    val networkChannels = buildList {
        for (networkName in HOME_MAJOR_NETWORK_NAMES) {
            currentCoroutineContext().ensureActive()
            // Up to 40 cached search hits for each network name, 280 at most.
            addAll(liveTvRepository.searchCachedChannels(query = networkName, limit = 40))
        }
    }

    // The movie channels come first, so for a duplicate id the movie copy is kept.
    val rawPool = (movieLikeChannels + networkChannels)
        .distinctBy { channel -> channel.id }
    // Visibility is applied once to the whole pool, before the movie and network selections.
    val visiblePool = visibleHomeChannels(
        rawPool,
        appSettings,
        fallbackSourceId,
        multiPlaylistRuntimeEnabled,
    )

    // Up to 60 movie channels, shuffled again with the same seed.
    val movieChannels = homeChannelsInNamedCategories(
        visiblePool,
        categoryNamesById,
        "Movie",
        60,
        shuffleSeed,
    )
    // Up to 6 candidates per network, best quality first.
    val networkCandidates = majorNetworkHomeChannelCandidates(visiblePool, 6)
    HomeLiveDiscovery(
        categoryNamesById,
        movieChannels,
        networkCandidates,
        false,
    )
}

/**
 * Searches the cached channels by each live or upcoming event's channel name and returns the
 * visible unique matches. It calls the visibility filter with multi-playlist rules off.
 */
suspend fun loadBoundedHomeSportsChannels(
    liveTvRepository: LiveTvRepository,
    sportsEvents: List<SportsEvent>,
    appSettings: AppSettings,
    fallbackSourceId: String?,
): List<Channel> = withContext(Dispatchers.IO) {
    val matches = buildList {
        // Only live or upcoming events are searched; ended events add no queries.
        for (event in sportsEvents.filter { isFavoriteVisibleSportsEvent(it) }) {
            currentCoroutineContext().ensureActive()
            addAll(liveTvRepository.searchCachedChannels(query = event.channelName, limit = 40))
        }
    }
    // Duplicates by id are removed before the visibility filter.
    visibleHomeChannels(
        matches.distinctBy { channel -> channel.id },
        appSettings,
        fallbackSourceId,
        false,
    )
}

/**
 * Rebuilds a series summary from an episode item so the repository can look up the show.
 */
private fun homeSeriesSummary(episode: ContinueWatchingItem.Episode): SeriesSummary =
    SeriesSummary(
        seriesId = episode.seriesId,
        title = episode.showTitle,
        categoryId = episode.categoryId,
        posterUrl = episode.posterUrl,
        backdropUrl = episode.backdropUrl,
        sourceId = episode.sourceId,
    )

private fun homeMovieSummary(movie: ContinueWatchingItem.Movie): MovieSummary =
    MovieSummary(
        movieStreamId = movie.movieStreamId,
        title = movie.title,
        categoryId = movie.categoryId,
        posterUrl = movie.posterUrl,

        containerExtension = movie.containerExtension,
        backdropUrl = movie.backdropUrl,
        sourceId = movie.sourceId,
    )

/**
 * providerOrder is the channel's position in the input, used as the last tie-break.
 */
private fun homeNetworkCandidates(channels: List<Channel>): List<HomeNetworkCandidate> =
    channels.withIndex().mapNotNull { (index, channel) ->
        val rank = homeMajorNetworkRank(channel.name)
        if (rank < 0) {
            null
        } else {
            HomeNetworkCandidate(
                channel,
                rank,
                homeNetworkQualityRank(channel.name),
                index,
            )
        }
    }

/**
 * Rank of the first token equal to a network name. "US: NBC HD" has tokens US, NBC and HD, giving
 * rank 1. "CNBC" and "NBCSN" match nothing.
 */
private fun homeMajorNetworkRank(channelName: String): Int {
    // Tokens are runs of letters or digits; everything else separates them.
    val tokens = channelName
        .map { char -> if (char.isLetterOrDigit()) char else ' ' }
        .joinToString("")
        .split(' ')
        .filter { it.isNotBlank() }
    // Tokens are scanned left to right, so "FOX NBC" ranks as FOX, 4.
    for (index in tokens.indices) {
        val tokenIndex = HOME_MAJOR_NETWORK_NAMES.indexOfFirst { network -> tokens[index].equals(network, ignoreCase = true) }
        if (tokenIndex >= 0) return tokenIndex
    }
    return -1
}

/**
 * Lower is preferred; a name with no badge ranks above SD, so unlabeled channels beat low-quality
 * ones.
 */
private fun homeNetworkQualityRank(channelName: String): Int =
    when (VodQualityResolver.badgeFor(channelName)) {
        VodQualityBadge.FourK -> 0
        VodQualityBadge.FullHd -> 1
        VodQualityBadge.Hd -> 2
        null -> 3
        VodQualityBadge.Sd -> 4
    }

/**
 * Start inclusive, end exclusive: a programme ending exactly at nowMillis is not airing.
 */
private fun isAiringAt(program: EpgProgram, nowMillis: Long): Boolean =
    program.startsAtEpochMillis <= nowMillis && program.endsAtEpochMillis > nowMillis

/**
 * Status is compared ignoring case; any other status, ended included, hides the event.
 */
private fun isFavoriteVisibleSportsEvent(event: SportsEvent): Boolean =
    event.status.equals("live", ignoreCase = true) || event.status.equals("upcoming", ignoreCase = true)

// 4 and 111 are Android's KEYCODE_BACK and KEYCODE_ESCAPE.
private fun isFavoritesBack(event: KeyEvent): Boolean =
    event.key == Key.Back || event.key.nativeKeyCode == 4 || event.key.nativeKeyCode == 111

/**
 * Groups candidates by network rank in list order and keeps up to maxPerNetwork per network, best
 * quality first, then earliest in the input.
 */
internal fun majorNetworkHomeChannelCandidates(channels: List<Channel>, maxPerNetwork: Int): List<Channel> {
    if (maxPerNetwork <= 0) return emptyList()

    return homeNetworkCandidates(channels)
        .distinctBy { it.channel.id }
        .groupBy { it.networkRank }
        .toSortedMap()
        .values
        .flatMap { rankedChannels ->
            rankedChannels
                .sortedWith(compareBy<HomeNetworkCandidate> { it.qualityRank }.thenBy { it.providerOrder })
                .take(maxPerNetwork)
        }
        .map { it.channel }
}

/**
 * One best channel per network, networks in list order, then the first maxChannels. A FourK-badged
 * channel beats an unbadged one of the same network.
 */
internal fun majorNetworkHomeChannels(channels: List<Channel>, maxChannels: Int): List<Channel> {
    if (maxChannels <= 0) return emptyList()

    return homeNetworkCandidates(channels)
        .distinctBy { it.channel.id }
        .groupBy { it.networkRank }
        .toSortedMap()
        .values
        .mapNotNull { rankedChannels ->
            rankedChannels
                .minWithOrNull(compareBy<HomeNetworkCandidate> { it.qualityRank }.thenBy { it.providerOrder })
        }
        .take(maxChannels)
        .map { it.channel }
}

// A blank or missing selection accepts every source.
private fun matchesSelectedSource(source: String?, selectedSource: String?): Boolean =
    selectedSource == null || selectedSource.isBlank() || source == selectedSource

/**
 * General events come first, so for a duplicate id the general copy is kept.
 */
fun mergedHomeSportsEvents(
    generalEvents: List<SportsEvent>,
    favoriteEventsByGenre: Map<String, List<SportsEvent>>
): List<SportsEvent> =
    (generalEvents + favoriteEventsByGenre.values.flatten()).distinctBy { it.id }

/**
 * Lowercases, collapses runs of whitespace and trims, so "  ESPN   2 " matches "espn 2".
 */
private fun normalizedFavoriteChannelText(value: String): String =
    value
        .lowercase(Locale.US)
        .replace(Regex("\\s+"), " ")
        .trim()

/**
 * Any run of characters outside a-z and 0-9 becomes one space, so accented and non-Latin letters
 * act as separators.
 */
private fun normalizedFavoriteSportsEventKey(value: String): String =
    value
        .lowercase(Locale.US)
        .replace(Regex("[^a-z0-9]+"), " ")
        .trim()

// Live events win; otherwise upcoming events are shown, earliest start first.
fun List<SportsEvent>.preferredHomeSportsEvents(limit: Int): List<SportsEvent> {
    val liveEvents = filter { it.status == "live" }
    val events = if (liveEvents.isEmpty()) {
        // Events without a start time sort last.
        filter { it.status == "upcoming" }
            .sortedBy { event -> event.startTime?.let { sportsStartEpochMillis(it) } ?: Long.MAX_VALUE }
    } else {
        liveEvents
    }
    return events.take(limit)
}

/**
 * Narrows to one genre, then applies the live-or-upcoming preference and the limit.
 */
fun List<SportsEvent>.preferredHomeSportsEventsForGenre(genre: String, limit: Int): List<SportsEvent> =
    filter { event -> sportsGenreValueForEvent(event.title, event.sport, event.league) == genre }
        .preferredHomeSportsEvents(limit)

private fun resolveFavoriteSportsChannel(event: SportsEvent, channels: List<Channel>): Channel? {
    val normalizedName = normalizedFavoriteChannelText(event.channelName)
    return channels.firstOrNull { channel ->
        channel.id == event.channelId ||
            channel.streamId.toString() == event.channelId ||
            normalizedFavoriteChannelText(channel.name) == normalizedName
    }
}

// Tries an id match first, then an exact name match, then a partial name match.
private fun resolveFavoriteSportsChannelChoice(
    channels: List<Channel>,
    channelId: String,
    channelName: String
): Channel? {
    // A blank id skips the id match, and a blank name skips both name matches, which would
    // otherwise match every channel.
    val trimmedId = channelId.trim()
    val normalizedName = normalizedFavoriteChannelText(channelName)
    return channels.firstOrNull { channel ->
        trimmedId.isNotBlank() && (channel.id == trimmedId || channel.streamId.toString() == trimmedId)
    } ?: channels.firstOrNull { channel ->
        normalizedName.isNotBlank() && normalizedFavoriteChannelText(channel.name) == normalizedName
    } ?: channels.firstOrNull { channel ->
        normalizedName.isNotBlank() && normalizedFavoriteChannelText(channel.name).contains(normalizedName)
    }
}

// True once focus comes within six items of the visible end while more items remain.
fun shouldRevealMoreHomeCatalogItems(
    focusedIndex: Int,
    visibleCount: Int,
    availableCount: Int,
    maxCount: Int
): Boolean =
    visibleCount >= 1 &&
        visibleCount < minOf(availableCount, maxCount) &&
        focusedIndex >= (visibleCount - 6).coerceAtLeast(0)

/**
 * Known long league names map to short codes. Other names of 10 characters or fewer are
 * uppercased, and longer ones become initials cut to 10: "English Premier League" gives "EPL".
 */
private fun sportsCompactLeagueLabel(value: String): String {
    val clean = value.trim()
    val lower = clean.lowercase(Locale.US)
    return when {
        "national football league" in lower -> "NFL"
        "major league baseball" in lower -> "MLB"
        "national basketball association" in lower -> "NBA"
        "national hockey league" in lower -> "NHL"
        "major league soccer" in lower -> "MLS"
        "ultimate fighting" in lower -> "UFC"
        "formula 1" in lower -> "F1"
        "indycar" in lower || "indy car" in lower -> "INDY"
        "world cup" in lower -> "WORLD CUP"
        "olympic" in lower -> "OLYMPICS"
        // The length check comes after the keyword checks, so a short name containing a keyword
        // still maps to its code.
        clean.length <= 10 -> clean.uppercase(Locale.US)
        else -> clean
            .split(Regex("\\s+"))
            .mapNotNull { word -> word.firstOrNull()?.uppercaseChar() }
            .joinToString("")
            .take(10)
            .ifBlank { clean.take(10).uppercase(Locale.US) }
    }
}

/**
 * An explicit ended status stays ended, and an end time already past forces ended. Otherwise
 * sportsStatusForNow decides. Grouping then drops ended events.
 */
fun List<SportsEvent>.toCurrentHomeSportsCards(nowMillis: Long): List<SportsEvent> {
    val currentEvents = map { event ->
        val status = if (event.status.equals("ended", ignoreCase = true)) {
            "ended"
        } else {
            // The end time is parsed only when present. An unparsable end is treated like a
            // missing one.
            val endTime = event.endTime
            if (endTime != null) {
                val endMillis = sportsStartEpochMillis(endTime)
                // A parsed end at or before now forces ended before the status function runs.
                if (endMillis == null || endMillis > nowMillis) {
                    sportsStatusForNow(event.status, event.startTime, event.endTime, nowMillis)
                } else {
                    "ended"
                }
            } else {
                sportsStatusForNow(event.status, event.startTime, event.endTime, nowMillis)
            }
        }
        event.copy(status = status)
    }
    return currentEvents.toFavoriteSportsEventCards()
}

/**
 * Programmes in the guide window, and whether the first emission is still awaited.
 */
private data class HomeEpgState(
    val programs: List<EpgProgram> = emptyList(),
    val isLoading: Boolean = false
)

/**
 * Metadata lines shown in the hero; any field may be null when the details lack it.
 */
private data class HomeHeroMetadata(
    val releaseYear: String?,
    val genre: String?,
    val duration: String?,
    val rating: String?,
    val description: String?
)

/**
 * A movie category paired with the source it was listed under.
 */
private data class HomeLiveCategoryCandidate(
    val sourceId: String,
    val category: LiveCategory
)

/**
 * isLoading defaults to false; the screen sets it to true while a discovery load runs.
 */
private data class HomeLiveDiscovery(
    val categoryNamesById: Map<String, String> = emptyMap(),
    val movieChannelCandidates: List<Channel> = emptyList(),
    val majorNetworkChannelCandidates: List<Channel> = emptyList(),
    val isLoading: Boolean = false
)

/**
 * Lower network and quality ranks sort first. providerOrder breaks the remaining ties.
 */
private data class HomeNetworkCandidate(
    val channel: Channel,
    val networkRank: Int,
    val qualityRank: Int,
    val providerOrder: Int
)

/**
 * Finds channels for a set of events. It looks up to 16 distinct ids up exactly and takes up to 12
 * search hits for each of up to 16 distinct names. Results are unique by id and narrowed to
 * eligible channels, with hidden categories included when the hub setting allows.
 */
private suspend fun loadBoundedHomeSportsChannels(
    events: List<SportsEvent>,
    liveTvRepository: LiveTvRepository,
    sourceId: String?,
    appSettings: AppSettings,
): List<Channel> {
    /**
     * No events means no lookups, so an empty result comes back without touching the repository.
     */
    if (events.isEmpty()) return emptyList()
    /**
     * Ids are trimmed, blanks dropped and duplicates compared ignoring case. Only the first 16 are
     * looked up.
     */
    val searchIds = events
        .asSequence()
        .flatMap { it.channelIdQuery() }
        .map(String::trim)
        .filter(String::isNotBlank)
        .distinctBy { it.lowercase() }
        .take(16)
        .toSet()

    /**
     * Exact id lookups come first and keep their copy when a name search returns the same id.
     */
    val exactMatches = liveTvRepository.cachedChannelsByIds(searchIds)

    // At most 16 distinct channel names are searched, case-insensitively deduplicated
    val queryMatches = buildList<Channel> {
        events
            .asSequence()
            .flatMap { it.channelNameQuery() }
            .map(String::trim)
            .filter(String::isNotBlank)
            .distinctBy { it.lowercase(Locale.US) }
            .take(16)
            .forEach { query ->
                coroutineContext.ensureActive()
                addAll(liveTvRepository.searchCachedChannels(query, limit = 12))
            }
    }

    /**
     * true asks the eligibility filter to honour the hidden-category search setting.
     */
    return (exactMatches + queryMatches)
        .distinctBy { it.id }
        .sportsChannelsEligibleForEventMatching(
            true,
            sourceId = sourceId,
            appSettings = appSettings,
        )
}

/**
 * Channels sports events may be matched to: the selected source's channels the home screen shows,
 * or all of them when the sports hub may also search hidden categories.
 */
private fun List<Channel>.sportsChannelsEligibleForEventMatching(
    includeHiddenCategories: Boolean,
    sourceId: String?,
    appSettings: AppSettings,
): List<Channel> {
    // Channels outside the selected source are always removed first.
    val sourceChannels = filter { it.belongsToSelectedSource(sourceId) }
    // Hidden categories are searched only when both the caller and the sports hub setting allow
    // it.
    return if (includeHiddenCategories && appSettings.sportsHub.searchHiddenLiveCategories) {
        sourceChannels
    } else {
        visibleHomeChannels(sourceChannels, appSettings, sourceId, true)
    }
}

/**
 * The channel library the sports picker matches events against. Opening the picker for a group
 * builds it from the channels found for that group's events and keeps it in the snapshots; a tune
 * from that picker passes no group and reuses them. Settings and source changes clear the
 * snapshots.
 */
private suspend fun sportsChannelLibraryForFavorites(
    mutex: Mutex,
    snapshotState: MutableState<List<Channel>>,
    indexState: MutableState<SportsChannelIndex?>,
    presentationState: MutableState<Map<String, SportsChannelPresentation>?>,
    liveTvRepository: LiveTvRepository,
    appSettings: AppSettings,
    sourceId: String?,
    hiddenLiveCategoryIds: Set<String>,
    eventGroup: SportsEventGroup? = null,
): SportsChannelLibrary = mutex.withLock {
    val cachedIndex = indexState.value
    // A tune passes no group, so an existing index is reused under the lock without rebuilding.
    if (eventGroup == null && cachedIndex != null) {
        return@withLock SportsChannelLibrary(snapshotState.value, cachedIndex, presentationState.value.orEmpty())
    }
    // With no group the event list is empty and so is the library. The filter keeps hidden
    // categories only when the sports hub may search them.
    val loaded = loadBoundedHomeSportsChannels(eventGroup?.channels.orEmpty(), liveTvRepository, sourceId, appSettings)
        .filter { appSettings.sportsHub.searchHiddenLiveCategories || it.categoryId.isVisibleOutsideHiddenCategories(hiddenLiveCategoryIds) }
    // Indexing runs on Dispatchers.Default while the lock is held, so a concurrent caller waits
    // and then reads this result.
    val index = withContext(Dispatchers.Default) { SportsChannelLibraryIndexer(loaded).buildIndex() }
    snapshotState.value = loaded
    indexState.value = index
    // The presentation map is reset to empty whenever a new snapshot is stored.
    presentationState.value = emptyMap()
    SportsChannelLibrary(loaded, index)
}

/**
 * Ids of the event's primary channel followed by its alternatives; blanks are filtered by the
 * caller.
 */
private fun SportsEvent.channelIdQuery(): Sequence<String> = sequenceOf(channelId) + channelOptions.asSequence().map { it.channelId }

private fun SportsEvent.channelNameQuery(): Sequence<String> = sequenceOf(channelName) + channelOptions.asSequence().map { it.channelName }

private class HomeEpgCollector(
    private val produceScope: androidx.compose.runtime.ProduceStateScope<HomeEpgState?>,
) : FlowCollector<List<EpgProgram>> {
    override suspend fun emit(value: List<EpgProgram>) {
        produceScope.value = HomeEpgState(
            programs = value,
            isLoading = false,
        )
    }
}
