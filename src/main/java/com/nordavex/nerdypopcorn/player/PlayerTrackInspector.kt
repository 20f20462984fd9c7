/*
 * Turns Media3 `Tracks` snapshots into app-level descriptions of audio, subtitle and video tracks,
 * and chooses which audio track to use. The audio and subtitle list builders number every group,
 * whatever its type, so `groupIndex` always equals the group's position in `tracks.groups`. The id
 * helpers and the fallback selector use that same numbering. `matchingAudioTrack` and
 * `preferredEnglishAudioTrack` work on the lists the builders return and consider only entries
 * marked supported. `selectAudioTrackWithFallback` is the only method that changes the player, by
 * rewriting its track selection parameters; the rest only read tracks or write to the log.
 */
package com.nordavex.nerdypopcorn.player

import android.util.Log
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import com.nordavex.nerdypopcorn.util.SubtitleTrackNaming
import java.util.Locale

/**
 * Holds no mutable state, so every method works only from its arguments and the player it is
 * given.
 */
object PlayerTrackInspector {

    private const val AUDIO_TAG = "NerdyAudio"

    /**
     * Returns one entry per track of every audio group, in group order, including tracks the
     * device cannot play; those entries have `supported` set to false.
     */
    fun availableAudioTracks(tracks: Tracks): List<AudioTrackSelectionInfo> {
        val result = buildList {
            var groupIndex = 0

            // The counter advances before the type check, so skipped video or text groups still
            // use up an index. For example, with groups [video, audio], the audio group gets index
            // 1.
            tracks.groups.forEach { group ->
                val currentGroupIndex = groupIndex++
                if (group.type != C.TRACK_TYPE_AUDIO) {
                    return@forEach
                }

                for (trackIndex in 0 until group.length) {
                    val format = group.getTrackFormat(trackIndex)
                    val id = audioTrackId(currentGroupIndex, trackIndex, format)
                    // `size` is the length of the list being built, so the fallback number counts
                    // audio tracks across all groups. Two unlabeled tracks in separate groups
                    // become "Audio 1" and "Audio 2".
                    val label = audioTrackLabel(format, size + 1)
                    val language = format.language?.takeIf { it.isNotBlank() }

                    add(
                        AudioTrackSelectionInfo(
                            id = id,
                            groupIndex = currentGroupIndex,
                            trackIndex = trackIndex,
                            label = label,
                            language = language,
                            sampleMimeType = format.sampleMimeType,
                            channelCount = knownValueOrNull(format.channelCount),
                            selected = group.isTrackSelected(trackIndex),
                            supported = isAudioTrackSelectable(group, trackIndex),
                        )
                    )
                }
            }
        }

        return result
    }

    /**
     * Finds the counterpart of a previously chosen track in a new list, for example after the
     * track set changes. The criteria are tried from strictest to loosest.
     */
    fun matchingAudioTrack(
        previous: AudioTrackSelectionInfo,
        tracks: List<AudioTrackSelectionInfo>,
    ): AudioTrackSelectionInfo? {
        val supportedTracks = tracks.filter { it.supported }

        // The order is: exact id, then same normalized language with the same channel count, then
        // same language alone, then same normalized label with the same channel count, then the
        // same group and track position. For example, if the previous track is "en-US" stereo and
        // the new list has "eng" 5.1 and "en" stereo, both languages normalize to "en", and the
        // channel-count check picks the stereo track.
        return supportedTracks.firstOrNull { it.id == previous.id }
            ?: normalizedAudioLanguage(previous.language)
                ?.let { language ->
                    supportedTracks.firstOrNull {
                        normalizedAudioLanguage(it.language) == language &&
                            it.channelCount == previous.channelCount
                    } ?: supportedTracks.firstOrNull {
                        normalizedAudioLanguage(it.language) == language
                    }
                }
            ?: supportedTracks.firstOrNull {
                normalizedAudioLabel(it.label) == normalizedAudioLabel(previous.label) &&
                    it.channelCount == previous.channelCount
            } ?: supportedTracks.firstOrNull {
                // This last fallback matches by position alone, so it can return a track in a
                // different language. The result is null if nothing matched.
                it.groupIndex == previous.groupIndex && it.trackIndex == previous.trackIndex
            }
    }

