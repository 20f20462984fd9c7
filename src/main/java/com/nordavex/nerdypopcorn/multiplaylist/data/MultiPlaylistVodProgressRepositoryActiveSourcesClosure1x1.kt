/*
 * Exposes activeVodSources as a suspending three-argument function value, passing the source list,
 * override set and duplicates flag through in that order and returning the ActiveVodSources it
 * computes.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.xtream.XtreamSource

internal class MultiPlaylistVodProgressRepositoryActiveSourcesClosure1x1 : suspend (
    List<XtreamSource>,
    Set<String>,
    Boolean,
) -> ActiveVodSources {
    override suspend operator fun invoke(
        sources: List<XtreamSource>,
        xtreamOverrides: Set<String>,
        multiPlaylistDuplicates: Boolean,
    ): ActiveVodSources = activeVodSources(sources, xtreamOverrides, multiPlaylistDuplicates)
}
