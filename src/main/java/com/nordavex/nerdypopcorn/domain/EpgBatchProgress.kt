/*
 * Combines the progress of a batch of guide sources into one observable EpgRefreshState stream. A
 * run calls begin with the source count. For each source it then calls select, forwards that
 * source's live states and records the outcome. finish builds the summary state, and complete
 * publishes it as terminal. Every mutator is synchronized on the instance, so the counters and the
 * flow value change together.
 */
package com.nordavex.nerdypopcorn.domain

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class EpgBatchProgress(
    initial: EpgRefreshState = EpgRefreshState()
) {
    private val mutableState = MutableStateFlow(initial)
    val state: StateFlow<EpgRefreshState> = mutableState.asStateFlow()
    /**
     * Holds the label built by select, for example "Source 2 of 5", and prefixes it to forwarded
     * progress paths.
     */
    private var position = ""
    private var count = 0
    private var completed = 0
    private var failed = 0
    private var total = 0
    private var cancelled = false
    private var failureSummary: String? = null
    /**
     * active means a batch is running; terminal means a final result is showing and stray child
     * states must not replace it.
     */
    private var active = false
    private var terminal = false

    @Synchronized fun begin(total: Int) {
        active = true; terminal = false; count = 0; completed = 0; failed = 0
        this.total = total; cancelled = false; failureSummary = null; position = ""
        mutableState.value = EpgRefreshState(
            isRefreshing = true, stage = EpgRefreshStage.Queued
        )
    }

    @Synchronized fun select(label: String, index: Int) {
        // index is zero-based, so select("Source", 1) with total 5 gives "Source 2 of 5".
        position = "$label ${index + 1} of $total"
        mutableState.value = EpgRefreshState(
            isRefreshing = true, stage = EpgRefreshStage.Connecting,
            progressPath = listOf(position),
            completedSourceCount = completed, failedSourceCount = failed
        )
    }

    @Synchronized fun forward(child: EpgRefreshState) {
        if (active) {
            // A child that has stopped refreshing is shown as saving, because the batch stays in
            // progress until finish.
            val label = if (child.isRefreshing) child.phaseLabel else "Finalising source"
            val stage = if (child.isRefreshing) child.stage else EpgRefreshStage.Saving
            mutableState.value = child.copy(
                isRefreshing = true, stage = stage, phaseLabel = label,
                progressPath = listOf(position).filter(String::isNotBlank) + child.progressPath,
                completedSourceCount = completed, failedSourceCount = failed
            )
        } else if (!terminal) mutableState.value = child
    }

    @Synchronized fun record(child: EpgRefreshState) {
        count += child.programCount
        val errorMessage = child.errorMessage
        if (errorMessage?.contains("DEVICE_STORAGE_LOW") == true) {
            failureSummary = "The device needs more free storage; existing guide data was kept."
        }
        // Anything other than an error-free Complete counts as a failure.
        if (child.stage == EpgRefreshStage.Complete && child.errorMessage == null) completed++ else failed++
    }

    @Synchronized fun cancel() { cancelled = true }
    @get:Synchronized val isCancelled: Boolean get() = cancelled

    @Synchronized fun finish(error: Throwable? = null, publish: Boolean = true): EpgRefreshState {
        val cancelled = cancelled
        // Unrecorded sources mean interruption: total 5 with 3 completed and 1 failed gives 4 < 5.
        val interrupted = cancelled || completed + failed < total
        val message = when {
            cancelled -> "EPG update cancelled; $completed of $total sources completed. Previous guide data was kept for unfinished sources."
            interrupted || error != null -> "EPG update interrupted; $completed of $total sources completed. Previous guide data was kept for unfinished sources."
            failed > 0 -> "EPG updated from $completed of $total sources; $failed sources failed. ${failureSummary ?: "Retry the unfinished sources."}"
            else -> "EPG updated from $completed sources ($count programmes)."
        }
        val result = mutableState.value.copy(
            isRefreshing = false,
            stage = if (interrupted || error != null || failed > 0) EpgRefreshStage.Failed else EpgRefreshStage.Complete,
            programCount = count,
            errorMessage = if (interrupted || error != null || failed > 0) message else null,
            phaseLabel = message,
            progressPath = emptyList(),
            completedSourceCount = completed,
            failedSourceCount = failed,
            cancelled = this.cancelled
        )
        // With publish false the caller gets the result without it being shown, and can pass it to
        // complete later.
        if (publish) complete(result)
        return result
    }

    @Synchronized fun complete(result: EpgRefreshState) {
        active = false; terminal = true; mutableState.value = result
    }

    /**
     * Clears only the flags; counters and the current state stay until the next begin.
     */
    @Synchronized fun reset() { active = false; terminal = false }
}
