/*
 * Runs one full catalog refresh. It builds stages from the enabled playlists, with the selected
 * one first, and from the content each has chosen. It runs those stages through
 * runIndependentCatalogStages and then publishes a summary message. updater.mutableState is the
 * shared state: it is written at each stage start and again at the end, including on cancellation
 * or failure. After publishing, the run schedules the search index and launches follow-up work for
 * playlists whose stages all succeeded. The whole run sits inside the manual-refresh lease, which
 * use closes on every exit path.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * Runs one complete catalog update over every enabled playlist under a
 * manual refresh lease, publishing progress and the final verdict through
 * the updater's [PlaylistCatalogUpdater.mutableState].
 */
internal class PlaylistCatalogUpdateRun(
    private val updater: PlaylistCatalogUpdater,
) {
    suspend fun run(): PlaylistCatalogUpdateState {
        return updater.work.enterManualPlaylistRefresh("complete_playlist_catalog_update").use {
            try {
                // If no active playlist ids are set, only the currently selected source is used.
                // If there is none either, no stages are built and the run ends with the "Turn on
                // a playlist" message.
                val enabledIds = updater.sources.activePlaylistIds.value.ifEmpty {
                    setOfNotNull(updater.sources.source.value?.id)
                }
                val enabledSources = updater.sources.sources.value
                    .filter { it.id in enabledIds }
                val sourcesById = enabledSources.associateBy { it.id }
                // For example, ids [a, b, c] with c selected give [c, a, b], because sortedBy is
                // stable. mapNotNull drops any id missing from sourcesById.
                val orderedSources = playlistCatalogUpdateOrder(
                    enabledSources.map { it.id },
                    updater.sources.source.value?.id,
                ).mapNotNull { sourcesById[it] }
                // Each playlist yields up to three stages, always in the order Live TV, Movies, TV
                // Shows, and only for the content kinds it has selected.
                val requestedStages = orderedSources.flatMap { source ->
                    buildList {
                        if (source.contentSelection.liveTv) add(PlaylistCatalogStage(source.id, source.safeDisplayLabel, "Live TV"))
                        if (source.contentSelection.movies) add(PlaylistCatalogStage(source.id, source.safeDisplayLabel, "Movies"))
                        if (source.contentSelection.tvShows) add(PlaylistCatalogStage(source.id, source.safeDisplayLabel, "TV Shows"))
                    }
                }
                // Every selected playlist and content is attempted once per
                // run; a failing stage does not stop the others.
                val succeeded = runIndependentCatalogStages(
                    requestedStages,
                    onStageStart = { stage ->
                        updater.mutableState.value = PlaylistCatalogUpdateState(
                            true,
                            "Updating ${stage.playlist}: ${stage.content}\u2026",
                        )
                        Log.i(
                            "PlaylistCatalogUpdater",
                            "catalog_update_stage_start source=${stage.sourceId} content=${stage.content}",
                        )
                    },
                    runStage = PlaylistCatalogUpdaterStartResultsClosure1x2x2(updater),
                )
                updater.vod.scheduleCatalogSearchIndex("complete_playlist_catalog_update")
                // succeeded holds the result of every stage, failed ones included, so this keeps
                // only the failures for the message.
                val failedStages = succeeded.filterNot { it.succeeded }
                val message = when {
                    requestedStages.isEmpty() -> "Turn on a playlist and choose the content you want to update."
                    failedStages.isEmpty() -> "All playlists updated: Live TV, Movies and TV Shows you have enabled."
                    else -> "Update incomplete. Could not update: ${failedStages.joinToString("; ") { result ->
                        "${result.stage.playlist} — ${result.stage.content}"
                    }}. Your saved content was kept. Please retry."
                }
                // succeeded stays false when nothing was requested, so an empty run is not
                // reported as a full update.
                val finalState = PlaylistCatalogUpdateState(message = message, succeeded = requestedStages.isNotEmpty() && failedStages.isEmpty())
                updater.mutableState.value = finalState
                // A playlist is ready only if it had at least one stage and all of its stages
                // succeeded. The any check is needed because all on an empty list is true. If Live
                // TV succeeds but Movies fails, the playlist is left out.
                val readySourceIds = orderedSources
                    .filter { source ->
                        succeeded.any { it.stage.sourceId == source.id } &&
                            succeeded.filter { it.stage.sourceId == source.id }.all { it.succeeded }
                    }
                    .map { it.id }
                if (readySourceIds.isNotEmpty()) {
                    // The follow-up is launched in updater.scope without being awaited, so it can
                    // still be running after this call returns.
                    updater.scope.launch(block = PlaylistCatalogUpdaterStartClosure1x2x1(updater, readySourceIds))
                }
                finalState
            } catch (cancelled: CancellationException) {
                // On cancellation an interrupted state is still published before rethrowing, so
                // the state does not stay on an "Updating…" message.
                val finalState = PlaylistCatalogUpdateState(
                    message = "Playlist update interrupted. Please retry.",
                    succeeded = false,
                )
                updater.mutableState.value = finalState
                throw cancelled
            } catch (e: Exception) {
                // Stage errors are already caught per stage, so this handles failures elsewhere in
                // the run. Only the exception type is logged, and the error is returned as a
                // failed state instead of being thrown.
                Log.w("PlaylistCatalogUpdater", "catalog_update_failed type=${e.javaClass.simpleName}")
                val finalState = PlaylistCatalogUpdateState(
                    message = "Playlist update failed. Your saved content was kept. Please retry.",
                    succeeded = false,
                )
                updater.mutableState.value = finalState
                finalState
            }
        }
    }
}
