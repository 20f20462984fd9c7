package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.flow.FlowCollector

private class ActiveSourceCollector(
    private val container: NerdyPopcornAppContainer,
) : FlowCollector<String?> {
    /**
     * Forwards every emitted id, including null, to the channel library as the active source.
     */
    override suspend fun emit(value: String?) {
        container.channelLibraryRepository.setActiveSource(value)
    }
}
