package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.settings.AppSettings
import androidx.datastore.preferences.core.Preferences

/**
 * Caches a decoded [AppSettings] keyed by its backing [Preferences] object (compared by equality).
 * `decoder` runs only on a cache miss, under the lock.
 */
class SettingsSnapshotCache {
    @Volatile
    var current: AppSettings? = null
        private set
    private var preferences: Preferences? = null

    @Synchronized
    fun decode(input: Preferences, decoder: (Preferences) -> AppSettings): AppSettings {
        val cached = current
        // Hit needs both a prior decode and an equal Preferences; a new unequal object re-decodes.
        if (cached != null && preferences == input) return cached
        val decoded = decoder(input)
        // Both fields change together under the lock, so current always matches preferences.
        preferences = input
        current = decoded
        return decoded
    }
}
