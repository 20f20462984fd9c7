/*
 * Picks one EPG owner per live channel across several feeds. Each feed's mappings become candidate
 * owners scored by match method, unusable candidates are dropped, and the best candidate for each
 * channel is kept.
 */
package com.nordavex.nerdypopcorn.multiepg

import com.nordavex.nerdypopcorn.data.EpgChannelMapping

/**
 * Matching ignores case, so "XML-Channel-ID" scores 100; any unlisted method scores 0, which
 * isUsableOwner rejects, so that method can never own a channel.
 */
fun epgMatchConfidence(matchMethod: String): Int =
    when (matchMethod.lowercase()) {
        "provider-epg-id" -> 100
        "channel-identifier" -> 100
        "xml-channel-id" -> 100
        "channel-name" -> 80
        "xml-display-name" -> 80
        "xml-display-identifier" -> 95
        "provider-channel-id" -> 90
        "provider-stream-id" -> 90
        "channel-stable-name-fallback" -> 70
        "xml-stable-name-fallback" -> 70
        "channel-weak-name" -> 60
        "xml-weak-display-name" -> 60
        else -> 0
    }

/**
 * No feeds gives an empty map, and a channel with only unusable candidates gets no entry. For
 * example, confidence 90 at priority 1 beats confidence 80 at priority 0.
 */
fun resolveMultiEpgChannelOwnership(feedMappings: List<MultiEpgFeedMappings>): Map<String, MultiEpgChannelOwner> =
    feedMappings
        .asSequence()
        .flatMap { feed -> ownersOfFeed(feed) }
        .filter { owner -> isUsableOwner(owner) }
        .groupBy { it.liveChannelId }
        .mapValues { (_, owners) ->
            // Highest confidence wins; ties go to the lower priority, then the lower EPG source id.
            owners.minWith(
                compareByDescending<MultiEpgChannelOwner> { it.matchConfidence }
                    .thenBy { it.priority }
                    .thenBy { it.epgSourceId },
            )
        }

internal fun ownersOfFeed(feed: MultiEpgFeedMappings): Sequence<MultiEpgChannelOwner> =
    feed.mappings.asSequence().map { mapping -> resolveChannelOwnership(feed, mapping) }

/**
 * Playlist, cache and priority values come from the feed's target, so all mappings in one feed
 * share them.
 */
internal fun resolveChannelOwnership(feed: MultiEpgFeedMappings, mapping: EpgChannelMapping): MultiEpgChannelOwner =
    MultiEpgChannelOwner(
        playlistSourceId = feed.target.playlistSourceId,
        liveChannelId = mapping.liveChannelId,
        epgSourceId = feed.target.epgSource.id,
        cacheSourceId = feed.target.cacheSourceId,
        matchMethod = mapping.matchMethod,
        matchConfidence = epgMatchConfidence(mapping.matchMethod),
        priority = feed.target.epgSource.priority,
    )

internal fun isUsableOwner(owner: MultiEpgChannelOwner): Boolean =
    owner.liveChannelId.isNotBlank() && owner.matchConfidence > 0
