/*
 * Turns free-form trailer values into canonical YouTube watch URLs, and builds quoted search
 * queries for movie and series trailers. A value can be a bare 11-character id or a URL: on
 * youtu.be the first path segment is used, and on youtube.com hosts the v parameter or the segment
 * after embed, shorts or live. Each candidate goes through cleanTrailerValue, which rejects blank
 * and placeholder text, and must then match the id pattern. Search titles are first stripped of
 * tags, quality tokens and years.
 */
package com.nordavex.nerdypopcorn.util

import java.net.URI
import java.net.URLDecoder

object TrailerResolver {
    private val youtubeIdPattern = "^[A-Za-z0-9_-]{11}$".toRegex()
    /**
     * Tokens match only when no letter or digit touches them, so the "hd" inside "shadow" is kept.
     */
    private val technicalTrailerQueryTokenRegex = """(?<![A-Za-z0-9])(?:4k|uhd|ultra\s*hd|fhd|full\s*hd|hd|sd|2160p|1080p|720p|480p|hevc|hdr|fps|x264|x265|h\.?264|h\.?265)(?![A-Za-z0-9])""".toRegex(RegexOption.IGNORE_CASE)
    /**
     * The opening and closing bracket kinds need not match, so "(Director's Cut]" is removed too.
     */
    private val bracketedTagRegex = """[\[(\{][^\])}]{1,48}[\])}]""".toRegex()
    private val emptyBracketRegex = """[\[(\{]\s*[\])}]""".toRegex()
    private val yearRegex = """\b(19|20)\d{2}\b""".toRegex()

    fun isSupportedYoutubeTrailer(value: String?): Boolean {
        return resolveYoutubeUrl(value) != null
    }

    fun resolveYoutubeUrl(value: String?): String? {
        val videoId = resolveYoutubeVideoId(value) ?: return null
        return youtubeWatchUrl(videoId)
    }

    fun resolveYoutubeVideoId(value: String?): String? {
        val cleanValue = value.cleanTrailerValue() ?: return null
        if (youtubeIdPattern.matches(cleanValue)) return cleanValue

        val uri = runCatching { URI(cleanValue) }.getOrNull() ?: return null
        val host = uri.host?.lowercase()?.removePrefix("www.") ?: return null
        val videoId = when {
            host == "youtu.be" -> pathSegments(uri).firstOrNull()
            host.endsWith("youtube.com") -> youtubeVideoId(uri)
            else -> null
        }
        // This final check rejects ids of the wrong length or with other characters.
        return videoId.cleanTrailerValue()?.takeIf { youtubeIdPattern.matches(it) }
    }

    fun movieSearchQueries(title: String, year: String?): List<String> {
        return trailerSearchQueries(
            title = cleanTrailerSearchTitle(title),
            year = year,
            qualifiers = listOf("official trailer", "movie trailer")
        )
    }

    fun seriesSearchQueries(title: String, year: String?): List<String> {
        return trailerSearchQueries(
            title = cleanTrailerSearchTitle(title),
            year = year,
            qualifiers = listOf("official trailer TV series", "official trailer", "TV show trailer")
        )
    }

    // With a year, only the first qualifier gets a year-specific query; all qualifiers get a plain one.
    private fun trailerSearchQueries(title: String, year: String?, qualifiers: List<String>): List<String> {
        val normalizedYear = year?.normalizedTrailerYear()
        return buildList {
            if (normalizedYear != null) {
                // For example, title "Dune" with year "2021 film" gives "\"Dune\" 2021 official
                // trailer" first, then one query per qualifier; distinct drops repeated
                // qualifiers.
                add("\"$title\" $normalizedYear ${qualifiers.first()}")
            }
            for (qualifier in qualifiers) add("\"$title\" $qualifier")
        }.distinct()
    }

    private fun String.normalizedTrailerYear(): String? =
        yearRegex.find(this)?.value?.takeIf { it.isNotBlank() }

    /**
     * Strips bracketed tags, quality tokens, years and separators from a title;
     * falls back to the trimmed title when nothing is left.
     */
    fun cleanTrailerSearchTitle(title: String): String {
        // Trace of "Dune.2021.1080p [HDR]": "[HDR]" goes first, then "1080p" (a dot is not
        // alphanumeric), then "2021", the dots become spaces, and spaces are collapsed and trimmed
        // to "Dune".
        return bracketedTagRegex.replace(title, " ")
            .replace(technicalTrailerQueryTokenRegex, " ")
            .replace(yearRegex, " ")
            .replace(emptyBracketRegex, " ")
            .replace(Regex("[._|]+"), " ")
            .replace(Regex("\\s+"), " ")
            .trim()
            .trim('-', ':', '/', '\\', ',', ';', ' ')
            .ifBlank { title.trim() }
    }

    private fun youtubeVideoId(uri: URI): String? {
        // A v parameter wins over the path. An empty "v=" returns "" here, and the path is not
        // tried; the caller's blank check then rejects it.
        queryParameter(uri, "v")?.let { return it }
        val segments = pathSegments(uri)
        val embedIndex = segments.indexOfFirst { it == "embed" || it == "shorts" || it == "live" }
        if (embedIndex < 0) return null
        return segments.getOrNull(embedIndex + 1)
    }

    private fun youtubeWatchUrl(videoId: String): String = "https://www.youtube.com/watch?v=$videoId"

    private fun queryParameter(uri: URI, key: String): String? {
        return uri.rawQuery
            ?.split('&')
            ?.asSequence()
            ?.map { part -> queryPairFromPart(part) }
            ?.firstOrNull { query ->
                query.first == key
            }
            ?.second
    }

    private fun queryPairFromPart(part: String): Pair<String?, String?> {
        // A part with no "=" becomes a key with an empty value.
        val key = part.substringBefore("=", part).decodeUrlComponent()
        val rawValue = part.substringAfter("=", "")
        return key to rawValue.decodeUrlComponent()
    }

    private fun pathSegments(uri: URI): List<String> {
        return uri.rawPath
            ?.split('/')
            ?.mapNotNull { segment -> segment.decodeUrlComponent().cleanTrailerValue() }
            .orEmpty()
    }

    private fun String?.cleanTrailerValue(): String? {
        // Double quotes are trimmed before single quotes, so "'abc'" inside double quotes is fully
        // unwrapped.
        val value = this?.trim()?.trim('"')?.trim('\'')
        return value.takeUnless {
            it.isNullOrBlank() ||
                it.equals("null", ignoreCase = true) ||
                it.equals("undefined", ignoreCase = true) ||
                it.equals("n/a", ignoreCase = true) ||
                it.equals("na", ignoreCase = true) ||
                it.equals("no trailer", ignoreCase = true) ||
                it == "[]" ||
                it == "{}"
        }
    }

    private fun String.decodeUrlComponent(): String {
        // Malformed percent escapes make decode throw, and the raw text is kept. '+' decodes to a
        // space.
        return runCatching { URLDecoder.decode(this, Charsets.UTF_8.name()) }.getOrDefault(this)
    }
}
