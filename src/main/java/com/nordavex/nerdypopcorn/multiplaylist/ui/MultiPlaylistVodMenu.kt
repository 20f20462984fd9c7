/*
 * Builds the flat VOD sidebar menu for several playlists, and handles two follow-up steps for it:
 * narrowing the menu for a push view and choosing where focus goes after a section is toggled. The
 * menu always starts with the All entry and then the Favourites entry. After those, each source
 * section adds a header, followed by its categories unless that section's id is in the collapsed
 * set. The push menu is taken from the built list by item kind. Focus after a toggle is decided by
 * comparing a request's earlier collapsed state with the current collapsed set.
 */
package com.nordavex.nerdypopcorn.multiplaylist.ui

import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistVodSourceSection
import com.nordavex.nerdypopcorn.multiplaylist.data.multiPlaylistVodAggregateCategoryId
import com.nordavex.nerdypopcorn.multiplaylist.data.multiPlaylistVodFavoritesCategoryId

fun buildMultiPlaylistVodMenuItems(
    contentType: VodContentType,
    sections: List<MultiPlaylistVodSourceSection>,
    itemCountsByCategory: Map<String, Int>,
    collapsedPlaylistIds: Set<String>
): List<MultiPlaylistVodMenuItem> {
    val items = mutableListOf<MultiPlaylistVodMenuItem>()
    val allCategory = globalCategory(
        contentType = contentType,
        categoryId = multiPlaylistVodAggregateCategoryId(contentType),
        name = if (contentType == VodContentType.Movie) "All Movies" else "All TV Shows"
    )
    items += MultiPlaylistVodMenuItem(
        key = allCategory.id,
        label = allCategory.name,
        kind = MultiPlaylistVodMenuItemKind.All,
        category = allCategory,
        itemCount = itemCountsByCategory[allCategory.id]
    )

    val favoritesCategory = globalCategory(
        contentType = contentType,
        categoryId = multiPlaylistVodFavoritesCategoryId(contentType),
        name = "Favourites"
    )
    items += MultiPlaylistVodMenuItem(
        key = favoritesCategory.id,
        label = favoritesCategory.name,
        kind = MultiPlaylistVodMenuItemKind.Favorites,
        category = favoritesCategory,
        itemCount = itemCountsByCategory[favoritesCategory.id]
    )

    // Sections are added in the order given. A header's itemCount is the number of categories in
    // the section, not the number of titles in it.
    sections.forEach { section ->
        val categories = when (contentType) {
            VodContentType.Movie -> section.movieCategories
            VodContentType.Series -> section.seriesCategories
        }
        val collapsed = section.sourceId in collapsedPlaylistIds
        // The header is added even when the section is collapsed, so the user can still reach it
        // and expand the section again.
        items += MultiPlaylistVodMenuItem(
            key = multiPlaylistVodSectionHeaderKey(section.sourceId),
            label = section.sourceDisplayName,
            kind = MultiPlaylistVodMenuItemKind.PlaylistHeader,
            sourceId = section.sourceId,
            itemCount = categories.size,
            expanded = !collapsed
        )
        if (!collapsed) {
            // The label drops everything up to and including the first separator; "UK · Drama"
            // becomes "Drama", and a name without the separator is kept as it is.
            categories.forEach { category ->
                items += MultiPlaylistVodMenuItem(
                    key = category.id,
                    label = category.name.substringAfter(CATEGORY_LABEL_SEPARATOR, category.name),
                    kind = MultiPlaylistVodMenuItemKind.Category,
                    category = category,
                    sourceId = section.sourceId,
                    itemCount = itemCountsByCategory[category.id]
                )
            }
        }
    }

    return items
}

// The id length is embedded before the id itself.
fun multiPlaylistVodSectionHeaderKey(sourceId: String): String =
    "multi_playlist_vod_section:${sourceId.length}:$sourceId"

fun focusKeyAfterMultiPlaylistVodSectionToggle(sourceId: String): String =
    multiPlaylistVodSectionHeaderKey(sourceId)

/**
 * Returns the header key only when the toggle actually changed the state.
 */
fun resolveMultiPlaylistVodSectionToggleFocusKey(
    request: MultiPlaylistVodSectionToggleFocusRequest,
    collapsedPlaylistIds: Set<String>
): String? {
    // For example, with wasCollapsed=true and the id now missing from the set, expandedAfterToggle
    // is true and wasExpanded is false, so they differ and the key is returned; if the state is
    // unchanged, the result is null.
    val expandedAfterToggle = request.sourceId !in collapsedPlaylistIds
    val wasExpanded = !request.wasCollapsed
    return if (expandedAfterToggle != wasExpanded) {
        focusKeyAfterMultiPlaylistVodSectionToggle(request.sourceId)
    } else {
        null
    }
}

/**
 * Keeps the global entries and the categories of one source and drops every header. Category items
 * built above always carry a sourceId, so a null sourceId keeps only All and Favourites.
 */
fun multiPlaylistVodPushMenuItems(
    menuItems: List<MultiPlaylistVodMenuItem>,
    sourceId: String?
): List<MultiPlaylistVodMenuItem> =
    menuItems.filter { item ->
        when (item.kind) {
            MultiPlaylistVodMenuItemKind.All,
            MultiPlaylistVodMenuItemKind.Favorites -> true
            MultiPlaylistVodMenuItemKind.Category -> item.sourceId == sourceId
            MultiPlaylistVodMenuItemKind.PlaylistHeader -> false
        }
    }

/**
 * A sortOrder of Int.MIN_VALUE puts these synthetic categories first in any ascending sort on
 * sortOrder.
 */
private fun globalCategory(
    contentType: VodContentType,
    categoryId: String,
    name: String
): VodCategory =
    VodCategory(
        id = categoryId,
        name = name,
        sortOrder = Int.MIN_VALUE,
        contentType = contentType
    )

private const val CATEGORY_LABEL_SEPARATOR = " · "
