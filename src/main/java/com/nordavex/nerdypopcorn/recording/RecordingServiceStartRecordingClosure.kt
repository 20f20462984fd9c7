/*
 * Runs one scheduled recording from start to end as the suspend block the service launches. It
 * holds a wake lock, waits for the planned start, opens an output and streams into it through the
 * service's recorder, writing each state change to the repository. The progress callback keeps a
 * shared byte count, so a cancelled or failed run can still report how much was saved. The finally
 * block releases the lock, closes the output, removes the id from the service's active set and
 * stops the service once no recording is active.
 */
package com.nordavex.nerdypopcorn.recording

import android.util.Log
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class RecordingServiceStartRecordingClosure(
    private val job: RecordingJob,
    private val service: RecordingService,
    private val id: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Starts from the job's stored count. The progress callback updates it and both catch
        // blocks read it, so the last reported size is kept even when record throws.
        val bytesWritten = AtomicLong(job.bytesWritten)
        var output: RecordingOutput? = null
        // Stays Failed unless a later step assigns it, and the finally block builds the
        // notification text from it.
        var state = RecordingState.Failed
        val wakeLock = service.acquireWakeLock(id)
        try {
            service.repository.transition(id, RecordingState.Starting)

            // Wait until the planned start time before opening the stream.
            val waitMillis = (job.plannedStartEpochMillis - System.currentTimeMillis()).coerceAtLeast(0L)
            if (waitMillis > 0) delay(waitMillis)
            // Checked after the wait, so a recording whose end time has passed opens no output.
            if (System.currentTimeMillis() >= job.plannedEndEpochMillis) {
                error("The programme ended before recording could start.")
            }

            val source = service.repository.source(id) ?: error("The encrypted stream details are unavailable.")
            val extension = service.outputExtension(source.streamUrl)
            output = service.outputFactory.create(job, extension)
            service.repository.transition(
                id,
                RecordingState.Recording,
                outputUri = output.uri.toString(),
                metadataUri = output.metadataUri.toString(),
            )
            service.updateNotification(id, job, "Recording now", ongoing = true)

            val result = service.recorder.record(
                secret = source,
                stream = output.stream,
                deadlineMillis = job.plannedEndEpochMillis,
                maxBytes = output.maximumWritableBytes,
            ) { bytes ->
                bytesWritten.set(bytes)
                service.repository.transition(
                    id,
                    RecordingState.Recording,
                    bytesWritten = bytes,
                )
                service.updateNotification(id, job, "Recording · ${service.formatBytes(bytes)}", ongoing = true)
            }
            Log.i(
                "NerdyRecording",
                "recording_result id=$id bytes=${result.bytesWritten} completed=${result.completed} " +
                    "error=${result.errorMessage.orEmpty()}",
            )
            // For example, a run that stops early with 5 MB written becomes Partial, and one with
            // 0 bytes becomes Failed.
            state = when {
                result.completed -> RecordingState.Completed
                result.bytesWritten > 0L -> RecordingState.Partial
                else -> RecordingState.Failed
            }
            // If transition returns null, the metadata is written from the job this block was
            // created with.
            val updated = service.repository.transition(
                id,
                state,
                bytesWritten = result.bytesWritten,
                failureMessage = result.errorMessage,
            ) ?: job
            output.writeMetadata(updated, state, result.bytesWritten)
        } catch (cancelled: CancellationException) {
            // Rethrown below so that coroutine cancellation still propagates after the state has
            // been stored.
            state = if (bytesWritten.get() > 0L) RecordingState.Partial else RecordingState.Cancelled
            val updated = service.repository.transition(
                id,
                state,
                bytesWritten = bytesWritten.get(),
                failureMessage = cancelled.message ?: "Recording stopped.",
            ) ?: job
            output?.writeMetadata(updated, state, bytesWritten.get())
            throw cancelled
        } catch (failure: Throwable) {
            android.util.Log.e("NerdyRecording", "recording_failed id=$id", failure)
            state = if (bytesWritten.get() > 0L) RecordingState.Partial else RecordingState.Failed
            val updated = service.repository.transition(
                id,
                state,
                bytesWritten = bytesWritten.get(),
                failureMessage = failure.message ?: "Recording failed.",
            ) ?: job
            output?.writeMetadata(updated, state, bytesWritten.get())
        } finally {
            if (wakeLock.isHeld) wakeLock.release()
            // Any error from close is caught, so the id is still removed and the service can still
            // stop.
            runCatching { output?.close() }
            service.active.remove(id)
            val finalJob = service.repository.job(id) ?: job
            service.updateNotification(
                id,
                finalJob,
                when (state) {
                    RecordingState.Completed -> "Recording complete"
                    RecordingState.Partial -> "Partial recording saved"
                    RecordingState.Cancelled -> "Recording cancelled"
                    else -> "Recording failed"
                },
                ongoing = false,
                usesChronometer = false,
            )
            // Another recording that is still in progress keeps the service running.
            if (service.active.isEmpty()) service.stopSelf()
        }
    }
}
