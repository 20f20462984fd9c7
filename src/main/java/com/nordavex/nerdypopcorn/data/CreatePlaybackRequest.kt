/*
 * Builds the PlaybackRequest for a channel inside runCatching, so each error call or thrown
 * exception becomes a failed Result. It finds the source that owns the channel, loads that
 * source's saved credentials, and then gathers an ordered list of stream URLs: the first is played
 * and the rest are fallbacks. M3U sources put the channel's own URL first and add derived
 * Xtream-style URLs only when API credentials can be read from the playlist URL. Other sources
 * take their URLs straight from streamUrlCandidates.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.multiplaylist.data.ownedBySourceOrNull
import com.nordavex.nerdypopcorn.multiplaylist.data.projectForSource
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType
import com.nordavex.nerdypopcorn.xtream.extractStreamUrlExpirationEpochMillis
import com.nordavex.nerdypopcorn.xtream.providerRequestIdentity
import com.nordavex.nerdypopcorn.xtream.xtreamApiCredentialsFromM3uUrlOrNull

internal suspend fun DefaultLiveTvRepository.createPlaybackRequestBody(channel: Channel): Result<PlaybackRequest> = runCatching {
    val currentSource = xtreamRepository.source.value
    // If the channel cannot be tied to an owning source, the request fails with this message.
    val channelOwner = channel.ownedBySourceOrNull(currentSource?.id)
        ?: error("Unable to identify the channel's playlist.")
    // The owner's source is looked up in the sources list first, then in the current source when
    // its id matches.
    val source = xtreamRepository.sources.value.firstOrNull { candidate -> candidate.id == channelOwner.sourceId }
        ?: xtreamRepository.source.value?.takeIf { candidate -> candidate.id == channelOwner.sourceId }
        ?: error("Connect a source before starting playback.")
    val sourceChannel = channelOwner.channel
    // Stream ids and URLs below always come from sourceChannel; only the channel stored in the
    // request is projected.
    val playbackChannel = if (isMultiPlaylistEnabled()) {
        sourceChannel.projectForSource(source.id)
    } else {
        channel
    }
    val credentials = xtreamRepository.loadSavedCredentials(source.id)
        ?: error("Saved source credentials are unavailable. Reconnect the source.")
    if (isMultiPlaylistEnabled()) {
        Log.i(
            "NerdyLiveTvRepository",
            "multi_playlist_playback_resolved sourceId=${source.id} channelId=${sourceChannel.id} projected=${channel.id != sourceChannel.id}"
        )
    }
    val streamCandidates = if (source.sourceType == PlaylistSourceType.M3u) {
        // A blank playlistUrl falls back to serverUrl. If no API credentials can be derived, the
        // derived list stays empty.
        val m3uCredentials = credentials.copy(
            serverUrl = source.playlistUrl.ifBlank { source.serverUrl },
            sourceType = PlaylistSourceType.M3u,
            playlistUrl = source.playlistUrl.ifBlank { source.serverUrl },
            epgUrl = source.epgUrl
        ).xtreamApiCredentialsFromM3uUrlOrNull()
        val catchupCandidates = m3uCredentials?.let { creds ->
            streamUrlCandidates(
                serverUrl = creds.serverUrl,
                username = creds.username,
                password = creds.password,
                streamId = sourceChannel.streamId,
                containerExtension = sourceChannel.containerExtension,
                allowedOutputFormats = source.allowedOutputFormats,
                liveStreamFormat = source.liveStreamFormat
            )
        } ?: emptyList()
        // The channel's own URL leads and distinct drops repeats, so own "A" plus derived
        // ["A","B"] gives ["A","B"].
        listOfNotNull(sourceChannel.streamUrl?.takeIf(String::isNotBlank))
            .plus(catchupCandidates)
            .distinct()
            .ifEmpty { error("M3U channel URL is missing. Refresh the playlist.") }
    } else {
        streamUrlCandidates(
            serverUrl = source.serverUrl,
            username = credentials.username,
            password = credentials.password,
            streamId = sourceChannel.streamId,
            containerExtension = sourceChannel.containerExtension,
            allowedOutputFormats = source.allowedOutputFormats,
            liveStreamFormat = source.liveStreamFormat
        )
    }
    // The first candidate plays and the rest are fallbacks. An empty list makes first() throw,
    // which runCatching returns as a failure.
    PlaybackRequest(
        sourceId = source.id,
        sourceName = source.displayName,
        channel = playbackChannel,
        streamUrl = streamCandidates.first(),
        fallbackStreamUrls = streamCandidates.drop(1),
        streamUrlExpiresAtEpochMillis = if (source.sourceType == PlaylistSourceType.M3u) {
            // Expiry is read only from the primary URL, and only for M3U sources.
            extractStreamUrlExpirationEpochMillis(streamCandidates.first())
        } else {
            null
        },
        providerRequestIdentity = providerRequestIdentity(source)
    )
}
