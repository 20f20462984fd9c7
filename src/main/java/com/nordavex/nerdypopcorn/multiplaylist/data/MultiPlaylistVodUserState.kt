/*
 * Adapts VOD user state for multiple playlists. activeVodSources splits the active sources by the
 * content kinds they enable. projectVodCategory rewrites an item's category as a key qualified by
 * the item's own sourceId. withProviderVodCategory maps categories through
 * providerVodCategoryIdOrSelf without qualifying them.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.xtream.XtreamSource

/**
 * The output keeps the order of sources. A source that enables both movies and TV shows appears in
 * both lists, and ids in activeSourceIds with no matching source are ignored.
 */
internal fun activeVodSources(
    sources: List<XtreamSource>,
    activeSourceIds: Set<String>,
    mixed: Boolean,
): ActiveVodSources = ActiveVodSources(
    movieSourceIds = sources.filter { it.id in activeSourceIds && it.contentSelection.movies }.map { it.id },
    seriesSourceIds = sources.filter { it.id in activeSourceIds && it.contentSelection.tvShows }.map { it.id },
    enabled = mixed,
)

internal fun ContinueWatchingItem.projectVodCategory(): ContinueWatchingItem = when (this) {
    is ContinueWatchingItem.Movie -> copy(categoryId = projectVodCategoryId(categoryId, sourceId))
    is ContinueWatchingItem.Episode -> copy(
        categoryId = projectVodCategoryId(categoryId, sourceId),
    )
}

/**
 * A null or blank normalised id gives null rather than a key, so the item stays uncategorised. For
 * example, "12" under source "a" becomes QualifiedCategoryKey("a", "12").encode().
 */
private fun projectVodCategoryId(categoryId: String?, sourceId: String): String? =
    categoryId
        .providerVodCategoryIdOrSelf()
        ?.takeIf(String::isNotBlank)
        ?.let { QualifiedCategoryKey(sourceId = sourceId, categoryId = it).encode() }

internal fun ContinueWatchingItem.withProviderVodCategory(): ContinueWatchingItem = when (this) {
    is ContinueWatchingItem.Movie -> copy(categoryId = categoryId.providerVodCategoryIdOrSelf())
    is ContinueWatchingItem.Episode -> copy(
        categoryId = categoryId.providerVodCategoryIdOrSelf(),
    )
}

internal fun VodPlaybackProgress.withProviderVodCategory(): VodPlaybackProgress = when (this) {
    is VodPlaybackProgress.Movie -> copy(categoryId = categoryId.providerVodCategoryIdOrSelf())
    is VodPlaybackProgress.Episode -> copy(categoryId = categoryId.providerVodCategoryIdOrSelf())
}
