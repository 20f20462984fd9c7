/*
 * Turns a PlaybackRequest into a Media3 MediaItem and provides helpers that read its pieces back
 * and compare or start items on a Player. toMediaItem resolves the stream once and uses it for the
 * MIME type, the stream context and the live quality tag. It packs these, with the source id and
 * provider identity, into one PlaybackMediaTag stored as the item's tag. The reader extensions
 * cast that tag back and yield null for items without it. playMediaItem only works for players
 * registered with NppPlaybackRuntimeRegistry.
 */
package com.nordavex.nerdypopcorn.player

import android.net.Uri

import com.nordavex.nerdypopcorn.domain.VodPlaybackMetadata
import com.nordavex.nerdypopcorn.domain.VodSubtitleTrack
import com.nordavex.nerdypopcorn.xtream.ProviderRequestIdentity

import java.util.Locale

import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player

/**
 * The override URL drives the item URI, the stream resolution and the quality tag, so all three
 * describe the same address; the media id is always channel.id.
 */
internal fun PlaybackRequest.toMediaItem(
    streamUrlOverride: String = this.streamUrl,
    sideLoadedSubtitles: List<VodSubtitleTrack> = emptyList(),
): MediaItem {
    val stream = resolveStreamType(streamUrlOverride, channel.containerExtension)
    val tag = PlaybackMediaTag(
        sourceId = sourceId,
        liveQuality = livePlaybackQualityTagFor(stream, streamUrlOverride),
        providerRequestIdentity = providerRequestIdentity,
        streamContext = playbackStreamContextFor(stream),
    )

    return MediaItem.Builder()
        .setMediaId(channel.id)
        .setUri(streamUrlOverride)
        .setMimeType(stream.mimeType)
        .setTag(tag)
        .setDrmConfiguration(drmConfiguration?.toMedia3Configuration())
        .setSubtitleConfigurations(sideLoadedSubtitles.toSubtitleConfigurations())
        .setMediaMetadata(toSessionMediaMetadata())
        .build()
}

/**
 * Live means live TV that is not a catch-up archive; the default resolves from streamUrl, not any
 * override.
 */
internal fun PlaybackRequest.playbackStreamContextFor(
    resolvedStream: ResolvedStream = resolveStreamType(streamUrl, channel.containerExtension),
): PlaybackStreamContext {
    return PlaybackStreamContext(
        resolvedStream.type,
        isLiveTv && !isCatchupArchive,
    )
}

/**
 * Yields null when the item has no local configuration or its tag is not a PlaybackMediaTag.
 */
internal fun MediaItem.playbackStreamContextOrNull(): PlaybackStreamContext? {
    return (localConfiguration?.tag as? PlaybackMediaTag)?.streamContext
}

/**
 * Blank URLs are dropped, duplicates by trimmed URL keep the first track, and tracks the converter
 * rejects are skipped.
 */
private fun List<VodSubtitleTrack>.toSubtitleConfigurations(): List<MediaItem.SubtitleConfiguration> {
    return asSequence()
        .filter { it.url.isNotBlank() }
        .distinctBy { it.url.trim() }
        .mapNotNull { it.toSubtitleConfiguration() }
        .toList()
}

/**
 * Example: format null and a URL ending "sub.VTT?t=1" strips to "sub.VTT", giving "text/vtt"; an
 * unknown extension leaves the MIME type null.
 */
private fun VodSubtitleTrack.toSubtitleConfiguration(): MediaItem.SubtitleConfiguration? {
    val trimmedUrl = url.trim().takeUnless { it.isBlank() } ?: return null
    // Prefer the declared format, otherwise guess from the URL path without query or fragment
    val mimeType = format?.let(::subtitleMimeType)
        ?: subtitleMimeType(trimmedUrl.substringBefore('?').substringBefore('#'))
    return MediaItem.SubtitleConfiguration.Builder(Uri.parse(trimmedUrl))
        .setId(onlineSubtitleConfigurationId(trimmedUrl))
        .setMimeType(mimeType)
        .setLanguage(language?.takeUnless { it.isBlank() })
        .setLabel(label?.takeUnless { it.isBlank() })
        // default | autoselect
        .setSelectionFlags(5)
        .build()
}

/**
 * The hash of the trimmed URL gives the same id on every rebuild, so rebuilt subtitle lists stay
 * equal in hasLoaded.
 */
internal fun onlineSubtitleConfigurationId(url: String): String {
    return "online:${url.trim().hashCode()}"
}

/**
 * Keeps the text after the last dot, lowercased, so both format names ("WebVTT") and paths
 * ("a.SRT") match; text without a dot is used whole.
 */
private fun subtitleMimeType(value: String): String? {
    val normalized = value.trim()
        .substringAfterLast('.')
        .lowercase(Locale.ROOT)
    return when {
        normalized.endsWith(".srt") || normalized == "srt" || normalized == "subrip" ->
            "application/x-subrip"
        normalized.endsWith(".vtt") || normalized == "vtt" || normalized == "webvtt" ->
            "text/vtt"
        normalized.endsWith(".ttml") || normalized.endsWith(".dfxp") ||
            normalized == "ttml" || normalized == "dfxp" ->
            "application/ttml+xml"
        normalized.endsWith(".ssa") || normalized.endsWith(".ass") ||
            normalized == "ssa" || normalized == "ass" ->
            "text/x-ssa"
        else -> null
    }
}

