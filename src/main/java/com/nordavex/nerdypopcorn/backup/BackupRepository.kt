package com.nordavex.nerdypopcorn.backup

import android.net.Uri
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.RecentChannel
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import com.nordavex.nerdypopcorn.multiplaylist.backup.MultiPlaylistBackupState
import com.nordavex.nerdypopcorn.settings.AppSettings

interface BackupRepository {
    /**
     * Only channels, movies and series are required; every per-playlist map defaults to empty, and
     * favorites are capped at maxFavoritesPerPlaylist per playlist, 150 unless given.
     */
    suspend fun createPayload(
        kind: BackupFileKind,
        settings: AppSettings,
        channels: List<Channel>,
        movies: List<MovieSummary>,
        series: List<SeriesSummary>,
        recentChannels: List<RecentChannel> = emptyList(),
        playlistCount: Int = 1,
        vodProgress: List<VodPlaybackProgress> = emptyList(),
        extraSettingsPayload: Map<String, String> = emptyMap(),
        multiPlaylistState: MultiPlaylistBackupState = MultiPlaylistBackupState.Empty,
        playlistLiveChannels: Map<String, List<Channel>> = emptyMap(),
        playlistMoviesByPlaylistId: Map<String, List<MovieSummary>> = emptyMap(),
        playlistSeriesByPlaylistId: Map<String, List<SeriesSummary>> = emptyMap(),
        playlistRemoteMappingKeys: Map<String, List<String>> = emptyMap(),
        includeExternalPlaylistContent: Boolean = false,
        maxFavoritesPerPlaylist: Int = 150
    ): BackupPayload

    /**
     * Without an explicit kind the text is checked as a FullBackup, so parsing a single-section
     * file needs its kind passed.
     */
    fun parseBackup(text: String, expectedKind: BackupFileKind = BackupFileKind.FullBackup): BackupParseResult
    /**
     * Returns null when the payload could not be written, so callers must check before using the
     * Uri.
     */
    suspend fun writeToAppBackupFolder(payload: BackupPayload): Uri?
    suspend fun backupFolderSizeBytes(): Long
    /**
     * Keeps the newest keepCount backups and returns how many files were deleted.
     */
    suspend fun deleteOldBackups(keepCount: Int): Int
}
