package com.nordavex.nerdypopcorn.xtream

import com.nordavex.nerdypopcorn.multiepg.PlaylistEpgSource
import com.nordavex.nerdypopcorn.multiepg.isGlobalCustomEpgSource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class DefaultXtreamRepository(
    val sourceStore: XtreamSourceStore,
) : XtreamRepository {
    val _source = MutableStateFlow(sourceStore.load())
    private val source: StateFlow<XtreamSource> = _source

    // Global custom EPG sources are shared by every saved source; the other ones stay with their own source.
    override suspend fun updateSourceEpgSources(
        sourceId: String,
        sources: List<PlaylistEpgSource>,
    ): Result<XtreamSource> = runCatching {
        val sourcesRegistry = sourceStore.loadAll()
        if (sourcesRegistry.none { it.id == sourceId }) throw IllegalArgumentException("Saved source was not found.")
        // Sanitizing happens before de-duplication, so two entries whose ids only match after
        // sanitizing still count as duplicates and fail the size check below.
        val sanitized = sources.map { it.sanitized() }.distinctBy { it.id }
        require(sanitized.size == sources.size) { "EPG source ids must be unique." }
        val globalSources = sanitized.filter(PlaylistEpgSource::isGlobalCustomEpgSource)
        val perSourceSources = sanitized.filterNot(PlaylistEpgSource::isGlobalCustomEpgSource)
        val activeId = sourceStore.loadActiveSourceId()
        val now = System.currentTimeMillis()
        // Every saved source is rewritten: the target takes the new per-source list, the others
        // keep their own, and all get the same global list appended.
        val sourcesUpdated = sourcesRegistry.map { savedSource ->
            val merged = (
                if (savedSource.id == sourceId) perSourceSources
                else savedSource.epgSources.filterNot(PlaylistEpgSource::isGlobalCustomEpgSource)
            ) + globalSources
            savedSource.copy(epgSources = merged, lastUpdated = now)
        }
        // Only the active source is saved with makeActive, so the active selection is kept.
        sourcesUpdated.forEach { updated -> sourceStore.save(updated, makeActive = updated.id == activeId) }
        val updatedSource = sourcesUpdated.first { it.id == sourceId }
        // If the active id matches no saved source, the current value is reloaded instead.
        val activeSource = sourcesUpdated.firstOrNull { it.id == activeId } ?: _source.value
        reloadSources(activeSource)
        updatedSource
    }

}