    /**
     * A track counts as English when its language or its label contains an English token. The
     * order of preference is: selected and not commentary, then any non-commentary, then selected,
     * then the first English track. The result is null when there is no supported English track.
     */
    fun preferredEnglishAudioTrack(tracks: List<AudioTrackSelectionInfo>): AudioTrackSelectionInfo? {
        val supportedTracks = tracks.filter { it.supported }
        val englishTracks = supportedTracks.filter {
            it.language.hasEnglishAudioMarker() || it.label.hasEnglishAudioMarker()
        }

        return englishTracks.firstOrNull { it.selected && !it.isCommentaryTrack() }
            ?: englishTracks.firstOrNull { !it.isCommentaryTrack() }
            ?: englishTracks.firstOrNull { it.selected }
            ?: englishTracks.firstOrNull()
    }

    /**
     * The type and bounds checks run before `isTrackSupported`, so a wrong index returns false
     * rather than reaching the group lookup. Passing true allows tracks that exceed device
     * capabilities to count as selectable.
     */
    internal fun isAudioTrackSelectable(
        group: Tracks.Group,
        trackIndex: Int,
    ): Boolean {
        return group.type == C.TRACK_TYPE_AUDIO &&
            trackIndex >= 0 &&
            trackIndex < group.length &&
            group.isTrackSupported(trackIndex, true)
    }

    /**
     * Applies the same rules as the audio check, but to text groups.
     */
    internal fun isSubtitleTrackSelectable(
        group: Tracks.Group,
        trackIndex: Int,
    ): Boolean {
        return group.type == C.TRACK_TYPE_TEXT &&
            trackIndex >= 0 &&
            trackIndex < group.length &&
            group.isTrackSupported(trackIndex, true)
    }

    /**
     * Builds subtitle entries the same way as the audio list, with "Subtitle N" numbered by
     * position across all text groups as the fallback. The forced flag is read from the
     * selection-flags bitmask.
     */
    fun availableSubtitleTracks(tracks: Tracks): List<SubtitleTrackInfo> {
        val result = buildList {
            var groupIndex = 0

            tracks.groups.forEach { group ->
                val currentGroupIndex = groupIndex++
                if (group.type != C.TRACK_TYPE_TEXT) {
                    return@forEach
                }

                for (trackIndex in 0 until group.length) {
                    val format = group.getTrackFormat(trackIndex)
                    val language = format.language?.takeIf { it.isNotBlank() }
                    val fallbackLabel = "Subtitle ${size + 1}"

                    add(
                        SubtitleTrackInfo(
                            id = subtitleTrackId(currentGroupIndex, trackIndex, format),
                            groupIndex = currentGroupIndex,
                            trackIndex = trackIndex,
                            label = SubtitleTrackNaming.displayLabel(
                                title = format.label,
                                language = language,
                                fallbackLabel = fallbackLabel,
                                forced = (format.selectionFlags and C.SELECTION_FLAG_FORCED) != 0,
                            ),
                            language = language,
                            sampleMimeType = format.sampleMimeType,
                            selected = group.isTrackSelected(trackIndex),
                            supported = isSubtitleTrackSelectable(group, trackIndex),
                            format.id,
                        )
                    )
                }
            }
        }

        // The returned labels are read back by position, so `disambiguateDuplicateLabels` must
        // return exactly one label per input, in the same order.
        val labelMap = SubtitleTrackNaming.disambiguateDuplicateLabels(result.map { it.label })
        return result.mapIndexed { index, track ->
            track.copy(label = labelMap[index])
        }
    }

    /**
     * Returns the first selected track of the first video group that has one. Dimensions read from
     * the format take priority, and the caller's reported width and height only fill values the
     * format leaves unknown. Passing false means a track that exceeds device capabilities is
     * reported as unsupported here.
     */
    fun selectedVideoTrack(
        tracks: Tracks,
        reportedWidth: Int? = null,
        reportedHeight: Int? = null,
    ): VideoTrackInfo? {
        tracks.groups.forEach { group ->
            if (group.type != C.TRACK_TYPE_VIDEO) {
                return@forEach
            }

            for (trackIndex in 0 until group.length) {
                if (group.isTrackSelected(trackIndex)) {
                    val format = group.getTrackFormat(trackIndex)
                    return VideoTrackInfo(
                        width = knownValueOrNull(format.width) ?: reportedWidth,
                        height = knownValueOrNull(format.height) ?: reportedHeight,
                        frameRate = knownValueOrNull(format.frameRate),
                        bitrate = knownValueOrNull(format.bitrate),
                        format.codecs,
                        format.sampleMimeType,
                        colorTransfer = format.colorInfo?.colorTransfer,
                        supported = group.isTrackSupported(trackIndex, false),
                    )
                }
            }
        }

        // When no video track is selected, a synthetic entry is built only if a dimension was
        // reported. For example, width 1920 with a null height gives an entry of 1920 by null,
        // with `supported` set to true.
        return if (reportedWidth == null && reportedHeight == null) {
            null
        } else {
            VideoTrackInfo(
                width = reportedWidth,
                height = reportedHeight,
                frameRate = null,
                bitrate = null,
                null,
                null,
                colorTransfer = null,
                supported = true,
            )
        }
    }

