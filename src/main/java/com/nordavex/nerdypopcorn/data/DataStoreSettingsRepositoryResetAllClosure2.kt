package com.nordavex.nerdypopcorn.data

internal class DataStoreSettingsRepositoryResetAllClosure2 : suspend (d4.a_2) -> Unit {
    /**
     * Removes every stored preference key, leaving an empty store.
     */
    override suspend fun invoke(preferences: d4.a_2) {
        preferences.c()
        preferences.a.clear()
    }
}
