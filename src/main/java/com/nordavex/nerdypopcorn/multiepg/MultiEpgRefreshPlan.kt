/*
 * Builds EPG refresh targets for playlist sources. Each source resolves its enabled EPG sources,
 * optionally with global custom sources shared by every source, and each one becomes a target with
 * a cache partition id. Refresh plans cover only active sources, while assignment-search plans
 * cover all sources without duplicate partitions.
 */
package com.nordavex.nerdypopcorn.multiepg

import com.nordavex.nerdypopcorn.xtream.XtreamSource

fun multiEpgRefreshPlan(
    sources: List<XtreamSource>,
    activePlaylistIds: Set<String>,
    includeGlobal: Boolean,
): List<MultiEpgRefreshTarget> {
    // Blank ids are dropped, so a source with a blank id is never active.
    val activeIds = activePlaylistIds.filterTo(linkedSetOf()) { it.isNotBlank() }
    val globalCustomSources = sources.globalCustomEpgSources()
    return sources.asSequence()
        .filter { source -> isActiveSource(activeIds, source) }
        .flatMap { source -> refreshTargetsFlow(includeGlobal, globalCustomSources, source) }
        .toList()
}

internal fun refreshTargetsFlow(
    includeGlobal: Boolean,
    globalCustomSources: List<PlaylistEpgSource>,
    source: XtreamSource,
): Sequence<MultiEpgRefreshTarget> = source.multiEpgRefreshPlan(includeGlobal, globalCustomSources).asSequence()

internal fun isActiveSource(activeIds: Set<String>, source: XtreamSource): Boolean = source.id in activeIds

fun multiEpgAssignmentSearchPlan(
    sources: List<XtreamSource>,
    includeGlobal: Boolean,
): List<MultiEpgRefreshTarget> {
    val globalCustomSources = sources.globalCustomEpgSources()
    return sources
        .flatMap { it.multiEpgRefreshPlan(includeGlobal, globalCustomSources) }
        .distinctBy { it.cacheSourceId }
}

fun XtreamSource.multiEpgRefreshPlan(
    includeGlobalByDefault: Boolean,
    globalCustomSources: List<PlaylistEpgSource> = emptyList(),
): List<MultiEpgRefreshTarget> =
    resolvedEpgSources(includeGlobalByDefault, globalCustomSources)
        .filter(PlaylistEpgSource::enabled)
        .map { epgSource ->
            val cacheSourceId = EpgCachePartitionKey.cacheSourceId(id, epgSource.id)
            MultiEpgRefreshTarget(
                playlistSourceId = id,
                epgSource = epgSource,
                cacheSourceId = cacheSourceId,
                isLegacyCachePartition = cacheSourceId == id,
            )
        }

/**
 * True only for exactly one target that is a legacy partition; an empty plan returns false.
 */
fun List<MultiEpgRefreshTarget>.usesLegacyEpgRepositoryPath(): Boolean =
    size == 1 && first().isLegacyCachePartition
