/*
 * Empties the whole preferences store in one edit block, removing every key.
 */
package com.nordavex.nerdypopcorn.data

import androidx.datastore.preferences.core.MutablePreferences

internal class DataStoreSettingsRepositoryResetAllClosure2 : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences.clear()
    }
}
