/*
 * Runs a read-modify-write of app settings within one preferences edit, so the transform sees the
 * values being replaced and the write lands in that same edit.
 */
package com.nordavex.nerdypopcorn.data

import androidx.datastore.preferences.core.MutablePreferences
import com.nordavex.nerdypopcorn.settings.AppSettings

internal class DataStoreSettingsRepositoryUpdateSettingsClosure2(
    private val transform: (AppSettings) -> AppSettings,
    private val repository: DataStoreSettingsRepository
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        val current = repository.toAppSettings(preferences)
        val updated = transform.invoke(current)
        repository.writeAppSettings(preferences, updated)
    }
}
