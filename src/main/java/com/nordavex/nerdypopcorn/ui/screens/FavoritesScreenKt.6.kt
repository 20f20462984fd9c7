package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.data.FavoritesRepository
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.VodProgressRepository
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.settings.AppSettings
import dc.a_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun LazyItemScope.movieChannelsItem(
    channels: List<Channel>,
    programsByChannel: Map<String, EpgProgram>,
    focusRequester: FocusRequester,
    onFocused: () -> Unit,
    scope: CoroutineScope,
    liveTvRepository: LiveTvRepository,
    onPlayChannel: (Channel) -> Unit,
    sourceId: String,
    groupNames: Map<String, String>,
    nowState: State<Long>,
    focusedRow: FavoritesContentRow?
) {
    // Reading the state value here makes this item recompose as the clock ticks, so the programs
    // shown for now stay current.
    val now = nowState.value
    // Only the row matching the focused row gets the shared requester; the others get null so a
    // single row claims focus.
    val rowFocusRequester = if (focusedRow == FavoritesContentRow.MovieChannels) focusRequester else null
    // Remembered so the row sees a stable click handler and skips needless recomposition while the
    // source, group names and callbacks stay the same.
    val clickedChannel = remember(scope, liveTvRepository, onPlayChannel, sourceId, groupNames) {
        { channel: Channel ->
            movieChannelSelected(sourceId, groupNames, scope, liveTvRepository, onPlayChannel, channel)
        }
    }
    HomeLiveChannelsRow("Movie Channels", channels, programsByChannel, now, rowFocusRequester, onFocused, clickedChannel)
}

