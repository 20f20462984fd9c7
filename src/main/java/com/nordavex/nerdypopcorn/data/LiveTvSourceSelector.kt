/*
 * Returns the active source's id when its content selection includes live TV, otherwise null.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.xtream.XtreamSource

internal fun selectLiveTvSourceId(
    activeSource: XtreamSource?,
    savedSources: List<XtreamSource>,
    currentSourceId: String?,
    isFetching: Boolean,
): String? = activeSource?.takeIf { source -> source.contentSelection.liveTv }?.id
