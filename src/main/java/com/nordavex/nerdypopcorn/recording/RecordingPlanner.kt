/*
 * Turns a playback request and an optional EPG programme into a scheduled RecordingJob with a
 * bounded capture window. The window starts at the later of programme start and now, ends at the
 * programme end or one hour after start, and is capped at twelve hours. The title is the first
 * non-blank of the requested title, programme title, channel name and a fixed default.
 */
package com.nordavex.nerdypopcorn.recording

import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import java.util.UUID

object RecordingPlanner {
    private const val DEFAULT_DURATION_MILLIS = 60 * 60 * 1_000L
    private const val MAX_DURATION_MILLIS = 12 * 60 * 60 * 1_000L

    fun create(
        request: PlaybackRequest,
        program: EpgProgram?,
        destination: RecordingDestination,
        nowEpochMillis: Long,
        sourceSecretId: String,
        requestedTitle: String? = null,
        id: String = UUID.randomUUID().toString(),
    ): RecordingJob {
        // Only an already-ended programme is rejected, with IllegalArgumentException; one in
        // progress records from now.
        require(program == null || program.endsAtEpochMillis > nowEpochMillis) {
            "This programme has already ended."
        }
        // Example: at 10:00 a 09:30–11:00 programme gives start 10:00, and the end stays 11:00.
        val start = program
            ?.startsAtEpochMillis
            ?.takeIf { it > nowEpochMillis }
            ?: nowEpochMillis
        // With no programme, or an end not after start, the capture lasts one hour.
        val requestedEnd = program?.endsAtEpochMillis
            ?.takeIf { it > start }
            ?: start + DEFAULT_DURATION_MILLIS
        // Example: a programme from 20:00 to 10:00 the next day (14 h) has its end capped at
        // 08:00.
        val end = requestedEnd.coerceAtMost(start + MAX_DURATION_MILLIS)
        return RecordingJob(
            id = id,
            sourceSecretId = sourceSecretId,
            program = RecordingProgramSnapshot(
                title = requestedTitle?.trim()?.takeIf(String::isNotBlank)
                    ?: program?.title?.trim()?.takeIf(String::isNotBlank)
                    ?: request.channel.name.takeIf(String::isNotBlank)
                    ?: "Live recording",
                description = program?.description?.trim()?.takeIf(String::isNotBlank),
                channelName = request.channel.name,
                channelId = request.channel.id,
                sourceId = request.sourceId,
                sourceName = request.sourceName,
                startsAtEpochMillis = program?.startsAtEpochMillis ?: start,
                endsAtEpochMillis = program?.endsAtEpochMillis ?: end,
                channelLogoUrl = request.channel.logoUrl,
            ),
            plannedStartEpochMillis = start,
            plannedEndEpochMillis = end,
            destination = destination,
            state = RecordingState.Scheduled,
            createdAtEpochMillis = nowEpochMillis,
            updatedAtEpochMillis = nowEpochMillis,
        )
    }
}
