package com.nordavex.nerdypopcorn.xtream

/**
 * All methods suspend.
 */
interface XtreamSourceStore {
    suspend fun clear()

    suspend fun delete(sourceId: String)

    suspend fun load(): XtreamSource?

    suspend fun loadActivePlaylistIds(): Set<String>

    suspend fun loadActiveSourceId(): String?

    suspend fun loadAll(): List<XtreamSource>

    suspend fun save(source: XtreamSource)

    /**
     * The flag is accepted but not used by default; stores that track an active source override
     * this.
     */
    suspend fun save(source: XtreamSource, makeActive: Boolean) = save(source)

    suspend fun saveActivePlaylistIds(sourceIds: Set<String>)

    suspend fun setActiveSourceId(sourceId: String)
}
