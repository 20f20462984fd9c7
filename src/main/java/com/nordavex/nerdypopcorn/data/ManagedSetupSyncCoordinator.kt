package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.CategoryVisibilitySettings
import com.nordavex.nerdypopcorn.settings.LiveTvOrganizationSettings
import com.nordavex.nerdypopcorn.settings.LiveTvSourceOrganization
import com.nordavex.nerdypopcorn.xtream.PlaylistContentSelection
import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType
import com.nordavex.nerdypopcorn.xtream.XtreamCredentials

import java.net.URI
import java.util.Locale

internal fun changedManagedFields(
    current: XtreamCredentials?,
    desired: XtreamCredentials
): List<String> {
    // A missing current source reports only "new_source"; field comparisons need both sides.
    if (current == null) return listOf("new_source")
    return buildList {
        if (current.sourceType != desired.sourceType) add("source_type")
        if (current.normalizedManagedEndpoint() != desired.normalizedManagedEndpoint()) add("endpoint")
        if (current.username.trim() != desired.username.trim()) add("username")
        if (current.password.trim() != desired.password.trim()) add("password")
        if (current.epgUrl.trim() != desired.epgUrl.trim()) add("epg_url")
        // A null selection counts as All, so null and All are never reported as a change.
        val currentSelection = current.contentSelection ?: PlaylistContentSelection.All
        val desiredSelection = desired.contentSelection ?: PlaylistContentSelection.All
        if (currentSelection != desiredSelection) add("content_selection")
    }.ifEmpty { listOf("none") }
}

internal fun hasSameManagedEndpoint(
    current: XtreamCredentials,
    desired: XtreamCredentials
): Boolean = current.sourceType == desired.sourceType &&
    current.normalizedManagedEndpoint() == desired.normalizedManagedEndpoint()

internal fun hasSameProviderIdentity(
    current: XtreamCredentials,
    desired: XtreamCredentials
): Boolean = current.sourceType == desired.sourceType &&
        current.normalizedManagedEndpoint() == desired.normalizedManagedEndpoint() &&
        current.username.trim() == desired.username.trim() &&
        current.password.trim() == desired.password.trim()

internal fun hasSameManagedConfiguration(
    current: XtreamCredentials,
    desired: XtreamCredentials
): Boolean =
    hasSameProviderIdentity(current, desired) &&
        current.epgUrl.trim() == desired.epgUrl.trim() &&
        (current.contentSelection ?: PlaylistContentSelection.All) ==
            (desired.contentSelection ?: PlaylistContentSelection.All)

internal fun managedPlaylistType(type: PlaylistSourceType): String = when (type) {
    PlaylistSourceType.XtreamCodes -> "xtream"
    PlaylistSourceType.M3u -> "m3u"
}

internal fun AppSettings.remappedForManagedSourceIds(
    mapping: Map<String, String>
): AppSettings {
    // Returns the same instance when every mapping is an identity, skipping a rebuild of
    // visibility settings.
    if (mapping.isEmpty() || mapping.all { (from, to) -> from == to }) return this
    // Starts from empty settings, so visibility scoped to sources not in the mapping is dropped.
    val remappedVisibility = mapping.entries.fold(CategoryVisibilitySettings()) { settings, entry ->
        settings.withSourceValues(
            entry.value,
            categoryVisibility.scopedToSource(entry.key)
        )
    }
    return copy(
        categoryVisibility = remappedVisibility,
        liveTvOrganization = liveTvOrganization.copy(
            sources = liveTvOrganization.sources.map { source ->
                source.copy(sourceId = mapping[source.sourceId] ?: source.sourceId)
            }
        )
    )
}

/**
 * True only when merging lost entries, e.g. cloudCount 5 and mergedCount 3; zero cloud favorites
 * never merge.
 */
fun shouldMergeCloudFavoritesToPreventRemapLoss(
    cloudCount: Int,
    mergedCount: Int
): Boolean = cloudCount > 0 && mergedCount < cloudCount

internal fun sourceIdForManagedRestore(
    visibility: CategoryVisibilitySettings,
    managedSourceId: String,
    localSourceId: String
): String = when {
    // Values already stored under the managed id win over the local id.
    visibility.hasScopedValuesForSource(managedSourceId) -> managedSourceId
    managedSourceId == localSourceId -> managedSourceId
    visibility.hasScopedValuesForSource(localSourceId) -> localSourceId
    else -> managedSourceId
}

internal fun LiveTvOrganizationSettings.organizationForManagedRestore(
    managedSourceId: String,
    bindingSourceId: String?,
    shouldFallbackToAll: Boolean
): LiveTvSourceOrganization? {
    val exact = sources.firstOrNull { it.sourceId.trim() == managedSourceId.trim() }
    if (exact != null) return exact
    // A binding id equal to the managed id was already checked by the exact match.
    val bindingValue = bindingSourceId?.takeIf { it != managedSourceId }
    val bindingMatch = bindingValue?.let { organizationForExactSourceId(it) }
    if (bindingMatch != null) return bindingMatch
    // Fall back to the entry stored under an empty source id
    return if (shouldFallbackToAll) organizationForExactSourceId("") else null
}

private fun LiveTvOrganizationSettings.organizationForExactSourceId(sourceId: String): LiveTvSourceOrganization? =
    sources.firstOrNull { it.sourceId.trim() == sourceId.trim() }

private fun XtreamCredentials.normalizedManagedEndpoint(): String =
    when (sourceType) {
        PlaylistSourceType.XtreamCodes -> serverUrl.normalizedManagedUrl()
        PlaylistSourceType.M3u -> playlistUrl.normalizedManagedUrl()
    }

private fun String.normalizedManagedUrl(): String {
    val trimmed = trim().trimEnd('/')
    // Unparseable text, or a URL without scheme or host, is compared as the trimmed string.
    val uri = runCatching { URI(trimmed) }.getOrNull() ?: return trimmed
    val scheme = uri.scheme?.lowercase(Locale.ROOT) ?: return trimmed
    val host = uri.host?.lowercase(Locale.ROOT) ?: return trimmed
    return URI(
        scheme,
        uri.userInfo,
        host,
        uri.port,
        uri.path?.trimEnd('/'),
        uri.query,
        null
    ).toString()
}

internal fun <T> Map<String, T>.remappedSourceKeys(
    mapping: Map<String, String>
): Map<String, T> =
    mapNotNull { (key, value) ->
        (mapping[key] ?: key) to value
    }.toMap()
