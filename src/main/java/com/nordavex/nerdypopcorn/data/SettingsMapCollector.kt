/*
 * Converts each preferences value from upstream into settings and passes it to the downstream
 * collector, one emission per input.
 */
package com.nordavex.nerdypopcorn.data

import androidx.datastore.preferences.core.Preferences
import com.nordavex.nerdypopcorn.settings.AppSettings
import kotlinx.coroutines.flow.FlowCollector

internal class SettingsMapCollector<T>(
    @JvmField val downstream: FlowCollector<AppSettings>,
    @JvmField val repository: DataStoreSettingsRepository
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // The conversion goes through the repository's snapshot cache.
        val result = repository.snapshotCache.decode(value, SettingsMapper(repository))
        downstream.emit(result)
    }
}
