/*
 * Keeps immutable settings for hidden categories and category order, for live, movie and series
 * content. Each of the six values is a flat list of strings, and entries can be keyed to a source.
 * Reader methods filter one list down to one source's view. Every writer returns a new instance
 * through copy() and changes only the lists it targets. scopedToSource extracts one source's
 * values across all six lists, and withSourceValues writes such values back for that source.
 * hasScopedValuesForSource tells whether a source has any keyed entries at all.
 */
package com.nordavex.nerdypopcorn.settings

data class CategoryVisibilitySettings(
    val hiddenLiveCategoryIds: List<String> = emptyList(),
    val hiddenMovieCategoryIds: List<String> = emptyList(),
    val hiddenSeriesCategoryIds: List<String> = emptyList(),
    val liveCategoryOrder: List<String> = emptyList(),
    val movieCategoryOrder: List<String> = emptyList(),
    val seriesCategoryOrder: List<String> = emptyList()
) {
    /**
     * Returns a Set, so repeated stored entries appear once. The movie and series readers below do
     * the same with their own lists.
     */
    fun hiddenLiveIdsForSource(sourceId: String?): Set<String> {
        return hiddenCategoryIdsForSource(hiddenLiveCategoryIds, sourceId)
    }

    fun hiddenMovieIdsForSource(sourceId: String?): Set<String> {
        return hiddenCategoryIdsForSource(hiddenMovieCategoryIds, sourceId)
    }

    fun hiddenSeriesIdsForSource(sourceId: String?): Set<String> {
        return hiddenCategoryIdsForSource(hiddenSeriesCategoryIds, sourceId)
    }

    /**
     * Same as hiddenLiveIdsForSource, except includeUnscoped is passed explicitly. It is true only
     * when both ids sanitize to the same string. For example, ("a", "a") gives true and ("a", "b")
     * gives false.
     */
    fun hiddenLiveIdsForMultiPlaylistSource(sourceId: String?, otherSourceId: String?): Set<String> {
        return hiddenCategoryIdsForSource(
            hiddenCategoryIds = hiddenLiveCategoryIds,
            sourceId = sourceId,
            includeUnscoped = sanitizedCategoryVisibilityPart(sourceId) == sanitizedCategoryVisibilityPart(otherSourceId)
        )
    }

    /**
     * Order readers return a List rather than a Set, so the sequence produced by
     * categoryOrderForSource is kept for the caller.
     */
    fun liveCategoryOrderForSource(sourceId: String?): List<String> {
        return categoryOrderForSource(liveCategoryOrder, sourceId)
    }

    fun movieCategoryOrderForSource(sourceId: String?): List<String> {
        return categoryOrderForSource(movieCategoryOrder, sourceId)
    }

    fun seriesCategoryOrderForSource(sourceId: String?): List<String> {
        return categoryOrderForSource(seriesCategoryOrder, sourceId)
    }

    /**
     * Uses the same includeUnscoped rule as hiddenLiveIdsForMultiPlaylistSource, but applies it to
     * the live order list.
     */
    fun liveCategoryOrderForMultiPlaylistSource(sourceId: String?, otherSourceId: String?): List<String> {
        return categoryOrderForSource(
            categoryOrder = liveCategoryOrder,
            sourceId = sourceId,
            includeUnscoped = sanitizedCategoryVisibilityPart(sourceId) == sanitizedCategoryVisibilityPart(otherSourceId)
        )
    }

    /**
     * A source id that sanitizes to blank returns false before any list is scanned. Across all six
     * lists, each key is trimmed and then parsed. Keys that do not parse as scoped keys give null
     * and never match.
     */
    fun hasScopedValuesForSource(sourceId: String): Boolean {
        val sanitizedSourceId = sanitizedCategoryVisibilityPart(sourceId)
        if (sanitizedSourceId.isBlank()) return false
        // True when any stored key is scoped to this source.
        return listOf(
            hiddenLiveCategoryIds,
            hiddenMovieCategoryIds,
            hiddenSeriesCategoryIds,
            liveCategoryOrder,
            movieCategoryOrder,
            seriesCategoryOrder
        ).any { category ->
            category.any { key ->
                key.trim().toScopedCategoryVisibilityKeyOrNull()?.sourceId == sanitizedSourceId
            }
        }
    }

    /**
     * Builds a fresh instance whose six fields hold only this source's view. Each field is read
     * through the same per-source readers that withSourceValues uses on its argument.
     */
    fun scopedToSource(sourceId: String): CategoryVisibilitySettings {
        return CategoryVisibilitySettings(
            hiddenLiveCategoryIds = hiddenLiveIdsForSource(sourceId).toList(),
            hiddenMovieCategoryIds = hiddenMovieIdsForSource(sourceId).toList(),
            hiddenSeriesCategoryIds = hiddenSeriesIdsForSource(sourceId).toList(),
            liveCategoryOrder = liveCategoryOrderForSource(sourceId),
            movieCategoryOrder = movieCategoryOrderForSource(sourceId),
            seriesCategoryOrder = seriesCategoryOrderForSource(sourceId)
        )
    }

    /**
     * Replaces all six fields. Each one is produced by a helper that takes this instance's stored
     * list and sourceValues read for the same sourceId. That means sourceValues may be the result
     * of scopedToSource or a complete settings object.
     */
    fun withSourceValues(
        sourceId: String,
        sourceValues: CategoryVisibilitySettings
    ): CategoryVisibilitySettings {
        return copy(
            hiddenLiveCategoryIds = withHiddenCategoriesForSource(
                hiddenCategoryIds = hiddenLiveCategoryIds,
                sourceId = sourceId,
                visibleHiddenIds = sourceValues.hiddenLiveIdsForSource(sourceId)
            ),
            hiddenMovieCategoryIds = withHiddenCategoriesForSource(
                hiddenCategoryIds = hiddenMovieCategoryIds,
                sourceId = sourceId,
                visibleHiddenIds = sourceValues.hiddenMovieIdsForSource(sourceId)
            ),
            hiddenSeriesCategoryIds = withHiddenCategoriesForSource(
                hiddenCategoryIds = hiddenSeriesCategoryIds,
                sourceId = sourceId,
                visibleHiddenIds = sourceValues.hiddenSeriesIdsForSource(sourceId)
            ),
            liveCategoryOrder = liveCategoryOrder.withCategoryOrderForSource(
                sourceId,
                sourceValues.liveCategoryOrderForSource(sourceId)
            ),
            movieCategoryOrder = movieCategoryOrder.withCategoryOrderForSource(
                sourceId,
                sourceValues.movieCategoryOrderForSource(sourceId)
            ),
            seriesCategoryOrder = seriesCategoryOrder.withCategoryOrderForSource(
                sourceId,
                sourceValues.seriesCategoryOrderForSource(sourceId)
            )
        )
    }

    /**
     * Delegates to toggleScopedCategory with a nullable source. The movie and series togglers
     * below follow the same pattern for their lists.
     */
    fun withLiveCategoryToggled(sourceId: String?, categoryId: String): CategoryVisibilitySettings {
        return copy(hiddenLiveCategoryIds = hiddenLiveCategoryIds.toggleScopedCategory(sourceId, categoryId))
    }

    fun withMovieCategoryToggled(sourceId: String?, categoryId: String): CategoryVisibilitySettings {
        return copy(hiddenMovieCategoryIds = hiddenMovieCategoryIds.toggleScopedCategory(sourceId, categoryId))
    }

    fun withSeriesCategoryToggled(sourceId: String?, categoryId: String): CategoryVisibilitySettings {
        return copy(hiddenSeriesCategoryIds = hiddenSeriesCategoryIds.toggleScopedCategory(sourceId, categoryId))
    }

    /**
     * Passes the whole categoryIds list to withCategoryOrderForSource on the live order. The movie
     * and series variants do the same.
     */
    fun withLiveCategoryOrder(sourceId: String?, categoryIds: List<String>): CategoryVisibilitySettings {
        return copy(liveCategoryOrder = liveCategoryOrder.withCategoryOrderForSource(sourceId, categoryIds))
    }

    fun withMovieCategoryOrder(sourceId: String?, categoryIds: List<String>): CategoryVisibilitySettings {
        return copy(movieCategoryOrder = movieCategoryOrder.withCategoryOrderForSource(sourceId, categoryIds))
    }

    fun withSeriesCategoryOrder(sourceId: String?, categoryIds: List<String>): CategoryVisibilitySettings {
        return copy(seriesCategoryOrder = seriesCategoryOrder.withCategoryOrderForSource(sourceId, categoryIds))
    }

    /**
     * Wraps each id in a key scoped to sourceId and appends the keys to the existing list.
     * distinct() keeps the first occurrence, so existing entries hold their positions and repeats
     * add nothing. For example, if the list is [k1] and the ids map to [k1, k2], the result is
     * [k1, k2].
     */
    fun withLiveCategoriesHidden(sourceId: String, ids: List<String>): CategoryVisibilitySettings {
        val scopedIds = ids.map { scopedCategoryVisibilityKey(sourceId, it) }
        return copy(
            hiddenLiveCategoryIds = (hiddenLiveCategoryIds + scopedIds)
                .distinct()
        )
    }

    /**
     * Same append-and-distinct rule as withLiveCategoriesHidden, applied to the movie list.
     */
    fun withMovieCategoriesHidden(sourceId: String, ids: List<String>): CategoryVisibilitySettings {
        val scopedIds = ids.map { scopedCategoryVisibilityKey(sourceId, it) }
        return copy(
            hiddenMovieCategoryIds = (hiddenMovieCategoryIds + scopedIds)
                .distinct()
        )
    }

    /**
     * Same append-and-distinct rule as withLiveCategoriesHidden, applied to the series list.
     */
    fun withSeriesCategoriesHidden(sourceId: String, ids: List<String>): CategoryVisibilitySettings {
        val scopedIds = ids.map { scopedCategoryVisibilityKey(sourceId, it) }
        return copy(
            hiddenSeriesCategoryIds = (hiddenSeriesCategoryIds + scopedIds)
                .distinct()
        )
    }

    /**
     * Changes only the live hidden list, through removeHiddenForSource. The order lists and the
     * other hidden lists stay as they are.
     */
    fun withAllLiveCategoriesVisible(sourceId: String?): CategoryVisibilitySettings {
        return copy(hiddenLiveCategoryIds = hiddenLiveCategoryIds.removeHiddenForSource(sourceId))
    }

    /**
     * Movie counterpart of withAllLiveCategoriesVisible. Only hiddenMovieCategoryIds changes.
     */
    fun withAllMovieCategoriesVisible(sourceId: String?): CategoryVisibilitySettings {
        return copy(hiddenMovieCategoryIds = hiddenMovieCategoryIds.removeHiddenForSource(sourceId))
    }

    /**
     * Series counterpart of withAllLiveCategoriesVisible. Only hiddenSeriesCategoryIds changes.
     */
    fun withAllSeriesCategoriesVisible(sourceId: String?): CategoryVisibilitySettings {
        return copy(hiddenSeriesCategoryIds = hiddenSeriesCategoryIds.removeHiddenForSource(sourceId))
    }
}
