package com.nordavex.nerdypopcorn.data

import android.util.Log
import com.nordavex.nerdypopcorn.multiepg.PlaylistEpgSource
import com.nordavex.nerdypopcorn.xtream.PlaylistContentSelection
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import com.nordavex.nerdypopcorn.xtream.XtreamSource

internal class ManagedSetupSyncCoordinator(
    private val xtreamRepository: XtreamRepository,
    private val sourceBindingRepository: ManagedPlaylistSourceBindingRepository
) {
    private suspend fun reconcileManagedSources(
        setupSources: List<SetupTransferSource>,
        epgSources: List<PlaylistEpgSource>,
        retainedSourceIds: MutableSet<String>,
        onProgress: (String) -> Unit
    ): ReconciledManagedSources {
        // An empty setup is rejected before any repository reads.
        if (setupSources.isEmpty()) {
            throw IllegalArgumentException("Managed setup does not contain a playlist source.")
        }
        val existingSources = xtreamRepository.savedSourcesSnapshot().associateBy { source -> source.id }
        val savedSetupSources = mutableMapOf<String, XtreamSource>()
        val orderedRuntimeIds = mutableListOf<String>()
        val requiredCatalogRefreshes = mutableListOf<ManagedSourceRefreshRequest>()
        val sourceIdBySetupSourceId = linkedMapOf<String, String>()

        setupSources.forEachIndexed { index, setupSource ->
            onProgress("Verifying playlist ${index + 1} of ${setupSources.size}: ${setupSource.displayName}")
            val setupSourceId = setupSource.id.trim()
            val directSource = setupSourceId
                .takeIf { it.isNotBlank() }
                ?.let { sourceId -> existingSources[sourceId] }
            val boundSource = if (directSource == null && setupSourceId.isNotBlank()) {
                sourceBindingRepository.localSourceIdFor(setupSourceId)
                    ?.let { localSourceId -> existingSources[localSourceId] }
            } else {
                null
            }
            val incomingCredentials = setupSource.credentials.sanitized()
            // Without a direct or bound match, look for saved playlists of the same provider account.
            val identityMatches = if (directSource != null || boundSource != null) {
                emptyList()
            } else {
                existingSources.values.filter { candidate ->
                    val candidateCredentials = xtreamRepository.loadSavedCredentials(candidate.id)?.sanitized()
                    candidateCredentials != null &&
                        hasSameProviderIdentity(candidateCredentials, incomingCredentials)
                }
            }
            // An ambiguous identity match is rejected rather than picking one arbitrarily.
            if (identityMatches.size > 1) {
                throw ManagedSourceResolutionException(
                    "The website playlist matches more than one saved playlist. No changes were made."
                )
            }
            // Resolution order is the exact saved id, then the stored binding, then a single
            // provider-identity match. The currently active source is used only when the setup has
            // exactly one playlist and it carries no id.
            val savedSource = directSource
                ?: boundSource
                ?: identityMatches.singleOrNull()
                ?: if (setupSources.size == 1 && setupSourceId.isBlank()) xtreamRepository.source.value else null
            val currentCredentials = savedSource?.let { source ->
                xtreamRepository.loadSavedCredentials(source.id)?.sanitized()
            }
            // Content selection falls back from saved credentials to the saved source, then to
            // All.
            val resolvedPlaylistContent = currentCredentials?.contentSelection
                ?: savedSource?.contentSelection
                ?: PlaylistContentSelection.All

            // A null user agent or header set in the setup keeps the saved value instead of
            // clearing it. An explicit value replaces it.
            val effectiveCredentials = incomingCredentials.copy(
                userAgent = incomingCredentials.userAgent ?: currentCredentials?.userAgent,
                requestHeaders = incomingCredentials.requestHeaders ?: currentCredentials?.requestHeaders
            )
            // A new playlist must not silently duplicate an existing saved endpoint.
            if (savedSource == null && existingSources.isNotEmpty()) {
                val endpointMatches = existingSources.values.filter { candidate ->
                    val candidateCredentials = xtreamRepository.loadSavedCredentials(candidate.id)?.sanitized()
                    candidateCredentials != null &&
                        hasSameManagedEndpoint(candidateCredentials, effectiveCredentials)
                }
                if (endpointMatches.isNotEmpty()) {
                    throw ManagedSourceResolutionException(
                        "The website playlist could not be safely matched to an existing playlist. No changes were made."
                    )
                }
            }
            // With no saved credentials, both flags are true, so a new source always counts as
            // changed.
            val identityChanged = currentCredentials == null ||
                !hasSameProviderIdentity(currentCredentials, effectiveCredentials)
            val configurationChanged = currentCredentials == null ||
                !hasSameManagedConfiguration(currentCredentials, effectiveCredentials)
            val managedSourceId = setupSourceId.ifBlank { savedSource?.id ?: "" }
            val changedFields = changedManagedFields(currentCredentials, effectiveCredentials).joinToString(",")
            Log.i(
                "ManagedSetupSync",
                "managed_source_plan position=${index + 1}/${setupSources.size} managedSourceId=$managedSourceId " +
                    "new=${savedSource == null} identityChanged=$identityChanged " +
                    "configurationChanged=$configurationChanged changedFields=$changedFields"
            )
            if (savedSource != null) {
                // The matched saved id is retained as well as the runtime id, in case an update
                // returns a source with a different id.
                retainedSourceIds += savedSource.id
            }
            // A new source logs in, an unchanged configuration reuses the saved source, a changed
            // provider identity takes a full update, and any other change updates only the
            // configuration.
            var runtimeSource = when {
                savedSource == null -> xtreamRepository.login(effectiveCredentials).getOrThrow()
                !configurationChanged -> savedSource
                identityChanged -> xtreamRepository.updateSource(
                    savedSource.id,
                    effectiveCredentials
                ).getOrThrow()
                else -> xtreamRepository.updateSourceConfiguration(
                    savedSource.id,
                    effectiveCredentials
                ).getOrThrow()
            }
            retainedSourceIds += runtimeSource.id
            // A second setup entry that resolves to an already used saved source is rejected
            // before its display name can be overwritten.
            if (runtimeSource.id in orderedRuntimeIds) {
                throw ManagedSourceResolutionException(
                    "The website setup maps more than one playlist to the same saved playlist. No changes were made."
                )
            }
            if (setupSource.displayName.isNotBlank() && setupSource.displayName != runtimeSource.displayName) {
                runtimeSource = xtreamRepository.updateSourceDisplayName(
                    runtimeSource.id,
                    setupSource.displayName
                ).getOrThrow()
            }
            // A blank setup id is keyed by the runtime source id, so several id-less entries
            // resolving to different sources can coexist.
            val mappingKey = setupSourceId.ifBlank { runtimeSource.id }
            if (!savedSetupSources.containsKey(mappingKey)) {
                savedSetupSources[mappingKey] = runtimeSource
                orderedRuntimeIds.add(runtimeSource.id)
            } else {
                throw IllegalArgumentException("Managed setup contains the same playlist more than once.")
            }
            setupSourceId.takeIf { it.isNotBlank() }?.let { setupId ->
                sourceIdBySetupSourceId[setupId] = runtimeSource.id
            }
            val refreshPlan = managedSourceCatalogRefreshPlan(
                savedSource == null,
                savedSource != null && identityChanged,
                resolvedPlaylistContent,
                runtimeSource.contentSelection
            )
            Log.i(
                "ManagedSetupSync",
                "managed_source_catalog_refresh_plan sourceId=${runtimeSource.id} " +
                    "reason=${refreshPlan.reason} requested=${refreshPlan.requestedContent ?: "none"}"
            )
            // A plan without requested content adds no refresh.
            refreshPlan.requestedContent?.let { contentType ->
                requiredCatalogRefreshes += ManagedSourceRefreshRequest(runtimeSource.id, contentType)
            }
        }
        // The primary is the first entry flagged primary, or else the first entry. Lookup tries
        // the setup id, then a runtime id equal to it, then the first saved source. Line 20 and
        // the loop guarantee at least one saved source.
        val webPrimarySetupId = setupSources.firstOrNull { source -> source.primary }?.id
            ?: setupSources.first().id
        val primaryXtreamSource = savedSetupSources[webPrimarySetupId]
            ?: savedSetupSources.values.firstOrNull { source -> source.id == webPrimarySetupId }
            ?: savedSetupSources.values.first()
        xtreamRepository.updateSourceEpgSources(primaryXtreamSource.id, epgSources).getOrThrow()
        // Only enabled or primary entries are activated. The primary source is always added even
        // if no setup entry maps to it.
        val sourcesToActivate = setupSources
            .filter { source -> source.enabled || source.primary }
            .mapNotNull { source ->
                savedSetupSources[source.id]?.id
                    ?: source.id.takeIf { sourceId -> sourceId in orderedRuntimeIds }
            }
            .toMutableSet()
            .also { activeIds -> activeIds.add(primaryXtreamSource.id) }

        return ReconciledManagedSources(
            savedSetupSources,
            orderedRuntimeIds.toList(),
            requiredCatalogRefreshes.distinctBy { request -> request.sourceId },
            sourceIdBySetupSourceId,
            primaryXtreamSource.id,
            sourcesToActivate
        )
    }

    private companion object
}
