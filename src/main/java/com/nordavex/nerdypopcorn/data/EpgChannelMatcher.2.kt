package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel
import java.text.Normalizer
import java.util.Locale

private val EPG_WHITESPACE_REGEX = "\\s+".toRegex()
/**
 * Strips a trailing quality tag plus an optional bullet glyph, e.g. "Sport 1 HD ●" becomes "Sport
 * 1"; the tag must follow whitespace, so "SportHD" is left alone.
 */
private val EPG_QUALITY_SUFFIX_REGEX =
    """\s+(?:FHD|UHD|HEVC|HD|SD|4K)(?:\s*[◉•●])?\s*$""".toRegex(RegexOption.IGNORE_CASE)
private val EPG_PROVIDER_PREFIX_REGEX =
    """^\s*(?:\[[A-Z]{2}]|\([A-Z]{2}\)|[A-Z]{2}\s*(?::|\||-))\s*""".toRegex()
private val EPG_COMBINING_MARK_REGEX = "\\p{M}+".toRegex()
private val EPG_FALLBACK_SEPARATOR_REGEX =
    """[^\p{L}\p{N}]+""".toRegex()
/**
 * Captures a two-letter region after a final dot, underscore or dash, e.g. "bbc.uk" gives "uk".
 */
private val EPG_REGION_SUFFIX_REGEX = """[._-]([a-z]{2})$""".toRegex()

/**
 * A usable provider EPG id wins; otherwise the key falls back to the channel id under a "channel:"
 * prefix so the two key spaces never collide.
 */
fun epgConfidenceKey(channel: Channel): String =
    channel.epgChannelId
        ?.normalizedEpgAlias()
        ?.takeIf { it.isNotBlank() && it != "null" }
        ?: "channel:${channel.id.normalizedEpgAlias()}"

fun hasStableProviderEpgId(channel: Channel): Boolean =
    !channel.epgChannelId.isNullOrBlank() && !channel.epgChannelId.equals("null", ignoreCase = true)

fun epgIdentifierLookupIds(channel: Channel): List<String> {
    val ids = mutableListOf<String>()
    channel.epgChannelId?.trim()
        ?.takeIf { it.isNotEmpty() && !it.equals("null", ignoreCase = true) }
        ?.let { ids += it }
    // Channel id and stream id are tried only when no provider EPG id exists, so a real EPG id is
    // never diluted by guesses.
    if (ids.isEmpty()) {
        channel.id.trim().takeIf { it.isNotEmpty() }?.let { ids += it }
        channel.streamId.toString().takeIf { it.isNotEmpty() }?.let { ids += it }
    }
    return ids
        .flatMap { id ->
            buildList {
                id.trim().takeIf { it.isNotEmpty() && !it.equals("null", ignoreCase = true) }?.let(::add)
            }
        }
        .distinct()
}

fun epgExactNameLookupIds(channel: Channel): List<String> =
    channel.name.trim().ifEmpty { null }?.let(::listOf).orEmpty()

fun epgWeakNameLookupIds(channel: Channel): List<String> {
    val rawName = channel.name.trim().ifEmpty { null } ?: return emptyList()
    val stripped = rawName.removeEpgQualitySuffix()
    // Returns nothing when stripping changed nothing (ignoring case), since that name is already
    // covered by the exact lookup.
    return if (stripped.equals(rawName, ignoreCase = true)) emptyList() else listOf(stripped)
}

fun epgStableNameFallbackAliases(channelName: String): List<String> {
    val name = channelName.removeEpgQualitySuffix()
    val providerStripped = name.replace(EPG_PROVIDER_PREFIX_REGEX, "")
    // The unprefixed name is kept too, because guides may list a channel with or without the
    // provider prefix; duplicates are dropped.
    return listOf(name, providerStripped)
        .map { it.normalizedEpgFallbackName() }
        .filter { it.isNotBlank() && it != "null" }
        .distinct()
}

fun epgRegionQualifier(channelName: String?): String? =
    channelName
        ?.trim()
        ?.lowercase(Locale.US)
        ?.let { EPG_REGION_SUFFIX_REGEX.find(it)?.groupValues?.getOrNull(1) }

fun String.removeEpgQualitySuffix(): String =
    replace(EPG_QUALITY_SUFFIX_REGEX, "").trim()

fun String.normalizedEpgAlias(): String =
    trim()
        .replace(EPG_WHITESPACE_REGEX, " ")
        .lowercase(Locale.US)

private fun String.normalizedEpgFallbackName(): String {
    // "&" and "+" are spelled out before separators are removed, so "A&E" and "A and E" both
    // normalize to "a and e".
    val alternativeRepresentations = replace("&", " and ")
        .replace("+", " plus ")
    val withoutDiacritics = Normalizer
        .normalize(alternativeRepresentations, Normalizer.Form.NFD)
        .replace(EPG_COMBINING_MARK_REGEX, "")
    return withoutDiacritics
        .lowercase(Locale.US)
        .replace(EPG_FALLBACK_SEPARATOR_REGEX, " ")
        .trim()
        .replace(EPG_WHITESPACE_REGEX, " ")
}
