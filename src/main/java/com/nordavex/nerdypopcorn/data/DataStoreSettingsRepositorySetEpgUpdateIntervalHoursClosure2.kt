package com.nordavex.nerdypopcorn.data

internal class DataStoreSettingsRepositorySetEpgUpdateIntervalHoursClosure2(
    private val sanitizedHours: Int
) : suspend (d4.a_2) -> Unit {
    override suspend fun invoke(preferences: d4.a_2) {
        // The default-version marker is written alongside the hours, so the value counts as an
        // explicit choice.
        preferences.e(DataStoreSettingsRepository.Keys.epgUpdateIntervalHours, sanitizedHours)
        preferences.e(DataStoreSettingsRepository.Keys.epgUpdateIntervalDefaultVersion, 2)
    }
}
