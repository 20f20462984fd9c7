/*
 * Keeps the saved playlist sources, the primary source and the active playlist ids in state flows,
 * backed by a source store and a credential store. A background coroutine on the IO dispatcher
 * loads stored state once, sets sourceLoaded to true, then keeps following the multi-playlist
 * setting. Each mutating method writes to the stores first and then calls reloadSources.
 * reloadSources re-reads the source list and primary source and derives the active playlist ids
 * again through synchronizeActivePlaylistIds, so the flows change only after persistence. Xtream
 * Codes sources are authenticated through the client before they are saved, M3U sources are built
 * locally and saved as validated, and global custom EPG entries are kept in step across the saved
 * sources.
 */
package com.nordavex.nerdypopcorn.xtream

import android.util.Log
import com.nordavex.nerdypopcorn.multiepg.PlaylistEpgSource
import com.nordavex.nerdypopcorn.multiepg.globalCustomEpgSources
import com.nordavex.nerdypopcorn.multiepg.isGlobalCustomEpgSource
import com.nordavex.nerdypopcorn.multiplaylist.resolvedActivePlaylistIds
import com.nordavex.nerdypopcorn.multiplaylist.sanitizedConfiguredPlaylistIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Implements XtreamRepository over a source store and a credential store; the runtime flag flow
 * decides whether several playlists may be active at once.
 */
