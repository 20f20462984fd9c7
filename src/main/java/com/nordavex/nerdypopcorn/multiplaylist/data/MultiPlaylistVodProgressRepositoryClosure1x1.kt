package com.nordavex.nerdypopcorn.multiplaylist.data

// Passes the active sources through unchanged and ignores the second value.
internal class MultiPlaylistVodProgressRepositoryClosure1x1 :
    suspend (ActiveVodSources, Unit) -> ActiveVodSources {
    /**
     * The Unit argument carries no data, so the result depends only on the sources passed in.
     */
    override suspend fun invoke(sources: ActiveVodSources, ignored: Unit): ActiveVodSources = sources
}
