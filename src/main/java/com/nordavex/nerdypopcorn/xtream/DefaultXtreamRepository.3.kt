package com.nordavex.nerdypopcorn.xtream

import com.nordavex.nerdypopcorn.multiepg.globalCustomEpgSources
import com.nordavex.nerdypopcorn.multiepg.isGlobalCustomEpgSource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DefaultXtreamRepository : XtreamRepository {
    private val _source = MutableStateFlow<XtreamSource?>(null)
    override val source: StateFlow<XtreamSource?> = _source.asStateFlow()

    override val sources: StateFlow<List<XtreamSource>>

    override val sourceLoaded: StateFlow<Boolean>

    override val activePlaylistIds: StateFlow<Set<String>>

    override val multiPlaylistEnabled: StateFlow<Boolean>

    override val configuredActivePlaylistIds: StateFlow<Set<String>>

    private val sourceStore: XtreamSourceStore
    private val credentialStore: XtreamCredentialStore

    private fun toM3uSource(
        credentials: XtreamCredentials,
        id: String?,
        existing: XtreamSource?,
    ): XtreamSource {
        val now = System.currentTimeMillis()
        // A blank playlistUrl falls back to serverUrl, so either field may carry the M3U address;
        // surrounding whitespace is dropped before hashing so padded input maps to the same id.
        val playlistUrl = credentials.playlistUrl.ifBlank { credentials.serverUrl }.trim()
        require(playlistUrl.isNotBlank()) { "Enter an M3U playlist URL." }
        // Without an explicit id the id is derived from the URL, so saving the same playlist URL
        // twice yields the same source id rather than a duplicate.
        val sourceId = id ?: "m3u-${stableSourceHash(playlistUrl)}"
        return XtreamSource(
            id = sourceId,
            displayName = existing?.displayName?.takeIf { it.isNotBlank() } ?: safeM3uDisplayName(playlistUrl),
            serverUrl = playlistUrl,
            username = "",
            status = "Active",
            allowXmltvUrlOverride = playlistUrl.startsWith("https://", ignoreCase = true),
            createdAtEpochMillis = existing?.createdAtEpochMillis ?: now,
            updatedAtEpochMillis = now,
            lastValidatedAtEpochMillis = now,
            lastUpdatedAtEpochMillis = existing?.lastUpdatedAtEpochMillis,
            validationStatus = XtreamValidationStatus.Validated,
            sourceType = PlaylistSourceType.M3u,
            m3uUrl = playlistUrl,
            epgUrl = credentials.epgUrl.trim(),
            userAgent = credentials.userAgent,
            requestHeaders = credentials.requestHeaders,
            liveStreamFormat = existing?.liveStreamFormat ?: credentials.liveStreamFormat,
            contentSelection = credentials.contentSelection ?: existing?.contentSelection ?: PlaylistContentSelection.All,
            epgSources = existing?.epgSources.orEmpty(),
        )
    }

    /**
     * Forces the result to an Xtream Codes source, clearing M3U and EPG URLs, while keeping the
     * stored display name, creation time and EPG sources of an existing entry.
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
            validationError = null,
            sourceType = PlaylistSourceType.XtreamCodes,
            m3uUrl = "",
            epgUrl = "",
            liveStreamFormat = existing?.liveStreamFormat ?: validated.liveStreamFormat,
            contentSelection = contentSelection ?: existing?.contentSelection ?: PlaylistContentSelection.All,
            epgSources = existing?.epgSources.orEmpty(),
        )
    }

    // Swaps this source's global custom EPG entries for the ones currently stored across all sources.
    private suspend fun XtreamSource.withInheritedGlobalEpgSources(): XtreamSource {
        val globalSources = sourceStore.loadAll().globalCustomEpgSources()
        // With no global entries stored anywhere, the source is returned unchanged, so its own
        // global entries are kept rather than stripped.
        if (globalSources.isEmpty()) return this
        return copy(
            epgSources = this.epgSources
                .filterNot { it.isGlobalCustomEpgSource() }
                .pipe { localSources -> localSources + globalSources },
        )
    }

    override suspend fun deleteAllSources(): List<XtreamSource> {
        val storedSources = sourceStore.loadAll()
        // Credentials are cleared per id before the bulk clear, and the removed sources are
        // returned to the caller.
        storedSources.forEach { credentialStore.clear(it.id) }
        sourceStore.clear()
        credentialStore.clear()
        reloadSources(null)
        return storedSources
    }

    override suspend fun deleteSource(sourceId: String) {
        sourceStore.delete(sourceId)
        credentialStore.clear(sourceId)
        // After deleting, the stored current source (if any) becomes the new selection.
        reloadSources(sourceStore.load())
    }

    override suspend fun forgetSource() {
        val sourceId = _source.value?.id
        // With no current source, everything stored is wiped rather than one entry.
        if (sourceId == null) {
            sourceStore.clear()
            credentialStore.clear()
            reloadSources(null)
        } else {
            deleteSource(sourceId)
        }
    }
}

private inline fun <T, R> T.pipe(block: (T) -> R): R = block(this)
