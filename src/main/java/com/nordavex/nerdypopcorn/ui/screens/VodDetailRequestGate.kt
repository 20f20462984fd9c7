package com.nordavex.nerdypopcorn.ui.screens

import kotlinx.coroutines.Job

/**
 * Ownership gate for VOD detail requests. Beginning a new request cancels the previous job and
 * invalidates older request ids before the new request id is returned.
 */
internal class VodDetailRequestGate {
    private var activeRequestId: Long = 0L
    private var activeJob: Job? = null

    /**
     * Bumping the id before cancelling means a job still finishing sees isCurrent false and drops
     * its result.
     */
    fun begin(): Long {
        activeRequestId += 1L
        activeJob?.cancel()
        activeJob = null
        return activeRequestId
    }

    /**
     * A job attached after a newer begin or invalidate is cancelled at once, so only the latest
     * request keeps running.
     */
    fun attach(requestId: Long, job: Job) {
        if (!isCurrent(requestId)) {
            job.cancel()
            return
        }
        activeJob = job
    }

    fun isCurrent(requestId: Long): Boolean = requestId == activeRequestId

    /**
     * Like begin but returns no id, so every outstanding request becomes stale.
     */
    fun invalidate() {
        activeRequestId += 1L
        activeJob?.cancel()
        activeJob = null
    }
}
