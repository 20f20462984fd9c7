/*
 * Builds cache contexts for the active playlists. Each active source that matches the optional
 * content type and has saved credentials is paired with a VOD cache key. The key is computed from
 * credentials normalized for that source's type. Sources without saved credentials are dropped.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.xtream.PlaylistContentType
import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType
import com.nordavex.nerdypopcorn.xtream.XtreamCredentials
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import com.nordavex.nerdypopcorn.xtream.vodCacheKey

suspend fun XtreamRepository.activeMultiPlaylistVodSourceContexts(
    type: PlaylistContentType? = null,
): List<MultiPlaylistVodSourceContext> {
    // Reads the active IDs and sources once; a null type keeps every active source whatever its
    // content selection.
    val activeIds = activePlaylistIds.value
    return sources.value
        .filter { source ->
            source.id in activeIds && (type == null || source.contentSelection.includes(type))
        }
        .mapNotNull { source ->
            val credentials = loadSavedCredentials(source.id)?.sanitized() ?: return@mapNotNull null
            // M3U sources use the playlist URL, or the server URL when it is blank, with empty
            // username and password; any other type is keyed as Xtream Codes.
            val effectiveCredentials = when (source.sourceType) {
                PlaylistSourceType.M3u -> credentials.copy(
                    serverUrl = source.playlistUrl.ifBlank { source.serverUrl },
                    username = "",
                    password = "",
                    sourceType = PlaylistSourceType.M3u,
                    playlistUrl = source.playlistUrl.ifBlank { source.serverUrl },
                    epgUrl = source.epgUrl,
                )
                else -> credentials.copy(
                    sourceType = PlaylistSourceType.XtreamCodes,
                )
            }
            MultiPlaylistVodSourceContext(
                source = source,
                cacheKey = effectiveCredentials.vodCacheKey(),
            )
        }
}
