package com.nordavex.nerdypopcorn.xtream

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

// Declared in the other parts of DefaultXtreamRepository and used here:
//   private suspend fun reloadSources(source: XtreamSource)
//   private suspend fun storeSourceValidationFailure(source: XtreamSource, error: Throwable, stage: String)
//   private fun toM3uSource(credentials: XtreamCredentials, sourceId: String, stored: XtreamSource?): XtreamSource
//   private fun validatedForStorage(fetched: XtreamSource, stored: XtreamSource?, sourceId: String, selection: PlaylistContentSelection): XtreamSource
class DefaultXtreamRepository(
    private val client: XtreamClient,
    private val sourceStore: XtreamSourceStore,
    private val credentialStore: XtreamCredentialStore,
    enabled: Flow<Boolean> = flowOf(true),
) : XtreamRepository {
    /**
     * Credentials that cannot be loaded count as a verification failure.
     */
    override suspend fun verifySource(sourceId: String): Result<XtreamSource> {
        // Loaded before runCatching so the failure handler can record the error against the stored
        // source; with no stored source, a failure is returned but nothing is saved.
        val storedSource = sourceStore.loadAll().firstOrNull { source -> source.id == sourceId }
        return runCatching {
            val credentials = credentialStore.load(sourceId)
                ?: error("Saved credentials are unavailable for this source.")
            // M3U playlists have no account to authenticate against, so they are marked validated as they are.
            if (credentials.sourceType == PlaylistSourceType.M3u || storedSource?.sourceType == PlaylistSourceType.M3u) {
                return@runCatching (storedSource ?: toM3uSource(credentials, sourceId, null)).copy(
                    validationStatus = XtreamValidationStatus.Validated,
                    validatedAtMillis = System.currentTimeMillis(),
                    refreshedAtMillis = System.currentTimeMillis(),
                    lastValidationError = null,
                )
            }
            // getOrThrow turns an authentication failure into a thrown error, so it reaches
            // onFailure like any other step.
            val authenticated = client.authenticate(credentials).getOrThrow()
            validatedForStorage(
                authenticated,
                storedSource,
                sourceId,
                credentials.contentSelection,
            )
        }.onSuccess { source ->
            val wasActive = sourceStore.loadActiveSourceId() == source.id
            // Re-saving keeps the source active only if it already was, so verifying a non-active
            // source never switches the active one.
            sourceStore.save(source, makeActive = wasActive)
            // When the verified source is not active, the currently held source is passed back
            // instead, so the reload keeps the current selection.
            reloadSources(if (wasActive) source else _source.value)
        }.onFailure { throwable ->
            storedSource?.let { source ->
                storeSourceValidationFailure(source, throwable, "verify_source")
            }
        }
    }

    override suspend fun loadSavedCredentials(sourceId: String): XtreamCredentials? =
        credentialStore.load(sourceId)

}
