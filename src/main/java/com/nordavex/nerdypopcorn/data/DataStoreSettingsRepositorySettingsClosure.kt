package com.nordavex.nerdypopcorn.data

import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

internal class DataStoreSettingsRepositorySettingsClosure :
    suspend (FlowCollector<d4.e_2>, Throwable) -> Unit {
    // Read failures fall back to empty preferences; any other error propagates.
    override suspend fun invoke(collector: FlowCollector<d4.e_2>, e: Throwable): Unit = when (e) {
        is IOException -> collector.emit(d4.a_2(true))
        else -> throw e
    }
}
