/*
 * Models the three confirmations the recordings library can ask for, each tied to one
 * RecordingJob. Dialog text comes from title, message and confirmLabel, which switch on the
 * subclass, so a new subclass needs a branch in each when.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.recording.RecordingJob

internal sealed class RecordingLibraryAction(open val job: RecordingJob) {
    data class Stop(override val job: RecordingJob) : RecordingLibraryAction(job)
    data class Cancel(override val job: RecordingJob) : RecordingLibraryAction(job)
    data class Delete(override val job: RecordingJob) : RecordingLibraryAction(job)

    val title: String
        get() = when (this) {
            is Stop -> "Stop recording?"
            is Cancel -> "Cancel scheduled recording?"
            is Delete -> "Delete recording?"
        }

    /**
     * Each message begins with the job's program title, so a program titled News gives "News will
     * not record. No saved video will be removed." for Cancel.
     */
    val message: String
        get() = when (this) {
            is Stop -> job.program.title + " will stop now. The captured portion and guide details will be kept."
            is Cancel -> job.program.title + " will not record. No saved video will be removed."
            is Delete -> job.program.title + " will be permanently removed, including its video and attached guide information."
        }

    val confirmLabel: String
        get() = when (this) {
            is Stop -> "Stop and keep"
            is Cancel -> "Cancel recording"
            is Delete -> "Delete permanently"
        }
}
