package com.nordavex.nerdypopcorn.xtream

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DefaultXtreamRepository(
    private val client: XtreamClient,
    private val sourceStore: XtreamSourceStore,
    private val credentialStore: XtreamCredentialStore,
) : XtreamRepository {
    private val _source = MutableStateFlow<XtreamSource?>(null)
    override val source: StateFlow<XtreamSource?> = _source.asStateFlow()

    override suspend fun loadSavedCredentials(): XtreamCredentials? {
        // Credentials saved under the current source's id win; when no source is set or nothing
        // was saved for it, the credentials saved without an id are used.
        return _source.value?.id
            ?.let { credentialStore.load(it) }
            ?: credentialStore.load()
    }

    override suspend fun login(credentials: XtreamCredentials): Result<XtreamSource> {
        val sanitizedCredentials = credentials.sanitized()
        if (sanitizedCredentials.sourceType == PlaylistSourceType.M3u) {
            return saveM3uSource(sanitizedCredentials, null, null, true)
        }
        val authResult = client.authenticate(sanitizedCredentials)
        // A failed authentication is returned as-is, so nothing is saved and the active source
        // does not change.
        val authenticatedSource = authResult.getOrElse { return authResult }
        val existing = sourceStore.loadAll().firstOrNull { it.id == authenticatedSource.id }
        val source = withInheritedGlobalEpgSources(authenticatedSource.validatedForStorage(
            existing = existing,
            selection = sanitizedCredentials.contentSelection,
        ))
        sourceStore.save(source, makeActive = true)
        val credentialsToSave = sanitizedCredentials.copy(
            serverUrl = source.serverUrl,
            liveStreamFormat = source.liveStreamFormat,
            contentSelection = source.contentSelection,
        )
        credentialStore.save(source.id, credentialsToSave)
        // Stored twice: once under the source id and once without an id, which
        // loadSavedCredentials falls back to.
        credentialStore.save(credentialsToSave)
        reloadSources(source)
        // The caller gets the authentication result, not the stored copy.
        return authResult
    }

    override suspend fun markSourceUpdated(
        sourceId: String,
        backgroundProgress: String?,
    ): Result<XtreamSource> = runCatching {
        val sources = sourceStore.loadAll()
        val source = sources.firstOrNull { it.id == sourceId }
            ?: error("Saved source was not found.")
        val now = System.currentTimeMillis()
        val updated = source.copy(
            cacheSavedAt = System.currentTimeMillis(),
            backgroundUpdatedAt = now,
            backgroundUpdateProgress = backgroundProgress?.takeIf { it.isNotBlank() }?.take(220),
        )
        val activeSourceId = sourceStore.loadActiveSourceId()
        // Saving never changes which source is active; only the already active source keeps
        // makeActive.
        sourceStore.save(updated, makeActive = activeSourceId == updated.id)
        // The current source is replaced only when the updated one is active, so the state shows
        // its new timestamps.
        val activeSource = if (activeSourceId == updated.id) updated else _source.value
        reloadSources(activeSource)
        updated
    }

}
