package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.VodContentLibraryPreference

fun SettingsRepository.getSettingsWorkdir(): AppSettings? = null

/**
 * The transformed preference is sanitized before being stored, so callers cannot write values that
 * sanitized() would reject. Only the chosen content type's entry changes.
 */
fun withVodLibraryPreference(
    contentType: VodContentType,
    transform: (VodContentLibraryPreference) -> VodContentLibraryPreference,
    settings: AppSettings,
): AppSettings {
    val currentPreference = when (contentType) {
        VodContentType.Movies -> settings.vodLibrary.movies
        VodContentType.TvShows -> settings.vodLibrary.tvShows
    }
    // Sanitizing runs after the transform, so it also covers values the transform produced.
    val updatedPreference = transform(currentPreference).sanitized()
    val updatedOrganization = when (contentType) {
        VodContentType.Movies -> settings.vodLibrary.copy(movies = updatedPreference)
        VodContentType.TvShows -> settings.vodLibrary.copy(tvShows = updatedPreference)
    }
    return settings.copy(vodLibrary = updatedOrganization)
}

/**
 * The offset is stored as given, with no range check; for example -90 shifts by minus ninety
 * minutes.
 */
fun withEpgOffset(offsetMinutes: Int, settings: AppSettings): AppSettings {
    return settings.copy(epg = settings.epg.copy(offsetMinutes = offsetMinutes))
}

suspend fun SettingsRepository.updateVodLibraryPreference(
    contentType: VodContentType,
    transform: (VodContentLibraryPreference) -> VodContentLibraryPreference,
) {
    // The pure helper runs inside updateSettings, so the change is applied to the settings it
    // receives rather than a stale copy.
    updateSettings { settings -> withVodLibraryPreference(contentType, transform, settings) }
}

fun withGeneralFlag(enabled: Boolean, settings: AppSettings): AppSettings {
    return settings.copy(general = settings.general.copy(enabled = enabled))
}

suspend fun SettingsRepository.updateGeneralFlag(enabled: Boolean) {
    updateSettings { settings -> withGeneralFlag(enabled, settings) }
}

suspend fun SettingsRepository.updateEpgOffset(offsetMinutes: Int) {
    updateSettings { settings -> withEpgOffset(offsetMinutes, settings) }
}
