/*
 * Holds logo preferences; by default it prefers playlist and provider logos, caches them, allows
 * inexact filename matches and falls back to initials.
 */
package com.nordavex.nerdypopcorn.settings

data class LogoSettings(
    val globalPriority: LogoPriority = LogoPriority.PreferPlaylistLogos,
    val logosFolderUri: String = "",
    val inexactFilenameMatching: Boolean = true,
    val missingLogoFallback: MissingLogoFallback = MissingLogoFallback.Initials,
    val preferProviderLogos: Boolean = true,
    val cacheLogos: Boolean = true,
)
