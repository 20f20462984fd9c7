package com.nordavex.nerdypopcorn.xtream

import android.content.Context
import com.nordavex.nerdypopcorn.BuildConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Every store defaults to one built from the application context.
 */
class DefaultXtreamRepository(
    context: Context,
    private val http: XtreamHttp = OkHttpXtreamHttp(isDebug = BuildConfig.DEBUG),
    private val sourceStore: XtreamSourceStore = XtreamSourceStore(context.applicationContext),
    private val credentialStore: XtreamCredentialStore = XtreamCredentialStore(context.applicationContext),
    private val configStore: XtreamConfigStore = XtreamConfigStore(context.applicationContext),
    private val cacheStore: XtreamCacheStore = XtreamCacheStore(context.applicationContext),
    private val externalAddonDataStore: ExternalAddonDataStore = ExternalAddonDataStore(context.applicationContext),
) : XtreamRepository {
    private val _source = MutableStateFlow<XtreamSource?>(null)
    private val source: StateFlow<XtreamSource?> = _source.asStateFlow()

    // Stores the new live stream format on both the saved source and its credentials, then reloads sources.
    override suspend fun updateSourceLiveStreamFormat(
        sourceId: String,
        liveStreamFormat: LiveStreamFormatMode,
    ): Result<XtreamSource> = runCatching {
        // A missing source or missing credentials fails the Result before anything is written, so
        // neither store is left half updated.
        val currentSource = sourceStore.loadAll().firstOrNull { it.id == sourceId }
            ?: error("Saved source was not found.")
        val currentCredentials = credentialStore.load(sourceId)
            ?: error("Saved credentials are unavailable for this source.")
        val updatedSource = currentSource.copy(
            liveStreamFormat = liveStreamFormat,
            updatedAt = System.currentTimeMillis(),
        )
        val updatedCredentials = currentCredentials.copy(liveStreamFormat = liveStreamFormat)
        // Read before any save, so the active check reflects the state prior to this update.
        val isActiveSource = sourceStore.loadActiveSourceId() == sourceId
        credentialStore.save(sourceId, updatedCredentials)
        if (isActiveSource) {
            // The active source's credentials are also written to the unkeyed slot, so whatever
            // reads the current source's credentials sees the new format too.
            credentialStore.save(updatedCredentials)
        }
        sourceStore.save(updatedSource, isActiveSource)
        // Only the active source replaces the current value; editing another source must not
        // switch which one is current.
        val nextSource = if (isActiveSource) updatedSource else _source.value
        reloadSources(nextSource)
        updatedSource
    }

}
