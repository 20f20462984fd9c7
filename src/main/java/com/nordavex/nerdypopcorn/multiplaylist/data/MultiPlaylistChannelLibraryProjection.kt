/*
 * Scopes recent channels and their guide contexts to one playlist source and merges several
 * sources' recents into one newest-first list. Merging runs through recentsForSource and
 * projectRecentForSource into RecentChannel.projectForSource, which qualifies provider and custom
 * category ids with the source id. startupGuideContext checks a recent against a target channel
 * before handing back its context.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveGuideContext
import com.nordavex.nerdypopcorn.domain.LiveGuideContextType
import com.nordavex.nerdypopcorn.domain.RecentChannel
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedChannelKey

internal fun RecentChannel.projectForSource(sourceId: String): RecentChannel =
    copy(
        channel = channel.projectForSource(sourceId),
        guideContext = guideContext?.projectForSource(sourceId),
    )

/**
 * Returns this recent channel's guide context for [target] when both are owned by the same source and
 * channel: source-qualified for a qualified target, provider-local otherwise.
 */
internal fun RecentChannel.startupGuideContext(
    fallbackSourceId: String,
    target: Channel,
): LiveGuideContext? {
    // Both the target and the recent must resolve to an owning source, and the recent uses its
    // context's own source id ahead of the fallback.
    val activeChannel = target.ownedBySourceOrNull(fallbackSourceId) ?: return null
    val startupChannel = channel.ownedBySourceOrNull(guideContext?.sourceId ?: fallbackSourceId) ?: return null
    // A context is reused only for the same source and the same channel id, and any mismatch gives
    // no context.
    if (startupChannel.sourceId != activeChannel.sourceId || startupChannel.channel.id != activeChannel.channel.id) {
        return null
    }
    val context = guideContext ?: return null
    // A context with no source id is accepted and takes the active source.
    if (context.sourceId != null && context.sourceId != activeChannel.sourceId) return null
    // A qualified target id gets a source-qualified category, and a plain one gets the
    // provider-local id.
    return if (QualifiedChannelKey.decodeOrNull(target.id) != null) {
        context.projectForSourceSafely(activeChannel.sourceId)
    } else {
        context.toProviderSourceContext(activeChannel.sourceId)
    }
}

/**
 * Re-scopes this context to [sourceId], unqualifying a category id that belongs to that source.
 */
internal fun LiveGuideContext.toProviderSourceContext(sourceId: String): LiveGuideContext = copy(
    sourceId = sourceId,
    categoryId = categoryId?.let { qualifiedId ->
        QualifiedCategoryKey.decodeOrNull(qualifiedId)
            ?.takeIf { it.sourceId == sourceId }
            ?.categoryId
            ?: qualifiedId
    },
)

/**
 * Sources missing from the map add nothing, and map sources not in sourceOrder are dropped. The
 * stable sort keeps source order among equal timestamps, and a limit of zero or below still
 * returns up to one entry.
 */
internal fun combineMultiPlaylistRecents(
    recentsBySourceId: Map<String, List<RecentChannel>>,
    sourceOrder: List<String>,
    recordLimit: Int,
): List<RecentChannel> = sourceOrder
    .asSequence()
    .flatMap { sourceId -> recentsForSource(recentsBySourceId, sourceId) }
    .sortedByDescending { recent -> recent.watchedAtEpochMillis }
    .take(recordLimit.coerceAtLeast(1))
    .toList()

internal fun recentsForSource(
    recentsBySourceId: Map<String, List<RecentChannel>>,
    sourceId: String,
): Sequence<RecentChannel> = recentsBySourceId[sourceId].orEmpty()
    .asSequence()
    .map { recent -> projectRecentForSource(sourceId, recent) }

internal fun projectRecentForSource(sourceId: String, recent: RecentChannel): RecentChannel =
    recent.projectForSource(sourceId)

private fun LiveGuideContext.projectForSource(sourceId: String): LiveGuideContext = copy(
    sourceId = sourceId,
    categoryId = when (categoryType) {
        // Null or blank ids become null, and any other id is wrapped in a key for sourceId as
        // given.
        LiveGuideContextType.ProviderCategory,
        LiveGuideContextType.Custom,
        ->
            categoryId
                ?.takeIf { it.isNotBlank() }
                ?.let { catId -> QualifiedCategoryKey(sourceId, catId).encode() }

        LiveGuideContextType.All,
        LiveGuideContextType.Favorites,
        -> categoryId
    },
)

/**
 * Unlike projectForSource, this leaves an id already qualified for sourceId as it is. Each early
 * return exits the whole function with its own copy.
 */
private fun LiveGuideContext.projectForSourceSafely(sourceId: String): LiveGuideContext {
    return copy(
        sourceId = sourceId,
        categoryId = when (categoryType) {
            LiveGuideContextType.ProviderCategory, LiveGuideContextType.Custom -> {
                val rawCategoryId = categoryId?.takeIf { it.isNotBlank() } ?: return copy(
                    sourceId = sourceId,
                    categoryId = null,
                )
                // A plain id such as "12" becomes QualifiedCategoryKey(sourceId, "12").encode().
                val decoded = QualifiedCategoryKey.decodeOrNull(rawCategoryId) ?: return copy(
                    sourceId = sourceId,
                    categoryId = QualifiedCategoryKey(sourceId, rawCategoryId).encode(),
                )
                // An id qualified for another source is cleared to null.
                rawCategoryId.takeIf { decoded.sourceId == sourceId } ?: return copy(
                    sourceId = sourceId,
                    categoryId = null,
                )
            }
            LiveGuideContextType.All, LiveGuideContextType.Favorites -> categoryId
        },
    )
}
