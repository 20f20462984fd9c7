/*
 * Stores the guide's display settings (density and whether the details panel shows) in private
 * SharedPreferences and exposes them as a StateFlow. The values are read once, synchronously, when
 * the object is built. Each setter copies the current value with one field changed, writes both
 * fields on the IO dispatcher, and then publishes the new value.
 */
package com.nordavex.nerdypopcorn.data

import android.content.Context
import com.nordavex.nerdypopcorn.settings.GuideDensity
import com.nordavex.nerdypopcorn.settings.GuideSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SharedPreferencesGuideSettingsRepository(
    context: Context,
) : GuideSettingsRepository {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * This runs during construction, so the disk read happens on the constructing thread; prefs
     * must be declared above it because property initializers run in order.
     */
    private val _settings = MutableStateFlow(loadSettings())

    override val settings: StateFlow<GuideSettings> = _settings.asStateFlow()

    private fun loadSettings(): GuideSettings {
        // A missing key, or a stored name that no longer matches a GuideDensity constant, falls
        // back to Comfortable instead of throwing.
        val density = prefs.getString(KEY_DENSITY, null)
            ?.let { persistedValue -> runCatching { GuideDensity.valueOf(persistedValue) }.getOrNull() }
            ?: GuideDensity.Comfortable
        return GuideSettings(
            density = density,
            showDetailsPanel = prefs.getBoolean(KEY_SHOW_DETAILS, true),
        )
    }

    private suspend fun updateSettings(settings: GuideSettings) {
        withContext(Dispatchers.IO) {
            prefs.edit()
                .putString(KEY_DENSITY, settings.density.name)
                .putBoolean(KEY_SHOW_DETAILS, settings.showDetailsPanel)
                .apply()
        }
        // Publishing happens only after the edit is queued, so collectors never see a value that
        // was not handed to SharedPreferences.
        _settings.value = settings
    }

    override suspend fun setDensity(density: GuideDensity) {
        updateSettings(_settings.value.copy(density = density))
    }

    override suspend fun setDetailsPanelVisible(visible: Boolean) {
        updateSettings(_settings.value.copy(showDetailsPanel = visible))
    }

    private companion object {
        const val PREFS_NAME = "nerdy_popcorn_guide_settings"
        const val KEY_DENSITY = "density"
        const val KEY_SHOW_DETAILS = "show_details"
    }
}
