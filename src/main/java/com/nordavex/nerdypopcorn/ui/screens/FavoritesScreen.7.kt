package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.R
import com.nordavex.nerdypopcorn.data.SportsEvent
import com.nordavex.nerdypopcorn.data.SportsEventChannel
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.LiveGuideContext
import com.nordavex.nerdypopcorn.domain.LiveGuideContextType
import com.nordavex.nerdypopcorn.domain.sportsGenreValueForEvent
import com.nordavex.nerdypopcorn.multiplaylist.data.ownedBySourceOrNull
import com.nordavex.nerdypopcorn.multiplaylist.ui.hasMultiPlaylistChannelProjection
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistChannelsForGuide
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistHiddenLiveCategoryIdsBySource
import com.nordavex.nerdypopcorn.settings.AppSettings
import java.util.Locale
import kotlin.random.Random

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
