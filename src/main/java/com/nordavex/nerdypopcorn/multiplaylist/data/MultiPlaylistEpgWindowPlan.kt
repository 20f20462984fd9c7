/*
 * Splits qualified channel ids and EPG lookup ids into one window group per source. For each
 * provider lookup id it records the qualified id it came from, so the group can map fetched
 * programs back to it.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedChannelKey
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedEpgLookupKey

fun multiPlaylistEpgWindowGroups(channelIds: List<String>): List<MultiPlaylistEpgWindowGroup> {
    val grouped = mutableMapOf<String, LinkedHashMap<String, String>>()
    channelIds.forEach { channelId ->
        val channelKey = QualifiedChannelKey.decodeOrNull(channelId)
        val lookupKey = QualifiedEpgLookupKey.decodeOrNull(channelId)
        // Ids that decode as neither key kind are skipped.
        val sourceId = channelKey?.sourceId ?: lookupKey?.sourceId ?: return@forEach
        val providerLookupId = channelKey?.channelId ?: lookupKey?.lookupId ?: return@forEach
        // getOrPut keeps the first qualified id when two inputs share a source and provider id.
        // Linked maps keep input order.
        grouped.getOrPut(sourceId) { linkedMapOf() }.getOrPut(providerLookupId) { channelId }
    }
    return grouped.map { (sourceId, qualifiedByProviderId) ->
        MultiPlaylistEpgWindowGroup(
            sourceId = sourceId,
            providerLookupIds = qualifiedByProviderId.keys.toList(),
            qualifiedLookupByProviderId = qualifiedByProviderId,
        )
    }
}
