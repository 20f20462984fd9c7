package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.settings.AppSettings

internal class SettingsMapper(
    private val repository: DataStoreSettingsRepository
) : (d4.e_2) -> AppSettings {
    /**
     * Delegates to the repository so every reader maps preferences to AppSettings the same way.
     */
    override fun invoke(it: d4.e_2): AppSettings = repository.toAppSettings(it)
}
