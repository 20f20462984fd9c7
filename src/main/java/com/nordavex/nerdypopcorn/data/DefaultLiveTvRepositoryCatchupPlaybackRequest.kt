/*
 * Builds a catch-up PlaybackRequest for an EPG program that has already aired. It finds the source
 * that owns the channel and its saved credentials, then checks the program against the channel's
 * retention window. The window is aligned through providerAlignedCatchupWindow, the start offset
 * is clamped, and catchupStreamUrlCandidates supplies URLs for the candidate time zones. Every
 * error thrown inside runCatching becomes a failed Result.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.multiplaylist.data.ownedBySourceOrNull
import com.nordavex.nerdypopcorn.multiplaylist.data.projectForSource
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType
import com.nordavex.nerdypopcorn.xtream.providerRequestIdentity
import com.nordavex.nerdypopcorn.xtream.xtreamApiCredentialsFromM3uUrlOrNull

internal suspend fun DefaultLiveTvRepository.createCatchupPlaybackRequestBody(
    channel: Channel,
    program: EpgProgram,
    startOffsetMillis: Long
): Result<PlaybackRequest> = runCatching {
    // The active source id is passed to ownedBySourceOrNull, and a null owner fails the whole
    // request.
    val channelSourceId = xtreamRepository.source.value?.id
    val channelOwner = channel.ownedBySourceOrNull(channelSourceId)
        ?: error("Unable to identify the channel's playlist.")
    // The source list is searched first; the active source is used only if its id matches the
    // owner.
    val source = xtreamRepository.sources.value
        .firstOrNull { it.id == channelOwner.sourceId }
        ?: xtreamRepository.source.value
            ?.takeIf { it.id == channelOwner.sourceId }
        ?: error("Connect a source before starting playback.")
    val namespacedChannel = channelOwner.channel
    // Only the returned channel is projected; the catch-up data, stream id and extension used
    // below come from namespacedChannel.
    val playbackChannel = if (isMultiPlaylistEnabled()) {
        namespacedChannel.projectForSource(source.id)
    } else {
        channel
    }
    val credentials = xtreamRepository.loadSavedCredentials(source.id)
        ?: error("Saved source credentials are unavailable. Reconnect the source.")
    // M3U sources need Xtream API credentials derived from the playlist URL for catch-up.
    val apiCredentials = if (source.sourceType == PlaylistSourceType.M3u) {
        // A blank playlist URL falls back to the server URL for both fields, and a null result
        // from the derivation fails the request.
        credentials.copy(
            sourceType = PlaylistSourceType.M3u,
            serverUrl = source.playlistUrl.takeIf { !it.isNullOrBlank() } ?: source.serverUrl,
            playlistUrl = source.playlistUrl.takeIf { !it.isNullOrBlank() } ?: source.serverUrl,
            epgUrl = source.epgUrl
        ).xtreamApiCredentialsFromM3uUrlOrNull()
            ?: error("This M3U provider does not expose compatible catch-up playback details.")
    } else {
        credentials
    }
    val catchup = namespacedChannel.catchup ?: error("Catch-up is not available for this channel.")
    val now = System.currentTimeMillis()
    if (program.startsAtEpochMillis >= now) error("Catch-up is only available after a program has aired.")
    // A null or non-positive durationDays counts as one day, so one day puts the archive start
    // 86,400,000 ms before now.
    val retentionDays = (catchup.durationDays ?: 1).coerceAtLeast(1)
    val earliestArchiveStart = now - retentionDays * 86_400_000L
    // Only programs that end at or before the archive start are rejected, so a program that
    // straddles the boundary passes.
    if (program.endsAtEpochMillis <= earliestArchiveStart) {
        error("This program is outside the provider catch-up window.")
    }
    val providerWindow = providerAlignedCatchupWindow(
        apiCredentials,
        namespacedChannel,
        program,
        now,
        earliestArchiveStart
    )
    // The end is extended by ten minutes but never past now.
    val bufferedEnd = minOf(
        providerWindow.endEpochMillis + 600_000L,
        now
    )
    // A negative span clamps to zero, and any span under one minute is rejected.
    val duration = (bufferedEnd - providerWindow.startEpochMillis).coerceAtLeast(0L)
    if (duration < 60_000L) error("Program duration is too short for catch-up playback.")

    // The offset is clamped so that at least one minute remains: a duration of 3,600,000 with an
    // offset of 4,000,000 gives 3,540,000.
    val offset = startOffsetMillis.coerceAtLeast(0L)
        .coerceAtMost((duration - 60_000L).coerceAtLeast(0L))
    val shiftedStart = providerWindow.startEpochMillis + offset
    // The remaining time is rounded up to whole minutes with a one-minute floor: 90,500 ms left
    // gives (90,500 + 59,999) / 60,000 = 2.
    val duration_minutes =
        ((bufferedEnd - shiftedStart).coerceAtLeast(60_000L) + 59_999L)
            .div(60_000L)
            .coerceAtLeast(1L)
            .toInt()
    // The zone order is passed to catchupStreamUrlCandidates and logged together with the start
    // label each zone produces.
    val zones = catchupPlaybackTimeZones(namespacedChannel, source.serverTimeZone)
    val urls = catchupStreamUrlCandidates(
        serverUrl = apiCredentials.serverUrl,
        username = apiCredentials.username,
        password = apiCredentials.password,
        durationMinutes = duration_minutes,
        extension = namespacedChannel.containerExtension,
        startEpochMillis = shiftedStart,
        streamId = namespacedChannel.streamId,
        timeZones = zones
    )
    Log.i(
        "NerdyLiveTvRepository",
        "catchup_playback_request channelId=${namespacedChannel.id} streamId=${namespacedChannel.streamId} " +
            "programStart=${program.startsAtEpochMillis} programEnd=${program.endsAtEpochMillis} " +
            "providerAlignment=${providerWindow.alignmentReason} providerStart=${providerWindow.startEpochMillis} " +
            "providerEnd=${providerWindow.endEpochMillis} providerStartLabel=${providerWindow.archiveStartLabel ?: "none"} " +
            "shiftedStart=$shiftedStart offsetMs=$offset bufferedEnd=$bufferedEnd durationMinutes=$duration_minutes " +
            "timezoneOrder=${zones.joinToString(",") { it.id }} candidateStarts=${zones.joinToString(",") { catchupStartLabel(it, shiftedStart) }}"
    )
    // The first candidate becomes the stream URL and the rest become fallbacks. An empty list
    // makes first() throw, which runCatching turns into a failed Result.
    PlaybackRequest(
        sourceId = source.id,
        sourceName = source.displayName,
        channel = playbackChannel,
        streamUrl = urls.first(),
        fallbackStreamUrls = urls.drop(1),
        currentProgram = program,
        catchupProgram = program,
        catchupDurationMillis = duration,
        catchupStartOffsetMillis = offset,
        providerRequestIdentity = providerRequestIdentity(source)
    )
}
