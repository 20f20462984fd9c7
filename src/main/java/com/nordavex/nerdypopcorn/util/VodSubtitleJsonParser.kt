/*
 * Collects subtitle tracks from loosely shaped provider JSON, accepting arrays, nested objects,
 * plain URL strings and strings that themselves hold JSON text. The public entry points start
 * either from known subtitle keys on one or more objects or from an array. The private
 * subtitleTracks overloads then dispatch on the value's type and recurse until an object yields a
 * direct track or a string yields a URL. Every candidate passes through toSubtitleTrack, which
 * fills label, language and format. The results are deduplicated by URL and capped at
 * MAX_SUBTITLE_TRACKS.
 */
package com.nordavex.nerdypopcorn.util

import com.nordavex.nerdypopcorn.domain.VodSubtitleTrack
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

internal object VodSubtitleJsonParser {
    /**
     * The cap is applied after deduplication, so up to 12 distinct URLs survive.
     */
    private const val MAX_SUBTITLE_TRACKS = 12

    /**
     * These keys are probed on each scope object in this order, and the matching key name becomes
     * the default label for anything found under it.
     */
    private val SUBTITLE_FIELDS = listOf(
        "subtitles",
        "subtitle",
        "subtitleUrl",
        "subtitle_url",
        "subtitlesUrl",
        "subtitles_url",
        "subs",
        "captions",
        "closedCaptions",
        "closed_captions",
        "movieSubtitles",
        "movie_subtitles",
        "episodeSubtitles",
        "episode_subtitles",
    )

    /**
     * The first key here holding a non-blank string or number is taken as the URL, even before it
     * is checked against the supported extensions.
     */
    private val SUBTITLE_URL_FIELDS = arrayOf(
        "url",
        "uri",
        "file",
        "fileUrl",
        "file_url",
        "src",
        "path",
        "subtitle",
        "subtitleUrl",
        "subtitle_url",
        "subtitlesUrl",
        "subtitles_url",
    )

    private val SUBTITLE_LABEL_FIELDS = arrayOf(
        "label",
        "name",
        "title",
        "displayName",
        "display_name",
    )

    private val SUBTITLE_LANGUAGE_FIELDS = arrayOf(
        "language",
        "lang",
        "code",
        "iso",
        "iso_639_1",
        "iso639",
    )

    private val SUBTITLE_FORMAT_FIELDS = arrayOf(
        "format",
        "type",
        "mime",
        "mimeType",
        "mime_type",
    )

    /**
     * Matched against the lowercased URL after the query and fragment are removed.
     */
    private val SUPPORTED_SUBTITLE_EXTENSIONS = listOf(
        ".srt",
        ".vtt",
        ".webvtt",
        ".ttml",
        ".xml",
        ".dfxp",
        ".ssa",
        ".ass",
    )

    /**
     * Null scopes are skipped, and the first track seen for a URL wins. Because the sequence is
     * lazy, scanning stops once 12 unique tracks are collected.
     */
    fun fromScopes(vararg scopes: JSONObject?): List<VodSubtitleTrack> =
        scopes
            .asSequence()
            .filterNotNull()
            .flatMap { scope -> scope.subtitleTracks().asSequence() }
            .distinctBy { subtitle -> subtitle.url }
            .take(MAX_SUBTITLE_TRACKS)
            .toList()

    /**
     * Unlike fromScopes, every element is parsed before the duplicates are dropped and the cap is
     * applied.
     */
    fun fromArray(array: JSONArray?): List<VodSubtitleTrack> =
        array
            .subtitleTracks()
            .distinctBy { it.url }
            .take(MAX_SUBTITLE_TRACKS)

    private fun JSONObject.subtitleTracks(): List<VodSubtitleTrack> =
        SUBTITLE_FIELDS.flatMap { field ->
            subtitleTracks(opt(field), defaultLabel = field)
        }

    /**
     * Elements get positional default labels, so index 0 becomes "Subtitle 1".
     */
    private fun JSONArray?.subtitleTracks(): List<VodSubtitleTrack> {
        if (this == null) return emptyList()
        return (0 until length()).flatMap { index ->
            subtitleTracks(opt(index), defaultLabel = "Subtitle ${index + 1}")
        }
    }

    /**
     * Numbers, booleans and JSONObject.NULL fall into the else branch and produce nothing.
     */
    private fun subtitleTracks(
        value: Any?,
        defaultLabel: String,
    ): List<VodSubtitleTrack> = when (value) {
        is JSONArray -> value.subtitleTracks()
        is JSONObject -> subtitleTracksFromObject(value, defaultLabel)
        is String -> subtitleTracksFromString(value, defaultLabel)
        else -> emptyList()
    }

