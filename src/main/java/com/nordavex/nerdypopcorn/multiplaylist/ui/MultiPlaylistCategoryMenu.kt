/*
 * Turns category leaves into a flat menu grouped by playlist.
 * buildMultiPlaylistCategoryMenuSections groups leaves by the source id decoded from their
 * category id, orders the groups, picks each section's label and shortens category labels.
 * buildMultiPlaylistCategoryMenuItems then flattens the fixed entries, section headers and
 * expanded categories into rows. Header keys come from multiPlaylistSectionHeaderKey, so focus
 * lookup after a toggle matches the rows built here.
 */
package com.nordavex.nerdypopcorn.multiplaylist.ui

import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistCategorySection
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey

/**
 * Splits a category label into a playlist prefix and a short name.
 */
private const val CATEGORY_LABEL_SEPARATOR = " · "

/**
 * Row order: all channels, optional favorites, optional catch-up, then each section header
 * followed by its categories.
 */
fun buildMultiPlaylistCategoryMenuItems(
    allChannels: MultiPlaylistCategoryMenuLeaf,
    favorites: MultiPlaylistCategoryMenuLeaf?,
    catchUp: MultiPlaylistCategoryMenuLeaf?,
    sections: List<MultiPlaylistCategoryMenuSection>,
    collapsedPlaylistIds: Set<String>,
): List<MultiPlaylistCategoryMenuItem> {
    val items = mutableListOf<MultiPlaylistCategoryMenuItem>()
    items += allChannels.asMenuItem(MultiPlaylistCategoryMenuItemKind.AllChannels)
    if (favorites != null) {
        items += favorites.asMenuItem(MultiPlaylistCategoryMenuItemKind.Favorites)
    }
    if (catchUp != null) {
        items += catchUp.asMenuItem(MultiPlaylistCategoryMenuItemKind.CatchUp)
    }

    sections.forEach { section ->
        val isCollapsed = section.sourceId in collapsedPlaylistIds
        items += MultiPlaylistCategoryMenuItem(
            key = multiPlaylistSectionHeaderKey(section.sourceId),
            categoryId = null,
            label = section.label,
            channelCount = section.categories.size,
            kind = MultiPlaylistCategoryMenuItemKind.PlaylistHeader,
            sourceId = section.sourceId,
            expanded = !isCollapsed,
        )
        // A collapsed section keeps its header row but hides its categories.
        if (!isCollapsed) {
            section.categories.forEach { category ->
                items += category.asMenuItem(
                    kind = MultiPlaylistCategoryMenuItemKind.Category,
                    sourceId = section.sourceId,
                )
            }
        }
    }
    return items
}

fun buildMultiPlaylistCategoryMenuSections(
    playlistSections: List<MultiPlaylistCategorySection>,
    categories: List<MultiPlaylistCategoryMenuLeaf>,
): List<MultiPlaylistCategoryMenuSection> {
    // Leaves whose id does not decode are dropped. The rest are grouped by source id and keep
    // their input order.
    val grouped =
        categories.mapNotNull { leaf ->
            val key = QualifiedCategoryKey.decodeOrNull(leaf.categoryId.orEmpty()) ?: return@mapNotNull null
            key.sourceId to leaf
        }.groupBy({ it.first }, { it.second })

    // Known playlists come first, in their given order. Sources seen only in categories follow in
    // first-seen order. A playlist with no categories still gets an empty section.
    val orderedSourceIds = buildList {
        playlistSections.forEach { add(it.sourceId) }
        grouped.keys.forEach { sourceId ->
            if (sourceId !in this) add(sourceId)
        }
    }
    val playlistBySourceId = playlistSections.associateBy { it.sourceId }

    return orderedSourceIds.map { sourceId ->
        val playlist = playlistBySourceId[sourceId]
        val rawCategories = grouped[sourceId].orEmpty()
        // A label without the separator yields the whole label as the prefix.
        val firstLabelPrefix = rawCategories.firstOrNull()
            ?.label
            ?.let { it.substringBefore(CATEGORY_LABEL_SEPARATOR, it) }
            ?.takeIf { it.isNotBlank() }
        val resolvedSectionLabel =
            playlist?.sourceDisplayName?.takeIf { it.isNotBlank() }
                ?: firstLabelPrefix
                ?: "Playlist"
        val displayCategories = rawCategories.map { category ->
            var shortLabel = category.label.removePrefix("$resolvedSectionLabel$CATEGORY_LABEL_SEPARATOR")
            if (shortLabel == category.label) {
                shortLabel = category.label.substringAfter(CATEGORY_LABEL_SEPARATOR, category.label)
            }
            category.copy(label = shortLabel)
        }
        MultiPlaylistCategoryMenuSection(
            sourceId = sourceId,
            label = resolvedSectionLabel,
            categories = displayCategories,
        )
    }
}

/**
 * The length prefix keeps the id boundary explicit; for example, "abc" gives
 * "multi_playlist_section:3:abc".
 */
fun multiPlaylistSectionHeaderKey(sourceId: String): String = "multi_playlist_section:${sourceId.length}:$sourceId"

fun focusKeyAfterMultiPlaylistSectionToggle(
    items: List<MultiPlaylistCategoryMenuItem>,
    sourceId: String,
): String? {
    val headerKey = multiPlaylistSectionHeaderKey(sourceId)
    // Returns null when that header is not among the current rows.
    return items.firstOrNull { it.kind == MultiPlaylistCategoryMenuItemKind.PlaylistHeader && it.key == headerKey }?.key
}

private fun MultiPlaylistCategoryMenuLeaf.asMenuItem(
    kind: MultiPlaylistCategoryMenuItemKind,
    sourceId: String? = null,
) = MultiPlaylistCategoryMenuItem(
    key = key,
    categoryId = categoryId,
    label = label,
    channelCount = channelCount,
    kind = kind,
    sourceId = sourceId,
)
