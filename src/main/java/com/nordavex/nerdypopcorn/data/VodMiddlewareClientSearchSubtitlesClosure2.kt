/*
 * Looks up online subtitle tracks for a VOD title as a suspend function value taking a
 * CoroutineScope. It builds a query from the sanitized credentials, the metadata's search params
 * and the language, fetches JSON from the client, and converts it to tracks. Errors come back as a
 * failed Result; a flagged VodMiddlewareException also marks subtitles unavailable on the client
 * for the session.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log

import com.nordavex.nerdypopcorn.domain.OnlineSubtitleTrack
import com.nordavex.nerdypopcorn.domain.VodPlaybackMetadata
import com.nordavex.nerdypopcorn.xtream.XtreamCredentials

import kotlinx.coroutines.CoroutineScope

internal class VodMiddlewareClientSearchSubtitlesClosure2(
    private val client: VodMiddlewareClient,
    private val credentials: XtreamCredentials,
    private val metadata: VodPlaybackMetadata,
    private val searchTerm: String?,
    private val sourceId: String,
    private val language: String,
) : suspend (CoroutineScope) -> Result<List<OnlineSubtitleTrack>> {

    override suspend fun invoke(scope: CoroutineScope): Result<List<OnlineSubtitleTrack>> {
        // This check runs before runCatching, so it fails without touching the session flag.
        if (!client.isSubtitleLookupEnabled()) {
            return Result.failure(VodMiddlewareException("Online subtitle lookup disabled."))
        }
        return runCatching {
            val cleanCredentials = credentials.sanitized()
            val params = metadata.subtitleSearchParams(searchTerm)
            // Parameter values are cut to 80 characters in the log line
            Log.d("NerdyVodMiddleware", "VOD subtitle middleware request type=${metadata.contentType} params=${params.joinToString { "${it.first}=${it.second.orEmpty().take(80)}" }}")
            // sourceId is sent as both sourceId and providerId, and the metadata params follow the
            // fixed keys.
            val response = client.getJson(
                path = "/vod/subtitles/search",
                query = listOf(
                    "sourceId" to sourceId,
                    "sourceKey" to client.sourceKeyFor(
                        serverUrl = cleanCredentials.serverUrl,
                        username = cleanCredentials.username,
                    ),
                    "providerId" to sourceId,
                    "language" to language,
                ) + params,
            )
            toOnlineSubtitleTracks(response)
        }.onFailure { error ->
            if (error is VodMiddlewareException && error.disableMiddlewareForSession) {
                client.subtitleUnavailableForSession = true
            }
        }
    }
}
