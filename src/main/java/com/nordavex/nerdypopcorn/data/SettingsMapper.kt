/*
 * Wraps the repository's preferences-to-settings conversion as a function value, so it can be
 * handed to the snapshot cache's decode.
 */
package com.nordavex.nerdypopcorn.data

import androidx.datastore.preferences.core.Preferences
import com.nordavex.nerdypopcorn.settings.AppSettings

internal class SettingsMapper(
    private val repository: DataStoreSettingsRepository
) : (Preferences) -> AppSettings {
    override fun invoke(it: Preferences): AppSettings = repository.toAppSettings(it)
}
