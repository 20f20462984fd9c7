/*
 * Maps a preferences flow to settings lazily: each collect subscribes to upstream and passes every
 * emitted value through a SettingsMapCollector, which converts it with the repository.
 */
package com.nordavex.nerdypopcorn.data

import androidx.datastore.preferences.core.Preferences
import com.nordavex.nerdypopcorn.settings.AppSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DataStoreSettingsRepositorySpecialInlinedMapClosure(
    @JvmField val upstream: Flow<Preferences>,
    @JvmField val repository: DataStoreSettingsRepository
) : Flow<AppSettings> {
    override suspend fun collect(collector: FlowCollector<AppSettings>) =
        upstream.collect(SettingsMapCollector<AppSettings>(collector, repository))
}
