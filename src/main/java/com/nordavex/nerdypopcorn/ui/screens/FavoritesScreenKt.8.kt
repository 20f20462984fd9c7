package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.data.SportsEvent
import com.nordavex.nerdypopcorn.data.VodProgressRepository
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import y.w_2

private fun removeContinueItem(scope: CoroutineScope, vodProgressRepository: VodProgressRepository, item: ContinueWatchingItem) {
    // Removal runs in the given scope, so it is dropped if that scope is cancelled first.
    scope.launch { vodProgressRepository.removeProgress(item) }
}

internal fun requestFavoriteSportsRecording(
    nowMillis: State<Long>,
    recordingMessage: MutableState<String?>,
    selectedSportsGroup: MutableState<SportsEventGroup?>,
    event: SportsEvent,
) {
    // A single event is grouped on its own; no group means it cannot be recorded, so a message is
    // shown instead of opening the recording selection.
    val group = listOf(event).toSportsEventGroups(nowMillis.value)
        .firstOrNull()
    if (group == null) {
        recordingMessage.value = "This event is unavailable for recording."
    } else {
        selectedSportsGroup.value = group
    }
}

private fun requestFirstContentFocus(
    scope: CoroutineScope,
    firstContentRow: FavoritesContentRow,
    firstContinueItemFocusRequester: FocusRequester,
    firstSportsFocusRequester: FocusRequester,
    firstLiveFocusRequester: FocusRequester,
    firstMoviesFocusRequester: FocusRequester,
    homeFavoriteMoviesFocusRequester: FocusRequester,
    homeFavoriteSeriesFocusRequester: FocusRequester,
    firstLatestMovieFocusRequester: FocusRequester,
    firstLatestSeriesFocusRequester: FocusRequester,
    firstSeriesFocusRequester: FocusRequester,
    homeListState: w_2,
    initialContentFocusConsumed: MutableState<Boolean>,
    reason: String,
) {
    // Returns without launching anything when the row has no focus target.
    val target = firstContentFocusRequester(
        firstContentRow,
        firstContinueItemFocusRequester,
        firstSportsFocusRequester,
        firstLiveFocusRequester,
        firstMoviesFocusRequester,
        homeFavoriteMoviesFocusRequester,
        homeFavoriteSeriesFocusRequester,
        firstLatestMovieFocusRequester,
        firstLatestSeriesFocusRequester,
        firstSeriesFocusRequester,
    ) ?: return

    scope.launch {
        if (firstContentRow == FavoritesContentRow.Hero) {
            // Scrolls to the top before focusing so the hero row is composed and can take focus.
            homeListState.k(0, 0)
        }
        if (
            target.requestFocusSafelyWhenReady(
                screen = "FavoritesScreen",
                safeZone = "favorites_first_item",
                source = reason,
                maxAttempts = 8,
                retryDelayMillis = 80L,
            )
        ) {
            // Marked consumed only when focus actually landed; after 8 failed attempts (about 640
            // ms of retries) a later call may try again.
            initialContentFocusConsumed.value = true
            if (firstContentRow == FavoritesContentRow.Hero) {
                // Scroll back to the top again once focus has settled on the hero row.
                delay(FavoritesHeroReclaimDelayMillis)
                homeListState.k(0, 0)
            }
        }
    }
}

internal fun revealMoreLatestMovies(
    movieRevealCount: MutableState<Int>,
    latestMovies: MutableState<List<MovieSummary>>,
    firstVisibleIndex: Int,
) {
    // The stored count can exceed the list after the list shrinks, so it is clamped before
    // deciding whether to reveal more.
    val shownCount = movieRevealCount.value.coerceAtMost(latestMovies.value.size)
    if (
        shouldRevealMoreHomeCatalogItems(
            firstVisibleIndex,
            shownCount,
            latestMovies.value.size,
            HomeCatalogRevealLookahead,
        )
    ) {
        // Grows by HomeCatalogRevealStep but never past the list size, e.g. 50 shown of 60 becomes
        // 60, not 65; an empty list keeps the count at 0.
        movieRevealCount.value =
            (movieRevealCount.value + HomeCatalogRevealStep)
                .coerceAtMost(latestMovies.value.size)
    }
}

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
        // Same clamped growth as for movies, e.g. 15 shown of 20 becomes 20.
        seriesRevealCount.value =
            (seriesRevealCount.value + HomeCatalogRevealStep)
                .coerceAtMost(latestSeries.value.size)
    }
}

private const val FavoritesHeroReclaimDelayMillis = 120L

private const val HomeCatalogRevealStep = 15

private const val HomeCatalogRevealLookahead = 60
