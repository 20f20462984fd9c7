/*
 * Keeps the sources whose id is in ids, in list order, but returns an empty list whenever
 * filterById is false.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.xtream.XtreamSource

private class SourceIdFilter {
    operator fun invoke(sources: List<XtreamSource>, ids: Set<String>, filterById: Boolean) =
        if (filterById) sources.filter { ids.contains(it.id) } else emptyList()
}
