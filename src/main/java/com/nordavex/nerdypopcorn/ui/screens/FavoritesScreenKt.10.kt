@file:JvmName("FavoritesScreenKt")

package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.SportsEvent
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistCategorySection
import com.nordavex.nerdypopcorn.multiplaylist.data.projectForSource
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.util.VodQualityBadge
import com.nordavex.nerdypopcorn.util.VodQualityResolver
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * List order is the rank used when sorting network candidates, so reordering changes which network
 * wins; every entry is also searched on the home screen.
 */
private val HOME_MAJOR_NETWORK_NAMES = listOf("HBO", "NBC", "CBS", "ABC", "FOX", "AMC", "FX")

fun homeLiveCategoryNameIndex(
    categories: List<LiveCategory>,
    sections: List<MultiPlaylistCategorySection>,
): Map<String, String> {
    // Later entries overwrite earlier ones, so a section's name wins over a plain category with
    // the same id, and the first insertion order is kept.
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
    // With no sections, falls back to the single source's cached categories, and yields no
    // sections when the fallback id is null or blank.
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

    val movieCandidates = sections.flatMap { section ->
        section.categories
            .filter { category -> category.name.contains("Movie", ignoreCase = true) }
            .map { category -> HomeLiveCategoryCandidate(section.sourceId, category) }
    }
    // The seeded Random makes the shuffle repeat for the same seed, so the chosen categories stay
    // stable across reloads with one seed.
    val shuffledCategories = movieCandidates.shuffled(Random(shuffleSeed))
    val movieLikeChannels = buildList {
        for (candidate in shuffledCategories.take(12)) {
            currentCoroutineContext().ensureActive()
            // A qualified key is unwrapped only when it belongs to this candidate's source;
            // otherwise the stored id is passed through unchanged.
            val categoryId = QualifiedCategoryKey.decodeOrNull(candidate.category.id)
                ?.takeIf { it.sourceId == candidate.sourceId }
                ?.categoryId
                ?: candidate.category.id
            val channelsInCategory = liveTvRepository.cachedChannelPageForSource(
                sourceId = candidate.sourceId,
                categoryId = categoryId,
                startIndex = 1,
                endIndex = 8,
            )
            addAll(channelsInCategory.map { channel ->
                if (multiPlaylistRuntimeEnabled) {
                    projectForSource(channel, candidate.sourceId)
                } else {
                    channel
                }
            })
            // The cap is checked only after a whole page is added, so the list can pass 60 by up
            // to one page before the loop stops.
            if (size >= 60) break
        }
    }

    val networkChannels = buildList {
        for (networkName in HOME_MAJOR_NETWORK_NAMES) {
            currentCoroutineContext().ensureActive()
            addAll(liveTvRepository.searchCachedChannels(query = networkName, limit = 40))
        }
    }

    // Movie-category hits come first, so distinctBy keeps those copies of a channel over duplicate
    // network search hits.
    val rawPool = (movieLikeChannels + networkChannels)
        .distinctBy { channel -> channel.id }
    val visiblePool = visibleHomeChannels(
        rawPool,
        appSettings,
        fallbackSourceId,
        multiPlaylistRuntimeEnabled,
    )

    val movieChannels = homeChannelsInNamedCategories(
        visiblePool,
        categoryNamesById,
        "Movie",
        60,
        shuffleSeed,
    )
    val networkCandidates = majorNetworkHomeChannelCandidates(visiblePool, 6)
    HomeLiveDiscovery(
        categoryNamesById,
        movieChannels,
        networkCandidates,
        false,
    )
}

suspend fun loadBoundedHomeSportsChannels(
    liveTvRepository: LiveTvRepository,
    sportsEvents: List<SportsEvent>,
    appSettings: AppSettings,
    fallbackSourceId: String?,
): List<Channel> = withContext(Dispatchers.IO) {
    val matches = buildList {
        // The search cost grows with the number of visible events, up to 40 results each, before
        // de-duplication.
        for (event in sportsEvents.filter { isFavoriteVisibleSportsEvent(it) }) {
            currentCoroutineContext().ensureActive()
            addAll(liveTvRepository.searchCachedChannels(query = event.channelName, limit = 40))
        }
    }
    visibleHomeChannels(
        matches.distinctBy { channel -> channel.id },
        appSettings,
        fallbackSourceId,
        false,
    )
}

private fun homeSeriesSummary(episode: ContinueWatchingItem.Episode): SeriesSummary =
    SeriesSummary(
        seriesId = episode.seriesId,
        seriesName = episode.showTitle,
        categoryId = episode.categoryId,
        coverUrl = episode.posterUrl,
        backdropUrl = episode.backdropUrl,
        sourceId = episode.sourceId,
    )

private fun homeMovieSummary(movie: ContinueWatchingItem.Movie): MovieSummary =
    MovieSummary(
        movieStreamId = movie.movieStreamId,
        name = movie.title,
        categoryId = movie.categoryId,
        coverUrl = movie.posterUrl,
        containerExtension = movie.containerExtension,
        backdropUrl = movie.backdropUrl,
        sourceId = movie.sourceId,
    )

private fun homeNetworkCandidates(channels: List<Channel>): List<HomeNetworkCandidate> =
    channels.withIndex().mapNotNull { (index, channel) ->
        val rank = homeMajorNetworkRank(channel.name)
        // A negative rank means no token names a major network, so the channel is dropped.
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

private fun homeMajorNetworkRank(channelName: String): Int {
    // Tokens are runs of letters or digits; everything else separates them.
    val tokens = channelName
        .map { char -> if (char.isLetterOrDigit()) char else ' ' }
        .joinToString("")
        .split(' ')
        .filter { it.isNotBlank() }
    for (index in tokens.indices) {
        // Returns the position of the first token that names a network, so a name matching two
        // networks ranks by word order, not by list order; "FOX HBO" gives 4.
        val tokenIndex = HOME_MAJOR_NETWORK_NAMES.indexOfFirst { network -> tokens[index].equals(network, ignoreCase = true) }
        if (tokenIndex >= 0) return tokenIndex
    }
    return -1
}

/**
 * Lower is preferred; a name with no badge ranks above LOW, so unlabeled channels beat low-quality
 * ones.
 */
private fun homeNetworkQualityRank(channelName: String): Int =
    when (VodQualityResolver.badgeFor(channelName)) {
        VodQualityBadge.HD -> 0
        VodQualityBadge.SD -> 1
        VodQualityBadge.CAM -> 2
        null -> 3
        VodQualityBadge.LOW -> 4
    }

private fun isAiringAt(program: EpgProgram, nowMillis: Long): Boolean =
    program.startsAtEpochMillis <= nowMillis && program.endsAtEpochMillis > nowMillis

private fun isFavoriteVisibleSportsEvent(event: SportsEvent): Boolean =
    event.status.equals("live", ignoreCase = true) || event.status.equals("upcoming", ignoreCase = true)

// 4 and 111 are Android's KEYCODE_BACK and KEYCODE_ESCAPE.
private fun isFavoritesBack(event: KeyEvent): Boolean =
    event.key == Key.Back || event.key.nativeKeyCode == 4 || event.key.nativeKeyCode == 111
