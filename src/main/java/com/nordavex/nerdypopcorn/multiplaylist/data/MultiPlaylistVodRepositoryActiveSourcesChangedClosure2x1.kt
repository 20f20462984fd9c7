package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.xtream.XtreamSource

// Only signals that one of the inputs changed; the values themselves are ignored.
internal class MultiPlaylistVodRepositoryActiveSourcesChangedClosure2x1 :
    suspend (List<XtreamSource>, Set<String>, Boolean) -> Unit {
    /**
     * Empty body: the combine only needs a tick whenever sources, the id set or the flag change.
     */
    override suspend fun invoke(
        value: List<XtreamSource>,
        p2: Set<String>,
        p3: Boolean,
    ) {
    }
}
