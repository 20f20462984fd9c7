/*
 * Holds everything read from one backup file, with one field per kind of data and derived
 * has-flags telling which kinds actually carry content. Per-source maps sit beside the flat lists,
 * and the optional sections default to empty maps, false flags or null. The has-flags read only
 * the data, never the includes flags.
 */
package com.nordavex.nerdypopcorn.backup

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.RecentChannel
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import com.nordavex.nerdypopcorn.multiplaylist.backup.MultiPlaylistBackupState
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.AppearanceSettings
import com.nordavex.nerdypopcorn.settings.RemoteControlSettings

data class ParsedBackup(
    val kind: BackupFileKind,
    val metadata: BackupMetadata,
    val settings: AppSettings?,
    val appearance: AppearanceSettings?,
    val favorites: List<Channel>,
    val sourceFavorites: Map<String, List<Channel>> = emptyMap(),
    val includesSourceFavorites: Boolean = false,
    val favoriteMovies: List<MovieSummary>,
    val sourceFavoriteMovies: Map<String, List<MovieSummary>> = emptyMap(),
    val includesSourceFavoriteMovies: Boolean = false,
    val favoriteSeries: List<SeriesSummary>,
    val sourceFavoriteSeries: Map<String, List<SeriesSummary>> = emptyMap(),
    val includesSourceFavoriteSeries: Boolean = false,
    val sourceFavoriteSportsGenres: Map<String, List<String>> = emptyMap(),
    val includesSourceFavoriteSportsGenres: Boolean = false,
    val includesFavoriteMovies: Boolean,
    val includesFavoriteSeries: Boolean,
    val recentChannels: List<RecentChannel>,
    val vodProgress: List<VodPlaybackProgress>,
    val includesVodProgress: Boolean,
    val remoteMappings: RemoteControlSettings?,
    val epgSources: List<String>,
    val playlistUserAgents: Map<String, String> = emptyMap(),
    val includesPlaylistUserAgents: Boolean = false,
    val multiPlaylistState: MultiPlaylistBackupState? = null,
    val managedConfigurationComplete: Boolean = false,
    val excluded: List<String>,
) {
    val hasSettings: Boolean
        get() = settings != null

    /**
     * True when either the standalone appearance or the copy nested inside settings is present.
     * For example, appearance null with settings.appearance set still gives true.
     */
    val hasAppearance: Boolean
        get() = appearance != null || settings?.appearance != null

    /**
     * Looks beyond channels: a non-empty list under any key of the per-source channel, movie,
     * series or sports-genre maps also counts. So a backup whose only favorites sit in
     * sourceFavoriteMovies gives true here, while hasFavoriteMovies stays false.
     */
    val hasFavorites: Boolean
        get() = favorites.isNotEmpty() ||
            sourceFavorites.values.any { it.isNotEmpty() } ||
            sourceFavoriteMovies.values.any { it.isNotEmpty() } ||
            sourceFavoriteSeries.values.any { it.isNotEmpty() } ||
            sourceFavoriteSportsGenres.values.any { it.isNotEmpty() }

    /**
     * Checks only the flat list, ignoring sourceFavoriteMovies and includesFavoriteMovies.
     */
    val hasFavoriteMovies: Boolean
        get() = favoriteMovies.isNotEmpty()

    val hasFavoriteSeries: Boolean
        get() = favoriteSeries.isNotEmpty()

    val hasRecentChannels: Boolean
        get() = recentChannels.isNotEmpty()

    val hasVodProgress: Boolean
        get() = vodProgress.isNotEmpty()

    /**
     * Like hasAppearance, this accepts either the standalone mappings or the remoteControl nested
     * in settings.
     */
    val hasRemoteMappings: Boolean
        get() = remoteMappings != null || settings?.remoteControl != null

    val hasEpgSources: Boolean
        get() = epgSources.isNotEmpty()
}
