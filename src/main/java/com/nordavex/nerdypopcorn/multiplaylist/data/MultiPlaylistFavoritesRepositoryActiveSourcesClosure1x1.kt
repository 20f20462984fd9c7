/*
 * Wraps the activeVodSources function as a suspend function object, passing the sources list, the
 * ids set and the enabled flag straight through.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.xtream.XtreamSource

internal class MultiPlaylistFavoritesRepositoryActiveSourcesClosure1x1 :
    suspend (List<XtreamSource>, Set<String>, Boolean) -> ActiveVodSources {
    override suspend fun invoke(xtreamSources: List<XtreamSource>, ids: Set<String>, enabled: Boolean): ActiveVodSources =
        activeVodSources(xtreamSources, ids, enabled)
}
