package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.data.SportsEvent
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady

@Composable
private fun HomeSeriesRow(
    title: String,
    series: List<SeriesSummary>,
    browseAll: Boolean,
    firstItemFocusRequester: FocusRequester?,
    onOpenMenu: () -> Unit,
    onOpenSeries: (SeriesSummary) -> Unit,
    onLongPressSeries: (SeriesSummary) -> Unit,
    onBrowseAll: () -> Unit,
    navFocusGate: Boolean = false,
) {
    FavoriteRowScaffold(title, "", false) {
        favoriteSeriesRowBody(
            browseAll = browseAll,
            series = series,
            firstItemFocusRequester = firstItemFocusRequester,
            onOpenMenu = onOpenMenu,
            onOpenSeries = onOpenSeries,
            onLongPressSeries = onLongPressSeries,
            onBrowseAll = onBrowseAll,
            navFocusGate = navFocusGate,
        )
    }
}

@Composable
private fun favoriteSeriesRowBody(
    browseAll: Boolean,
    series: List<SeriesSummary>,
    firstItemFocusRequester: FocusRequester?,
    onOpenMenu: () -> Unit,
    onOpenSeries: (SeriesSummary) -> Unit,
    onLongPressSeries: (SeriesSummary) -> Unit,
    onBrowseAll: () -> Unit,
    navFocusGate: Boolean,
) {
    // The browse-all layout uses tighter spacing and padding than the plain row. For example, the
    // gap is 2.dp instead of 12.dp, and the horizontal padding is 1.dp instead of 5.dp.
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
            onLongPressSeries = onLongPressSeries,
            onBrowseAll = onBrowseAll,
            navFocusGate = navFocusGate,
        ),
    )
}

private fun favoriteSeriesItems(
    series: List<SeriesSummary>,
    browseAll: Boolean,
    firstItemFocusRequester: FocusRequester?,
    onOpenMenu: () -> Unit,
    onOpenSeries: (SeriesSummary) -> Unit,
    onLongPressSeries: (SeriesSummary) -> Unit,
    onBrowseAll: () -> Unit,
    navFocusGate: Boolean,
): LazyListScope.() -> Unit = {
    itemsIndexed(
        items = series,
        key = { _, item -> item.stableKey },
    ) { index, item ->
        SeriesRowCard(
            series = item,
            onClick = { onOpenSeries(item) },
            onLongClick = { onLongPressSeries(item) },
            onArrowLeftAtLeftEdge = onOpenMenu,
            modifier = if (index == 0 && firstItemFocusRequester != null) {
                // Only the first card carries the caller's requester. Attaching it to more than
                // one card would make the target of a focus request ambiguous.
                Modifier.focusRequester(firstItemFocusRequester)
            } else {
                Modifier
            },
            focusGate = navFocusGate,
        )
    }
    // The trailing card that opens the full TV show list.
    if (browseAll) {
        // This fixed key must not collide with any series stableKey, because both kinds of key
        // share one LazyRow.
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
    // An empty list draws no row and skips the focus effect, so initial focus is never consumed
    // for a row that has nothing to focus.
    if (events.isEmpty()) return
    // Moves focus to the first event once the row is shown, when asked to.
    LaunchedEffect(events, firstItemFocusRequester, requestInitialFocus) {
        if (!requestInitialFocus) return@LaunchedEffect
        val requester = firstItemFocusRequester ?: return@LaunchedEffect
        // Focus is requested after the row is composed, with up to 8 readiness checks spaced 80 ms
        // apart. The consumed callback fires only when the request reports success, so a failed
        // attempt leaves the request pending for the next relaunch.
        if (requester.requestFocusSafelyWhenReady(
                screenTag = "FavoritesScreen",
                targetName = "favorites_first_sports_item",
                reason = "sports_events_loaded",
                maxAttempts = 8,
                readyDelayMs = 80L,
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
        SportsEventCard(
            event = event,
            nowEpochSec = nowEpochSec,
            onClick = { onOpenEvent(event) },
            onLongClick = { onLongPressEvent(event) },
            onPlayerTransportArrowLeftAtRowStart = onOpenMenu,
            modifier = if (index == 0 && firstItemFocusRequester != null) {
                // The first event card receives the requester that the LaunchedEffect above uses
                // for initial focus. Without a requester, no card is tagged and the effect returns
                // early.
                Modifier.focusRequester(firstItemFocusRequester)
            } else {
                Modifier
            },
        )
    }
}
