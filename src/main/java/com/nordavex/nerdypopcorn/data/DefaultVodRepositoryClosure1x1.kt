package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.xtream.XtreamSource

/** Pairs the latest enabled flag with the latest active source. */
internal class DefaultVodRepositoryClosure1x1 :
    suspend (Boolean, XtreamSource) -> Pair<Boolean, XtreamSource> {
    /**
     * Returns both values unchanged so the collector can test the flag and use the source
     * together.
     */
    override suspend fun invoke(
        enabled: Boolean,
        source: XtreamSource,
    ): Pair<Boolean, XtreamSource> = Pair(enabled, source)
}
