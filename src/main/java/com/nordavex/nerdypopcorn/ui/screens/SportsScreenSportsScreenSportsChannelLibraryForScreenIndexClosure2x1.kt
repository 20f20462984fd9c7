/*
 * Builds a sports channel index from the loaded channels inside a coroutine that can be cancelled,
 * and returns it typed as Any.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

internal class SportsScreenSportsScreenSportsChannelLibraryForScreenIndexClosure2x1(
    private val loaded: List<Channel>
) : suspend (CoroutineScope) -> Any {
    override suspend operator fun invoke(coroutineScope: CoroutineScope): Any {
        // After cancellation, ensureActive throws CancellationException, so indexing stops instead
        // of finishing.
        val context = coroutineContext
        // Indexing checks for cancellation while it works.
        return loaded.toSportsChannelIndex { context.ensureActive() }
    }
}
