/*
 * Refreshes the EPG of one playlist source within a multi-playlist batch, called with the source,
 * its zero-based position and the batch total. It reads the source's cache status and asks
 * multiPlaylistEpgRefreshDecision whether to delegate. It then either records a cached Complete
 * state or marks the source as connecting, runs the delegate's refresh and records the state it
 * leaves. Both paths update the repository's batch progress and per-source status, and they log a
 * one-based position.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import android.util.Log
import com.nordavex.nerdypopcorn.data.EpgCacheStatus
import com.nordavex.nerdypopcorn.domain.EpgRefreshStage
import com.nordavex.nerdypopcorn.domain.EpgRefreshState
import com.nordavex.nerdypopcorn.xtream.XtreamSource

internal class MultiPlaylistSourceRefresh(
    private val repository: MultiPlaylistEpgRepository,
    private val requestedSourceId: String,
    private val forceRefresh: Boolean,
    private val intervalElapsed: Boolean,
    private val trigger: String,
) : suspend (XtreamSource, Int, Int) -> Unit {
    override suspend operator fun invoke(source: XtreamSource, position: Int, total: Int) {
        repository.batchProgress.select("Playlist", position)
        // If reading the status throws or returns null, a default EpgCacheStatus is used instead,
        // so the decision still runs.
        val status = runCatching { repository.cacheStore.sourceCacheStatus(source.id) }.getOrNull() ?: EpgCacheStatus()
        val decision = multiPlaylistEpgRefreshDecision(
            sourceId = source.id,
            requestedSourceId = requestedSourceId,
            forced = forceRefresh,
            updateIntervalElapsed = intervalElapsed,
            cacheStatus = status,
            nowEpochMillis = System.currentTimeMillis(),
        )
        // A skipped source counts as complete with its cached program count and usingCachedData
        // set. It returns before the delegate is called.
        if (!decision.shouldDelegate) {
            repository.batchProgress.record(EpgRefreshState(stage = EpgRefreshStage.Complete, programCount = status.programCount))
            repository.updateSourceStatus(
                source,
                EpgRefreshState(
                    stage = EpgRefreshStage.Complete,
                    programCount = status.programCount,
                    usingCachedData = true,
                ),
                status,
            )
            Log.i("MultiPlaylistEpg", "multi_playlist_epg_refresh_source_skipped sourceId=${source.id} position=${position + 1}/$total reason=${decision.reason} programs=${status.programCount}")
            return
        }

        // The source is marked as connecting before the delegate call, together with the status
        // read above.
        repository.updateSourceStatus(
            source,
            EpgRefreshState(
                isRefreshing = true,
                stage = EpgRefreshStage.Connecting,
            ),
            status,
        )
        Log.i("MultiPlaylistEpg", "multi_playlist_epg_refresh_source_start sourceId=${source.id} position=${position + 1}/$total force=$forceRefresh reason=${decision.reason} trigger=$trigger")
        val refreshTrigger = "$trigger multi_playlist_${position + 1}_of_$total"
        // A forced run or an elapsed interval calls the unconditional refresh, and otherwise
        // refreshForSourceIfNeeded decides. For example, with trigger "manual", position 1 of 3
        // and the interval elapsed, the trigger becomes "manual update_interval_elapsed
        // multi_playlist_2_of_3".
        if (forceRefresh || decision.reason == "update_interval_elapsed") {
            repository.delegate.refreshForSource(source.id, if (decision.reason == "update_interval_elapsed") "$trigger update_interval_elapsed multi_playlist_${position + 1}_of_$total" else refreshTrigger)
        } else {
            repository.delegate.refreshForSourceIfNeeded(source.id, refreshTrigger)
        }
        // The delegate's refreshState is read after the call returns, so the batch and the source
        // status both get whatever state that call left.
        val state = repository.delegate.refreshState.value
        repository.batchProgress.record(state)
        repository.updateSourceStatus(source, state)
        Log.i("MultiPlaylistEpg", "multi_playlist_epg_refresh_source_complete sourceId=${source.id} position=${position + 1}/$total stage=${state.stage} programs=${state.programCount}")
    }
}
