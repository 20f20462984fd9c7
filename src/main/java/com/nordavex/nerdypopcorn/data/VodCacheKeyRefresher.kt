/*
 * Rebuilds the VOD cache keys the store treats as configured catalogs. Each source contributes two
 * keys: one from its stored credentials and one from credentials recast to the source's own type.
 * Keys are applied only if every source had credentials.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import com.nordavex.nerdypopcorn.xtream.vodCacheKey

internal suspend fun NerdyPopcornAppContainer.refreshVodCacheKeys(
    enabled: Boolean,
    sources: List<XtreamSource>,
) {
    // Clearing first means a disabled, empty or aborted run leaves no keys set.
    vodCacheStore.updateConfiguredCatalogKeys(null)
    if (!enabled || sources.isEmpty()) {
        return
    }

    val keys = mutableSetOf<String>()
    sources.forEach { source ->
        val credentials = runCatching { credentialStore.loadStrict(source.id) }.getOrNull()
        // A source without readable credentials leaves the keys unset.
        if (credentials == null) {
            return
        }
        keys += credentials.vodCacheKey()
        // For M3U sources this uses the playlist URL, or the server URL when blank, two empty
        // fields and the source's EPG URL; otherwise only the type becomes Xtream Codes.
        val sourceCredentials = credentials.copy(
            source.playlistUrl.ifBlank { source.serverUrl },
            "",
            "",
            PlaylistSourceType.M3u,
            source.playlistUrl.ifBlank { source.serverUrl },
            source.epgUrl,
        ).takeIf { source.sourceType == PlaylistSourceType.M3u }
            ?: credentials.copy(sourceType = PlaylistSourceType.XtreamCodes)
        keys += sourceCredentials.vodCacheKey()
    }
    // Only apply the keys if the sources did not change in the meantime.
    if (xtreamRepository.sources.value == sources) {
        vodCacheStore.updateConfiguredCatalogKeys(keys)
    }
}
