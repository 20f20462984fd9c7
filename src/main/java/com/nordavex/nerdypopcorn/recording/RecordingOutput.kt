/*
 * Bundles an open output stream for one recording with the URIs of the video and its metadata
 * sidecar, a byte ceiling, and a callback that stores metadata text. Callers write video bytes to
 * stream, call writeMetadata with the final job state, and close the stream through AutoCloseable.
 * writeMetadata never uses stream, so it does not depend on whether close has run.
 */
package com.nordavex.nerdypopcorn.recording

import android.net.Uri
import org.json.JSONObject
import java.io.OutputStream

internal class RecordingOutput(
    val stream: OutputStream,
    val uri: Uri,
    val metadataUri: Uri,
    val maximumWritableBytes: Long,
    private val metadataWriter: (String) -> Unit,
) : AutoCloseable {
    /**
     * Only the video stream is closed; the metadata writer holds no resource of its own here.
     */
    override fun close() {
        stream.close()
    }

    fun writeMetadata(
        job: RecordingJob,
        finalState: RecordingState,
        bytesWritten: Long,
    ) {
        // If any of these values is null, JSONObject.put removes the key, so it is left out of the
        // JSON rather than written as null.
        val metadata = JSONObject().apply {
            put("schemaVersion", 2)
            put("recordingId", job.id)
            put("title", job.program.title)
            put("description", job.program.description)
            put("channelName", job.program.channelName)
            put("channelId", job.program.channelId)
            put("sourceId", job.program.sourceId)
            put("sourceName", job.program.sourceName)
            put("startsAtEpochMillis", job.program.startsAtEpochMillis)
            put("endsAtEpochMillis", job.program.endsAtEpochMillis)
            put("plannedCaptureStartEpochMillis", job.plannedStartEpochMillis)
            put("plannedCaptureEndEpochMillis", job.plannedEndEpochMillis)
            put("actualCaptureStartEpochMillis", job.startedAtEpochMillis)
            put("actualCaptureEndEpochMillis", job.finishedAtEpochMillis)
            put("channelLogoUrl", job.program.channelLogoUrl)
            // State is stored by enum constant name, so renaming a RecordingState constant changes
            // the text that readers of these files get.
            put("state", finalState.name)
            put("bytesWritten", bytesWritten)
        }
        // The serialized text goes to the injected writer, which alone decides where and how it is
        // stored.
        metadataWriter(metadata.toString())
    }
}
