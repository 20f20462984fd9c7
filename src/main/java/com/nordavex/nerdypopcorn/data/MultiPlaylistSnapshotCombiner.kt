/*
 * Packs five values unchanged, in order, into a MultiPlaylistRuntimeSnapshot, having the shape of
 * a five-argument suspend transform like those kotlinx combine accepts.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.xtream.XtreamSource

private class MultiPlaylistSnapshotCombiner : suspend (Boolean, XtreamSource?, List<XtreamSource>, Set<String>, Boolean) -> MultiPlaylistRuntimeSnapshot {
    override suspend fun invoke(
        active: Boolean,
        source: XtreamSource?,
        sources: List<XtreamSource>,
        selectedSourceIds: Set<String>,
        isMultiMode: Boolean
    ): MultiPlaylistRuntimeSnapshot =
        MultiPlaylistRuntimeSnapshot(active, source, sources, selectedSourceIds, isMultiMode)
}
