package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.xtream.XtreamSource

/**
 * Pairs the enabled flag with the source list so both can be compared and handled as one snapshot.
 */
private fun combineSourceSnapshot(
    enabled: Boolean,
    sources: List<XtreamSource>,
): Pair<Boolean, List<XtreamSource>> = Pair(enabled, sources)
