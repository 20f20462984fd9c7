package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.ui.image.SafeImageLoader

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
