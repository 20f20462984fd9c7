package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.SportsEvent
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.isVisibleOutsideHiddenCategories
import com.nordavex.nerdypopcorn.multiplaylist.ui.hasMultiPlaylistChannelProjection
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistVisibleChannelsForAll
import com.nordavex.nerdypopcorn.settings.AppSettings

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
