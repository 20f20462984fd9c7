/*
 * Collects (enabled, source) pairs and passes the source to handleSourceChanged only when the flag
 * is true; pairs with a false flag are dropped.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.xtream.XtreamSource
import kotlinx.coroutines.flow.FlowCollector

internal class DefaultVodRepositoryClosure1x2(
    private val repository: DefaultVodRepository,
) : FlowCollector<Pair<Boolean, XtreamSource>> {
    override suspend fun emit(value: Pair<Boolean, XtreamSource>) {
        if (!value.first) return
        repository.handleSourceChanged(value.second)
    }
}
