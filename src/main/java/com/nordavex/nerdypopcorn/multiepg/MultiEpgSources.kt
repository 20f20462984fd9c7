/*
 * Validates XMLTV source URLs and builds the ordered list of EPG sources a playlist uses. Entries
 * whose sanitized() throws are silently dropped. Results are deduplicated by ID and sorted by
 * priority, then lowercase display name, then ID. resolvedEpgSources layers three inputs into one
 * ID-keyed map: the legacy source derived from the playlist type, the playlist's own rows, then
 * global custom sources.
 */
package com.nordavex.nerdypopcorn.multiepg

import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import java.net.URI
import java.util.Locale

internal const val MAX_EPG_SOURCE_URL_LENGTH = 4096
internal const val MAX_EPG_SOURCE_NAME_LENGTH = 80
internal const val MIN_EPG_SOURCE_PRIORITY = 0
internal const val MAX_EPG_SOURCE_PRIORITY = 9999
internal const val MAX_EPG_SOURCE_ID_LENGTH = 96
internal const val LEGACY_PROVIDER_EPG_SOURCE_ID = "legacy-provider"
internal const val LEGACY_M3U_EPG_SOURCE_ID = "legacy-m3u"

internal val EPG_SOURCE_ID_PUNCTUATION: Set<Char> = setOf('-', '_', '.')

internal fun validateXmlTvUrl(value: String) {
    require(value.isNotEmpty()) { "XMLTV URL must not be empty." }
    require(value.length <= MAX_EPG_SOURCE_URL_LENGTH) { "XMLTV URL is too long." }
    require('\r' !in value && '\n' !in value) { "XMLTV URL must be one line." }
    val uri = runCatching { URI(value) }.getOrNull()
    require(
        uri != null &&
            uri.scheme?.lowercase(Locale.ROOT) in setOf("http", "https") &&
            !uri.host.isNullOrBlank()
    ) {
        "XMLTV URL must use HTTP or HTTPS."
    }
}

/**
 * The name and ID tie-breakers keep the order deterministic; two priority-0 sources named "b" and
 * "A" sort as "A" then "b".
 */
private fun sortedEpgSources(values: Collection<PlaylistEpgSource>): List<PlaylistEpgSource> =
    values.sortedWith(
        compareBy<PlaylistEpgSource> { it.priority }
            .thenBy { it.displayName.lowercase(Locale.ROOT) }
            .thenBy { it.id }
    )

/**
 * Collects the global custom XMLTV sources of all playlists, unique by ID and
 * sorted for display. Legacy single-EPG sources are excluded.
 */
internal fun Iterable<XtreamSource>.globalCustomEpgSources(): List<PlaylistEpgSource> =
    flatMap { playlist -> playlist.epgSources.mapNotNull { source ->
        runCatching { source.sanitized() }.getOrNull()
    } }
        .filter { it.isGlobalCustomEpgSource }
        .distinctBy { it.id }
        .let(::sortedEpgSources)

internal val PlaylistEpgSource.isGlobalCustomEpgSource: Boolean
    get() = type == PlaylistEpgSourceType.XmlTvUrl &&
        id != LEGACY_PROVIDER_EPG_SOURCE_ID &&
        id != LEGACY_M3U_EPG_SOURCE_ID

/**
 * Xtream playlists always get the provider default source. M3U playlists get one only when the
 * trimmed epgUrl is non-empty, and its sanitized() call is not wrapped in runCatching.
 */
internal fun XtreamSource.legacyEpgSourceOrNull(): PlaylistEpgSource? =
    when (sourceType) {
        PlaylistSourceType.XtreamCodes -> PlaylistEpgSource(
            id = LEGACY_PROVIDER_EPG_SOURCE_ID,
            displayName = "Provider EPG",
            type = PlaylistEpgSourceType.ProviderDefault
        )
        PlaylistSourceType.M3u -> epgUrl.trim().takeIf { it.isNotEmpty() }
            ?.let {
                PlaylistEpgSource(
                    id = LEGACY_M3U_EPG_SOURCE_ID,
                    displayName = "Playlist EPG",
                    type = PlaylistEpgSourceType.XmlTvUrl,
                    url = it
                ).sanitized()
            }
    }

/**
 * Returns only the legacy source when multi-EPG is off. Otherwise merges the
 * legacy source, the playlist's own sources and the global custom sources by ID,
 * sorted for display. A playlist row with the legacy ID keeps the legacy URL.
 */
@JvmOverloads
internal fun XtreamSource.resolvedEpgSources(
    multiEpgEnabled: Boolean,
    globalCustomSources: List<PlaylistEpgSource> = emptyList()
): List<PlaylistEpgSource> {
    val legacy = legacyEpgSourceOrNull()
    if (!multiEpgEnabled) return listOfNotNull(legacy)
    // Later writes replace earlier ones with the same ID, so global sources override playlist
    // rows; the final order comes from the sort, not insertion.
    val resolved = linkedMapOf<String, PlaylistEpgSource>()
    legacy?.let { resolved[it.id] = it }
    epgSources.forEach { source ->
        val sanitized = runCatching { source.sanitized() }.getOrNull() ?: return@forEach
        // A playlist row reusing the legacy ID keeps its own fields but takes the legacy URL when
        // the types match; otherwise the legacy entry replaces it entirely.
        val inherited = legacy?.takeIf { it.id == sanitized.id }
        resolved[sanitized.id] = when {
            inherited != null && inherited.type == sanitized.type ->
                sanitized.copy(url = inherited.url)
            inherited != null -> inherited
            else -> sanitized
        }
    }
    // Legacy IDs fail isGlobalCustomEpgSource, so global entries can never replace the legacy
    // source.
    globalCustomSources.forEach { source ->
        runCatching { source.sanitized() }.getOrNull()?.takeIf {
            it.isGlobalCustomEpgSource
        }?.let { resolved[it.id] = it }
    }
    return sortedEpgSources(resolved.values)
}
