/*
 * Merges live TV data from several playlist sources into one view by rewriting channel, category
 * and EPG ids into keys qualified by source id. Catalog-based builders pick sections and channels
 * from catalogs whose source has live TV selected. projectForSource does the rewriting, and before
 * re-qualifying it calls ownedBySourceOrNull to unwrap ids that are already qualified. Favorites
 * and watch counts are merged in a given source order. Sections are finally flattened into one
 * category list whose sort order keeps each source's categories together.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedChannelKey
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedEpgLookupKey
import com.nordavex.nerdypopcorn.ui.TextJoiner

/**
 * Each channel can add up to three keys (raw id, EPG id, qualified EPG key), so the map is
 * pre-sized at three entries per channel.
 */
private const val MULTI_PLAYLIST_LOOKUP_CAPACITY_FACTOR = 3
/**
 * A category gets sortOrder sectionIndex * 100000 + categoryIndex, so section 2, category 5 sorts
 * as 200005; sources stay grouped while a section has fewer than 100000 categories.
 */
private const val CATEGORY_SECTION_SORT_STRIDE = 100_000

/**
 * Builds one section per live-TV catalog in catalog order, with every category id qualified for
 * that catalog's source.
 */
internal fun buildMultiPlaylistCategorySections(
    catalogs: List<MultiPlaylistSourceCatalog>,
): List<MultiPlaylistCategorySection> =
    catalogs
        .filter { it.source.contentSelection.liveTv }
        .map { catalog ->
            MultiPlaylistCategorySection(
                sourceId = catalog.source.id,
                sourceDisplayName = catalog.source.safeDisplayLabel,
                categories = catalog.categories.map { it.projectForSource(catalog.source.id) },
            )
        }

/**
 * When keys clash, a later channel replaces an earlier one. Without a fallback,
 * ownedBySourceOrNull resolves only channels whose id is already qualified, so only those get the
 * third key. That key pairs the source with the unwrapped channel id, not with the EPG id.
 */
internal fun buildMultiPlaylistChannelLookup(channels: List<Channel>): Map<String, Channel> =
    buildMap(channels.size * MULTI_PLAYLIST_LOOKUP_CAPACITY_FACTOR) {
        channels.forEach { channel ->
            put(channel.id, channel)
            channel.epgChannelId?.takeIf(String::isNotBlank)?.let { put(it, channel) }
            channel.ownedBySourceOrNull()?.let { owned ->
                put(QualifiedEpgLookupKey(owned.sourceId, owned.channel.id).encode(), channel)
            }
        }
    }

internal fun channelsForMultiPlaylistCategory(
    encodedCategoryId: String?,
    catalogs: List<MultiPlaylistSourceCatalog>,
): List<Channel> = when {
    // A null category means all live-TV channels from all catalogs.
    encodedCategoryId == null -> combineMultiPlaylistChannels(catalogs)
    else -> {
        // A key that will not decode, or a source with no live-TV catalog, gives an empty list
        // rather than an error.
        val key = QualifiedCategoryKey.decodeOrNull(encodedCategoryId)
            ?: return emptyList()
        val catalog = catalogs
            .firstOrNull { it.source.id == key.sourceId && it.source.contentSelection.liveTv }
            ?: return emptyList()
        // Matching compares the channel's raw categoryId with the decoded categoryId, so catalog
        // channels are expected to hold unqualified category ids. Each match is then qualified for
        // the key's source.
        catalog.channels
            .asSequence()
            .filter { channel -> isChannelInCategory(key, channel) }
            .map { channel -> projectChannelForCategory(key, channel) }
            .toList()
    }
}

internal fun isChannelInCategory(key: QualifiedCategoryKey, channel: Channel): Boolean =
    channel.categoryId == key.categoryId

internal fun projectChannelForCategory(key: QualifiedCategoryKey, channel: Channel): Channel =
    channel.projectForSource(key.sourceId)

internal fun combineMultiPlaylistChannels(
    catalogs: List<MultiPlaylistSourceCatalog>,
): List<Channel> {
    val liveTvCatalogs = catalogs.filter { it.source.contentSelection.liveTv }
    // Capacity is the total channel count; channels are emitted catalog by catalog, keeping
    // catalog order.
    return buildList(liveTvCatalogs.sumOf { it.channels.size }) {
        for (catalog in liveTvCatalogs) {
            for (channel in catalog.channels) {
                add(channel.projectForSource(catalog.source.id))
            }
        }
    }
}

