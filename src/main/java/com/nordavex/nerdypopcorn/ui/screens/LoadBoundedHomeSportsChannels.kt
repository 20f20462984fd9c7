package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.SportsEvent
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.settings.AppSettings
import kotlinx.coroutines.ensureActive
import java.util.Locale
import kotlin.coroutines.coroutineContext

private suspend fun loadBoundedHomeSportsChannels(
    events: List<SportsEvent>,
    liveTvRepository: LiveTvRepository,
    sourceId: String,
    appSettings: AppSettings,
): List<Channel> {
    // No events means no lookups at all.
    if (events.isEmpty()) return emptyList()
    // Ids are trimmed, blank ones dropped and case variants collapsed before the 16-id cap, so
    // duplicates never use up the cap.
    val searchIds = events
        .asSequence()
        .flatMap { it.channelIdQuery() }
        .map(String::trim)
        .filter(String::isNotBlank)
        .distinctBy { it.lowercase() }
        .take(16)
        .toSet()

    val exactMatches = liveTvRepository.cachedChannelsByIds(searchIds)

    // At most 16 distinct channel names are searched, case-insensitively deduplicated
    val queryMatches = buildList<Channel> {
        // Each name costs one cache search of up to 12 results, so capping at 16 distinct names
        // bounds the work at 192 candidate channels per call.
        events
            .asSequence()
            .flatMap { it.channelNameQuery() }
            .map(String::trim)
            .filter(String::isNotBlank)
            .distinctBy { it.lowercase(Locale.US) }
            .take(16)
            .forEach { query ->
                coroutineContext.ensureActive()
                // Cancellation is checked before each search, so a cancelled load stops between
                // queries.
                addAll(liveTvRepository.searchCachedChannels(query, limit = 12))
            }
    }

    // Exact id matches come first, so on a duplicate id the exact match is the copy kept.
    return (exactMatches + queryMatches)
        .distinctBy { it.id }
        .sportsChannelsEligibleForEventMatching(
            true,
            sourceId = sourceId,
            appSettings = appSettings,
        )
}

private fun SportsEvent.channelIdQuery(): Sequence<String> = sequenceOf(channelId) + channelOptions.asSequence().map { it.channelId }

private fun SportsEvent.channelNameQuery(): Sequence<String> = sequenceOf(channelName) + channelOptions.asSequence().map { it.channelName }
