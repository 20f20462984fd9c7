package com.nordavex.nerdypopcorn.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * UNDISPATCHED starts the save at once in the caller's frame, so it begins even if the scope is
 * cancelled before dispatch.
 */
internal fun CoroutineScope.launchPlaybackProgressSave(save: suspend () -> Unit): Job =
    launch(start = CoroutineStart.UNDISPATCHED) {
        // Let the save finish even if the scope is cancelled meanwhile.
        withContext(NonCancellable) {
            save()
        }
    }
