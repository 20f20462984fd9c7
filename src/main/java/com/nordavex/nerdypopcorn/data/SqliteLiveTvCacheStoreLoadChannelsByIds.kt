/*
 * Loads the stored channels of one source that match a set of ids. The load uses a single IN
 * query, and the rows come back in provider order.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel

internal suspend fun SqliteLiveTvCacheStore.loadChannelsByIds(
    sourceId: String,
    channelIds: Set<String>,
): List<Channel> {
    ensureMigrated(sourceId)
    // Ids are trimmed, then blank ones are dropped and repeats removed, and the list is capped at
    // 512, which bounds the number of placeholders.
    val ids = channelIds
        .asSequence()
        .map(String::trim)
        .filter(String::isNotBlank)
        .distinct()
        .take(512)
        .toList()
    if (ids.isEmpty()) return emptyList()
    val placeholders = ids.joinToString(",") { "?" }
    val sql = "SELECT channel_id, stream_id, category_id, name, logo_url, epg_channel_id, container_extension, stream_url, catchup_days, catchup_source FROM live_channel WHERE source_id = ? AND channel_id IN ($placeholders) ORDER BY provider_order"
    // sourceId is bound first to match the first placeholder. The rows follow provider_order, not
    // the order of channelIds.
    return queryChannelRows(sql, arrayOf(sourceId) + ids.toTypedArray(), capacity = ids.size)
}
