/*
 * Adapts a flow collector so that each upstream value is read as AppSettings and the
 * multi-playlist runtime flag is passed downstream.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.multiplaylist.settings.multiPlaylistRuntimeEnabled
import com.nordavex.nerdypopcorn.settings.AppSettings
import kotlinx.coroutines.flow.FlowCollector

internal class MultiPlaylistEnabledCollector<T>(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast is unchecked, so a value that is not AppSettings throws ClassCastException.
        val settings = value as AppSettings
        downstream.emit(multiPlaylistRuntimeEnabled(true, settings.multiPlaylist))
    }
}
