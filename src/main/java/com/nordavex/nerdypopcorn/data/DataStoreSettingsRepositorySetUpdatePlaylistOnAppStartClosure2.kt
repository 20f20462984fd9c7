package com.nordavex.nerdypopcorn.data

internal class DataStoreSettingsRepositorySetUpdatePlaylistOnAppStartClosure2(
    private val enabled: Boolean
) : suspend (d4.a_2) -> Unit {
    override suspend fun invoke(preferences: d4.a_2) {
        // Stores the flag as given, with no other keys touched.
        preferences.e(DataStoreSettingsRepository.Keys.updatePlaylistOnAppStart, enabled)
    }
}
