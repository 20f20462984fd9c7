/*
 * Turns a flow of AppSettings into a flow of Booleans that reports whether multi-playlist is
 * enabled.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.settings.AppSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NerdyPopcornAppContainerSpecialInlinedMapClosure(
    private val upstream: Flow<AppSettings>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collection starts its own collection of the upstream.
        upstream.collect(MultiPlaylistEnabledCollector(collector))
    }
}
