package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.data.FavoritesRepository
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.SportsEvent
import com.nordavex.nerdypopcorn.data.SportsEventsResponse
import com.nordavex.nerdypopcorn.data.SportsRepository
import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.RecentChannel
import com.nordavex.nerdypopcorn.domain.SportsGenreOption
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistCategorySection
import com.nordavex.nerdypopcorn.settings.AppSettings
import kotlinx.coroutines.CoroutineScope

/**
 * Closes the sports channel picker and resets every picker state together. It is called with no
 * open picker as well, and then it only clears values that are already cleared, apart from the
 * generation bump.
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
    // The return group is read before it is cleared further down. Reading it after the reset would
    // always give null, and focus would never be handed back.
    val group = pickerReturnGroupState.value
    pickerOpenState.value = false
    // Bumping the generation marks any picker work started before this close as stale, so a late
    // result for the old picker can be told apart from a newer one. Keep the bump even when the
    // picker is already closed.
    pickerGenerationState.longValue = pickerGenerationState.longValue + 1L
    pickerGroupState.value = null
    pickerFocusGroupState.value = null
    // The channel info is reset to an empty map, never to null, so readers of this state can
    // always treat it as a map.
    pickerChannelInfoState.value = emptyMap()
    pickerReturnGroupState.value = null
    // Give focus back to the group the picker was opened from
    if (group != null) {
        focusGroupState.value = group
    }
}

/**
 * Maps the focused row to the requester that receives focus when entering content. A null row
 * gives null, so callers must handle having no target. Latest and favorite movies share one
 * requester, and so do latest and favorite series. Whichever of each pair is composed last
 * attaches it.
 */
