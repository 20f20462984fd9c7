/*
 * Caches a live TV catalog per source id. Loading, saving, clearing and memory release are
 * abstract. Every query default loads the whole snapshot through loadCatalog and filters it in
 * memory, so each call pays for a full catalog load unless an implementation overrides it.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory
import java.util.Locale

interface LiveTvCacheStore {
    suspend fun loadCatalog(sourceId: String): LiveTvCatalogSnapshot

    suspend fun loadCategories(sourceId: String): List<LiveCategory> = loadCatalog(sourceId).categories

    // A null category matches everything; "__nerdy_catchup__" matches channels with catch-up support.
    suspend fun channelCount(
        sourceId: String,
        categoryId: String? = null
    ): Int = loadCatalog(sourceId).channels.count { channel ->
        categoryId == null ||
            (categoryId == "__nerdy_catchup__" && channel.catchup != null) ||
            channel.categoryId == categoryId
    }

    /**
     * Applies the same category rule as channelCount and then pages the result. A negative offset
     * or limit is clamped to zero. For example, offset 20 and limit 10 over 25 matches yields the
     * last 5 channels.
     */
    suspend fun loadChannels(
        sourceId: String,
        categoryId: String? = null,
        limit: Int = Int.MAX_VALUE,
        offset: Int = 0
    ): List<Channel> = loadCatalog(sourceId).channels
        .filter { channel ->
            categoryId == null ||
                (categoryId == "__nerdy_catchup__" && channel.catchup != null) ||
                channel.categoryId == categoryId
        }
        .drop(offset.coerceAtLeast(0))
        .take(limit.coerceAtLeast(0))

    suspend fun loadChannelsByIds(
        sourceId: String,
        ids: Set<String>
    ): List<Channel> = if (ids.isEmpty()) {
        // Returning early means an empty id set never loads the catalog.
        emptyList()
    } else {
        loadCatalog(sourceId).channels
            .filter { channel -> channel.id in ids }
    }

    suspend fun searchChannels(
        sourceId: String,
        query: String,
        limit: Int
    ): List<Channel> {
        // Matching is a case-insensitive substring test on the trimmed query, so " News" finds
        // "BBC NEWS". Results keep catalog order.
        val needle = query.trim().lowercase(Locale.ROOT)
        if (needle.isBlank() || limit <= 0) return emptyList()
        return loadCatalog(sourceId).channels
            .filter { channel -> channel.name.lowercase(Locale.ROOT).contains(needle) }
            .take(limit)
    }

    /**
     * Returns null, not zero, when no channel has catch-up data.
     */
    suspend fun maxCatchupDays(sourceId: String): Int? = loadCatalog(sourceId).channels
        .mapNotNull { channel -> channel.catchup?.durationDays }
        .maxOrNull()

    suspend fun saveCatalog(sourceId: String, catalog: LiveTvCatalogSnapshot)

    suspend fun clearSource(sourceId: String)

    fun releaseMemoryExcept(sourceIds: Set<String>)
}
