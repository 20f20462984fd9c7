/*
 * Combines the active flag and current Xtream source into one pair, returning both values exactly
 * as received.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.xtream.XtreamSource

internal class LiveTvViewModelClosure1x1 : suspend (Boolean, XtreamSource?) -> Pair<Boolean, XtreamSource?> {
    override suspend fun invoke(active: Boolean, source: XtreamSource?): Pair<Boolean, XtreamSource?> =
        Pair(active, source)
}
