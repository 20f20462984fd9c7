/*
 * Clears the locally stored data for one source by running a fixed series of cleanup steps across
 * caches and repositories. Each step goes through a local helper that catches its failure, logs it
 * and records a warning, so a failing store never stops the steps after it. The caller gets back
 * the source id with every warning collected.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log
import com.nordavex.nerdypopcorn.xtream.XtreamCredentials
import com.nordavex.nerdypopcorn.xtream.vodCacheKey

class DefaultSourceDataCleanupRepository(
    private val liveTvCacheStore: LiveTvCacheStore,
    private val epgCacheStore: EpgCacheStore,
    private val channelLibraryRepository: ChannelLibraryRepository,
    private val favoritesRepository: FavoritesRepository,
    private val vodProgressRepository: VodProgressRepository,
    private val vodAccountResumeCacheStore: VodCacheStore,
) : SourceDataCleanupRepository {
    override suspend fun clearSourceData(
        sourceId: String,
        credentials: XtreamCredentials?,
    ): SourceDataCleanupResult {
        val warnings = mutableListOf<String>()
        // Catches anything thrown by the block and turns it into a warning instead of rethrowing
        // it.
        suspend fun step(label: String, block: suspend () -> Unit) {
            runCatching { block() }
                .onFailure {
                    // Falls back to the exception's class name when it has no message, giving for
                    // example "epg cleanup failed: IOException".
                    warnings += "$label cleanup failed: ${it.message ?: it.javaClass.simpleName}"
                    Log.w("SourceCleanup", "source_cleanup_warning sourceId=$sourceId label=$label", it)
                }
        }

        step("live_tv") { liveTvCacheStore.clearSource(sourceId) }
        step("epg") { epgCacheStore.clearSource(sourceId) }
        step("channel_library") { channelLibraryRepository.clearForSource(sourceId) }
        step("favorites") { favoritesRepository.clearForSource(sourceId) }
        step("vod_progress") { vodProgressRepository.clearForSource(sourceId) }
        step("vod_details") { vodAccountResumeCacheStore.clearDetailMetadataForSource(sourceId) }
        // The VOD catalog cache is keyed by the credentials, not by sourceId. It is cleared only
        // when credentials are given and at least one URL is non-blank.
        credentials?.takeIf { it.serverUrl.isNotBlank() || it.playlistUrl.isNotBlank() }?.let { creds ->
            val key = creds.vodCacheKey()
            step("vod_catalog") { vodAccountResumeCacheStore.clearCatalogCache(key) }
        }
        Log.i("SourceCleanup", "source_cleanup_completed sourceId=$sourceId warnings=${warnings.size}")
        // An empty warnings list means every attempted step finished without throwing.
        return SourceDataCleanupResult(sourceId = sourceId, warnings = warnings)
    }
}
