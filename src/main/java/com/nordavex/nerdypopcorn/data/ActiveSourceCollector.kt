package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.flow.FlowCollector

internal class ActiveSourceCollector(
    private val container: NerdyPopcornAppContainer,
) : FlowCollector<String?> {
    /**
     * Forwards every emitted id to the channel library as the active source; null goes as the empty
     * key, so no source's library stays active.
     */
    override suspend fun emit(value: String?) {
        container.channelLibraryRepository.setActiveSource(value.orEmpty())
    }
}