internal fun combineMultiPlaylistFavorites(
    favoritesBySourceId: Map<String, List<Channel>>,
    sourceOrder: List<String>,
): List<Channel> = buildList(favoritesBySourceId.values.sumOf { it.size }) {
    // Only sources listed in sourceOrder are included, in that order. A source listed twice adds
    // its favorites twice.
    sourceOrder.forEach { sourceId ->
        favoritesBySourceId[sourceId].orEmpty().forEach { channel ->
            add(channel.projectForSource(sourceId))
        }
    }
}

internal fun combineMultiPlaylistWatchCounts(
    watchCountsBySourceId: Map<String, Map<String, Int>>,
    sourceOrder: List<String>,
): Map<String, Int> = buildMap(watchCountsBySourceId.values.sumOf { it.size }) {
    // Each count is stored under a qualified channel key. A source listed twice just rewrites the
    // same keys.
    sourceOrder.forEach { sourceId ->
        watchCountsBySourceId[sourceId].orEmpty().forEach { (channelId, count) ->
            put(QualifiedChannelKey(sourceId, channelId).encode(), count)
        }
    }
}

internal fun flattenMultiPlaylistCategorySections(
    sections: List<MultiPlaylistCategorySection>,
): List<LiveCategory> = buildList(sections.sumOf { it.categories.size }) {
    // Only the name and sortOrder change; ids stay as the sections hold them. The name becomes
    // "source · category".
    sections.forEachIndexed { sectionIndex, section ->
        section.categories.forEachIndexed { categoryIndex, category ->
            add(
                category.copy(
                    name = TextJoiner.join(
                        first = section.sourceDisplayName,
                        separator = " · ",
                        second = category.name,
                    ),
                    sortOrder = CATEGORY_SECTION_SORT_STRIDE * sectionIndex + categoryIndex,
                ),
            )
        }
    }
}

/**
 * Resolves which source owns this channel, unwrapping any qualified ids back to their raw values.
 * Returns null when no source can be determined or when the qualified ids disagree on the source.
 */
internal fun Channel.ownedBySourceOrNull(fallbackSourceId: String? = null): OwnedChannel? {
    val channelKey = QualifiedChannelKey.decodeOrNull(id)
    // A source id from the qualified channel id wins. The fallback is used only for unqualified
    // ids, and a blank fallback counts as absent.
    val sourceId = channelKey?.sourceId
        ?: fallbackSourceId?.takeIf { it.isNotBlank() }
        ?: return null
    val categoryKey = categoryId?.let(QualifiedCategoryKey::decodeOrNull)
    if (categoryKey != null && categoryKey.sourceId != sourceId) return null
    val epgKey = epgChannelId?.let(QualifiedEpgLookupKey::decodeOrNull)
    if (epgKey != null && epgKey.sourceId != sourceId) return null
    val ownedCategoryId = categoryKey?.categoryId ?: categoryId
    val ownedEpgChannelId = epgKey?.lookupId ?: epgChannelId
    // When no id was qualified, the same instance is returned without copying.
    val ownedChannel = if (channelKey == null && categoryKey == null && epgKey == null) {
        this
    } else {
        copy(
            id = channelKey?.channelId ?: id,
            categoryId = ownedCategoryId,
            epgChannelId = ownedEpgChannelId,
        )
    }
    return OwnedChannel(sourceId, ownedChannel)
}

internal fun Channel.projectForSource(sourceId: String): Channel {
    val channelKey = QualifiedChannelKey.decodeOrNull(id)
    // Channels already qualified for another source are left untouched.
    if (channelKey != null && channelKey.sourceId != sourceId) return this
    // A null result means a category or EPG key names another source; the channel is then returned
    // unchanged.
    val owned = ownedBySourceOrNull(sourceId)?.channel ?: return this
    // For example, raw id "42" for source "a" becomes QualifiedChannelKey("a", "42").encode().
    // Blank category and EPG ids become null.
    return owned.copy(
        id = QualifiedChannelKey(sourceId, owned.id).encode(),
        categoryId = owned.categoryId
            ?.takeIf { it.isNotBlank() }
            ?.let { QualifiedCategoryKey(sourceId, it).encode() },
        epgChannelId = owned.epgChannelId
            ?.takeIf { it.isNotBlank() }
            ?.let { QualifiedEpgLookupKey(sourceId, it).encode() },
    )
}

internal fun LiveCategory.projectForSource(sourceId: String): LiveCategory {
    val key = QualifiedCategoryKey.decodeOrNull(id)
    // An id qualified for another source is kept as is. One qualified for this source is unwrapped
    // and encoded again, and a raw id is encoded directly.
    if (key != null && key.sourceId != sourceId) return this
    return copy(id = QualifiedCategoryKey(sourceId, key?.categoryId ?: id).encode())
}
