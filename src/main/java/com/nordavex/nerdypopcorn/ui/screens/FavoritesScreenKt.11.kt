package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.SportsEvent
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.sportsGenreValueForEvent
import java.util.Locale

internal fun majorNetworkHomeChannelCandidates(channels: List<Channel>, maxPerNetwork: Int): List<Channel> {
    if (maxPerNetwork <= 0) return emptyList()

    // Candidates are deduplicated by channel id before grouping, so one channel never fills two
    // slots of a network.
    return homeNetworkCandidates(channels)
        .distinctBy { it.channel.id }
        .groupBy { it.networkRank }
        .toSortedMap()
        .values
        .flatMap { rankedChannels ->
            rankedChannels
                .sortedWith(compareBy<HomeNetworkCandidate> { it.qualityRank }.thenBy { it.providerOrder })
                .take(maxPerNetwork)
        }
        .map { it.channel }
}

internal fun majorNetworkHomeChannels(channels: List<Channel>, maxChannels: Int): List<Channel> {
    if (maxChannels <= 0) return emptyList()

    // One best channel per network, taken in ascending network rank, then cut to maxChannels
    // networks in total.
    return homeNetworkCandidates(channels)
        .distinctBy { it.channel.id }
        .groupBy { it.networkRank }
        .toSortedMap()
        .values
        .mapNotNull { rankedChannels ->
            rankedChannels
                .minWithOrNull(compareBy<HomeNetworkCandidate> { it.qualityRank }.thenBy { it.providerOrder })
        }
        .take(maxChannels)
        .map { it.channel }
}

// A blank or missing selection accepts every source.
private fun matchesSelectedSource(source: String?, selectedSource: String?): Boolean =
    selectedSource == null || selectedSource.isBlank() || source == selectedSource

fun mergedHomeSportsEvents(
    generalEvents: List<SportsEvent>,
    favoriteEventsByGenre: Map<String, List<SportsEvent>>
): List<SportsEvent> =
    (generalEvents + favoriteEventsByGenre.values.flatten()).distinctBy { it.id }

private fun normalizedFavoriteChannelText(value: String): String =
    value
        .lowercase(Locale.US)
        .replace(Regex("\\s+"), " ")
        .trim()

private fun normalizedFavoriteSportsEventKey(value: String): String =
    value
        .lowercase(Locale.US)
        .replace(Regex("[^a-z0-9]+"), " ")
        .trim()

// Live events win; otherwise upcoming events are shown, earliest start first.
fun List<SportsEvent>.preferredHomeSportsEvents(limit: Int): List<SportsEvent> {
    val liveEvents = filter { it.status == "live" }
    // Live events are kept in their given order; upcoming ones sort by start time, and those with
    // no start or an unparsable start go last.
    val events = if (liveEvents.isEmpty()) {
        filter { it.status == "upcoming" }
            .sortedBy { event -> event.startTime?.let { sportsStartEpochMillis(it) } ?: Long.MAX_VALUE }
    } else {
        liveEvents
    }
    // A zero or negative limit yields an empty list.
    return events.take(limit)
}

fun List<SportsEvent>.preferredHomeSportsEventsForGenre(genre: String, limit: Int): List<SportsEvent> =
    filter { event -> sportsGenreValueForEvent(event.title, event.sport, event.league) == genre }
        .preferredHomeSportsEvents(limit)

private fun resolveFavoriteSportsChannel(event: SportsEvent, channels: List<Channel>): Channel? {
    val normalizedName = normalizedFavoriteChannelText(event.channelName)
    // The first channel matching the event's channel id, stream id or normalized name wins, so
    // list order decides ties.
    return channels.firstOrNull { channel ->
        channel.id == event.channelId ||
            channel.streamId.toString() == event.channelId ||
            normalizedFavoriteChannelText(channel.name) == normalizedName
    }
}

// Tries an id match first, then an exact name match, then a partial name match.
private fun resolveFavoriteSportsChannelChoice(
    channels: List<Channel>,
    channelId: String,
    channelName: String
): Channel? {
    val trimmedId = channelId.trim()
    val normalizedName = normalizedFavoriteChannelText(channelName)
    return channels.firstOrNull { channel ->
        trimmedId.isNotBlank() && (channel.id == trimmedId || channel.streamId.toString() == trimmedId)
    } ?: channels.firstOrNull { channel ->
        normalizedName.isNotBlank() && normalizedFavoriteChannelText(channel.name) == normalizedName
    } ?: channels.firstOrNull { channel ->
        normalizedName.isNotBlank() && normalizedFavoriteChannelText(channel.name).contains(normalizedName)
    }
}

// True once focus comes within six items of the visible end while more items remain.
fun shouldRevealMoreHomeCatalogItems(
    focusedIndex: Int,
    visibleCount: Int,
    availableCount: Int,
    maxCount: Int
): Boolean =
    visibleCount >= 1 &&
        visibleCount < minOf(availableCount, maxCount) &&
        focusedIndex >= (visibleCount - 6).coerceAtLeast(0)

private fun sportsCompactLeagueLabel(value: String): String {
    val clean = value.trim()
    val lower = clean.lowercase(Locale.US)
    return when {
        "national football league" in lower -> "NFL"
        "major league baseball" in lower -> "MLB"
        "national basketball association" in lower -> "NBA"
        "national hockey league" in lower -> "NHL"
        "major league soccer" in lower -> "MLS"
        "ultimate fighting" in lower -> "UFC"
        "formula 1" in lower -> "F1"
        "indycar" in lower || "indy car" in lower -> "INDY"
        "world cup" in lower -> "WORLD CUP"
        "olympic" in lower -> "OLYMPICS"
        // Labels of ten characters or fewer are kept whole and uppercased; longer ones become
        // initials capped at ten, e.g. "Premier Hockey Circuit" gives "PHC".
        clean.length <= 10 -> clean.uppercase(Locale.US)
        else -> clean
            .split(Regex("\\s+"))
            .mapNotNull { word -> word.firstOrNull()?.uppercaseChar() }
            .joinToString("")
            .take(10)
            .ifBlank { clean.take(10).uppercase(Locale.US) }
    }
}

fun List<SportsEvent>.toCurrentHomeSportsCards(nowMillis: Long): List<SportsEvent> {
    val currentEvents = map { event ->
        val status = if (event.status.equals("ended", ignoreCase = true)) {
            "ended"
        } else {
            val endTime = event.endTime
            if (endTime != null) {
                val endMillis = sportsStartEpochMillis(endTime)
                // An end time that cannot be parsed does not end the event; it falls through to
                // the status computed for now.
                if (endMillis == null || endMillis > nowMillis) {
                    sportsStatusForNow(event.status, event.startTime, event.endTime, nowMillis)
                } else {
                    "ended"
                }
            } else {
                sportsStatusForNow(event.status, event.startTime, event.endTime, nowMillis)
            }
        }
        // Only the status changes; the rest of each event is copied as given.
        event.copy(status = status)
    }
    return currentEvents.toFavoriteSportsEventCards()
}
