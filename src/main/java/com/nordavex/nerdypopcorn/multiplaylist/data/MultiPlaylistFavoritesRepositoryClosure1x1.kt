/*
 * A combiner that ignores its Unit argument and returns the given sources unchanged.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

internal class MultiPlaylistFavoritesRepositoryClosure1x1 : suspend (ActiveVodSources, Unit) -> ActiveVodSources {
    override suspend fun invoke(sources: ActiveVodSources, unit: Unit): ActiveVodSources = sources
}
