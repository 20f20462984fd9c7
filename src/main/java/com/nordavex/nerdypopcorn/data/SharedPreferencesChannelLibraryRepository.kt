package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.RecentChannel
import com.nordavex.nerdypopcorn.multiplaylist.data.ownedBySourceOrNull
import com.nordavex.nerdypopcorn.multiplaylist.data.toProviderSourceContext

import java.util.Locale

private const val CHANNEL_LIBRARY_MAX_RECENTS = 25

/**
 * Sorts by case-insensitive name, then streamId, then id, so ties get a fixed order.
 */
fun favoriteChannelComparator(): Comparator<Channel> =
    compareBy<Channel>(
        { it.name.lowercase(Locale.ROOT) },
        { it.streamId }
    ).thenBy { it.id }

fun incrementLiveChannelWatchCount(current: Map<String, Int>, channelId: String): Map<String, Int> {
    // Blank ids are never counted; the map is returned unchanged.
    if (channelId.isBlank()) return current
    // Negative stored counts restart from zero, and a count at Int.MAX_VALUE stays there instead
    // of overflowing.
    val updatedCount = (current[channelId] ?: 0).coerceAtLeast(0).let { count ->
        if (count == Int.MAX_VALUE) Int.MAX_VALUE else count + 1
    }
    return current + (channelId to updatedCount)
}

fun mergeFavoriteChannels(existing: List<Channel>, imported: List<Channel>): List<Channel> {
    val seen = mutableSetOf<String>()
    // When an id appears twice, the first occurrence wins, so existing favorites take precedence
    // over imported ones.
    val keptChannels = (existing + imported).filter { channel ->
        seen.add(channel.id)
    }
    return keptChannels.sortedWith(favoriteChannelComparator())
}

fun mergeLivePlaybackRecents(
    existing: List<RecentChannel>,
    active: RecentChannel,
    channel: RecentChannel?,
    maxCount: Int = CHANNEL_LIBRARY_MAX_RECENTS
): List<RecentChannel> {
    val seen = mutableSetOf<String>()
    // The active recent goes first so that, among entries with the same channel id, it wins over
    // channel and existing.
    val keptRecents = (listOf(active) + listOfNotNull(channel) + existing).filter { recent ->
        seen.add(recent.channel.id)
    }
    return keptRecents
        .sortedByDescending { it.watchedAtEpochMillis }
        .take(maxCount.coerceAtLeast(1))
}

fun mergeRecentChannels(
    existing: List<RecentChannel>,
    imported: List<RecentChannel>,
    maxCount: Int = CHANNEL_LIBRARY_MAX_RECENTS
): List<RecentChannel> {
    val seen = mutableSetOf<String>()
    // Sorting before the filter keeps the newest entry for each channel id, whichever list it came
    // from.
    return (existing + imported)
        .sortedByDescending { it.watchedAtEpochMillis }
        .filter { recent ->
            seen.add(recent.channel.id)
        }
        .take(maxCount.coerceAtLeast(1))
}

private fun List<Channel>.providerChannelsFor(sourceId: String): List<Channel> {
    return mapNotNull { channel ->
        channel.ownedBySourceOrNull(sourceId)
            ?.takeIf { owned -> owned.sourceId == sourceId }
            ?.channel
    }
}

private fun List<RecentChannel>.providerRecentsFor(sourceId: String): List<RecentChannel> {
    return mapNotNull { recent ->
        recent.channel.ownedBySourceOrNull(sourceId)
            ?.takeIf { owned -> owned.sourceId == sourceId }
            ?.let { owned ->
                recent.copy(
                    channel = owned.channel,
                    guideContext = recent.guideContext?.toProviderSourceContext(sourceId)
                )
            }
    }
}

fun resolveLivePlaybackRecentUpdate(
    channel: RecentChannel?,
    fallback: RecentChannel?,
    playedChannelId: String
): LivePlaybackRecentUpdate {
    // A recent that is the channel just played is ignored; the fallback is only used when the current one is.
    val current = channel?.takeIf { it.channel.id != playedChannelId }
    val replacement = current
        ?: fallback?.takeIf { it.channel.id != playedChannelId }
    return LivePlaybackRecentUpdate(replacement, current)
}

fun shouldIncrementLiveWatchCount(channel: RecentChannel?, playedChannelId: String): Boolean {
    // True when there is no recent, or when it is a different channel than the one played.
    return channel?.channel?.id != playedChannelId
}