/**
 * Title: for live, the current program title, else the channel name; for VOD, the metadata title,
 * else the channel name. Artist is the channel name for live and the show title only for episodes.
 * Blank or whitespace artwork becomes null.
 */
internal fun PlaybackRequest.playbackSessionMetadataValues(): PlaybackSessionMetadataValues {
    val isLive = isLiveTv && !isCatchupArchive
    val metadata = vodMetadata
    val title = when {
        isLive -> currentProgram?.title?.takeUnless { it.isBlank() } ?: channel.name
        metadata != null -> metadata.title?.takeUnless { it.isBlank() } ?: channel.name
        else -> channel.name
    }
    val artist = if (isLive) {
        channel.name
    } else {
        (metadata as? VodPlaybackMetadata.Episode)?.showTitle
    }
    val logoUrl = if (isLive) channel.logoUrl else metadata?.posterUrl
    val description = if (isLive) currentProgram?.description else metadata?.description
    val artworkUrl = logoUrl?.trim()?.takeUnless { it.isBlank() }
    return PlaybackSessionMetadataValues(title, artist, sourceName, description, artworkUrl)
}

/**
 * sourceName is stored as the album title.
 */
private fun PlaybackRequest.toSessionMediaMetadata(): MediaMetadata {
    val values = playbackSessionMetadataValues()
    return MediaMetadata.Builder()
        .setTitle(values.title)
        .setArtist(values.artist)
        .setAlbumTitle(values.sourceName)
        .setDescription(values.description)
        .setArtworkUri(values.artworkUrl?.let(Uri::parse))
        .build()
}

/**
 * Matches only the exact HLS MIME string and, unlike the ResolvedStream overload, does not exclude
 * catch-up archives; the key joins sourceId and channel.id with a NUL separator.
 */
internal fun PlaybackRequest.livePlaybackQualityTagFor(
    mimeType: String?,
    streamUrlOverride: String = this.streamUrl,
): LivePlaybackQualityMediaTag? {
    if (!isLiveTv || mimeType != "application/x-mpegURL") return null
    return LivePlaybackQualityMediaTag(
        "$sourceId\u0000${channel.id}",
        LivePlaybackQualityMetadata(
            channel.name,
            streamUrlOverride,
            channel.containerExtension,
        ),
    )
}

internal fun PlaybackRequest.livePlaybackQualityTagFor(
    resolvedStream: ResolvedStream,
    streamUrlOverride: String = this.streamUrl,
): LivePlaybackQualityMediaTag? {
    if (!isLiveTv || isCatchupArchive || resolvedStream.type != ResolvedStreamType.HLS) return null
    return LivePlaybackQualityMediaTag(
        "$sourceId\u0000${channel.id}",
        LivePlaybackQualityMetadata(
            channel.name,
            streamUrlOverride,
            channel.containerExtension,
        ),
    )
}

/**
 * Accepts either the combined tag or a bare quality tag.
 */
internal fun livePlaybackQualityTagOrNull(tag: Any?): LivePlaybackQualityMediaTag? {
    return when (tag) {
        is PlaybackMediaTag -> tag.liveQuality
        is LivePlaybackQualityMediaTag -> tag
        else -> null
    }
}

internal fun MediaItem.providerRequestIdentityOrNull(): ProviderRequestIdentity? {
    return (localConfiguration?.tag as? PlaybackMediaTag)?.providerRequestIdentity
}

/**
 * Compares media id, URI and subtitle lists, with null treated as empty, but not the MIME type;
 * false when nothing is loaded.
 */
internal fun Player.hasLoaded(mediaItem: MediaItem): Boolean {
    val current = currentMediaItem ?: return false
    val currentConfiguration = current.localConfiguration
    val configuration = mediaItem.localConfiguration
    return current.mediaId == mediaItem.mediaId &&
        currentConfiguration?.uri == configuration?.uri &&
        (currentConfiguration?.subtitleConfigurations ?: emptyList()) ==
        (configuration?.subtitleConfigurations ?: emptyList<MediaItem.SubtitleConfiguration>())
}

/**
 * Compares the MIME type but, unlike hasLoaded, not subtitles.
 */
internal fun MediaItem.hasSamePlaybackContent(other: MediaItem): Boolean {
    val otherConfiguration = other.localConfiguration
    val configuration = localConfiguration
    return mediaId == other.mediaId &&
        configuration?.uri == otherConfiguration?.uri &&
        configuration?.mimeType == otherConfiguration?.mimeType
}

internal fun Player.playMediaItem(
    mediaItem: MediaItem,
    resetPosition: Boolean = false,
    playbackTag: String? = null,
) {
    // A player missing from the registry throws IllegalStateException.
    val runtime = NppPlaybackRuntimeRegistry.runtimeFor(this)
        ?: error("Attempted to prepare a player outside the NPP playback runtime")
    runtime.play(mediaItem, resetPosition, playbackTag)
}

/**
 * Always passes resetPosition false; what is skipped is decided by the runtime.
 */
internal fun Player.playMediaItemIfNeeded(mediaItem: MediaItem) {
    playMediaItem(mediaItem, false)
}