    private fun subtitleTracksFromObject(
        json: JSONObject,
        defaultLabel: String,
    ): List<VodSubtitleTrack> {
        // A usable direct track wins and the object's other keys are ignored. If the URL is
        // missing or rejected, every key is walked with the key name as the label.
        directSubtitleTrack(json, defaultLabel)?.let { return listOf(it) }
        return json.keys().asSequence().flatMap { key ->
            subtitleTracks(json.opt(key), defaultLabel = key)
        }.toList()
    }

    private fun subtitleTracksFromString(
        value: String,
        defaultLabel: String,
    ): List<VodSubtitleTrack> {
        val trimmed = value.cleanString() ?: return emptyList()
        // Strings that look like serialized JSON are parsed and walked. Malformed JSON yields an
        // empty list instead of throwing.
        if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
            return runCatching { JSONArray(trimmed).subtitleTracks() }.getOrDefault(emptyList())
        }
        if (trimmed.startsWith("{") && trimmed.endsWith("}")) {
            return runCatching { subtitleTracksFromObject(JSONObject(trimmed), defaultLabel) }
                .getOrDefault(emptyList())
        }
        return toSubtitleTrack(
            url = trimmed,
            defaultLabel = defaultLabel,
        )?.let { listOf(it) }.orEmpty()
    }

    private fun directSubtitleTrack(
        json: JSONObject,
        defaultLabel: String,
    ): VodSubtitleTrack? {
        // When no known URL key is present, a lone key holding a valid subtitle URL is accepted as
        // the URL.
        val url = json.firstCleanString(*SUBTITLE_URL_FIELDS) ?: json.singleUrlValue() ?: return null
        return toSubtitleTrack(
            url = url,
            defaultLabel = defaultLabel,
            label = json.firstCleanString(*SUBTITLE_LABEL_FIELDS),
            language = json.firstCleanString(*SUBTITLE_LANGUAGE_FIELDS),
            format = json.firstCleanString(*SUBTITLE_FORMAT_FIELDS),
        )
    }

    private fun toSubtitleTrack(
        url: String?,
        defaultLabel: String,
        label: String? = null,
        language: String? = null,
        format: String? = null,
    ): VodSubtitleTrack? {
        // A rejected URL drops the whole track, and the label, language and format are then never
        // used.
        val cleanUrl = url.cleanString()?.takeIf { it.isProviderSubtitleUrl() } ?: return null
        val languageTag = language.cleanString() ?: SubtitleTrackNaming.inferLanguageCode(cleanUrl)
        // A label field takes priority. A default label that SubtitleTrackNaming counts as generic
        // becomes null instead.
        val displayLabel = label.cleanString()
            ?: defaultLabel.takeUnless(SubtitleTrackNaming::isGenericSubtitleLabel)
        return VodSubtitleTrack(
            url = cleanUrl,
            label = SubtitleTrackNaming.displayLabel(displayLabel, languageTag, defaultLabel, cleanUrl),
            language = languageTag,
            format = format.cleanString()
                ?: cleanUrl.substringBefore('?').substringBefore('#').substringAfterLast('.', ""),
        )
    }

    private fun JSONObject.firstCleanString(vararg fields: String): String? =
        fields.firstNotNullOfOrNull { field -> cleanStringField(field, this) }

    @JvmStatic
    fun cleanStringField(field: String, json: JSONObject): String? = json.opt(field).asCleanString()

    /**
     * The body is the same as cleanStringField.
     */
    @JvmStatic
    fun optCleanString(key: String, json: JSONObject): String? = json.opt(key).asCleanString()

    // Only accept a URL value when exactly one key holds a supported subtitle URL.
    private fun JSONObject.singleUrlValue(): String? =
        keys()
            .asSequence()
            .mapNotNull { key -> optCleanString(key, this) }
            .filter { value -> value.isProviderSubtitleUrl() }
            .take(2)
            .toList()
            .takeIf { it.size == 1 }
            ?.first()

    /**
     * Numbers are converted to text so that numeric IDs or codes still count as values.
     */
    private fun Any?.asCleanString(): String? =
        when (this) {
            is String -> cleanString()
            is Number -> toString().cleanString()
            else -> null
        }

    /**
     * The literal text null or undefined, in any case, is treated as absent, like blank text.
     */
    private fun String?.cleanString(): String? =
        this?.trim()?.takeIf { it.isNotBlank() && !it.equals("null", ignoreCase = true) && !it.equals("undefined", ignoreCase = true) }

    private fun String.isProviderSubtitleUrl(): Boolean {
        val lower = lowercase(Locale.US)
        if (!(lower.startsWith("http://") || lower.startsWith("https://"))) return false
        return SUPPORTED_SUBTITLE_EXTENSIONS.any { extension ->
            lower.substringBefore('?').substringBefore('#').endsWith(extension)
        }
    }

}
