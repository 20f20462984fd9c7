/*
 * Describes one backup: the app and schema version, creation time as epoch millis and ISO text,
 * source device and item counts.
 */
package com.nordavex.nerdypopcorn.backup

data class BackupMetadata(
    val appName: String,
    val appVersion: String,
    val schemaVersion: Int,
    val dateCreatedEpochMillis: Long,
    val dateCreatedIso: String,
    val deviceName: String,
    val playlistCount: Int,
    val favoritesCount: Int,
    val favoriteMoviesCount: Int = 0,
    val favoriteSeriesCount: Int = 0,
    val settingsCount: Int,
    val vodProgressCount: Int = 0
)
