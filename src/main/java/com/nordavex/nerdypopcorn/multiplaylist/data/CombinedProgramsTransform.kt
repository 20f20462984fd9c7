package com.nordavex.nerdypopcorn.multiplaylist.data

import kotlinx.coroutines.flow.FlowCollector

/**
 * Flattens each flow's programs in order, qualifying them by the group at the same index.
 */
private class CombinedProgramsTransform(private val groups: List<MultiPlaylistEpgWindowGroup>) {
    suspend operator fun invoke(collector: FlowCollector<List<Any>>, lists: Array<List<Any>>) {
        // The lists array and groups must have matching order and length, or indexing fails.
        collector.emit(lists.flatMapIndexed { index, programs -> groups[index].qualifyRequested(programs) })
    }
}
