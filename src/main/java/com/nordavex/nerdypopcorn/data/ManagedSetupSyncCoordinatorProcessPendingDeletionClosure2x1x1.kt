/*
 * Connects the setup deletion executor to the coordinator's repositories. Acknowledgement and
 * detach go to the activation repository, id lookups to the binding store and activation state,
 * and local removal to the playlist and cleanup repositories. Failures surface as exceptions
 * through getOrThrow, check and error.
 */
package com.nordavex.nerdypopcorn.data

internal class ManagedSetupSyncCoordinatorProcessPendingDeletionClosure2x1x1(
    private val coordinator: ManagedSetupSyncCoordinator
) : SetupDeletionActions {
    override suspend fun acknowledge(metadataId: String, deleteLocalSource: Boolean) {
        coordinator.deviceActivationRepository.acknowledgeSetupDeletion(
            metadataId = metadataId,
            deleteLocalSource = deleteLocalSource
        ).getOrThrow()
    }

    /**
     * Reads the activation state at call time and returns a new list.
     */
    override fun appliedLocalSourceIds(): List<String> =
        coordinator.deviceActivationRepository.activationState.value.managedLocalSourceIds.toList()

    override fun currentProfileId(): String? =
        coordinator.deviceActivationRepository.activationState.value.managedProfileId

    override suspend fun detach(reason: String) {
        coordinator.deviceActivationRepository.detachDeletedSetup(reason).getOrThrow()
    }

    override suspend fun localIdFor(metadataId: String): String? =
        coordinator.sourceBindingRepository.localSourceIdFor(metadataId)

    /**
     * A source that still exists must be cleared fully first. A missing cleanup repository or any
     * cleanup warning throws before deletion, leaving the source and its binding in place. An
     * absent source only loses its binding.
     */
    override suspend fun removeLocalSource(localSourceId: String) {
        if (coordinator.xtreamRepository.sources.value.any { it.id == localSourceId }) {
            val cleanup = coordinator.sourceDataCleanupRepository
                ?: error("Playlist cleanup is unavailable.")
            val cleanupResult = cleanup.clearSourceData(localSourceId, null)
            check(!cleanupResult.hasWarnings) {
                "Playlist cleanup is incomplete; it will retry when the app reconnects."
            }
            coordinator.xtreamRepository.deleteSource(localSourceId)
        }
        coordinator.sourceBindingRepository.removeLocalSourceIds(listOf(localSourceId))
    }
}
