/*
 * Settings changes are built as pure AppSettings-to-AppSettings functions and handed to
 * SettingsRepository.updateSettings by small extension functions, which the interface's default
 * setters call. Each setter rewrites one field inside a nested section and copies the other
 * sections across unchanged. The default cachedSettings reads getSettingsWorkdir, which returns
 * null.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.settings.AppSettingKey
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.VodContentLibraryPreference
import kotlinx.coroutines.flow.Flow

/**
 * Settings storage; the setters with bodies below delegate to updateSettings.
 */
interface SettingsRepository {
    val settings: Flow<AppSettings>

    /**
     * This is null unless an implementation overrides the getter, because getSettingsWorkdir has
     * no other result.
     */
    val cachedSettings: AppSettings?
        get() = getSettingsWorkdir()

    suspend fun updateSettings(transform: (AppSettings) -> AppSettings)

    suspend fun resetSetting(key: AppSettingKey)

    suspend fun resetAll()

    suspend fun setEpgUpdateIntervalHours(hours: Int) {
        updateEpgOffset(hours)
    }

    suspend fun setUpdatePlaylistOnAppStart(enabled: Boolean) {
        updateGeneralFlag(enabled)
    }

    suspend fun updateVodLibraryPreference(
        contentType: VodContentType,
        transform: (VodContentLibraryPreference) -> VodContentLibraryPreference,
    ) {
        updateVodLibraryPreferenceChain(contentType, transform)
    }
}

fun SettingsRepository.getSettingsWorkdir(): AppSettings? = null

fun withVodLibraryPreference(
    contentType: VodContentType,
    transform: (VodContentLibraryPreference) -> VodContentLibraryPreference,
    settings: AppSettings,
): AppSettings {
    // The content type picks the section: Movie maps to vodLibrary.movies and Series to
    // vodLibrary.tvShows. Neither when has an else branch, so any new VodContentType entry must be
    // added to both.
    val currentPreference = when (contentType) {
        VodContentType.Movie -> settings.vodLibrary.movies
        VodContentType.Series -> settings.vodLibrary.tvShows
    }
    // The transform's result always passes through sanitized() before it is stored, so this path
    // never writes an unsanitized preference. For Series, the transform sees tvShows and its
    // sanitized result replaces only tvShows, while movies is copied across as it was.
    val updatedPreference = transform(currentPreference).sanitized()
    val updatedOrganization = when (contentType) {
        VodContentType.Movie -> settings.vodLibrary.copy(movies = updatedPreference)
        VodContentType.Series -> settings.vodLibrary.copy(tvShows = updatedPreference)
    }
    return settings.copy(vodLibrary = updatedOrganization)
}

/**
 * The interval is stored as given; readers go through EpgSettings.sanitizedUpdateIntervalHours.
 */
fun withEpgOffset(updateIntervalHours: Int, settings: AppSettings): AppSettings {
    return settings.copy(epg = settings.epg.copy(updateIntervalHours = updateIntervalHours))
}

suspend fun SettingsRepository.updateVodLibraryPreferenceChain(
    contentType: VodContentType,
    transform: (VodContentLibraryPreference) -> VodContentLibraryPreference,
) {
    updateSettings { settings -> withVodLibraryPreference(contentType, transform, settings) }
}

fun withGeneralFlag(enabled: Boolean, settings: AppSettings): AppSettings {
    return settings.copy(general = settings.general.copy(updatePlaylistOnAppStart = enabled))
}

suspend fun SettingsRepository.updateGeneralFlag(enabled: Boolean) {
    updateSettings { settings -> withGeneralFlag(enabled, settings) }
}

suspend fun SettingsRepository.updateEpgOffset(updateIntervalHours: Int) {
    updateSettings { settings -> withEpgOffset(updateIntervalHours, settings) }
}
