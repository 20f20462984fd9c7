package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext

internal class SportsChannelLibraryIndexer(
    private val loaded: List<Channel>,
) {
    suspend fun buildIndex() = coroutineContext.let { context ->
        // Lets indexing stop early once the coroutine is cancelled.
        loaded.toSportsChannelIndex { context.ensureActive() }
    }
}
