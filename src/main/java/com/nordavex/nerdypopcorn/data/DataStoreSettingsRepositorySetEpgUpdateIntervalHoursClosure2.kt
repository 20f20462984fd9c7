/*
 * Stores the EPG update interval in hours and, in the same edit, sets its version key to 2.
 */
package com.nordavex.nerdypopcorn.data

import androidx.datastore.preferences.core.MutablePreferences

internal class DataStoreSettingsRepositorySetEpgUpdateIntervalHoursClosure2(
    private val sanitizedHours: Int
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // Written as given; no range check happens here.
        preferences[DataStoreSettingsRepository.Keys.epgUpdateIntervalHours] = sanitizedHours
        preferences[DataStoreSettingsRepository.Keys.epgUpdateIntervalDefaultVersion] = 2
    }
}