private fun firstContentFocusRequester(
    row: FavoritesContentRow?,
    heroFocusRequester: FocusRequester,
    recentChannelsFocusRequester: FocusRequester,
    sportsFocusRequester: FocusRequester,
    moviesFocusRequester: FocusRequester,
    movieChannelsFocusRequester: FocusRequester,
    seriesFocusRequester: FocusRequester,
    majorNetworkFocusRequester: FocusRequester,
    sportsGenreFocusRequester: FocusRequester,
    multiPlaylistFocusRequester: FocusRequester
): FocusRequester? = when (row) {
    null -> null
    FavoritesContentRow.Hero -> heroFocusRequester
    FavoritesContentRow.RecentChannels -> recentChannelsFocusRequester
    FavoritesContentRow.SportsEvents -> sportsFocusRequester
    // Both movie rows resolve to moviesFocusRequester because favoritesLazyColumnContent hands
    // that same requester to latestMoviesRow and favoriteMoviesRow.
    FavoritesContentRow.LatestMovies,
    FavoritesContentRow.FavoriteMovies -> moviesFocusRequester
    FavoritesContentRow.MovieChannels -> movieChannelsFocusRequester
    // The series rows share seriesFocusRequester in the same way as the movie rows above.
    FavoritesContentRow.LatestSeries,
    FavoritesContentRow.FavoriteSeries -> seriesFocusRequester
    FavoritesContentRow.MajorNetworkChannels -> majorNetworkFocusRequester
    FavoritesContentRow.SportsGenre -> sportsGenreFocusRequester
    FavoritesContentRow.MultiPlaylist -> multiPlaylistFocusRequester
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

/**
 * Only a gain of focus sets the flag. Losing focus never clears it, so once any focus arrives it
 * stays true until something else resets it.
 */
private fun onFocusChanged(state: MutableState<Boolean>, focusState: FocusState): Unit {
    if (focusState.isFocused) setFavoriteFlag(state, true)
}

private fun homeLiveDiscovery(state: MutableState<HomeLiveDiscovery?>): HomeLiveDiscovery? = state.value

private fun setHomeLiveDiscovery(state: MutableState<HomeLiveDiscovery?>, value: HomeLiveDiscovery?): Unit {
    state.value = value
}

@Composable
private fun favoritesHomeContent(
    listState: LazyListState,
    heroItems: List<*>,
    recentChannels: List<RecentChannel>,
    vodRepository: VodRepository,
    focusedRow: FavoritesContentRow?,
    onContentInteracted: () -> Unit,
    coroutineScope: CoroutineScope,
    onHeroSelected: (Any) -> Unit,
    onSeriesClick: (Any) -> Unit,
    channelPrograms: Map<*, *>,
    epgState: State<*>,
    liveTvRepository: LiveTvRepository,
    onChannelClick: (Any) -> Unit,
    sportsEnabled: Boolean,
    sportsRepository: SportsRepository,
    sportsEventsResponseState: MutableState<SportsEventsResponse?>,
    sportsEvents: List<SportsEvent>,
    sportsHighlights: List<*>,
    sportsNowState: State<*>,
    playlistKey: String,
    json: dc.a_2,
    settings: AppSettings,
    favoriteKeys: Set<*>,
    epgRepository: EpgRepository,
    favoriteSportSections: List<Pair<SportsGenreOption, List<*>>>,
    favoriteSportGenresState: State<List<SportsGenreOption>>,
    sportsEventsByGenreState: MutableState<Map<String, SportsEventsResponse>>,
    latestMoviesLoadingState: MutableState<Boolean>,
    latestMoviesState: MutableState<List<MovieSummary>>,
    latestMoviesFocusState: MutableState<*>,
    onMovieClick: (MovieSummary) -> Unit,
    onSeeAllMovies: () -> Unit,
    movieChannelsLoading: Boolean,
    movieChannels: List<*>,
    channelLogos: Map<*, *>,
    latestSeriesLoadingState: MutableState<Boolean>,
    latestSeriesState: MutableState<out List<*>>,
    latestSeriesFocusState: MutableState<*>,
    onSeeAllSeries: () -> Unit,
    majorNetworkChannelsLoading: Boolean,
    majorNetworkChannels: List<*>,
    favoriteMovies: List<MovieSummary>,
    favoritesRepository: FavoritesRepository,
    favoriteSeries: List<*>,
    heroFocusRequester: FocusRequester,
    heroIndexState: MutableState<*>,
    heroActionsFocusRequester: FocusRequester,
    heroPreviewState: MutableState<*>,
    recentChannelsFocusRequester: FocusRequester,
    sportsFocusRequester: FocusRequester,
    sportsMoreFocusRequester: FocusRequester,
    sportsSelectedGroupState: MutableState<*>,
    sportsPickerGroupState: MutableState<*>,
    sportsPickerGeneration: MutableLongState,
    sportsPickerOpenState: MutableState<*>,
    sportsFocusedEventState: MutableState<*>,
    sportsPickerChannelsState: MutableState<*>,
    sportsRestoreGroupState: MutableState<*>,
    sportsChannelInfoState: MutableState<*>,
    sportsPendingGroupState: MutableState<*>,
    sportsLastFocusedKeyState: MutableState<*>,
    sportsExpandedGroupState: MutableState<*>,
    moviesFocusRequester: FocusRequester,
    movieChannelsFocusRequester: FocusRequester,
    seriesFocusRequester: FocusRequester,
    majorNetworkFocusRequester: FocusRequester
): Unit {
    // The 24 dp bottom padding leaves space under the last row. The 6 dp spacing applies only
    // between items, never before the first one.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        favoritesLazyColumnContent(
            heroItems, recentChannels, sportsEnabled, sportsRepository, sportsEvents, favoriteSportSections,
            movieChannelsLoading, movieChannels, majorNetworkChannelsLoading, majorNetworkChannels, favoriteMovies,
            favoriteSeries, coroutineScope, listState, vodRepository, heroFocusRequester, onContentInteracted,
            onHeroSelected, onSeriesClick, focusedRow, heroIndexState, heroActionsFocusRequester, channelPrograms,
            liveTvRepository, onChannelClick, epgState, heroPreviewState, recentChannelsFocusRequester,
            sportsEventsResponseState, sportsHighlights, sportsFocusRequester, sportsMoreFocusRequester,
            sportsNowState, playlistKey, json, settings, favoriteKeys, epgRepository, sportsSelectedGroupState,
            sportsPickerGroupState, sportsPickerGeneration, sportsPickerOpenState, sportsFocusedEventState,
            sportsPickerChannelsState, sportsRestoreGroupState, sportsChannelInfoState, sportsPendingGroupState,
            sportsLastFocusedKeyState, sportsExpandedGroupState, favoriteSportGenresState, sportsEventsByGenreState,
            latestMoviesLoadingState, latestMoviesState, moviesFocusRequester, onMovieClick, latestMoviesFocusState,
            onSeeAllMovies, movieChannelsFocusRequester, channelLogos, latestSeriesLoadingState, latestSeriesState,
            seriesFocusRequester, latestSeriesFocusState, onSeeAllSeries, majorNetworkFocusRequester,
            favoritesRepository
        )
    }
}

