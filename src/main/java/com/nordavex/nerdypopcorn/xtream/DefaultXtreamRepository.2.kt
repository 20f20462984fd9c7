package com.nordavex.nerdypopcorn.xtream

import android.util.Log
import com.nordavex.nerdypopcorn.multiplaylist.resolvedActivePlaylistIds
import com.nordavex.nerdypopcorn.multiplaylist.sanitizedConfiguredPlaylistIds
import kotlinx.coroutines.flow.MutableStateFlow

class DefaultXtreamRepository(
    private val credentialStore: XtreamCredentialStore,
    private val sourceStore: XtreamSourceStore,
) : XtreamRepository {
    private val _source = MutableStateFlow<XtreamSource?>(null)

    private val _sources = MutableStateFlow<List<XtreamSource>>(emptyList())

    private val _activePlaylistIds = MutableStateFlow<Set<String>>(emptySet())

    private val _multiPlaylistEnabled = MutableStateFlow(false)

    private val _configuredActivePlaylistIds = MutableStateFlow<Set<String>>(emptySet())


    private suspend fun saveM3uSource(
            credentials: XtreamCredentials,
            existing: XtreamSource?,
            currentActiveSourceId: String?,
            makeActive: Boolean,
        ): Result<XtreamSource> =
            runCatching {
                val base =
                        credentials.toM3uSource(
                            sourceId = currentActiveSourceId ?: existing?.id,
                            existing = existing,
                        )
                val saved = withInheritedGlobalEpgSources(base)
                sourceStore.save(saved, makeActive)
                // Credentials are stored in M3U form with username and password blanked and the
                // URLs, headers and selection taken from the saved source, so both stores describe
                // the same playlist.
                val persistedCredentials =
                        credentials.copy(
                            baseUrl = saved.serverUrl,
                            username = "",
                            password = "",
                            sourceType = PlaylistSourceType.M3u,
                            m3uUrl = saved.playlistUrl,
                            epgUrl = saved.epgUrl,
                            userAgent = saved.userAgent,
                            requestHeaders = saved.requestHeaders,
                            liveStreamFormat = saved.liveStreamFormat,
                            contentSelection = saved.contentSelection,
                        )
                credentialStore.save(saved.id, persistedCredentials)
                // The per-source entry is always written; the global credential slot is
                // overwritten only when this source becomes active, so saving an inactive source
                // leaves the current login untouched.
                if (makeActive) credentialStore.save(persistedCredentials)
                // Without activation the currently selected source is reloaded as selected, so
                // only the source list refreshes.
                reloadSources(if (makeActive) saved else _source.value)
                saved
            }

    private suspend fun storeSourceValidationFailure(
            source: XtreamSource,
            error: Throwable,
            message: String,
        ) {
            // A rate-limited failure keeps the prior validation status, so a source that validated
            // before is not marked Failed for a throttled request; the error and refresh time are
            // still recorded.
            val rateLimited = error.isRateLimitedXtreamFailure()
            val failed = source.copy(
                validationStatus =
                    if (rateLimited) source.validationStatus else XtreamValidationStatus.Failed,
                lastError = error.safeSourceError(),
                lastRefreshAtMillis = System.currentTimeMillis(),
            )
            val activeSourceId = sourceStore.loadActiveSourceId()
            // Saving with makeActive false when the source is not active keeps a failed background
            // refresh from switching the active playlist.
            val makeActive = activeSourceId == source.id
            sourceStore.save(failed, makeActive = makeActive)
            reloadSources(
                if (activeSourceId == source.id || _source.value?.id == source.id) failed
                else _source.value
            )
            Log.w(
                "XtreamRepository",
                "$message failed sourceId=${source.id} label=${source.safeDisplayLabel} rateLimited=$rateLimited validationStatus=${failed.validationStatus} reason=${failed.lastError.orEmpty()}",
            )
        }

    private suspend fun synchronizeActivePlaylistIds(
            changedSource: XtreamSource?,
        ) {
            val configured =
                if (_multiPlaylistEnabled.value) {
                    configuredIdsForEnabledRuntime()
                } else {
                    sanitizedConfiguredPlaylistIds(
                        availableIds = _sources.value.map { it.id },
                        configuredIds = _configuredActivePlaylistIds.value,
                        null,
                    ).also { sanitized ->
                        if (sanitized != _configuredActivePlaylistIds.value) {
                            persistConfiguredPlaylistIds(sanitized)
                        }
                    }
                }
            _activePlaylistIds.value =
                resolvedActivePlaylistIds(
                    multiPlaylistEnabled = _multiPlaylistEnabled.value,
                    availableIds = _sources.value.map { it.id },
                    activeSourceId = changedSource?.id,
                    configuredActivePlaylistIds = configured,
                )
        }

}
