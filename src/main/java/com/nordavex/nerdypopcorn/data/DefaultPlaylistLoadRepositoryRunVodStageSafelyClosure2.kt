/*
 * Runs one VOD catalog stage block in the caller's scope while a progress observer forwards import
 * progress to the repository, then stops that observer before the block's failure, if any, is
 * rethrown to the caller.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class DefaultPlaylistLoadRepositoryRunVodStageSafelyClosure2(
    private val reason: String,
    private val block: suspend () -> Unit,
    private val loadState: StateFlow<VodLoadState>,
    private val repository: DefaultPlaylistLoadRepository,
    private val stage: PlaylistLoadStage,
    private val progressSession: Long,
    private val liveReady: Boolean
) : suspend (CoroutineScope) -> Unit {

    /**
     * Runs the stage block while observing import progress; the observer is
     * cancelled once the block ends, whether it succeeded or failed.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // UNDISPATCHED makes the observer start executing right away in the current thread, before
        // block() is called, instead of waiting to be dispatched.
        val progressJob = scope.launch(start = CoroutineStart.UNDISPATCHED) {
            ProgressObserver(loadState, repository, stage, progressSession, liveReady).observe()
        }
        var failure: Throwable? = null
        try {
            Log.i(
                "PlaylistLoadRepository",
                "VOD playlist stage running reason=$reason"
            )
            block()
        } catch (throwable: Throwable) {
            // The failure is held rather than thrown here, so the observer job is cancelled and
            // joined before the error propagates.
            failure = throwable
        }
        progressJob.cancelAndJoin()
        failure?.let { throw it }
    }
}
