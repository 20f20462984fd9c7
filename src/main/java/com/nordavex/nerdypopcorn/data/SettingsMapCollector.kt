package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.settings.AppSettings
import kotlinx.coroutines.flow.FlowCollector

internal class SettingsMapCollector<T>(
    @JvmField val downstream: FlowCollector<AppSettings>,
    @JvmField val repository: DataStoreSettingsRepository
) : FlowCollector<d4.e_2> {
    override suspend fun emit(value: d4.e_2) {
        // Decoding goes through the snapshot cache, which receives the mapper to use for the
        // preferences value.
        val result = repository.snapshotCache.decode(value, SettingsMapper(repository))
        downstream.emit(result)
    }
}
