@file:JvmName("PlaylistCatalogUpdaterKt")

package com.nordavex.nerdypopcorn.data

import java.util.concurrent.CancellationException

// Puts the currently selected source first, keeping the order of the rest.
fun playlistCatalogUpdateOrder(
    sourceIds: List<String>,
    selectedSourceId: String?,
): List<String> = sourceIds.sortedBy { id -> if (id == selectedSourceId) 0 else 1 }

// Runs each stage in order and records whether it completed without throwing;
// a failing stage does not stop the rest. Cancellation is rethrown.
internal suspend fun runIndependentCatalogStages(
    requestedStages: List<PlaylistCatalogStage>,
    onStageStart: (PlaylistCatalogStage) -> Unit = {},
    runStage: suspend (PlaylistCatalogStage) -> Unit,
): List<PlaylistCatalogStageResult> = requestedStages.map { stage ->
    onStageStart(stage)
    // CancellationException is a subclass of Exception, so it must be caught first; otherwise a
    // cancelled run would be recorded as a failed stage and the loop would go on.
    val succeeded = try {
        runStage(stage)
        true
    } catch (cancelled: CancellationException) {
        throw cancelled
    } catch (_: Exception) {
        false
    }
    PlaylistCatalogStageResult(stage, succeeded)
}
