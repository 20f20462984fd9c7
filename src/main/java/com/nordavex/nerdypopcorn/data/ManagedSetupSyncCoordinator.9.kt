package com.nordavex.nerdypopcorn.data

import android.util.Log
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistSectionStateRepository
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.xtream.XtreamCredentials
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ManagedSetupSyncCoordinator internal constructor(
    private val xtreamRepository: XtreamRepository,
    private val workerDependencies: () -> Deferred<SetupDataWorkerDependencies?>,
    private val api: SetupSyncApi,
    private val loadingStateManager: SetupLoadingStateManager,
    private val multiPlaylistSectionStateRepository: MultiPlaylistSectionStateRepository,
    private val sourceBindingRepository: ManagedPlaylistSourceBindingRepository,
    private val syncScope: CoroutineScope,
) {

    private val activityMutex = Mutex()
    /**
     * Serialises commit, prune and rollback so they never interleave over the pending rollback.
     */
    private val syncMutex = Mutex()
    private var _currentStatus = MutableStateFlow<ManagedSetupSyncStatus>(ManagedSetupSyncStatus.Idle)

    val currentStatus: StateFlow<ManagedSetupSyncStatus> = _currentStatus

    private var pendingRollback: PendingManagedSetupRollback? = null

    suspend fun commitAppliedUpdate(version: Int) {
        syncMutex.withLock {
            // Only the update whose version matches the pending rollback is committed; any other
            // version is ignored.
            val rollback = pendingRollback ?: return
            if (rollback.version != version) {
                return
            }
            // Clearing the rollback first makes the commit one-shot; the snapshot is kept in the
            // local value only for the credentials lookup below.
            pendingRollback = null
            rollback.removedSourceIds.forEach { sourceId ->
                val cleanupResult = cleanRemovedSourceData(
                    sourceId = sourceId,
                    credentials = rollback.snapshot.sources[sourceId]?.credentials,
                )
                // The warning count falls back to zero when cleanup returns no result.
                Log.i("ManagedSetupSync", "managed_setup_source_pruned sourceId=$sourceId warnings=${cleanupResult?.warnings?.size ?: 0}")
            }
            // Collapsed drawer state is pruned only when sources were removed; failure here is
            // logged and does not undo the commit.
            if (rollback.removedSourceIds.isNotEmpty()) {
                runCatching {
                    multiPlaylistSectionStateRepository.replaceCollapsedPlaylistIds(
                        multiPlaylistSectionStateRepository.collapsedPlaylistIds.value - rollback.removedSourceIds
                    )
                }.onFailure { error ->
                    Log.w("ManagedSetupSync", "Unable to remove stale managed drawer state.", error)
                }
            }
            Log.i(
                "ManagedSetupSync",
                "managed_setup_sync_committed version=$version removedSources=${rollback.removedSourceIds.size}",
            )
        }
    }

    suspend fun pruneRemovedSources(version: Int) {
        syncMutex.withLock {
            val rollback = pendingRollback ?: return
            if (rollback.version != version) {
                return
            }
            // Removed sources are deleted and unbound while the rollback stays pending, so a later
            // rollback can still bring them back from the snapshot.
            rollback.removedSourceIds.forEach { sourceId ->
                xtreamRepository.deleteSource(sourceId)
                sourceBindingRepository.removeLocalSourceIds(listOf(sourceId))
                Log.i("ManagedSetupSync", "managed_setup_source_staged_for_removal sourceId=$sourceId version=$version")
            }
        }
    }

    suspend fun rollbackAppliedUpdate(version: Int): Boolean = syncMutex.withLock {
        // No pending rollback, or one for another version, counts as success because there is
        // nothing left to undo.
        val rollback = pendingRollback ?: return@withLock true
        if (rollback.version != version) {
            return@withLock true
        }
        // The pending rollback is cleared before restoring, so a failed restore cannot be retried
        // through this version.
        pendingRollback = null
        rollbackManagedSetup(rollback.snapshot, rollback.touchedSourceIds)
    }

    private suspend fun rollbackManagedSetup(
        snapshot: ManagedSetupRollbackSnapshot,
        touchedSourceIds: Set<String>,
    ): Boolean {
        return try {
            // Rollback wipes every source first and rebuilds the whole set from the snapshot, so
            // sources the update added are dropped without being listed one by one.
            xtreamRepository.deleteAllSources()
            // Sources are restored in ascending order so each restored source keeps its snapshot
            // position.
            snapshot.sources.values
                .sortedBy { it.order }
                .forEach { source ->
                    xtreamRepository.restoreSource(
                        sourceId = source.sourceId,
                        displayName = source.displayName,
                        creds = source.credentials,
                        order = source.order,
                        activeCategoryIds = source.activeCategoryIds,
                    )
                }
            // Rollback restores the snapshot's settings as well as its sources; the settings are
            // persisted right after so the stored copy matches the restored state.
            _currentSettings.update { snapshot.settings }
            persistSettings(_currentSettings.value)
            (touchedSourceIds - snapshot.sources.keys).forEach { staleSourceId ->
                cleanRemovedSourceData(staleSourceId, null)
            }
            true
        } catch (error: Exception) {
            // Any exception is logged and reported as false, leaving the caller to handle a
            // half-restored setup.
            Log.e(TAG, "Managed setup rollback failed.", error)
            false
        }
    }

}

private data class ManagedSetupRollbackSnapshot(
    val settings: AppSettings,
    val sources: Map<String, ManagedSourceSnapshot>,
)

private data class ManagedSourceSnapshot(
    val sourceId: String,
    val displayName: String,
    val credentials: XtreamCredentials,
    val order: Int,
    val activeCategoryIds: Set<String>,
)

/**
 * Holds what is needed to undo one applied update, keyed by its version, until that version is
 * committed or rolled back.
 */
private data class PendingManagedSetupRollback(
    val version: Int,
    val snapshot: ManagedSetupRollbackSnapshot,
    val touchedSourceIds: Set<String>,
    val removedSourceIds: Set<String>,
)

private data class SetupTransferSource(
    val manifestSourceId: String,
    val displayName: String,
    val credentials: XtreamCredentials,
    val selectedCategoryIds: Set<String> = emptySet(),
    val drawerSelectionSeen: Boolean = false,
    val order: Int? = null,
    val binding: ManagedPlaylistSourceBinding? = null,
    val providerMetadata: SetupProviderMetadata? = null,
)

private data class SetupProviderMetadata(
    val managedSetupId: String,
    val kind: SourceKind? = null,
    val credentialsVersion: Int,
    val treeVersion: Int,
    val loadStateVersion: Int,
    val publishedLoadReadiness: Boolean? = null,
)

private data class SetupSourceProgress(
    val sourceId: String,
    val displayName: String,
    val liveCount: Int,
    val moviesCount: Int,
    val seriesCount: Int,
    val trackingCount: Int,
    val completed: Boolean,
)

internal sealed interface SourceSyncStartResult {
    data class Started(val token: SourceSyncToken) : SourceSyncStartResult
    data class RolledBack(val sourceIds: List<String>) : SourceSyncStartResult
}

private const val MAX_TRACKED_DOWNLOADED_FILE_IDS = 20_000