/**
 * Builds the home list in a fixed order: heading, hero or recent-channels fallback, sports,
 * followed sport genres, latest movies, movie channels, latest series, major networks, favorite
 * movies, favorite series. The item keys are fixed strings or derived from a genre value, so keys
 * must stay unique across the whole list. A duplicate key makes LazyColumn throw.
 */
private fun LazyListScope.favoritesLazyColumnContent(
    heroItems: List<*>,
    recentChannels: List<RecentChannel>,
    sportsEnabled: Boolean,
    sportsRepository: SportsRepository,
    sportsEvents: List<SportsEvent>,
    favoriteSportSections: List<Pair<SportsGenreOption, List<*>>>,
    movieChannelsLoading: Boolean,
    movieChannels: List<*>,
    majorNetworkChannelsLoading: Boolean,
    majorNetworkChannels: List<*>,
    favoriteMovies: List<MovieSummary>,
    favoriteSeries: List<*>,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    vodRepository: VodRepository,
    heroFocusRequester: FocusRequester,
    onContentInteracted: () -> Unit,
    onHeroSelected: (Any) -> Unit,
    onSeriesClick: (Any) -> Unit,
    focusedRow: FavoritesContentRow?,
    heroIndexState: MutableState<*>,
    heroActionsFocusRequester: FocusRequester,
    channelPrograms: Map<*, *>,
    liveTvRepository: LiveTvRepository,
    onChannelClick: (Any) -> Unit,
    epgState: State<*>,
    heroPreviewState: MutableState<*>,
    recentChannelsFocusRequester: FocusRequester,
    sportsEventsResponseState: MutableState<SportsEventsResponse?>,
    sportsHighlights: List<*>,
    sportsFocusRequester: FocusRequester,
    sportsMoreFocusRequester: FocusRequester,
    sportsNowState: State<*>,
    playlistKey: String,
    json: dc.a_2,
    settings: AppSettings,
    favoriteKeys: Set<*>,
    epgRepository: EpgRepository,
    sportsSelectedGroupState: MutableState<*>,
    sportsPickerGroupState: MutableState<*>,
    sportsPickerGeneration: MutableLongState,
    sportsPickerOpenState: MutableState<*>,
    sportsFocusedEventState: MutableState<*>,
    sportsPickerChannelsState: MutableState<*>,
    sportsRestoreGroupState: MutableState<*>,
    sportsChannelInfoState: MutableState<*>,
    sportsPendingGroupState: MutableState<*>,
    sportsLastFocusedKeyState: MutableState<*>,
    sportsExpandedGroupState: MutableState<*>,
    favoriteSportGenresState: State<List<SportsGenreOption>>,
    sportsEventsByGenreState: MutableState<Map<String, SportsEventsResponse>>,
    latestMoviesLoadingState: MutableState<Boolean>,
    latestMoviesState: MutableState<List<MovieSummary>>,
    moviesFocusRequester: FocusRequester,
    onMovieClick: (MovieSummary) -> Unit,
    latestMoviesFocusState: MutableState<*>,
    onSeeAllMovies: () -> Unit,
    movieChannelsFocusRequester: FocusRequester,
    channelLogos: Map<*, *>,
    latestSeriesLoadingState: MutableState<Boolean>,
    latestSeriesState: MutableState<out List<*>>,
    seriesFocusRequester: FocusRequester,
    latestSeriesFocusState: MutableState<*>,
    onSeeAllSeries: () -> Unit,
    majorNetworkFocusRequester: FocusRequester,
    favoritesRepository: FavoritesRepository
): Unit {
    item(key = "home-heading") {
        favoritesHeading()
    }
    // The hero takes precedence. Recent channels appear as their own fallback row only when there
    // are no hero items, and the hero section receives recentChannels itself. When both lists are
    // empty, neither item is emitted.
    if (heroItems.isNotEmpty()) {
        item(key = "home-hero") {
            favoriteHeroItem(
                recentChannels,
                coroutineScope,
                listState,
                heroItems,
                vodRepository,
                heroFocusRequester,
                onContentInteracted,
                onHeroSelected,
                onSeriesClick,
                focusedRow,
                heroIndexState,
                heroActionsFocusRequester,
                channelPrograms,
                liveTvRepository,
                onChannelClick,
                epgState,
                heroPreviewState
            )
        }
    } else if (recentChannels.isNotEmpty()) {
        item(key = "recent-channels-fallback") {
            ScreenContentRenderer(
                recentChannels,
                channelPrograms,
                recentChannelsFocusRequester,
                onContentInteracted,
                coroutineScope,
                liveTvRepository,
                onChannelClick,
                epgState,
                focusedRow
            )
        }
    }
    // The loading placeholder is shown only while sports is enabled, the repository is configured
    // and no response has arrived yet. Once any response is stored, even one with no events, the
    // events row is shown, or nothing is shown if the list is empty.
    if (sportsEnabled && sportsRepository.isConfigured() && sportsEventsResponseState.value == null) {
        item(key = "sports-events-loading") {
            sportsItem()
        }
    } else if (sportsEvents.isNotEmpty()) {
        item(key = "sports-events") {
            sportsEventsItem(
                sportsHighlights, sportsEvents, sportsFocusRequester, sportsMoreFocusRequester, onContentInteracted,
                sportsNowState, playlistKey, sportsEnabled, coroutineScope, json, liveTvRepository, settings,
                favoriteKeys, epgRepository, focusedRow, sportsSelectedGroupState, sportsPickerGroupState,
                sportsPickerGeneration, sportsPickerOpenState, sportsFocusedEventState, sportsPickerChannelsState,
                sportsRestoreGroupState, sportsChannelInfoState, sportsPendingGroupState, sportsLastFocusedKeyState,
                sportsExpandedGroupState
            )
        }
    }
    // Each followed genre section is keyed by its option value. Two sections with the same value
    // would produce duplicate keys, which is why the pending list below is de-duplicated by the
    // same value.
    for ((option, events) in favoriteSportSections) {
        item(key = "favorite-sport-${option.value}") {
            favoriteSportItem(
                option, events, onContentInteracted, sportsNowState, playlistKey, sportsEnabled, coroutineScope,
                json, liveTvRepository, settings, favoriteKeys, epgRepository, sportsPickerGroupState,
                sportsPickerGeneration, sportsPickerOpenState, sportsFocusedEventState, sportsPickerChannelsState,
                sportsRestoreGroupState, sportsChannelInfoState, sportsPendingGroupState, sportsLastFocusedKeyState,
                sportsExpandedGroupState
            )
        }
    }
    // Followed genres that have no section yet and whose events are not loaded get a loading placeholder
    val pendingSportGenres = sportsGenreOptions(favoriteSportGenresState)
        .distinctBy { it.value }
        .filter { option -> favoriteSportSections.none { it.first.value == option.value } }
        .filter { option -> !sportsEventsByKey(sportsEventsByGenreState).containsKey(option.value) }
    for (option in pendingSportGenres) {
        item(key = "favorite-sport-loading-${option.value}") {
            favoriteSportLoadingItem(option)
        }
    }
    // The placeholder is shown only while loading with nothing cached. A refresh that runs over an
    // existing list keeps the list on screen rather than dropping back to the spacer.
    if (latestMoviesLoadingState.value && latestMoviesState.value.isEmpty()) {
        item(key = "latest-movies-loading") {
            spacerItem()
        }
    } else if (latestMoviesState.value.isNotEmpty()) {
        item(key = "latest-movies") {
            latestMoviesRow(
                moviesFocusRequester,
                onContentInteracted,
                onMovieClick,
                latestMoviesFocusState,
                latestMoviesState,
                onSeeAllMovies,
                focusedRow
            )
        }
    }
    // The channel rows rely on a plain loading flag, unlike the movie and series rows. While it is
    // true, the placeholder replaces the row even if channels from an earlier load are present.
    if (movieChannelsLoading) {
        item(key = "movie-channels-loading") {
            movieChannelsItem()
        }
    } else if (movieChannels.isNotEmpty()) {
        item(key = "movie-channels") {
            movieChannelsRow(
                movieChannels,
                channelPrograms,
                movieChannelsFocusRequester,
                onContentInteracted,
                coroutineScope,
                liveTvRepository,
                onChannelClick,
                playlistKey,
                channelLogos,
                epgState,
                focusedRow
            )
        }
    }
    // This follows the same rule as latest movies: existing series stay visible during a reload,
    // and the spacer appears only when the list is empty.
    if (latestSeriesLoadingState.value && latestSeriesState.value.isEmpty()) {
        item(key = "latest-series-loading") {
            spacerItem()
        }
    } else if (latestSeriesState.value.isNotEmpty()) {
        item(key = "latest-series") {
            latestSeriesRow(
                seriesFocusRequester,
                onContentInteracted,
                onSeriesClick,
                latestSeriesFocusState,
                latestSeriesState,
                onSeeAllSeries,
                focusedRow
            )
        }
    }
    // Here too the loading flag outranks existing data, the same as for movie channels.
    if (majorNetworkChannelsLoading) {
        item(key = "major-network-channels-loading") {
            majorNetworkChannelsItem()
        }
    } else if (majorNetworkChannels.isNotEmpty()) {
        item(key = "major-network-channels") {
            majorNetworkChannelsRow(
                majorNetworkChannels,
                channelPrograms,
                majorNetworkFocusRequester,
                onContentInteracted,
                coroutineScope,
                liveTvRepository,
                onChannelClick,
                playlistKey,
                channelLogos,
                epgState,
                focusedRow
            )
        }
    }
    // Favorite movies reuse moviesFocusRequester from the latest movies row, so both rows can be
    // present at once while sharing one requester.
    if (favoriteMovies.isNotEmpty()) {
        item(key = "favorite-movies") {
            favoriteMoviesRow(
                favoriteMovies,
                moviesFocusRequester,
                onContentInteracted,
                onMovieClick,
                playlistKey,
                coroutineScope,
                favoritesRepository,
                focusedRow
            )
        }
    }
    if (favoriteSeries.isNotEmpty()) {
        item(key = "favorite-series") {
            favoriteSeriesRow(
                favoriteSeries,
                seriesFocusRequester,
                onContentInteracted,
                onSeriesClick,
                playlistKey,
                coroutineScope,
                favoritesRepository,
                focusedRow
            )
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun favoriteHeroItem(
    recentChannels: List<RecentChannel>,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    heroItems: List<*>,
    vodRepository: VodRepository,
    heroFocusRequester: FocusRequester,
    onContentInteracted: () -> Unit,
    onHeroSelected: (Any) -> Unit,
    onSeriesClick: (Any) -> Unit,
    focusedRow: FavoritesContentRow?,
    heroIndexState: MutableState<*>,
    heroActionsFocusRequester: FocusRequester,
    channelPrograms: Map<*, *>,
    liveTvRepository: LiveTvRepository,
    onChannelClick: (Any) -> Unit,
    epgState: State<*>,
    heroPreviewState: MutableState<*>
): Unit {
    // The hero gets its own bring-into-view spec, provided only around this item, so the scrolling
    // that happens when focus moves into the hero follows HomeHeroBringIntoViewSpec. Other rows
    // keep the default behaviour.
    CompositionLocalProvider(LocalBringIntoViewSpec provides HomeHeroBringIntoViewSpec) {
        homeHeroSection(
            recentChannels,
            coroutineScope,
            listState,
            heroItems,
            vodRepository,
            heroFocusRequester,
            onContentInteracted,
            onHeroSelected,
            onSeriesClick,
            focusedRow,
            heroIndexState,
            heroActionsFocusRequester,
            channelPrograms,
            liveTvRepository,
            onChannelClick,
            epgState,
            heroPreviewState
        )
    }
}