    /**
     * Returns the first selected audio track in group order, or null when no audio track is
     * selected.
     */
    fun selectedAudioTrack(tracks: Tracks): AudioTrackInfo? {
        tracks.groups.forEach { group ->
            if (group.type != C.TRACK_TYPE_AUDIO) {
                return@forEach
            }

            for (trackIndex in 0 until group.length) {
                if (group.isTrackSelected(trackIndex)) {
                    val format = group.getTrackFormat(trackIndex)
                    return AudioTrackInfo(
                        channelCount = knownValueOrNull(format.channelCount),
                        sampleMimeType = format.sampleMimeType,
                    )
                }
            }
        }

        return null
    }

    /**
     * Returns true at once if any audio track is already selected and leaves the parameters
     * unchanged. Otherwise it forces the first selectable audio track across all audio groups. It
     * returns false only when no audio track is selectable.
     */
    fun selectAudioTrackWithFallback(
        player: Player,
        source: String,
    ): Boolean {
        val tracks = player.currentTracks
        if (selectedAudioTrack(tracks) != null) {
            return true
        }

        var groupCount = 0
        // This index counts all groups, matching the `groupIndex` numbering used by
        // `availableAudioTracks`.
        tracks.groups.forEachIndexed { groupIndex, group ->
            if (group.type != C.TRACK_TYPE_AUDIO) {
                return@forEachIndexed
            }

            groupCount += 1

            for (trackIndex in 0 until group.length) {
                if (!isAudioTrackSelectable(group, trackIndex)) {
                    continue
                }

                val format = group.getTrackFormat(trackIndex)
                Log.i(
                    AUDIO_TAG,
                    "Selecting fallback audio track for $source: group=$groupIndex track=$trackIndex " +
                        "mime=${format.sampleMimeType ?: "unknown"} " +
                        "codec=${format.codecs ?: "unknown"} " +
                        "channels=${knownValueOrNull(format.channelCount)?.toString() ?: "unknown"}",
                )
                // Force the first playable audio track and make sure audio is not disabled.
                player.setTrackSelectionParameters(
                    player.trackSelectionParameters
                        .buildUpon()
                        .clearOverridesOfType(C.TRACK_TYPE_AUDIO)
                        .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false)
                        .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, trackIndex))
                        .build()
                )
                // Stops at the first selectable track. True here means the override was written;
                // the code does not check that it took effect.
                return true
            }
        }

        // The log level separates two cases: a source with no audio groups at all (warning) and
        // one whose audio tracks are all unplayable (error).
        if (groupCount == 0) {
            Log.w(AUDIO_TAG, "No audio groups found for $source")
        } else {
            Log.e(AUDIO_TAG, "No supported audio tracks found for $source")
        }
        return false
    }

    /**
     * Only reads and logs. It covers every audio track, including unplayable ones, with the raw
     * support code, then prints the audio group count and the track currently selected.
     */
    fun logAudioTrackDiagnostics(
        player: Player,
        source: String,
    ) {
        val tracks = player.currentTracks
        Log.i(AUDIO_TAG, "=== Audio Track Diagnostics for $source ===")

        var audioGroupCount = 0
        tracks.groups.forEachIndexed { groupIndex, group ->
            if (group.type != C.TRACK_TYPE_AUDIO) {
                return@forEachIndexed
            }

            audioGroupCount += 1
            Log.i(AUDIO_TAG, "Group $groupIndex length=${group.length}")

            for (trackIndex in 0 until group.length) {
                val format = group.getTrackFormat(trackIndex)
                val mime = format.sampleMimeType ?: "unknown"
                val codec = format.codecs ?: "unknown"
                val channels = knownValueOrNull(format.channelCount)?.toString() ?: "unknown"
                val language = format.language?.takeIf { it.isNotBlank() } ?: "unknown"
                val label = format.label?.takeIf { it.isNotBlank() } ?: "none"
                val bitrate = knownValueOrNull(format.bitrate)?.toString() ?: "unknown"
                // Codes not in the mapping are logged as their raw number.
                val supportLabel = formatSupportLabel(group.getTrackSupport(trackIndex))
                val selectable = isAudioTrackSelectable(group, trackIndex)
                val selected = group.isTrackSelected(trackIndex)

                Log.i(
                    AUDIO_TAG,
                    "  Track $trackIndex: " +
                        "mime=$mime " +
                        "codec=$codec " +
                        "channels=$channels " +
                        "language=$language " +
                        "label=$label " +
                        "bitrate=$bitrate " +
                        "support=$supportLabel " +
                        "selectable=$selectable " +
                        "selected=$selected",
                )
            }
        }

        // Uses the same `tracks` snapshot as the loop above, so the summary matches the lines
        // already logged.
        val selectedAudio = selectedAudioTrack(tracks)
        Log.i(AUDIO_TAG, "Total audio groups: $audioGroupCount")
        Log.i(
            AUDIO_TAG,
            "Selected audio track: ${
                selectedAudio?.let {
                    "mime=${it.sampleMimeType ?: "unknown"} " +
                        "channels=${it.channelCount?.toString() ?: "unknown"}"
                } ?: "none"
            }"
        )
    }

    /**
     * Returns null when there is no audio at all or when at least one audio track is selectable. A
     * message is produced only when audio exists and none of it can play.
     */
    fun unsupportedAudioMessage(tracks: Tracks): String? {
        val audioFormats = mutableListOf<Format>()
        var supportedAudioTrackCount = 0

        tracks.groups.forEach { group ->
            if (group.type != C.TRACK_TYPE_AUDIO) {
                return@forEach
            }

            for (trackIndex in 0 until group.length) {
                audioFormats += group.getTrackFormat(trackIndex)
                if (isAudioTrackSelectable(group, trackIndex)) {
                    supportedAudioTrackCount += 1
                }
            }
        }

        // A source with no audio tracks is treated as silent, not as unsupported.
        if (audioFormats.isEmpty() || supportedAudioTrackCount > 0) {
            return null
        }

        // Only the first audio format is described.
        val format = audioFormats.first()
        val codecs = format.codecs?.takeIf { it.isNotBlank() }
        val mimeType = format.sampleMimeType?.takeIf { it.isNotBlank() }
        val formatLabel = listOfNotNull(codecs, mimeType)
            .joinToString(" / ")

        // For example, null codecs with mime "audio/eac3" give "Audio codec not supported:
        // audio/eac3". If both fields are blank, the text reads "unknown audio".
        return "Audio codec not supported: ${formatLabel.ifBlank { "unknown audio" }}"
    }

    /**
     * Joins position and format fields with colons. The raw channel count is included, so an
     * unknown count appears as the `Format.NO_VALUE` number. Because the group index is part of
     * the id, the exact-id match in `matchingAudioTrack` succeeds only when both the position and
     * the metadata are unchanged.
     */
    private fun audioTrackId(
        groupIndex: Int,
        trackIndex: Int,
        format: Format,
    ): String {
        return listOf(
            groupIndex.toString(),
            trackIndex.toString(),
            format.id.orEmpty(),
            format.language.orEmpty(),
            format.label.orEmpty(),
            format.sampleMimeType.orEmpty(),
            format.channelCount.toString(),
        ).joinToString(":")
    }

    /**
     * Built the same way as the audio id, without a channel count.
     */
    private fun subtitleTrackId(
        groupIndex: Int,
        trackIndex: Int,
        format: Format,
    ): String {
        return listOf(
            groupIndex.toString(),
            trackIndex.toString(),
            format.id.orEmpty(),
            format.language.orEmpty(),
            format.label.orEmpty(),
            format.sampleMimeType.orEmpty(),
        ).joinToString(":")
    }

    /**
     * The base name comes from the language's display name (an undetermined or blank language is
     * skipped), then the format label, then "Audio N". The channel label is appended after a " - "
     * separator. `distinctBy` removes a case-insensitive duplicate; for example, a track labeled
     * "Stereo" with 2 channels and no language yields just "Stereo".
     */
    private fun audioTrackLabel(
        format: Format,
        fallbackNumber: Int,
    ): String {
        val language = format.language
            ?.takeIf { it.isNotBlank() && it != C.LANGUAGE_UNDETERMINED }
            ?.let { tag ->
                Locale.forLanguageTag(tag).displayLanguage.takeIf { it.isNotBlank() }
            }
        val originalLabel = format.label?.takeIf { it.isNotBlank() }
        val channelLabel = knownValueOrNull(format.channelCount)?.let(::audioChannelLabel)

        return listOfNotNull(
            language ?: originalLabel ?: "Audio $fallbackNumber",
            channelLabel,
        )
            .distinctBy { it.lowercase(Locale.US) }
            .joinToString(" - ")
    }

    /**
     * Counts without a named layout are shown as a number, for example 3 gives "3 ch".
     */
    private fun audioChannelLabel(channelCount: Int): String {
        return when (channelCount) {
            1 -> "Mono"
            2 -> "Stereo"
            6 -> "5.1"
            8 -> "7.1"
            else -> "$channelCount ch"
        }
    }

    private fun formatSupportLabel(value: Int): String {
        return when (value) {
            C.FORMAT_HANDLED -> "handled"
            C.FORMAT_UNSUPPORTED_TYPE -> "unsupported_type"
            C.FORMAT_UNSUPPORTED_SUBTYPE -> "unsupported_subtype"
            C.FORMAT_UNSUPPORTED_DRM -> "unsupported_drm"
            C.FORMAT_EXCEEDS_CAPABILITIES -> "exceeds_capabilities"
            else -> value.toString()
        }
    }

    /**
     * Trims, lowercases and turns underscores into hyphens. Blank or undetermined values give
     * null. For example, "pt_BR" becomes "pt-br" and then "pt". Any value carrying an English
     * marker, such as "eng" or "en-GB", collapses to "en", so different English tags compare as
     * equal.
     */
    private fun normalizedAudioLanguage(value: String?): String? {
        val normalized = value
            ?.trim()
            ?.lowercase(Locale.US)
            ?.replace('_', '-')
            ?.takeIf { it.isNotBlank() && it != C.LANGUAGE_UNDETERMINED }
            ?: return null
        return if (normalized.hasEnglishAudioMarker()) {
            "en"
        } else {
            // Compare by the primary language subtag only.
            normalized.substringBefore('-')
        }
    }

    /**
     * Lowercases and replaces each run of characters other than ASCII letters and digits with one
     * space. For example, "English - 5.1" becomes "english 5 1".
     */
    private fun normalizedAudioLabel(value: String): String {
        return value
            .lowercase(Locale.US)
            .replace(Regex("[^a-z0-9]+"), " ")
            .trim()
    }

    /**
     * Splits on any character that is not a letter and compares whole tokens, so "en-US" matches
     * while "Bengali" does not. A null value gives false.
     */
    private fun String?.hasEnglishAudioMarker(): Boolean {
        val tokens = orEmpty()
            .lowercase(Locale.US)
            .split(Regex("[^a-z]+"))
            .filter { it.isNotBlank() }
        return tokens.any { it == "en" || it == "eng" || it == "english" }
    }

    /**
     * Matches whole tokens in the label, so "Audio Description" counts as commentary.
     */
    private fun AudioTrackSelectionInfo.isCommentaryTrack(): Boolean {
        val labelTokens = label
            .lowercase(Locale.US)
            .split(Regex("[^a-z]+"))
        return labelTokens.any { it == "commentary" || it == "descriptive" || it == "description" }
    }

    /**
     * Treats `NO_VALUE`, zero and negative values as unknown. For example, a frame rate of 0f
     * gives null.
     */
    private fun knownValueOrNull(value: Float): Float? {
        return value.takeIf {
            it != Format.NO_VALUE.toFloat() &&
                it > 0f
        }
    }

    /**
     * Applies the same rule to integers, so a zero channel count or bitrate becomes null.
     */
    private fun knownValueOrNull(value: Int): Int? {
        return value.takeIf {
            it != Format.NO_VALUE &&
                it > 0
        }
    }
}
