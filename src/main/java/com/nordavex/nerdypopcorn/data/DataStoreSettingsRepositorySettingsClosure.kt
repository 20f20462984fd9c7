/*
 * Serves as the catch handler for a preferences flow, so a failed read reaches collectors as one
 * empty emission rather than as an exception.
 */
package com.nordavex.nerdypopcorn.data

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

internal class DataStoreSettingsRepositorySettingsClosure :
    suspend (FlowCollector<Preferences>, Throwable) -> Unit {
    // Read failures fall back to empty preferences; any other error propagates.
    override suspend fun invoke(collector: FlowCollector<Preferences>, e: Throwable): Unit = when (e) {
        is IOException -> collector.emit(emptyPreferences())
        else -> throw e
    }
}
