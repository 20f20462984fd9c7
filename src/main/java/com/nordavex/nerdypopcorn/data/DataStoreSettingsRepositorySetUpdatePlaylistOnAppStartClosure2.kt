/*
 * Records whether the playlist should update at app start, as one boolean written inside a
 * preferences edit.
 */
package com.nordavex.nerdypopcorn.data

import androidx.datastore.preferences.core.MutablePreferences

internal class DataStoreSettingsRepositorySetUpdatePlaylistOnAppStartClosure2(
    private val enabled: Boolean
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[DataStoreSettingsRepository.Keys.updatePlaylistOnAppStart] = enabled
    }
}
