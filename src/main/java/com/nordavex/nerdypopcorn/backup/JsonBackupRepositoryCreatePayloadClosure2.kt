/*
 * Builds one backup payload from the captured favorites, progress, settings and playlist inputs.
 * It checks the schema version first, then reads the repository clock a single time. That instant
 * and the counts go into metadata, and the repository's serializers build a JSON root holding the
 * schema, kind, metadata, data and excluded-field list. The result is returned with a generated
 * file name and indented JSON text.
 */
package com.nordavex.nerdypopcorn.backup

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.RecentChannel
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import com.nordavex.nerdypopcorn.multiplaylist.backup.MultiPlaylistBackupState
import com.nordavex.nerdypopcorn.settings.AppSettings

import kotlinx.coroutines.CoroutineScope

import org.json.JSONArray
import org.json.JSONObject

internal class JsonBackupRepositoryCreatePayloadClosure2(
    private val schemaVersion: Int,
    private val repository: JsonBackupRepository,
    private val playlistCount: Int,
    private val sourceFavorites: Map<String, List<Channel>>,
    private val favorites: List<Channel>,
    private val sourceFavoriteMovies: Map<String, List<MovieSummary>>,
    private val favoriteMovies: List<MovieSummary>,
    private val sourceFavoriteSeries: Map<String, List<SeriesSummary>>,
    private val favoriteSeries: List<SeriesSummary>,
    private val vodProgress: List<VodPlaybackProgress>,
    private val kind: BackupFileKind,
    private val settings: AppSettings,
    private val recentChannels: List<RecentChannel>,
    private val playlistUserAgents: Map<String, String>,
    private val multiPlaylistState: MultiPlaylistBackupState?,
    private val sourceFavoriteSportsGenres: Map<String, List<String>>,
    private val managedConfigurationComplete: Boolean
) : suspend (CoroutineScope) -> BackupPayload {
    /**
     * The CoroutineScope argument is accepted but not used in building the payload.
     */
    override suspend fun invoke(scope: CoroutineScope): BackupPayload {
        // Only versions 1 and 2 pass; any other value throws IllegalArgumentException before the
        // clock is read or any JSON is built.
        require(schemaVersion in 1..2) {
            "Unsupported backup schema version $schemaVersion"
        }
        // The clock is read once, so the metadata timestamp, its ISO date and the file name all
        // describe the same instant.
        val now = repository.clock()
        // Each favorite count prefers the per-source map: its list sizes are summed, and only a
        // total of zero falls back to the flat list, so sources holding 3 and 2 channels give 5
        // whatever favorites holds. A blank device name becomes "Android TV", and a negative
        // playlist count is stored as 0.
        val metadata = BackupMetadata(
            "Nerdy Popcorn",
            repository.appVersionName,
            schemaVersion,
            now,
            repository.toIsoDate(now),
            repository.deviceNameProvider().ifBlank { "Android TV" },
            playlistCount.coerceAtLeast(0),
            sourceFavorites.values.sumOf { it.size }.takeIf { it > 0 } ?: favorites.size,
            sourceFavoriteMovies.values.sumOf { it.size }.takeIf { it > 0 } ?: favoriteMovies.size,
            sourceFavoriteSeries.values.sumOf { it.size }.takeIf { it > 0 } ?: favoriteSeries.size,
            15,
            vodProgress.size
        )
        // Schema 1 passes null multi-playlist state and leaves out managed configuration, while
        // schema 2 includes both; the per-source maps are passed through under either version.
        val root = JSONObject()
            .put("schemaVersion", schemaVersion)
            .put("kind", kind.jsonValue)
            .put("metadata", repository.toJson(metadata))
            .put(
                "data",
                repository.dataJson(
                    kind = kind,
                    settings = settings,
                    favorites = favorites,
                    favoriteMovies = favoriteMovies,
                    favoriteSeries = favoriteSeries,
                    recentChannels = recentChannels,
                    vodProgress = vodProgress,
                    playlistUserAgents = playlistUserAgents,
                    multiPlaylistState = if (schemaVersion >= 2) multiPlaylistState else null,
                    includeManagedConfiguration = schemaVersion >= 2,
                    sourceFavorites = sourceFavorites,
                    sourceFavoriteMovies = sourceFavoriteMovies,
                    sourceFavoriteSeries = sourceFavoriteSeries,
                    sourceFavoriteSportsGenres = sourceFavoriteSportsGenres,
                    managedConfigurationComplete = managedConfigurationComplete
                )
            )
            .put(
                "excluded",
                JSONArray(JsonBackupRepository.EXCLUDED_BACKUP_FIELDS)
            )
        // The JSON text is indented by two spaces per nesting level.
        return BackupPayload(
            kind = kind,
            metadata = metadata,
            fileName = repository.fileName(kind, now),
            json = root.toString(2)
        )
    }
}
