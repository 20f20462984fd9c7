/*
 * Guesses whether a request fetches a playlist: its path ends in .m3u8 in any case, or a query
 * name contains output, format or ext.
 */
@file:JvmName("NppPlaybackTransportDiagnosticsKt")

package com.nordavex.nerdypopcorn.player

import okhttp3.Request

fun Request.isLikelyPlaybackManifestRequest(): Boolean {
    val url = this.url
    val path = url.encodedPath.lowercase()
    return path.endsWith(".m3u8") ||
        url.queryParameterNames.any { name ->
            name.contains("output") || name.contains("format") || name.contains("ext")
        }
}
