package com.nordavex.nerdypopcorn.backup

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.RecentChannel
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import com.nordavex.nerdypopcorn.multiplaylist.backup.MultiPlaylistBackupState
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.backup.BackupModelsKt.CURRENT_BACKUP_SCHEMA_VERSION
import java.io.File

interface BackupRepository {
    /**
     * Only the favorites, recent channels and playlist count are required; every other list and
     * map defaults to empty, and the schema version defaults to CURRENT_BACKUP_SCHEMA_VERSION.
     */
    suspend fun createPayload(
        kind: BackupFileKind,
        settings: AppSettings,
        favorites: List<Channel>,
        favoriteMovies: List<MovieSummary> = emptyList(),
        favoriteSeries: List<SeriesSummary> = emptyList(),
        recentChannels: List<RecentChannel>,
        playlistCount: Int,
        vodProgress: List<VodPlaybackProgress> = emptyList(),
        playlistUserAgents: Map<String, String> = emptyMap(),
        multiPlaylistState: MultiPlaylistBackupState? = null,
        sourceFavorites: Map<String, List<Channel>> = emptyMap(),
        sourceFavoriteMovies: Map<String, List<MovieSummary>> = emptyMap(),
        sourceFavoriteSeries: Map<String, List<SeriesSummary>> = emptyMap(),
        sourceFavoriteSportsGenres: Map<String, List<String>> = emptyMap(),
        managedConfigurationComplete: Boolean = false,
        schemaVersion: Int = CURRENT_BACKUP_SCHEMA_VERSION
    ): BackupPayload

    /**
     * Without an explicit kind (null) the text is checked as a FullBackup, so parsing a
     * single-section file needs its kind passed.
     */
    fun parseBackup(text: String, expectedKind: BackupFileKind? = null): BackupParseResult
    /**
     * Returns the written file; a payload that cannot be written throws.
     */
    suspend fun writeToAppBackupFolder(payload: BackupPayload): File
    suspend fun backupFolderSizeBytes(): Long
    /**
     * Keeps the newest keepCount backups and returns how many files were deleted.
     */
    suspend fun deleteOldBackups(keepCount: Int = 5): Int
}