class DefaultXtreamRepository(
    private val client: XtreamClient,
    internal val sourceStore: XtreamSourceStore,
    private val credentialStore: XtreamCredentialStore,
    private val multiPlaylistRuntimeEnabled: Flow<Boolean> = DEFAULT_MULTI_PLAYLIST_ENABLED,
) : XtreamRepository {
    /**
     * The SupervisorJob stops a failure in one child from cancelling the scope; the init coroutine
     * never completes because it keeps collecting the runtime flag.
     */
    private val repositoryScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Primary source; null until the initial load finishes, and whenever no source is saved or the
     * stored one fails to load.
     */
    internal val _source = MutableStateFlow<XtreamSource?>(null)
    override val source: StateFlow<XtreamSource?> = _source.asStateFlow()
    /**
     * Every saved source, replaced as a whole on each reload.
     */
    internal val _sources = MutableStateFlow<List<XtreamSource>>(emptyList())
    override val sources: StateFlow<List<XtreamSource>> = _sources.asStateFlow()
    /**
     * Becomes true once, after the initial load has filled the source flows and derived the active
     * ids.
     */
    internal val _sourceLoaded = MutableStateFlow(false)
    override val sourceLoaded: StateFlow<Boolean> = _sourceLoaded.asStateFlow()
    /**
     * Derived set of active playlist ids, recomputed on every reload from the saved sources, the
     * primary and the configured ids.
     */
    internal val _activePlaylistIds = MutableStateFlow<Set<String>>(emptySet())
    override val activePlaylistIds: StateFlow<Set<String>> = _activePlaylistIds.asStateFlow()
    internal val _multiPlaylistEnabled = MutableStateFlow(false)
    override val multiPlaylistEnabled: StateFlow<Boolean> = _multiPlaylistEnabled.asStateFlow()
    /**
     * The user's persisted choice of active playlists; it can hold ids that the derived set leaves
     * out.
     */
    internal val _configuredActivePlaylistIds = MutableStateFlow<Set<String>>(emptySet())
    override val configuredActivePlaylistIds: StateFlow<Set<String>> =
        _configuredActivePlaylistIds.asStateFlow()
    init {
        repositoryScope.launch {
            // Reads the current flag before sources are resolved, so the first
            // synchronizeActivePlaylistIds call already uses the right mode.
            _multiPlaylistEnabled.value = multiPlaylistRuntimeEnabled.first()
            // A failed load is logged and treated as no saved sources instead of ending the
            // coroutine.
            _sources.value = runCatching { sourceStore.loadAll() }
                .onFailure { throwable ->
                    Log.w("XtreamRepository", "Unable to load saved sources.", throwable)
                }
                .getOrDefault(emptyList())
            // A failing load of the primary source leaves it null without logging.
            _source.value = runCatching { sourceStore.load() }.getOrNull()
            _configuredActivePlaylistIds.value = sourceStore.loadActivePlaylistIds()
            // Must run after both the source list and the configured ids are set, because it
            // resolves against both.
            synchronizeActivePlaylistIds(_source.value)
            // Only set after synchronization, so observers that wait for this flag see a
            // consistent primary, list and active set.
            _sourceLoaded.value = true
            // Keep reacting to runtime changes of the multi-playlist setting.
            multiPlaylistRuntimeEnabled.distinctUntilChanged()
                .collect(DefaultXtreamRepositoryClosure1x2(this@DefaultXtreamRepository))
        }
    }

    /**
     * Resolves the configured ids as if multiple playlists were on, against the known ids and the
     * current primary, and writes the result back only when it differs.
     */
    private suspend fun configuredIdsForEnabledRuntime(): Set<String> {
        val knownIds = _sources.value.map(XtreamSource::id)
        val resolved = resolvedActivePlaylistIds(
            true,
            knownIds,
            _source.value?.id,
            _configuredActivePlaylistIds.value
        )
        if (resolved != _configuredActivePlaylistIds.value) {
            persistConfiguredPlaylistIds(resolved)
        }
        return resolved
    }

    private suspend fun persistConfiguredPlaylistIds(ids: Set<String>) {
        // Drops blank ids and keeps insertion order; for example {"a", " ", "b"} becomes {"a",
        // "b"}.
        val normalized = ids.filterTo(LinkedHashSet(), String::isNotBlank)
        _configuredActivePlaylistIds.value = normalized
        // Compares with what is already stored so an unchanged set causes no write.
        if (sourceStore.loadActivePlaylistIds() != normalized) {
            sourceStore.saveActivePlaylistIds(normalized)
        }
    }

    /**
     * The caller passes the source it just wrote as primaryOverride so the in-memory primary is
     * that object; null falls back to whatever the store reports as primary.
     */
    private suspend fun reloadSources(primaryOverride: XtreamSource?) {
        _sources.value = sourceStore.loadAll()
        _source.value = primaryOverride ?: sourceStore.load()
        synchronizeActivePlaylistIds(_source.value)
    }

    /**
     * Prefers the credentials stored under the primary source id; with no primary, or nothing
     * under that id, it falls back to the unkeyed credentials.
     */
    override suspend fun loadSavedCredentials(): XtreamCredentials? {
        return _source.value?.id
            ?.let { credentialStore.load(it) }
            ?: credentialStore.load()
    }

    override suspend fun loadSavedCredentials(sourceId: String): XtreamCredentials? =
        credentialStore.load(sourceId)

    /**
     * M3U logins skip the client entirely; Xtream Codes logins are authenticated first, merged
     * with any stored copy, saved as the new primary and then reloaded.
     */
    override suspend fun login(credentials: XtreamCredentials): Result<XtreamSource> {
        val sanitizedCredentials = credentials.sanitized()
        if (sanitizedCredentials.sourceType == PlaylistSourceType.M3u) {
            // Uses the same URL fallback and trimming as toM3uSource, so the id looked up below
            // matches the one that method would generate.
            val m3uUrl = sanitizedCredentials.playlistUrl.ifBlank { sanitizedCredentials.serverUrl }.trim()
            // Finding an earlier M3U source for the same URL keeps its id, display name, creation
            // time and EPG entries when it is added again.
            val existingM3u = sourceStore.loadAll().firstOrNull { it.id == "m3u-${stableSourceHash(m3uUrl)}" }
            return saveM3uSource(sanitizedCredentials, existingM3u, null, true)
        }
        val authResult = client.authenticate(sanitizedCredentials)
        // A failed authentication is returned unchanged before anything is stored.
        val authenticatedSource = authResult.getOrElse { return authResult }
        val existing = sourceStore.loadAll().firstOrNull { it.id == authenticatedSource.id }
        // Looks up the stored record by the id the server returned, so a repeated login keeps
        // display name, creation time, format and EPG entries.
        val source = validatedForStorage(
            authenticatedSource,
            existing = existing,
            contentSelection = sanitizedCredentials.contentSelection,
        ).withInheritedGlobalEpgSources()
        // makeActive = true makes every successful login the primary source.
        sourceStore.save(source, makeActive = true)
        // The saved credentials copy the server URL, stream format and content selection from the
        // stored source, so both stores agree afterwards.
        val credentialsToSave = sanitizedCredentials.copy(
            serverUrl = source.serverUrl,
            liveStreamFormat = source.liveStreamFormat,
            contentSelection = source.contentSelection,
        )
        credentialStore.save(source.id, credentialsToSave)
        // The unkeyed copy is what loadSavedCredentials falls back to when no primary id is known.
        credentialStore.save(credentialsToSave)
        reloadSources(source)
        // The caller gets the authentication result, not the stored copy.
        return authResult
    }

    override suspend fun markSourceUpdated(
        sourceId: String,
        warning: String?,
    ): Result<XtreamSource> = runCatching {
        val sources = sourceStore.loadAll()
        val source = sources.firstOrNull { it.id == sourceId }
            ?: error("Saved source was not found.")
        val now = System.currentTimeMillis()
        val updated = source.copy(
            lastUpdatedAtEpochMillis = now,
            lastError = warning?.takeIf { it.isNotBlank() }?.take(220),
        )
        val activeSourceId = sourceStore.loadActiveSourceId()
        // The source is re-saved as active only when it already was, so marking a secondary source
        // does not change the primary.
        sourceStore.save(updated, makeActive = activeSourceId == updated.id)
        // Keeps the current primary when another source was updated.
        val activeSource = if (activeSourceId == updated.id) updated else _source.value
        reloadSources(activeSource)
        updated
    }

    override suspend fun restoreActivePlaylistIds(ids: Set<String>): Result<Set<String>> {
        return runCatching {
            val validIds = _sources.value.map { it.id }
            // Filters the requested ids against the saved source ids and the current primary
            // before anything is stored.
            val sanitized = sanitizedConfiguredPlaylistIds(
                savedSourceIds = validIds,
                configuredSourceIds = ids,
                activeProviderSourceId = _source.value?.id,
            )
            persistConfiguredPlaylistIds(sanitized)
            synchronizeActivePlaylistIds(_source.value)
            // Returns the configured set after synchronization, which may have rewritten it again.
            _configuredActivePlaylistIds.value
        }
    }

    /**
     * Stores a source and its credentials as given, without authentication; with makeActive it
     * also replaces the unkeyed credentials and the primary.
     */
    internal suspend fun restoreSourceSnapshot(
        source: XtreamSource,
        credentials: XtreamCredentials,
        makeActive: Boolean,
    ): Result<XtreamSource> = runCatching {
        val sanitizedCredentials = credentials.sanitized()
        sourceStore.save(source = source, makeActive = makeActive)
        credentialStore.save(sourceId = source.id, credentials = sanitizedCredentials)
        if (makeActive) {
            credentialStore.save(credentials = sanitizedCredentials)
        }
        reloadSources(if (makeActive) source else _source.value)
        source
    }

    override suspend fun savedSourcesSnapshot(): List<XtreamSource> = sourceStore.loadAll()

    /**
     * Fails if the id is not among the saved sources; on success the source becomes primary in the
     * store and in memory.
     */
    override suspend fun selectSource(sourceId: String): Result<XtreamSource> = runCatching {
        val source = sourceStore.loadAll().find { it.id == sourceId }
            ?: throw IllegalStateException("Saved source was not found.")
        sourceStore.setActiveSourceId(sourceId)
        // The lookup result is discarded, so this only checks that credentials exist; a missing
        // entry fails the call after the active id has already been written.
        credentialStore.load(sourceId)
            ?: throw IllegalStateException("Saved credentials are unavailable for this source.")
        // Passes the found source so the in-memory primary matches the newly written active id.
        reloadSources(source)
        source
    }

    override suspend fun setPlaylistActive(playlistId: String, active: Boolean): Result<Set<String>> =
        runCatching {
            // Both check and require throw inside runCatching, so each broken precondition comes
            // back as a failed Result.
            check(_multiPlaylistEnabled.value) { "Turn on Multiple playlists first." }
            require(_sources.value.any { it.id == playlistId }) { "Saved playlist was not found." }
            val primaryId = _source.value?.id
            // Deactivating the primary is refused; activating it, or changing any other playlist,
            // is allowed.
            require(active || playlistId != primaryId) { "The primary playlist must stay active." }

            // Starts from the configured set reconciled with the enabled runtime, not from the raw
            // stored value.
            val activeIds = configuredIdsForEnabledRuntime().toMutableSet()
            if (active) activeIds += playlistId else activeIds -= playlistId
            // The primary is always added back; for example with primary p and configured {p, a},
            // turning a off yields {p}.
            primaryId?.let { activeIds += it }
            persistConfiguredPlaylistIds(activeIds)
            synchronizeActivePlaylistIds(_source.value)
            // Returns the derived active set, not the configured one.
            _activePlaylistIds.value
        }

    override suspend fun updateSource(sourceId: String, credentials: XtreamCredentials): Result<XtreamSource> {
        val cleaned = credentials.sanitized()
        val existing = sourceStore.loadAll().firstOrNull { it.id == sourceId }
        if (cleaned.sourceType == PlaylistSourceType.M3u) {
            // Counts the source as primary if either the store or the in-memory state says so.
            val wasPrimary = sourceStore.loadActiveSourceId() == sourceId || _source.value?.id == sourceId
            // Passes sourceId as the id, so an M3U source keeps its id even if its playlist URL
            // changes.
            return saveM3uSource(cleaned, existing, sourceId, wasPrimary)
        }
        // The authentication result itself is returned; the stored copy is only persisted.
        val validated = client.authenticate(cleaned).onFailure { error ->
            existing?.let { storeSourceValidationFailure(it, error, "update_source") }
        }.onSuccess { source ->
            val activeSourceId = sourceStore.loadActiveSourceId()
            // Stores the record under the requested sourceId even if the server reports a
            // different id.
            validatedForStorage(source, existing, sourceId, cleaned.contentSelection).also { storedSource ->
                val make = activeSourceId == sourceId || _source.value?.id == sourceId
                sourceStore.save(storedSource, make)
                val storedCredentials = cleaned.copy(
                    serverUrl = storedSource.serverUrl,
                    liveStreamFormat = storedSource.liveStreamFormat,
                    contentSelection = storedSource.contentSelection,
                )
                credentialStore.save(storedSource.id, storedCredentials)
                credentialStore.save(storedCredentials)
                reloadSources(if (make) storedSource else _source.value)
            }
        }
        return validated
    }

    override suspend fun updateSourceConfiguration(
        sourceId: String,
        credentials: XtreamCredentials
    ): Result<XtreamSource> {
        return runCatching {
            val sanitizedCredentials = credentials.sanitized()
            val existingSource = sourceStore.loadAll().firstOrNull { it.id == sourceId }
                ?: throw IllegalStateException("Saved source was not found.")
            val wasActive = sourceStore.loadActiveSourceId() == sourceId
            // Changes only playlist settings without contacting the server; a null content
            // selection keeps the stored one.
            val updatedSource = existingSource.copy(
                updatedAtEpochMillis = System.currentTimeMillis(),
                playlistUrl = sanitizedCredentials.playlistUrl,
                epgUrl = sanitizedCredentials.epgUrl,
                userAgent = sanitizedCredentials.userAgent,
                requestHeaders = sanitizedCredentials.requestHeaders,
                liveStreamFormat = existingSource.liveStreamFormat,
                contentSelection = sanitizedCredentials.contentSelection
                    ?: existingSource.contentSelection
            )
            sourceStore.save(updatedSource, wasActive)
            // Server URL and username are taken from the stored source, so this path cannot change
            // which account the credentials point at.
            val storedCredentials = sanitizedCredentials.copy(
                serverUrl = existingSource.serverUrl,
                username = existingSource.username,
                liveStreamFormat = updatedSource.liveStreamFormat,
                contentSelection = updatedSource.contentSelection
            )
            credentialStore.save(sourceId, storedCredentials)
            if (wasActive) {
                credentialStore.save(storedCredentials)
            }
            // A non-active source keeps the current primary after the reload.
            reloadSources(if (wasActive) updatedSource else _source.value)
            updatedSource
        }
    }

    override suspend fun updateSourceDisplayName(
        sourceId: String,
        displayName: String
    ): Result<XtreamSource> = runCatching {
        val existingSource = sourceStore.loadAll().firstOrNull { it.id == sourceId }
            ?: throw IllegalStateException("Saved source was not found.")
        val updatedSource = existingSource.copy(
            displayName = displayName.trim().ifBlank { existingSource.safeDisplayLabel },
            updatedAtEpochMillis = System.currentTimeMillis()
        )
        // Only the active source keeps its active flag on save; other sources are saved without
        // changing the primary.
        val wasActive = sourceStore.loadActiveSourceId() == updatedSource.id
        sourceStore.save(updatedSource, wasActive)
        reloadSources(if (wasActive) updatedSource else _source.value)
        updatedSource
    }

    // Global custom EPG sources are shared by every saved source; the other ones stay with their own source.
    override suspend fun updateSourceEpgSources(
        sourceId: String,
        sources: List<PlaylistEpgSource>,
    ): Result<XtreamSource> = runCatching {
        val sourcesRegistry = sourceStore.loadAll()
        if (sourcesRegistry.none { it.id == sourceId }) throw IllegalArgumentException("Saved source was not found.")
        // Duplicate ids are removed after sanitizing, so a smaller list means the input repeated
        // an id.
        val sanitized = sources.map { it.sanitized() }.distinctBy { it.id }
        // For example three entries where two share an id give 2 against 3 and the call fails
        // before any write.
        require(sanitized.size == sources.size) { "EPG source ids must be unique." }
        val globalSources = sanitized.filter { it.isGlobalCustomEpgSource }
        val perSourceSources = sanitized.filterNot { it.isGlobalCustomEpgSource }
        val activeId = sourceStore.loadActiveSourceId()
        val now = System.currentTimeMillis()
        // The target source gets the new per-source entries, every other source keeps its own
        // non-global entries, and all of them get the same global list; every saved source's
        // updatedAt is refreshed.
        val sourcesUpdated = sourcesRegistry.map { savedSource ->
            val merged = (
                if (savedSource.id == sourceId) perSourceSources
                else savedSource.epgSources.filterNot { it.isGlobalCustomEpgSource }
            ) + globalSources
            savedSource.copy(epgSources = merged, updatedAtEpochMillis = now)
        }
        // Each source is re-saved, and only the active id is written with makeActive, so the
        // primary does not move.
        sourcesUpdated.forEach { updated -> sourceStore.save(updated, makeActive = updated.id == activeId) }
        // Cannot throw here because the source's presence was checked above.
        val updatedSource = sourcesUpdated.first { it.id == sourceId }
        // Falls back to the in-memory primary when no active id is stored.
        val activeSource = sourcesUpdated.firstOrNull { it.id == activeId } ?: _source.value
        reloadSources(activeSource)
        updatedSource
    }

    // Stores the new live stream format on both the saved source and its credentials, then reloads sources.
    override suspend fun updateSourceLiveStreamFormat(
        sourceId: String,
        liveStreamFormat: LiveStreamFormatMode,
    ): Result<XtreamSource> = runCatching {
        val currentSource = sourceStore.loadAll().firstOrNull { it.id == sourceId }
            ?: error("Saved source was not found.")
        val currentCredentials = credentialStore.load(sourceId)
            ?: error("Saved credentials are unavailable for this source.")
        val updatedSource = currentSource.copy(
            liveStreamFormat = liveStreamFormat,
            updatedAtEpochMillis = System.currentTimeMillis(),
        )
        // The credentials get the same format as the source so later authentications and loads use
        // it.
        val updatedCredentials = currentCredentials.copy(liveStreamFormat = liveStreamFormat)
        val isActiveSource = sourceStore.loadActiveSourceId() == sourceId
        // Credentials are written before the source; a missing credential entry fails the call
        // before either store changes.
        credentialStore.save(sourceId, updatedCredentials)
        if (isActiveSource) {
            credentialStore.save(updatedCredentials)
        }
        sourceStore.save(updatedSource, isActiveSource)
        val nextSource = if (isActiveSource) updatedSource else _source.value
        reloadSources(nextSource)
        updatedSource
    }

    // Stores the normalized request headers on the saved source and its credentials, then reloads the sources.
    override suspend fun updateSourceRequestHeaders(sourceId: String, headers: String): Result<XtreamSource> {
        return runCatching {
            // Headers are normalized before use, so the source and its credentials store the same
            // text.
            val normalizedHeaders = normalizeProviderRequestHeaders(headers)
            val source = sourceStore.loadAll().firstOrNull { it.id == sourceId }
                ?: error("Saved source was not found.")
            val credentials = credentialStore.load(sourceId)
                ?: error("Saved credentials are unavailable for this source.")
            val updatedSource = source.copy(
                requestHeaders = normalizedHeaders,
                updatedAtEpochMillis = System.currentTimeMillis()
            )
            val updatedCredentials = credentials.copy(requestHeaders = normalizedHeaders)
            // Read once and reused so the credential save, the source save and the reload all
            // agree on whether this source is active.
            val activeId = sourceStore.loadActiveSourceId()
            credentialStore.save(sourceId, updatedCredentials)
            if (activeId == sourceId) {
                credentialStore.save(updatedCredentials)
            }
            sourceStore.save(updatedSource, makeActive = activeId == sourceId)
            val currentSource = if (activeId == sourceId) updatedSource else _source.value
            reloadSources(currentSource)
            updatedSource
        }
    }

    override suspend fun updateSourceUserAgent(
        sourceId: String,
        userAgent: String?,
        contentSelection: PlaylistContentSelection?,
    ): Result<XtreamSource> = runCatching {
        val normalizedUserAgent = normalizeProviderUserAgent(userAgent)
        val currentSource = sourceStore.loadAll().firstOrNull { it.id == sourceId }
            ?: error("Saved source was not found.")
        val currentCredentials = credentialStore.load(sourceId)
            ?: error("Saved credentials are unavailable for this source.")
        // A null selection keeps the current one; the resulting selection must still include at
        // least one content type.
        val effectiveSelection = contentSelection ?: currentSource.contentSelection
        // Fails before any write when no content type is chosen.
        require(effectiveSelection.hasAny) { "Choose at least one content type." }

        val updatedSource = currentSource.copy(
            updatedAtEpochMillis = System.currentTimeMillis(),
            userAgent = normalizedUserAgent,
            contentSelection = effectiveSelection,
        )
        val activeSourceId = sourceStore.loadActiveSourceId()
        // Credentials receive the same normalized user agent and selection as the source.
        val updatedCredentials = currentCredentials.copy(
            userAgent = normalizedUserAgent,
            contentSelection = effectiveSelection,
        )

        credentialStore.save(sourceId, updatedCredentials)
        if (activeSourceId == sourceId) {
            credentialStore.save(updatedCredentials)
        }
        sourceStore.save(updatedSource, activeSourceId == sourceId)
        // Reload with the updated source when it is the active one, otherwise keep the current selection.
        reloadSources(if (activeSourceId == sourceId) updatedSource else _source.value)

        updatedSource
    }

    override suspend fun verifySource(sourceId: String): Result<XtreamSource> {
        // Read outside runCatching, so an exception from loading the list is thrown to the caller
        // instead of becoming a failed Result.
        val storedSource = sourceStore.loadAll().firstOrNull { source -> source.id == sourceId }
        return runCatching {
            val credentials = credentialStore.load(sourceId)
                ?: error("Saved credentials are unavailable for this source.")
            // M3U playlists have no account to authenticate against, so they are marked validated as they are.
            if (credentials.sourceType == PlaylistSourceType.M3u || storedSource?.sourceType == PlaylistSourceType.M3u) {
                // Without a stored record the M3U source is rebuilt from its credentials under the
                // given id.
                return@runCatching (storedSource ?: toM3uSource(credentials, sourceId, null)).copy(
                    validationStatus = XtreamValidationStatus.Validated,
                    lastValidatedAtEpochMillis = System.currentTimeMillis(),
                    updatedAtEpochMillis = System.currentTimeMillis(),
                    lastError = null,
                )
            }
            // getOrThrow turns an authentication failure into a failure of this runCatching, which
            // onFailure then records on the stored source.
            val authenticated = client.authenticate(credentials).getOrThrow()
            validatedForStorage(
                authenticated,
                storedSource,
                sourceId,
                credentials.contentSelection,
            )
        }.onSuccess { source ->
            val wasActive = sourceStore.loadActiveSourceId() == source.id
            sourceStore.save(source, makeActive = wasActive)
            reloadSources(if (wasActive) source else _source.value)
        }.onFailure { throwable ->
            storedSource?.let { source ->
                storeSourceValidationFailure(source, throwable, "verify_source")
            }
        }
    }

    override suspend fun deleteAllSources(): List<XtreamSource> {
        val storedSources = sourceStore.loadAll()
        // Per-source credentials are cleared while the list of ids is still known, before the
        // source store is wiped.
        storedSources.forEach { credentialStore.clear(it.id) }
        sourceStore.clear()
        credentialStore.clear()
        // Reloading with null leaves no primary; the removed sources are returned to the caller.
        reloadSources(null)
        return storedSources
    }

    override suspend fun deleteSource(sourceId: String) {
        // Checks both the store and the in-memory primary, so the unkeyed credentials are cleared
        // in either case.
        val wasActive = sourceStore.loadActiveSourceId() == sourceId || _source.value?.id == sourceId
        sourceStore.delete(sourceId)
        credentialStore.clear(sourceId)
        if (wasActive) {
            credentialStore.clear()
        }
        // After deletion the primary becomes whatever the store now reports, which may be null.
        reloadSources(sourceStore.load())
    }

    override suspend fun forgetSource() {
        val sourceId = _source.value?.id
        // With no primary in memory every stored source and credential is cleared; otherwise only
        // the primary is deleted.
        if (sourceId == null) {
            sourceStore.clear()
            credentialStore.clear()
            reloadSources(null)
        } else {
            deleteSource(sourceId)
        }
    }

    private suspend fun saveM3uSource(
            credentials: XtreamCredentials,
            existing: XtreamSource?,
            currentActiveSourceId: String?,
            makeActive: Boolean,
        ): Result<XtreamSource> =
            runCatching {
                // The id given is kept when present; login passes null so an existing id or a URL
                // hash is used instead.
                val base =
                        toM3uSource(
                            credentials,
                            currentActiveSourceId ?: existing?.id,
                            existing,
                        )
                // New M3U sources inherit the current global custom EPG entries from the other
                // saved sources.
                val saved = base.withInheritedGlobalEpgSources()
                sourceStore.save(saved, makeActive)
                // Username and password are blanked because an M3U source has no account; the
                // other fields mirror the saved source.
                val persistedCredentials =
                        credentials.copy(
                            serverUrl = saved.serverUrl,
                            username = "",
                            password = "",
                            sourceType = PlaylistSourceType.M3u,
                            playlistUrl = saved.playlistUrl,
                            epgUrl = saved.epgUrl,
                            userAgent = saved.userAgent,
                            requestHeaders = saved.requestHeaders,
                            liveStreamFormat = saved.liveStreamFormat,
                            contentSelection = saved.contentSelection,
                        )
                credentialStore.save(saved.id, persistedCredentials)
                if (makeActive) credentialStore.save(persistedCredentials)
                // A source saved as non-active leaves the current primary in place.
                reloadSources(if (makeActive) saved else _source.value)
                saved
            }

    private suspend fun storeSourceValidationFailure(
            source: XtreamSource,
            error: Throwable,
            message: String,
        ) {
            // A rate-limited failure keeps the previous validation status and only records the
            // error, so a source that had validated does not turn Failed.
            val rateLimited = isRateLimitedXtreamFailure(error)
            val failed = source.copy(
                validationStatus =
                    if (rateLimited) source.validationStatus else XtreamValidationStatus.Failed,
                lastError = safeSourceError(error),
                updatedAtEpochMillis = System.currentTimeMillis(),
            )
            val activeSourceId = sourceStore.loadActiveSourceId()
            val makeActive = activeSourceId == source.id
            sourceStore.save(failed, makeActive = makeActive)
            // Uses the failed copy as primary if either the store or the in-memory state treats
            // this source as primary.
            reloadSources(
                if (activeSourceId == source.id || _source.value?.id == source.id) failed
                else _source.value
            )
            // The message argument names the calling operation in the log line.
            Log.w(
                "XtreamRepository",
                "$message failed sourceId=${source.id} label=${source.safeDisplayLabel} rateLimited=$rateLimited validationStatus=${failed.validationStatus} reason=${failed.lastError.orEmpty()}",
            )
        }

    /**
     * Every caller in this class passes the current primary source as changedSource.
     */
    internal suspend fun synchronizeActivePlaylistIds(
            changedSource: XtreamSource?,
        ) {
            // With multiple playlists on, the configured ids are reconciled with the primary and
            // persisted; otherwise they are filtered against the saved ids without a primary and
            // persisted only when changed.
            val configured =
                if (_multiPlaylistEnabled.value) {
                    configuredIdsForEnabledRuntime()
                } else {
                    sanitizedConfiguredPlaylistIds(
                        savedSourceIds = _sources.value.map { it.id },
                        configuredSourceIds = _configuredActivePlaylistIds.value,
                        null,
                    ).also { sanitized ->
                        if (sanitized != _configuredActivePlaylistIds.value) {
                            persistConfiguredPlaylistIds(sanitized)
                        }
                    }
                }
            // The derived set is rebuilt from the runtime flag, saved ids, the changed source's id
            // and the configured ids.
            _activePlaylistIds.value =
                resolvedActivePlaylistIds(
                    multiPlaylistEnabled = _multiPlaylistEnabled.value,
                    savedSourceIds = _sources.value.map { it.id },
                    activeProviderSourceId = changedSource?.id,
                    configuredSourceIds = configured,
                )
        }

    private fun toM3uSource(
        credentials: XtreamCredentials,
        id: String?,
        existing: XtreamSource?,
    ): XtreamSource {
        val now = System.currentTimeMillis()
        val playlistUrl = credentials.playlistUrl.ifBlank { credentials.serverUrl }.trim()
        // Fails inside the caller's runCatching when neither URL is set.
        require(playlistUrl.isNotBlank()) { "Enter an M3U playlist URL." }
        // Without a given id the id is derived from the playlist URL, so the same URL always maps
        // to the same id.
        val sourceId = id ?: "m3u-${stableSourceHash(playlistUrl)}"
        return XtreamSource(
            id = sourceId,
            displayName = existing?.displayName?.takeIf { it.isNotBlank() } ?: safeM3uDisplayName(playlistUrl),
            serverUrl = playlistUrl,
            username = "",
            status = "Active",
            expiresAtEpochSeconds = null,
            activeConnections = null,
            maxConnections = null,
            allowedOutputFormats = emptyList(),
            serverTimeZone = null,
            serverTimeNow = null,
            usesHttps = playlistUrl.startsWith("https://", ignoreCase = true),
            createdAtEpochMillis = existing?.createdAtEpochMillis ?: now,
            updatedAtEpochMillis = now,
            lastValidatedAtEpochMillis = now,
            lastUpdatedAtEpochMillis = existing?.lastUpdatedAtEpochMillis,
            validationStatus = XtreamValidationStatus.Validated,
            sourceType = PlaylistSourceType.M3u,
            playlistUrl = playlistUrl,
            epgUrl = credentials.epgUrl.trim(),
            userAgent = credentials.userAgent,
            requestHeaders = credentials.requestHeaders,
            liveStreamFormat = existing?.liveStreamFormat ?: credentials.liveStreamFormat,
            contentSelection = credentials.contentSelection ?: existing?.contentSelection ?: PlaylistContentSelection.All,
            epgSources = existing?.epgSources.orEmpty(),
        )
    }

    /**
     * Overlays stored user data onto a freshly authenticated source and marks it validated now,
     * with any earlier error cleared.
     */
    private fun validatedForStorage(
        validated: XtreamSource,
        existing: XtreamSource?,
        id: String = validated.id,
        contentSelection: PlaylistContentSelection? = null,
    ): XtreamSource {
        val now = System.currentTimeMillis()
        return validated.copy(
            id = id,
            displayName = existing?.displayName?.takeIf { it.isNotBlank() } ?: validated.displayName,
            createdAtEpochMillis = existing?.createdAtEpochMillis ?: validated.createdAtEpochMillis,
            updatedAtEpochMillis = now,
            lastValidatedAtEpochMillis = now,
            lastUpdatedAtEpochMillis = existing?.lastUpdatedAtEpochMillis,
            validationStatus = XtreamValidationStatus.Validated,
            lastError = null,
            sourceType = PlaylistSourceType.XtreamCodes,
            playlistUrl = "",
            epgUrl = "",
            liveStreamFormat = existing?.liveStreamFormat ?: validated.liveStreamFormat,
            contentSelection = contentSelection ?: existing?.contentSelection ?: PlaylistContentSelection.All,
            epgSources = existing?.epgSources.orEmpty(),
        )
    }

    // Swaps this source's global custom EPG entries for the ones currently stored across all sources.
    private suspend fun XtreamSource.withInheritedGlobalEpgSources(): XtreamSource {
        // Reads every stored source, so the global list reflects what is already saved, not this
        // source's own entries.
        val globalSources = sourceStore.loadAll().globalCustomEpgSources()
        // With no stored global entries the source is returned unchanged, keeping any global
        // entries it already carries.
        if (globalSources.isEmpty()) return this
        return copy(
            epgSources = this.epgSources
                .filterNot { it.isGlobalCustomEpgSource }
                .pipe { localSources -> localSources + globalSources },
        )
    }
}

/**
 * Applies block to the receiver and returns its result, letting a value continue a call chain.
 */
private inline fun <T, R> T.pipe(block: (T) -> R): R = block(this)
