/*
 * Decides which VOD categories and per-source sections the multi-playlist UI shows, combining each
 * category's hidden state from AppSettings with each source's saved category order. Each public
 * function builds a fresh MultiPlaylistVodVisibilityResolver, so hidden-id lookups are cached only
 * within that one call. Sections are first filtered by whether they carry the requested content
 * type. The matching category list is then cut to visible categories and re-sorted.
 */
package com.nordavex.nerdypopcorn.multiplaylist.ui

import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistVodSourceSection
import com.nordavex.nerdypopcorn.multiplaylist.data.isMultiPlaylistVodAggregateCategoryId
import com.nordavex.nerdypopcorn.multiplaylist.data.isMultiPlaylistVodFavoritesCategoryId
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.settings.AppSettings

fun multiPlaylistVisibleVodCategories(
    categories: List<VodCategory>,
    contentType: VodContentType,
    appSettings: AppSettings,
): List<VodCategory> {
    val resolver = MultiPlaylistVodVisibilityResolver(appSettings)
    // Aggregate and favorites categories are kept even if a hidden set would match them; every
    // other category goes through the resolver.
    return categories.filter { category ->
        category.id.isMultiPlaylistVodAggregateCategoryId() ||
            category.id.isMultiPlaylistVodFavoritesCategoryId() ||
            resolver.isCategoryVisible(category.id, contentType)
    }
}

/**
 * A new resolver is built on each call, so repeated calls share no per-source cache; a null or
 * undecodable id counts as visible.
 */
fun multiPlaylistVodCategoryVisible(
    categoryId: String?,
    contentType: VodContentType,
    appSettings: AppSettings,
): Boolean = MultiPlaylistVodVisibilityResolver(appSettings).isCategoryVisible(categoryId, contentType)

fun multiPlaylistVodItemVisible(
    item: VodCatalogItem,
    appSettings: AppSettings,
): Boolean = multiPlaylistVodCategoryVisible(item.categoryId, item.contentType, appSettings)

fun multiPlaylistVisibleOrderedVodSections(
    sections: List<MultiPlaylistVodSourceSection>,
    contentType: VodContentType,
    appSettings: AppSettings,
): List<MultiPlaylistVodSourceSection> {
    val resolver = MultiPlaylistVodVisibilityResolver(appSettings)
    return sections
        .filter { section ->
            when (contentType) {
                VodContentType.Movie -> section.includesMovies
                VodContentType.Series -> section.includesSeries
            }
        }
        .map { section ->
            val order =
                when (contentType) {
                    VodContentType.Movie ->
                        appSettings.categoryVisibility.movieCategoryOrderForSource(section.sourceId)
                    VodContentType.Series ->
                        appSettings.categoryVisibility.seriesCategoryOrderForSource(section.sourceId)
                }
            // Maps each saved id to its position, e.g. order ["b", "a"] gives {b=0, a=1}; if an id
            // appears twice, associate keeps the later index.
            val orderIndex = order.withIndex().associate { (index, id) -> id to index }
            // Only the list for the requested type is replaced; the section's other category list
            // is copied unchanged.
            when (contentType) {
                VodContentType.Movie ->
                    section.copy(
                        movieCategories =
                            section.movieCategories.orderCategories(resolver, contentType, orderIndex),
                    )
                VodContentType.Series ->
                    section.copy(
                        seriesCategories =
                            section.seriesCategories.orderCategories(resolver, contentType, orderIndex),
                    )
            }
        }
}

// Visible categories, sorted by the user's saved order, then sort order, then name.
private fun List<VodCategory>.orderCategories(
    resolver: MultiPlaylistVodVisibilityResolver,
    type: VodContentType,
    orderIndex: Map<String, Int>,
): List<VodCategory> = filter { resolver.isCategoryVisible(it.id, type) }.sortedWith(
    compareBy<VodCategory> { category ->
        val categoryId = QualifiedCategoryKey.decodeOrNull(category.id)?.categoryId ?: category.id
        // Saved order holds bare category ids, so a qualified id is decoded first. Ids absent from
        // the order get Int.MAX_VALUE and sort after every saved one: with {b=0, a=1}, an unlisted
        // c lands last, and ties fall to sortOrder and then name.
        orderIndex[categoryId] ?: Int.MAX_VALUE
    }.thenBy { it.sortOrder }.thenBy { it.name.lowercase(java.util.Locale.US) },
)
