/*
 * Starts the catalog update for the playlist sources and exposes its progress as a read-only state
 * flow. Each PlaylistCatalogUpdateRun gets this instance and reaches the repositories, the work
 * coordinator and the after-refresh callback through it. start checks and replaces the active job
 * under a lock, so callers who overlap share one run.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PlaylistCatalogUpdater(
    internal val sources: XtreamRepository,
    internal val live: LiveTvRepository,
    internal val vod: VodRepository,
    internal val work: AppWorkCoordinator,
    internal val afterRefresh: suspend (List<String>) -> Unit = {},
) {
    // SupervisorJob keeps one failed run from cancelling the shared scope, so later start calls
    // can still launch.
    private val lock = Any(); internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    internal val mutableState = MutableStateFlow(PlaylistCatalogUpdateState()); val state = mutableState.asStateFlow()
    // Read and written only inside synchronized(lock) in start.
    private var active: Job? = null
    // Reuses the running update job; a finished one is replaced by a new launch.
    fun start(): Job = synchronized(lock) {
        active?.takeIf { !it.isCompleted }?.let { return it }
        scope.launch { PlaylistCatalogUpdateRun(this@PlaylistCatalogUpdater).run() }.also { active = it; it.start() }
    }
    private companion object { const val TAG = "PlaylistCatalogUpdater" }
}
