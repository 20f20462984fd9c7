package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.xtream.DefaultXtreamRepository
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import com.nordavex.nerdypopcorn.xtream.XtreamSource

class ManagedSetupSyncCoordinator(
    private val xtreamRepository: XtreamRepository,
) {
    // Restores a saved source snapshot, either through the default repository or by re-syncing
    // the source, then reapplies its display name and EPG sources.
    private suspend fun restoreSourceSnapshot(
        snapshot: ManagedSourceSnapshot,
        selectRestoredSource: Boolean,
    ): Result<XtreamSource> {
        val repository = xtreamRepository
        // The default repository restores the snapshot in a single call; other repositories fall
        // through to the step-by-step path below.
        if (repository is DefaultXtreamRepository) {
            return repository.restoreSourceSnapshot(
                snapshot.source,
                snapshot.credentials,
                selectRestoredSource,
            )
        }
        // Any failure from getOrThrow or require ends the restore and comes back as a failed
        // Result, so a partial restore can leave the source updated but not renamed or reselected.
        return runCatching {
            val existingSourceId = repository.savedSourcesSnapshot()
                .firstOrNull { it.id == snapshot.source.id }
                ?.id
            val restored = if (existingSourceId != null) {
                repository.updateSource(existingSourceId, snapshot.credentials).getOrThrow()
            } else {
                // Without a saved entry, login creates the source, and require rejects it unless
                // its id matches the snapshot's.
                repository.login(snapshot.credentials).getOrThrow().also { source ->
                    require(source.id == snapshot.source.id) {
                        "Restored playlist identity did not match the rollback snapshot."
                    }
                }
            }
            val renamed = if (restored.displayName != snapshot.source.displayName) {
                repository.updateSourceDisplayName(restored.id, snapshot.source.displayName).getOrThrow()
            } else {
                restored
            }
            // EPG sources are always rewritten, even when unchanged.
            val epgRestored = repository.updateSourceEpgSources(renamed.id, snapshot.source.epgSources).getOrThrow()
            if (selectRestoredSource) repository.selectSource(epgRestored.id).getOrThrow() else epgRestored
        }
    }
}