private fun movieChannelSelected(
    sourceId: String,
    groupNames: Map<String, String>,
    scope: CoroutineScope,
    liveTvRepository: LiveTvRepository,
    onPlayChannel: (Channel) -> Unit,
    channel: Channel
) {
    val guideContext = channel.homeGuideContext(sourceId, groupNames)
    playChannel(scope, liveTvRepository, onPlayChannel, channel, guideContext)
}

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
    // Only the first visibleCountState items are handed to the row; the rest appear one at a time
    // as focus moves right.
    val visibleSeries = latestSeriesState.value.take(visibleCountState.value)
    // True once every loaded show is revealed, including when the list is empty and the count is
    // 0. The row receives this flag alongside the trimmed list.
    val allVisible = visibleCountState.value >= latestSeriesState.value.size
    // Only the row matching the focused row gets the shared requester; the others get null so a
    // single row claims focus.
    val rowFocusRequester = if (focusedRow == FavoritesContentRow.LatestSeries) focusRequester else null
    // Keyed on the two state holders, not their values, so the same lambda survives recompositions
    // while still reading the latest count and list when it runs.
    val onSeriesFocused = remember(visibleCountState, latestSeriesState) {
        { index: Int ->
            // Reveal the next show once focus reaches the end of the visible part
            if (index >= visibleCountState.value - 1) {
                // Grows the visible count by one, capped at the full list size, so repeated focus
                // on the last item never pushes it past the list. Example: with 3 of 5 shown,
                // focusing index 2 makes 4 visible; once 5 are shown it stays at 5.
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

@Composable
private fun LazyItemScope.majorNetworkChannelsItem(
    channels: List<Channel>,
    programsByChannel: Map<String, EpgProgram>,
    focusRequester: FocusRequester,
    onFocused: () -> Unit,
    scope: CoroutineScope,
    liveTvRepository: LiveTvRepository,
    onPlayChannel: (Channel) -> Unit,
    sourceId: String,
    groupNames: Map<String, String>,
    nowState: State<Long>,
    focusedRow: FavoritesContentRow?
) {
    // Reading the state value here makes this item recompose as the clock ticks, so the programs
    // shown for now stay current.
    val now = nowState.value
    val rowFocusRequester = if (focusedRow == FavoritesContentRow.MajorNetworkChannels) focusRequester else null
    // Remembered so the row sees a stable click handler and skips needless recomposition while the
    // source, group names and callbacks stay the same.
    val clickedChannel = remember(scope, liveTvRepository, onPlayChannel, sourceId, groupNames) {
        { channel: Channel ->
            majorNetworkChannelSelected(sourceId, groupNames, scope, liveTvRepository, onPlayChannel, channel)
        }
    }
    HomeLiveChannelsRow("Major Network Channels", channels, programsByChannel, now, rowFocusRequester, onFocused, clickedChannel)
}

private fun majorNetworkChannelSelected(
    sourceId: String,
    groupNames: Map<String, String>,
    scope: CoroutineScope,
    liveTvRepository: LiveTvRepository,
    onPlayChannel: (Channel) -> Unit,
    channel: Channel
) {
    val guideContext = channel.homeGuideContext(sourceId, groupNames)
    playChannel(scope, liveTvRepository, onPlayChannel, channel, guideContext)
}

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
    val onRemoveMovie = remember(sourceId, scope, favoritesRepository) {
        { movie: MovieSummary -> favoriteMovieTapped(sourceId, scope, favoritesRepository, movie) }
    }
    FavoriteMoviesRow(movies, rowFocusRequester, onFocused, onOpenMovie, onRemoveMovie)
}

private fun favoriteMovieTapped(
    defaultSourceId: String?,
    scope: CoroutineScope,
    favoritesRepository: FavoritesRepository,
    movie: MovieSummary
) {
    // The movie's own source wins over the screen's source
    var sourceId = movie.sourceId
    // The screen's source is only a fallback when the movie carries no source of its own.
    if (sourceId == null) sourceId = defaultSourceId
    // A blank or absent source id on both the movie and the screen skips the removal silently;
    // nothing is launched.
    if (sourceId != null && sourceId.isNotBlank()) {
        scope.launch {
            favoritesRepository.removeFavoriteMovie(sourceId, movie)
        }
    }
}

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

private fun favoriteSeriesTapped(
    defaultSourceId: String?,
    scope: CoroutineScope,
    favoritesRepository: FavoritesRepository,
    series: SeriesSummary
) {
    // The series' own source wins over the screen's source
    var sourceId = series.sourceId
    // The screen's source is only a fallback when the series carries no source of its own.
    if (sourceId == null) sourceId = defaultSourceId
    // A blank or absent source id on both the series and the screen skips the removal silently;
    // nothing is launched.
    if (sourceId != null && sourceId.isNotBlank()) {
        scope.launch {
            favoritesRepository.removeFavoriteSeries(sourceId, series)
        }
    }
}

private fun clearContinueSelection(continueItemState: MutableState<ContinueWatchingItem?>) {
    continueItemState.value = null
}

@Composable
private fun continueWatchingItem(
    item: ContinueWatchingItem,
    scope: CoroutineScope,
    vodProgressRepository: VodProgressRepository,
    focusedRow: FavoritesContentRow?,
    listState: LazyListState,
    continueItemState: MutableState<ContinueWatchingItem?>,
    firstRowFocus: FocusRequester,
    secondRowFocus: FocusRequester,
    thirdRowFocus: FocusRequester,
    fourthRowFocus: FocusRequester,
    fifthRowFocus: FocusRequester,
    sixthRowFocus: FocusRequester,
    seventhRowFocus: FocusRequester,
    eighthRowFocus: FocusRequester,
    ninthRowFocus: FocusRequester,
    contentFocusState: MutableState<Boolean>
) {
    // The nine row focus requesters, the selection state and the content-focus state are not
    // remember keys, so the lambda keeps whichever instances it captured first while the keyed
    // values stay the same.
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
    // Remembered without keys, so the first continueItemState passed in stays captured for the
    // life of this composition.
    val onDismiss = remember {
        { continueWatchingDismissed(continueItemState) }
    }
    VodLibraryScreenKt.ContinueWatchingRemoveOverlay(item, onRemove, onDismiss)
}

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
    // The removal runs first, then the overlay selection is cleared before focus moves, so the
    // overlay is already gone when focus is requested on the content rows.
    removeContinueItem(scope, vodProgressRepository, item)
    continueItemState.value = null
    // Focus is sent back to the content rows after the overlay closes; the tag names the reason
    // for the request.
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
    appStyle: Boolean,
    scope: CoroutineScope,
    pickerGroupState: MutableState<SportsEventGroup?>,
    pickerRequestState: MutableLongState,
    displayInfoState: MutableState<Map<String, SportsChannelDisplayInfo>>,
    pickerChannelsState: MutableState<List<Channel>>,
    channelIndexState: MutableState<SportsChannelIndex?>,
    presentationsState: MutableState<Map<String, SportsChannelPresentation>>,
    epgRepository: EpgRepository,
    enrichmentLock: a_2,
    pendingGroupState: MutableState<SportsEventGroup?>,
    pickerLoadingState: MutableState<Boolean>,
    pickerVisibleState: MutableState<Boolean>,
    liveTvRepository: LiveTvRepository,
    settings: AppSettings,
    favoriteIds: Set<String>
) {
    // The forced group is cleared before the picked group is stored and the picker opens, so the
    // group the user picked takes precedence over any forced one.
    forcedPickerGroupState.value = null
    alternateGroupState.value = group
    openFavoriteSportsChannelPickerGroup(
        sourceId, appStyle, scope, pickerGroupState, pickerRequestState, displayInfoState,
        pickerChannelsState, channelIndexState, presentationsState, epgRepository, enrichmentLock,
        pendingGroupState, pickerLoadingState, pickerVisibleState, liveTvRepository, settings,
        favoriteIds, group
    )
}

private fun sportsGroupCleared(forcedPickerGroupState: MutableState<SportsEventGroup?>) {
    forcedPickerGroupState.value = null
}

private fun sportsGroupDismissed(forcedPickerGroupState: MutableState<SportsEventGroup?>) {
    forcedPickerGroupState.value = null
}
