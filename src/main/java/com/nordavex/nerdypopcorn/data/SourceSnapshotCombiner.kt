/*
 * Pairs values unchanged: SourceSnapshotCombiner turns active flag and source into the pair
 * InitialCatalogCollector reads, and combineSourceSnapshot pairs an enabled flag with sources.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.xtream.XtreamSource

private class SourceSnapshotCombiner : suspend (Boolean, XtreamSource?) -> Pair<Boolean, XtreamSource?> {
    override suspend fun invoke(active: Boolean, source: XtreamSource?): Pair<Boolean, XtreamSource?> =
        Pair(active, source)
}

private fun combineSourceSnapshot(
    enabled: Boolean,
    sources: List<XtreamSource>,
): Pair<Boolean, List<XtreamSource>> = Pair(enabled, sources)
