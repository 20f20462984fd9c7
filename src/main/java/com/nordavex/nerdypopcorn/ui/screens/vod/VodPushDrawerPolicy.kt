/*
 * Chooses which source and category the VOD drawer focuses, reading each section's movie or series
 * categories. Each choice keeps a remembered value only while the sections still contain it, else
 * falls back to the first entry.
 */
package com.nordavex.nerdypopcorn.ui.screens.vod

import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistVodSourceSection
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey

fun vodPushDrawerCategoryFocusAfterPlaylistSelection(
    contentType: VodContentType,
    sections: List<MultiPlaylistVodSourceSection>,
    sourceId: String,
    previousActiveCategoryId: String?,
): String? {
    val categories = sections
        .firstOrNull { it.sourceId == sourceId }
        ?.let { section -> section.categoriesFor(contentType) }
        .orEmpty()
    // Keeps the earlier focus only if the chosen source still lists it; otherwise returns the
    // first category, or null when the source is absent or empty.
    if (previousActiveCategoryId != null && categories.any { it.id == previousActiveCategoryId }) {
        return previousActiveCategoryId
    }
    return categories.firstOrNull()?.id
}

fun vodPushDrawerSourceForActiveCategory(
    activeCategoryId: String?,
    sections: List<MultiPlaylistVodSourceSection>,
    selectedSourceId: String?,
): String? {
    val sourceIds = sections.mapTo(mutableSetOf()) { it.sourceId }
    // A key that decodes to a listed source wins; an undecodable key or unlisted source falls
    // through to selectedSourceId.
    return activeCategoryId
        ?.let { QualifiedCategoryKey.decodeOrNull(it) }
        ?.sourceId
        ?.takeIf(sourceIds::contains)
        ?: selectedSourceId?.takeIf(sourceIds::contains)
        ?: sections.firstOrNull()?.sourceId
}

fun MultiPlaylistVodSourceSection.categoriesFor(contentType: VodContentType): List<VodCategory> =
    when (contentType) {
        VodContentType.Movie -> movieCategories
        VodContentType.Series -> seriesCategories
    }
