package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import kotlinx.coroutines.delay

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
