/*
 * Keeps this device's data in step with its sync group in both directions. uploadCurrentSnapshot
 * builds a full backup payload from settings, favorites, recents, VOD progress and playlist state,
 * hashes only the sections this device syncs, and uploads only when that hash differs from the
 * last successful upload. pullIfNeeded polls for a newer group backup, parses it, and applyBackup
 * writes each enabled section, merging or skipping sections the journal marks as locally pending.
 * Imported channels, titles and progress are remapped onto the current catalog by normalized title
 * keys, ids and a strict fuzzy match. VOD progress that cannot be matched yet waits in one
 * in-memory, mutex-guarded slot until retryPendingVodProgressRemap succeeds.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log
import com.nordavex.nerdypopcorn.backup.BackupFileKind
import com.nordavex.nerdypopcorn.backup.BackupParseResult
import com.nordavex.nerdypopcorn.backup.BackupRepository
import com.nordavex.nerdypopcorn.backup.ParsedBackup
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.Episode
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.RecentChannel
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import com.nordavex.nerdypopcorn.multiplaylist.backup.MultiPlaylistBackupState
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistSectionStateRepository
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import java.security.MessageDigest
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Uploads local snapshots to the device sync group and applies pulled backups locally.
 */
class DeviceCloudSyncCoordinator(
    private val deviceActivationRepository: DeviceActivationRepository,
    settings: XtreamRepository,
    private val liveTvRepository: LiveTvRepository,
    vodProgressRepository: VodRepository,
    private val backupRepository: BackupRepository,
    private val settingsRepository: SettingsRepository,
    private val channelLibraryRepository: ChannelLibraryRepository,
    private val favoritesRepository: FavoritesRepository,
    vodProgressWriter: VodProgressRepository,
    journalRepository: CloudSyncJournalRepository,
    sectionStateRepository: MultiPlaylistSectionStateRepository =
        MultiPlaylistSectionStateRepository.disabled(),
) {
    /**
     * The constructor parameter names do not match their types: the parameter called settings is
     * the XtreamRepository, vodProgressRepository is the VodRepository, and vodProgressWriter is
     * the VodProgressRepository. These fields rebind them under names that match their types, and
     * the body uses only these fields.
     */
    private val xtreamRepository: XtreamRepository = settings
    private val vodRepository: VodRepository = vodProgressRepository
    private val vodProgressRepository: VodProgressRepository = vodProgressWriter
    private val cloudSyncJournalRepository: CloudSyncJournalRepository = journalRepository
    private val multiPlaylistSectionStateRepository: MultiPlaylistSectionStateRepository = sectionStateRepository
    /**
     * Held only in memory and starts as null, so the first enabled upload from a new instance is
     * never skipped as unchanged. It is set only after the upload call succeeds, so a failed
     * upload does not suppress the next attempt.
     */
    private var lastSnapshotContentHash: String? = null
    /**
     * Holds at most one source's deferred progress at a time. Queuing for a different source, or
     * queuing with replaceExisting, discards what was held before.
     */
    private var pendingVodProgressRemap: PendingVodProgressRemap? = null
    /**
     * Guards only the reads and writes of pendingVodProgressRemap. The catalog lookups and merges
     * run outside the lock.
     */
    private val pendingVodProgressRemapMutex = Mutex()

    /**
     * Any thrown failure, including the getOrThrow on the upload, becomes a failed Result instead
     * of propagating. The no-op outcomes are returned as successful results tagged "not-enabled"
     * or "unchanged".
     */
    suspend fun uploadCurrentSnapshot(activeSourceId: String): Result<DeviceCloudSyncResult> = runCatching {
        val activation = deviceActivationRepository.activationState.value
        val settings = settingsRepository.settings.first().cloudSync
        val preferences = activation.syncGroupPreferences.effectiveWith(settings)
        // This gate is checked before any repository read or network call. Activation, a sync
        // group link and at least one uploading section are all required.
        if (!activation.isActivated || !activation.hasSyncGroupLink || !preferences.uploadsAnything) {
            return@runCatching DeviceCloudSyncResult(
                false,
                false,
                false,
                activation.syncGroupVersion,
                "not-enabled"
            )
        }
        // Channel favorites, recents and VOD progress are exported for the active source only.
        // Settings and the movie and series favorites are exported whole.
        val favorites = channelLibraryRepository.favoriteChannelsForSource(activeSourceId)
        val recentChannels = channelLibraryRepository.recentChannelsForSource(activeSourceId)
        val payload = backupRepository.createPayload(
            kind = BackupFileKind.FullBackup,
            settings = settingsRepository.settings.first(),
            favorites = favorites,
            favoriteMovies = favoritesRepository.favoriteMovies.value,
            favoriteSeries = favoritesRepository.favoriteSeries.value,
            recentChannels = recentChannels,
            playlistCount = xtreamRepository.sources.value.size.coerceAtLeast(1),
            vodProgress = vodProgressRepository.exportProgressForSource(activeSourceId),
            playlistUserAgents = xtreamRepository.sources.value.associate {
                it.id to it.userAgent.orEmpty()
            },
            multiPlaylistState = MultiPlaylistBackupState(
                xtreamRepository.configuredActivePlaylistIds.value,
                multiPlaylistSectionStateRepository.collapsedPlaylistIds.value,
            )
        )
        // Sections this device does not sync are left out of the hash, so editing them never
        // triggers an upload. Turning a section on or off changes the hash and causes the next
        // call to upload.
        val contentHash = cloudSyncContentHash(payload.json, preferences)
        if (contentHash == lastSnapshotContentHash) {
            return@runCatching DeviceCloudSyncResult(
                false,
                false,
                false,
                activation.syncGroupVersion,
                "unchanged"
            )
        }
        // The upload receives the device's own cloudSync settings, not the merged preferences. A
        // failure here throws out of runCatching before the hash is stored.
        val result = deviceActivationRepository.uploadDeviceSyncSnapshot(payload.json, settings).getOrThrow()
        // Recorded whenever the call succeeds, even if the server reports that nothing was
        // uploaded. An identical payload is then skipped until some synced section changes.
        lastSnapshotContentHash = contentHash
        DeviceCloudSyncResult(
            true,
            false,
            result.uploaded,
            result.currentVersion,
        ).also {
            // The log uses the values the result reports, which come from the upload response
            // rather than from local state.
            Log.i(TAG, "device_cloud_sync_uploaded uploaded=${it.uploaded} version=${it.currentVersion} sourceId=$activeSourceId")
        }
    }

    /**
     * Uses the same gate as uploads, so a device whose effective preferences upload nothing also
     * never pulls.
     */
    suspend fun pullIfNeeded(activeSourceId: String): Result<DeviceCloudSyncResult> = runCatching {
        val activation = deviceActivationRepository.activationState.value
        val settings = settingsRepository.settings.first().cloudSync
        val preferences = activation.syncGroupPreferences.effectiveWith(settings)
        if (!activation.isActivated || !activation.hasSyncGroupLink || !preferences.uploadsAnything) {
            return@runCatching DeviceCloudSyncResult(
                false,
                false,
                false,
                activation.syncGroupVersion,
                "not-enabled"
            )
        }
        // The poll result carries hasUpdate, the backup JSON, the group version and the sync group
        // used to acknowledge the pull.
        val poll = deviceActivationRepository.pollDeviceSync(settings).getOrThrow()

        // A blank or missing body skips parsing entirely. A body that fails to parse throws, so
        // the pull fails and the version is not acknowledged.
        if (poll.hasUpdate && !poll.backupJson.isNullOrBlank()) {
            val parsed = parseBackup(poll.backupJson)
            applyBackup(parsed, activeSourceId, preferences)
            // Acknowledged only after every section has been applied. If applyBackup throws
            // partway, the sections already written stay written but the version is not recorded.
            poll.syncGroup?.let { deviceActivationRepository.recordDeviceSyncApplied(it).getOrThrow() }
            return@runCatching DeviceCloudSyncResult(
                true,
                true,
                false,
                poll.currentVersion,
            ).also {
                Log.i(TAG, "device_cloud_sync_applied version=${it.currentVersion} sourceId=$activeSourceId")
            }
        }
        // An update without a usable body is still acknowledged when the poll carries a sync
        // group, and local data is left untouched.
        if (poll.hasUpdate) {
            poll.syncGroup?.let { deviceActivationRepository.recordDeviceSyncApplied(it).getOrThrow() }
        }
        DeviceCloudSyncResult(
            true,
            false,
            false,
            poll.currentVersion,
        )
    }

    /**
     * Sections are applied in a fixed order: settings, user agent, multi-playlist state, channel
     * favorites, movie favorites, series favorites, recents, then VOD progress. The
     * pending-section set is read once at the start, so the whole backup is judged against a
     * single journal snapshot.
     */
    private suspend fun applyBackup(backup: ParsedBackup, sourceId: String, preferences: CloudSyncPreferences) {
        val pendingSections = cloudSyncJournalRepository.state.value.pendingSections
        if (preferences.appSettings) {
            val newSettings = backup.settings
            if (newSettings != null) {
                // Pending local settings are not merged; the incoming settings are dropped for
                // this pull. The same check also skips the user agent and the multi-playlist state
                // below.
                if (CloudSyncSection.AppSettings in pendingSections) {
                    Log.i(TAG, "device_cloud_sync_settings_apply_skipped reason=local_pending")
                } else {
                    // Keep this device's own cloud sync configuration.
                    settingsRepository.updateSettings { currentSettings ->
                        newSettings.copy(cloudSync = currentSettings.cloudSync)
                    }
                }
            }
            // Only the active source's user agent is restored. containsKey separates "no entry"
            // from an entry stored for this id.
            if (CloudSyncSection.AppSettings !in pendingSections &&
                backup.includesPlaylistUserAgents &&
                backup.playlistUserAgents.containsKey(sourceId)
            ) {
                xtreamRepository.updateSourceUserAgent(sourceId, backup.playlistUserAgents[sourceId]).getOrThrow()
            }
            if (CloudSyncSection.AppSettings !in pendingSections) {
                // Active playlist ids are restored first. If that fails, the exception stops the
                // rest of applyBackup before the collapsed ids and the later sections are written.
                backup.multiPlaylistState?.let { multiPlaylistState ->
                    xtreamRepository.restoreActivePlaylistIds(multiPlaylistState.activePlaylistIds).getOrThrow()
                    multiPlaylistSectionStateRepository.replaceCollapsedPlaylistIds(multiPlaylistState.collapsedPlaylistIds)
                }
            }
        }
        if (preferences.favorites && backup.hasFavorites) {
            val imported = backup.favorites
            val remapped = remapFavoritesForCurrentPlaylist(sourceId, imported)
            val localPending = CloudSyncSection.Favorites in pendingSections
            // Receives the imported and remapped counts. When it returns true, the cloud list is
            // merged into local favorites instead of replacing them.
            val preventRemapLoss = shouldMergeCloudFavoritesToPreventRemapLoss(
                backup.favorites.size,
                remapped.size,
            )
            // Replacing happens only when nothing is pending locally and the guard does not fire.
            // Either condition alone switches to a merge.
            if (localPending || preventRemapLoss) {
                channelLibraryRepository.mergeFavoritesForSource(sourceId, remapped)
                val reason = if (localPending) "local_pending" else "remap_loss_guard"
                Log.i(
                    TAG,
                    "device_cloud_sync_favorites_merged reason=$reason imported=${backup.favorites.size} remapped=${remapped.size}"
                )
            } else {
                channelLibraryRepository.replaceFavoritesForSource(sourceId, remapped)
            }
        }
        if (preferences.favorites && backup.includesFavoriteMovies) {
            // Movie and series favorites share the Favorites journal section with channel
            // favorites, so one pending local edit makes all three merge.
            val movies = remapFavoriteMoviesForCurrentProvider(backup.favoriteMovies)
            if (CloudSyncSection.Favorites !in pendingSections) {
                favoritesRepository.replaceMovieFavoritesForSource(sourceId, movies)
            } else {
                favoritesRepository.mergeMovieFavoritesForSource(sourceId, movies)
                Log.i(
                    TAG,
                    "device_cloud_sync_movie_favorites_merged reason=local_pending imported=${movies.size}"
                )
            }
        }
        if (preferences.favorites && backup.includesFavoriteSeries) {
            val series = remapFavoriteSeriesForCurrentProvider(backup.favoriteSeries)
            if (CloudSyncSection.Favorites !in pendingSections) {
                favoritesRepository.replaceSeriesFavoritesForSource(sourceId, series)
            } else {
                favoritesRepository.mergeSeriesFavoritesForSource(sourceId, series)
                Log.i(
                    TAG,
                    "device_cloud_sync_series_favorites_merged reason=local_pending imported=${series.size}"
                )
            }
        }
        if (preferences.recentChannels && backup.hasRecentChannels) {
            // Recents are remapped against the active source's cached channels first. They are
            // then replaced, or merged when recents are pending locally.
            val remapped = remapRecentsForCurrentPlaylist(sourceId, backup.recentChannels)
            if (CloudSyncSection.RecentChannels !in pendingSections) {
                channelLibraryRepository.replaceRecentsForSource(sourceId, remapped)
            } else {
                channelLibraryRepository.mergeRecentsForSource(sourceId, remapped)
                Log.i(
                    TAG,
                    "device_cloud_sync_recents_merged reason=local_pending imported=${remapped.size}"
                )
            }
        }
        if (preferences.vodProgress && backup.includesVodProgress) {
            // VOD progress is always merged, never replaced. The only difference between branches
            // is the log reason and whether deferred items exist.
            val remapped = remapVodProgressForCurrentProvider(backup.vodProgress, sourceId)
            // Deferred items are queued before merging, so they can be retried even if the merge
            // below throws.
            if (remapped.deferred.isNotEmpty()) {
                queuePendingVodProgressRemap(sourceId, remapped.deferred)
            }
            // Example: 10 imported items where 7 match and 3 cannot be matched yet. The 3 are
            // queued, the 7 are merged by the else branch, and the reason is "partial_remap", or
            // "local_pending" if progress edits are pending.
            if (CloudSyncSection.VodProgress !in pendingSections && remapped.deferred.isEmpty()) {
                vodProgressRepository.mergeProgressForSource(sourceId, remapped.remapped)
                Log.i(
                    TAG,
                    "device_cloud_sync_vod_progress_merged reason=cloud_pull imported=${remapped.remapped.size} deferred=${remapped.deferred.size}"
                )
            } else {
                if (remapped.remapped.isNotEmpty()) {
                    vodProgressRepository.mergeProgressForSource(sourceId, remapped.remapped)
                }
                val reason = when {
                    CloudSyncSection.VodProgress in pendingSections -> "local_pending"
                    else -> "partial_remap"
                }
                Log.i(
                    TAG,
                    "device_cloud_sync_vod_progress_merged reason=$reason imported=${remapped.remapped.size} deferred=${remapped.deferred.size}"
                )
            }
        }
    }

    private suspend fun remapFavoritesForCurrentPlaylist(
        sourceId: String,
        favorites: List<Channel>,
    ): List<Channel> {
        // With no cached channels there is nothing to match against, so the imported favorites are
        // returned unchanged rather than emptied.
        val cachedChannels = liveTvRepository.cachedChannelsForSource(sourceId, null)
        if (cachedChannels.isEmpty()) return favorites
        val cachedCategories = liveTvRepository.cachedCategoriesForSource(sourceId)
        // The matching runs on Dispatchers.Default through the closure object. It receives the
        // imported list, the cached channels and categories, and this coordinator.
        val preview = withContext(
            Dispatchers.Default,
            DeviceCloudSyncCoordinatorRemapFavoritesForCurrentPlaylistPreviewClosure(
                favorites,
                cachedChannels,
                cachedCategories,
                this,
            ),
        )
        Log.i(
            TAG,
            "device_cloud_sync_favorites_remapped imported=${favorites.size} matched=${preview.matchedCount} unmatched=${preview.unmatchedCount}"
        )
        // The preview is resolved in Replace mode. Whether the caller then replaces or merges is
        // decided in applyBackup.
        return preview.appliedFavorites(FavoriteImportApplyMode.Replace)
    }

    private suspend fun remapRecentsForCurrentPlaylist(
        sourceId: String,
        recents: List<RecentChannel>,
    ): List<RecentChannel> {
        val cachedChannels = liveTvRepository.cachedChannelsForSource(sourceId, null)
        // As with favorites, an empty channel cache passes the recents through untouched.
        if (cachedChannels.isEmpty()) return recents
        val cachedCategories = liveTvRepository.cachedCategoriesForSource(sourceId)
        val (remapped, matchedCount) = withContext(
            Dispatchers.Default,
            DeviceCloudSyncCoordinatorRemapRecentsForCurrentPlaylistClosure2(
                recents,
                cachedChannels,
                cachedCategories,
                this,
            ),
        )
        // The unmatched count is derived as imported minus matched.
        Log.i(
            TAG,
            "device_cloud_sync_recents_remapped imported=${recents.size} matched=$matchedCount unmatched=${recents.size - matchedCount}"
        )
        return remapped
    }

    /**
     * Each item either gets a catalog match rewritten for this source, or is deferred for a later
     * retry. An item is deferred when its kind's catalog index is not ready, or when neither the
     * index nor a search finds it. Items are never dropped here.
     */
    private suspend fun remapVodProgressForCurrentProvider(
        progress: List<VodPlaybackProgress>,
        sourceId: String,
    ): VodProgressRemapResult {
        // The category maps can list a title more than once. distinctBy keeps the first occurrence
        // of each stream id, or of each series id on the next line.
        val movies = vodRepository.movieItemsByCategory.value.values.flatten().distinctBy { it.movieStreamId }
        val series = vodRepository.seriesItemsByCategory.value.values.flatten().distinctBy { it.seriesId }
        // An index counts as ready only when its load status is READY and it holds at least one
        // item. Otherwise every item of that kind is deferred without any lookup or network
        // search.
        val movieReady = vodRepository.movieLoadState.value.status == VodLoadStatus.READY && movies.isNotEmpty()
        val seriesReady = vodRepository.seriesLoadState.value.status == VodLoadStatus.READY && series.isNotEmpty()
        var movieMatches = 0
        var episodeMatches = 0
        var deferredCount = 0
        val deferred = mutableListOf<VodPlaybackProgress>()

        val remapped = progress.mapNotNull { item ->
            when (item) {
                is VodPlaybackProgress.Movie -> {
                    if (!movieReady) {
                        deferredCount += 1
                        deferred += item
                        return@mapNotNull null
                    }
                    // A miss means neither the local index nor the first search page matched. The
                    // item is deferred so a later retry can see a fuller catalog.
                    val match = findMovieForProgress(item, movies) ?: run {
                        deferredCount += 1
                        deferred += item
                        return@mapNotNull null
                    }
                    movieMatches += 1
                    forMovie(item, sourceId, match)
                }
                is VodPlaybackProgress.Episode -> {
                    if (!seriesReady) {
                        deferredCount += 1
                        deferred += item
                        return@mapNotNull null
                    }
                    // Episode matching can fetch series details over the network. A failure there
                    // returns null and defers the item.
                    val match = findEpisodeForProgress(item, series) ?: run {
                        deferredCount += 1
                        deferred += item
                        return@mapNotNull null
                    }
                    episodeMatches += 1
                    forEpisode(item, sourceId, match.first, match.second)
                }
            }
        }
        val unmatched = progress.size - remapped.size - deferredCount
        Log.i(
            TAG,
            "device_cloud_sync_vod_remapped imported=${progress.size} movies=$movieMatches episodes=$episodeMatches deferred=$deferredCount movieIndexReady=$movieReady seriesIndexReady=$seriesReady unmatched=$unmatched"
        )
        // The deferred list is deduplicated by cloudSyncPendingKey, keeping the last entry for
        // each key. Entries end up ordered by their last occurrence, so [A1, B, A2] becomes [B,
        // A2].
        return VodProgressRemapResult(remapped, dedupePendingVodProgress(deferred))
    }

    private suspend fun queuePendingVodProgressRemap(
        sourceId: String,
        progress: List<VodPlaybackProgress>,
        replaceExisting: Boolean = false,
        attempts: Int = 0,
    ) {
        // An empty list returns before taking the lock, so an existing pending entry is never
        // cleared by this call.
        if (progress.isEmpty()) return
        pendingVodProgressRemapMutex.withLock {
            // Earlier entries are kept only for the same source and when replaceExisting is false.
            // The merged list is deduplicated so newer items win over older ones with the same
            // key.
            val existing = pendingVodProgressRemap
                ?.takeIf { it.sourceId == sourceId && !replaceExisting }
                ?.progress
                .orEmpty()
            val merged = dedupePendingVodProgress(existing + progress)
            // The attempt counter is set to the given value, not incremented. A queue from a fresh
            // pull therefore restarts it at 0.
            pendingVodProgressRemap = PendingVodProgressRemap(sourceId, merged, attempts)
        }
        Log.i(TAG, "device_cloud_sync_vod_remap_deferred count=${progress.size} sourceId=$sourceId")
    }

    /**
     * Returns the number of items merged in this attempt, or 0 when nothing is pending for this
     * source. Failures come back as a failed Result.
     */
    suspend fun retryPendingVodProgressRemap(sourceId: String): Result<Int> = runCatching {
        // Only a snapshot is taken under the lock. The remapping, which may hit the network, runs
        // unlocked.
        val current = pendingVodProgressRemapMutex.withLock {
            pendingVodProgressRemap?.takeIf { it.sourceId == sourceId }
        } ?: return@runCatching 0
        val result = remapVodProgressForCurrentProvider(current.progress, sourceId)
        if (result.remapped.isNotEmpty()) {
            vodProgressRepository.mergeProgressForSource(sourceId, result.remapped)
        }
        if (result.deferred.isNotEmpty()) {
            // Re-queued with replaceExisting, so the still-unmatched remainder replaces the stored
            // list instead of growing it, and the attempt count goes up by one.
            queuePendingVodProgressRemap(sourceId, result.deferred, true, current.attempts + 1)
        } else {
            pendingVodProgressRemapMutex.withLock {
                // Cleared only if the slot still belongs to this source, so an entry queued for
                // another source in the meantime survives.
                if (pendingVodProgressRemap?.sourceId == sourceId) {
                    pendingVodProgressRemap = null
                }
            }
        }
        Log.i(TAG, "device_cloud_sync_vod_remap_retry applied=${result.remapped.size} deferred=${result.deferred.size} attempts=${current.attempts + 1}")
        result.remapped.size
    }

    private suspend fun remapFavoriteMoviesForCurrentProvider(
        movies: List<MovieSummary>,
    ): List<MovieSummary> {
        // An empty input returns a new empty list without reading the catalog.
        if (movies.isEmpty()) return emptyList()
        val cachedMovies = vodRepository.movieItemsByCategory.value.values.flatten().distinctBy { it.movieStreamId }
        val ready = vodRepository.movieLoadState.value.status == VodLoadStatus.READY && cachedMovies.isNotEmpty()
        // Unlike VOD progress, favorites are not deferred. With no ready index they are returned
        // as imported and written as they are.
        if (!ready) {
            Log.i(
                TAG,
                "device_cloud_sync_movie_favorites_remap_skipped imported=${movies.size} reason=index_not_ready"
            )
            return movies
        }
        var matched = 0
        // Each favorite is replaced by its catalog match, or kept as imported when none is found.
        // An unmatched item may trigger one search request per favorite.
        val remapped = movies.map { movie ->
            val match = findMovieForFavorite(movie, cachedMovies)
            if (match != null) matched += 1
            match ?: movie
        }
        Log.i(
            TAG,
            "device_cloud_sync_movie_favorites_remapped imported=${movies.size} matched=$matched"
        )
        return remapped
    }

    private suspend fun remapFavoriteSeriesForCurrentProvider(
        series: List<SeriesSummary>,
    ): List<SeriesSummary> {
        if (series.isEmpty()) return emptyList()
        // This follows the same rules as the movie favorite remap, using series ids and the series
        // load state.
        val cachedSeries = vodRepository.seriesItemsByCategory.value.values.flatten().distinctBy { it.seriesId }
        val ready = vodRepository.seriesLoadState.value.status == VodLoadStatus.READY && cachedSeries.isNotEmpty()
        if (!ready) {
            Log.i(
                TAG,
                "device_cloud_sync_series_favorites_remap_skipped imported=${series.size} reason=index_not_ready"
            )
            return series
        }
        var matched = 0
        val remapped = series.map { item ->
            val match = findSeriesForFavorite(item, cachedSeries)
            if (match != null) matched += 1
            match ?: item
        }
        Log.i(
            TAG,
            "device_cloud_sync_series_favorites_remapped imported=${series.size} matched=$matched"
        )
        return remapped
    }

    /**
     * Example: if only favorites sync, the hash covers an object built from the favorites,
     * favoriteMovies and favoriteSeries entries of "data" that are present. Settings changes then
     * leave the hash unchanged.
     */
    private fun cloudSyncContentHash(json: String, preferences: CloudSyncPreferences): String {
        // Hash only the sections this device syncs; fall back to the raw JSON when it can't be parsed.
        val canonical = runCatching {
            val dataObject = JSONObject(json).optJSONObject("data")
            // A payload without a "data" object is hashed as the raw JSON text.
            if (dataObject == null) {
                json
            } else {
                val index = JSONObject()
                if (preferences.appSettings && dataObject.has("settings")) index.put("settings", dataObject.opt("settings"))
                if (preferences.appSettings && dataObject.has("multiPlaylist")) {
                    index.put("multiPlaylist", dataObject.opt("multiPlaylist"))
                }
                if (preferences.favorites && dataObject.has("favorites")) index.put("favorites", dataObject.opt("favorites"))
                if (preferences.favorites && dataObject.has("favoriteMovies")) {
                    index.put("favoriteMovies", dataObject.opt("favoriteMovies"))
                }
                if (preferences.favorites && dataObject.has("favoriteSeries")) {
                    index.put("favoriteSeries", dataObject.opt("favoriteSeries"))
                }
                if (preferences.recentChannels && dataObject.has("recentChannels")) {
                    index.put("recentChannels", dataObject.opt("recentChannels"))
                }
                if (preferences.vodProgress && dataObject.has("vodProgress")) {
                    index.put("vodProgress", dataObject.opt("vodProgress"))
                }
                index.toString()
            }
        }.getOrDefault(json)
        return sha256(canonical)
    }

    /**
     * Produces lowercase hex; each of the 32 digest bytes becomes two characters, giving a
     * 64-character string. Kotlin's toByteArray encodes as UTF-8.
     */
    private fun sha256(value: String): String =
        MessageDigest.getInstance("SHA-256")
            .digest(value.toByteArray())
            .joinToString(separator = "") { "%02x".format(it) }

    /**
     * Carries only the channel name, category id and EPG channel id as tvgId. Stream id and
     * category name are left null.
     */
    internal fun toCloudFavoriteTransfer(channel: Channel): FavoriteTransferChannel = FavoriteTransferChannel(
        streamId = null,
        channelName = channel.name,
        categoryId = channel.categoryId,
        categoryName = null,
        tvgId = channel.epgChannelId,
    )

    /**
     * Builds the identity used to deduplicate pending progress. Movies key on normalized title
     * plus stream id. Episodes key on show title and season, then episode number, else air date,
     * else normalized episode title. Example: show "Lost & Found (HD)", season 2, episode 5 gives
     * "episode:lost and found:s2:5".
     */
    private fun cloudSyncPendingKey(progress: VodPlaybackProgress): String = when (progress) {
        is VodPlaybackProgress.Movie -> "movie:${cloudSyncKey(progress.title)}:${progress.movieStreamId}"
        is VodPlaybackProgress.Episode -> buildString {
            append("episode:")
            append(cloudSyncKey(progress.showTitle))
            append(":s")
            append(progress.seasonNumber)
            append(":")
            append(progress.episodeNumber ?: progress.airDate ?: cloudSyncKey(progress.episodeTitle))
        }
    }

    /**
     * Normalizes titles for comparison. Example: "Lost & Found (HD) 4K" becomes "lost and found".
     * The ampersand becomes "and", the parenthesized part and the standalone 4k tag are removed,
     * and the punctuation and spaces collapse. Quality tags are removed only as whole words, so
     * "hdr" stays.
     */
    private fun cloudSyncKey(value: String): String =
        value
            .lowercase(Locale.US)
            .replace("&", " and ")
            .replace("\\([^)]*\\)".toRegex(), " ")
            .replace("\\b(4k|uhd|fhd|hd|sd|hevc|x265|x264|h264|h265)\\b".toRegex(), " ")
            .replace("[^a-z0-9]+".toRegex(), " ")
            .trim()
            .replace("\\s+".toRegex(), " ")

    /**
     * Three tiers, tried in order. First, an entry with the same id and the same normalized title.
     * Next, exactly one entry with that normalized title; singleOrNull gives null when there are
     * zero or several. Last, a unique fuzzy match. An empty catalog or a title that normalizes to
     * blank matches nothing.
     */
    private fun findSeriesMatch(
        item: VodPlaybackProgress.Episode,
        cachedSeries: List<SeriesSummary>,
    ): SeriesSummary? {
        if (cachedSeries.isEmpty()) return null
        val key = cloudSyncKey(item.showTitle)
        if (key.isBlank()) return null
        return cachedSeries.firstOrNull { it.seriesId == item.seriesId && cloudSyncKey(it.title) == key }
            ?: cachedSeries.singleOrNull { cloudSyncKey(it.title) == key }
            ?: uniqueFuzzyMatch(key, cachedSeries) { it.title }
    }

    /**
     * This uses the same tiers for a favorited series, keyed on its own title and series id.
     */
    private fun findSeriesMatch(
        item: SeriesSummary,
        cachedSeries: List<SeriesSummary>,
    ): SeriesSummary? {
        if (cachedSeries.isEmpty()) return null
        val key = cloudSyncKey(item.title)
        if (key.isBlank()) return null
        return cachedSeries.firstOrNull { it.seriesId == item.seriesId && cloudSyncKey(it.title) == key }
            ?: cachedSeries.singleOrNull { cloudSyncKey(it.title) == key }
            ?: uniqueFuzzyMatch(key, cachedSeries) { it.title }
    }

    /**
     * This uses the same tiers for movie progress, where the id check compares stream ids.
     */
    private fun findMovieMatch(
        item: VodPlaybackProgress.Movie,
        cachedMovies: List<MovieSummary>,
    ): MovieSummary? {
        if (cachedMovies.isEmpty()) return null
        val key = cloudSyncKey(item.title)
        if (key.isBlank()) return null
        return cachedMovies.firstOrNull { it.movieStreamId == item.movieStreamId && cloudSyncKey(it.title) == key }
            ?: cachedMovies.singleOrNull { cloudSyncKey(it.title) == key }
            ?: uniqueFuzzyMatch(key, cachedMovies) { it.title }
    }

    /**
     * This uses the same tiers for a favorited movie.
     */
    private fun findMovieMatch(
        item: MovieSummary,
        cachedMovies: List<MovieSummary>,
    ): MovieSummary? {
        if (cachedMovies.isEmpty()) return null
        val key = cloudSyncKey(item.title)
        if (key.isBlank()) return null
        return cachedMovies.firstOrNull { it.movieStreamId == item.movieStreamId && cloudSyncKey(it.title) == key }
            ?: cachedMovies.singleOrNull { cloudSyncKey(it.title) == key }
            ?: uniqueFuzzyMatch(key, cachedMovies) { it.title }
    }

    /**
     * The local index is tried first. Only on a miss does this search the catalog: first page, up
     * to 12 results sorted by title, and the same matcher runs on them. A failed search yields
     * null.
     */
    private suspend fun findMovieForFavorite(
        item: MovieSummary,
        cachedMovies: List<MovieSummary>,
    ): MovieSummary? {
        findMovieMatch(item, cachedMovies)?.let { return it }
        return vodRepository.searchMovies(item.title, 1, 12, VodCatalogSort.TitleAscending)
            .getOrNull()?.items?.let { items -> findMovieMatch(item, items) }
    }

    /**
     * This follows the same index-then-search fallback as the favorite lookup, for progress
     * entries.
     */
    private suspend fun findMovieForProgress(
        item: VodPlaybackProgress.Movie,
        cachedMovies: List<MovieSummary>,
    ): MovieSummary? {
        findMovieMatch(item, cachedMovies)?.let { return it }
        return vodRepository.searchMovies(item.title, 1, 12, VodCatalogSort.TitleAscending)
            .getOrNull()?.items?.let { items -> findMovieMatch(item, items) }
    }

    private suspend fun findSeriesForFavorite(
        item: SeriesSummary,
        cachedSeries: List<SeriesSummary>,
    ): SeriesSummary? {
        // This follows the same index-then-search fallback for series, using searchSeries.
        findSeriesMatch(item, cachedSeries)?.let { return it }
        return vodRepository.searchSeries(item.title, 1, 12, VodCatalogSort.TitleAscending)
            .getOrNull()?.items?.let { items -> findSeriesMatch(item, items) }
    }

    private suspend fun findEpisodeForProgress(
        item: VodPlaybackProgress.Episode,
        cachedSeries: List<SeriesSummary>,
    ): Pair<SeriesDetail, Episode>? {
        // The show is resolved from the index, then from a search on the show title. If neither
        // finds it, the whole lookup returns null.
        val show = findSeriesMatch(item, cachedSeries)
            ?: vodRepository.searchSeries(item.showTitle, 1, 12, VodCatalogSort.TitleAscending)
                .getOrNull()
                ?.items
                ?.let { items -> findSeriesMatch(item, items) }
            ?: return null
        // Cached details are preferred. A fetch happens only on a cache miss, and a failed fetch
        // yields null.
        val details = vodRepository.getCachedSeriesDetails(show)
            ?: vodRepository.getSeriesDetails(show).getOrNull()
            ?: return null
        return details.let { detail ->
            findEpisodeMatch(item, detail)?.let { episode ->
                detail to episode
            }
        }
    }

    private fun findEpisodeMatch(
        item: VodPlaybackProgress.Episode,
        details: SeriesDetail,
    ): Episode? {
        // Episodes from all seasons are flattened, so the air-date step below can match across
        // seasons.
        val episodes = details.seasons.flatMap { it.episodes }
        // The non-null check on the catalog episode number keeps two episodes with no numbers from
        // matching as null == null.
        episodes.firstOrNull { episode ->
            episode.seasonNumber == item.seasonNumber &&
                episode.episodeNumber != null &&
                episode.episodeNumber == item.episodeNumber
        }?.let { return it }
        // An air date matches only when exactly one episode in the whole show has that date. A
        // blank date is ignored.
        item.airDate?.takeIf { it.isNotBlank() }?.let { airDate ->
            episodes.singleOrNull { episode -> episode.airDate == airDate }?.let { return it }
        }
        // The title fallback is limited to the same season and needs a single hit. A blank
        // normalized title matches nothing.
        val titleKey = cloudSyncKey(item.episodeTitle)
        if (titleKey.isBlank()) return null
        return episodes.filter { episode ->
            episode.seasonNumber == item.seasonNumber && cloudSyncKey(episode.title) == titleKey
        }.singleOrNull()
    }

    /**
     * The catalog's id and title replace the imported ones. Category, poster, backdrop and
     * container fall back to the imported values when the catalog lacks them. All other fields,
     * such as the playback position, are carried over by copy.
     */
    private fun forMovie(
        item: VodPlaybackProgress.Movie,
        sourceId: String,
        movie: MovieSummary,
    ): VodPlaybackProgress.Movie = item.copy(
        sourceId = sourceId,
        movieStreamId = movie.movieStreamId,
        title = movie.title,
        categoryId = movie.categoryId ?: item.categoryId,
        posterUrl = movie.posterUrl ?: item.posterUrl,
        backdropUrl = movie.backdropUrl ?: item.backdropUrl,
        containerExtension = movie.containerExtension ?: item.containerExtension,
    )

    /**
     * Example: show "Show", season 1, episode 3 titled "Pilot" gives title "Show - S01E03 -
     * Pilot". Blank parts are dropped before joining, so a blank episode title gives "Show -
     * S01E03". The poster falls back from episode, to show, to the imported value.
     */
    private fun forEpisode(
        item: VodPlaybackProgress.Episode,
        sourceId: String,
        details: SeriesDetail,
        episode: Episode,
    ): VodPlaybackProgress.Episode = item.copy(
        sourceId = sourceId,
        seriesId = details.seriesId,
        episodeId = episode.episodeId,
        showTitle = details.title,
        seasonNumber = episode.seasonNumber,
        episodeNumber = episode.episodeNumber,
        episodeTitle = episode.title,
        title = listOf(
            details.title,
            seasonEpisodeLabel(episode),
            episode.title,
        ).filter { it.isNotBlank() }.joinToString(" - "),
        categoryId = details.categoryId ?: item.categoryId,
        posterUrl = episode.posterUrl ?: details.posterUrl ?: item.posterUrl,
        backdropUrl = details.backdropUrl ?: item.backdropUrl,
        containerExtension = episode.containerExtension ?: item.containerExtension,
        airDate = episode.airDate ?: item.airDate,
    )

    /**
     * Numbers are padded to at least two digits and never cut. Season 12 episode 105 gives
     * "S12E105", and a missing episode number gives just "S01" for season 1.
     */
    private fun seasonEpisodeLabel(episode: Episode): String {
        val season = "S${episode.seasonNumber.toString().padStart(2, '0')}"
        val episodeNumber = episode.episodeNumber?.toString()?.padStart(2, '0') ?: return season
        return "${season}E$episodeNumber"
    }

    // Returns the best fuzzy match only when it clearly beats the runner-up.
    private fun <T> uniqueFuzzyMatch(
        key: String,
        values: List<T>,
        label: (T) -> String,
    ): T? {
        // Keys shorter than 5 characters never fuzzy-match. Every kept score lies between 0.94 and
        // 1.0, so any two differ by at most 0.06 and never reach the 0.08 margin. A result is
        // returned only when exactly one candidate passes the threshold. Since 1 - 1/L must be at
        // least 0.94, one edit is tolerated only when the longer string has at least 17
        // characters. Shorter strings must match exactly.
        if (key.length < 5) return null
        val matches = values
            .map { value -> value to cloudSyncSimilarity(key, cloudSyncKey(label(value))) }
            .filter { (_, score) -> score >= 0.94 }
            .sortedByDescending { (_, score) -> score }
        val best = matches.firstOrNull() ?: return null
        val secondBest = matches.getOrNull(1)?.second
        return if (secondBest == null || best.second - secondBest >= 0.08) {
            best.first
        } else {
            null
        }
    }

    /**
     * Example: two 20-character keys one edit apart score 1 - 1/20 = 0.95. Two edits score 0.90,
     * which is below the fuzzy threshold. Blank input scores 0 so it can never match.
     */
    private fun cloudSyncSimilarity(first: String, second: String): Double {
        if (first.isBlank() || second.isBlank()) return 0.0
        if (first == second) return 1.0
        val distance = levenshteinDistance(first, second)
        val length = maxOf(first.length, second.length)
        return if (length <= 0) 0.0 else 1.0 - distance.toDouble() / length.toDouble()
    }

    /**
     * Standard two-row edit distance: O(n·m) time and O(m) memory. Example: "kitten" and "sitting"
     * give 3.
     */
    private fun levenshteinDistance(first: String, second: String): Int {
        if (first == second) return 0
        if (first.isEmpty()) return second.length
        if (second.isEmpty()) return first.length
        var previous = IntArray(second.length + 1) { it }
        var current = IntArray(second.length + 1)
        for (i in 1..first.length) {
            current[0] = i
            for (j in 1..second.length) {
                val cost = if (first[i - 1] == second[j - 1]) 0 else 1
                // The three terms are insertion, deletion, and substitution or keep.
                current[j] = minOf(current[j - 1] + 1, previous[j] + 1, previous[j - 1] + cost)
            }
            // The rows are swapped instead of reallocated. After the last swap, the finished row
            // is in previous, which is why the result is read from there.
            val swap = previous
            previous = current
            current = swap
        }
        return previous[second.length]
    }

    /**
     * An invalid backup throws an IllegalStateException carrying the parser's message.
     * pullIfNeeded turns it into a failed Result before anything is applied.
     */
    private fun parseBackup(json: String): ParsedBackup =
        when (val parsed = backupRepository.parseBackup(json, null)) {
            is BackupParseResult.Invalid -> error(parsed.message)
            is BackupParseResult.Valid -> parsed.backup
        }

    // Keeps the latest entry per item key, preserving order.
    private fun dedupePendingVodProgress(progress: List<VodPlaybackProgress>): List<VodPlaybackProgress> =
        progress
            .asReversed()
            .distinctBy { item ->
                cloudSyncPendingKey(item)
            }
            .asReversed()

    /**
     * The tag shared by every log line in this class. The messages are key=value events, which
     * keeps them filterable.
     */
    private companion object {
        const val TAG = "DeviceCloudSync"
    }
}
