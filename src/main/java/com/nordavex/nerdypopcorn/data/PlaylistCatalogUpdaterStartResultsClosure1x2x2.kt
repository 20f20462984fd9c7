/*
 * Refreshes one catalog stage for one source by choosing the movie, series or live TV refresh from
 * the stage's content label. Each outcome is logged.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log

internal class PlaylistCatalogUpdaterStartResultsClosure1x2x2(
    private val updater: PlaylistCatalogUpdater,
) : suspend (PlaylistCatalogStage) -> Unit {
    override suspend fun invoke(stage: PlaylistCatalogStage) {
        try {
            // Live TV reports failure through loadState, not by throwing, so a non-null
            // errorMessage becomes an exception. An unmatched label refreshes nothing but is still
            // logged as complete.
            when (stage.content) { "Movies" -> updater.vod.refreshMoviesForPlaylistUpdate(stage.sourceId); "TV Shows" -> updater.vod.refreshSeriesForPlaylistUpdate(stage.sourceId); "Live TV" -> { updater.live.refreshForSource(stage.sourceId, null); if (updater.live.loadState.value.errorMessage != null) error("Live TV did not update.") } }
            Log.i("PlaylistCatalogUpdater", "catalog_update_stage_complete source=${stage.sourceId} content=${stage.content}")
        } catch (error: Exception) { Log.w("PlaylistCatalogUpdater", "catalog_update_stage_failed source=${stage.sourceId} content=${stage.content} type=${error::class.java.simpleName}"); throw error }
    }
}
