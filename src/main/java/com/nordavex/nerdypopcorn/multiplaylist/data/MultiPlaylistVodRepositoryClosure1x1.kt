/*
 * Collects a settings flow and stores each emitted AppSettings in repository.latestSettings, so
 * each emission replaces the previous value.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.settings.AppSettings
import kotlinx.coroutines.flow.FlowCollector

internal class MultiPlaylistVodRepositoryClosure1x1(private val repository: MultiPlaylistVodRepository) :
    FlowCollector<AppSettings> {
    override suspend fun emit(value: AppSettings) = run { repository.latestSettings = value }
}
