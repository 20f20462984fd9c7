/*
 * Logs redacted summaries of playback HTTP traffic as an OkHttp interceptor. On success it logs
 * manifest-like requests and any non-2xx response. On IOException it logs manifest-like requests
 * and rethrows. Summaries keep the host, a shortened path, the names of query parameters and
 * cookies, and only the presence of the Referer, Authorization and Range headers, never their
 * values.
 */
package com.nordavex.nerdypopcorn.player

import android.util.Log
import java.io.IOException
import java.net.URI
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

object NppPlaybackTransportDiagnostics : Interceptor {
    private const val TAG = "NerdyLivePlayback"
    /**
     * Paths longer than 96 characters are cut to their first 96.
     */
    private const val MAX_PATH_LENGTH = 96
    private const val MAX_REDACTED_COOKIE_NAMES = 8
    private const val MAX_REDACTED_QUERY_KEYS = 12

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        try {
            val response = chain.proceed(request)
            // A 304 or 404 is logged for any request, while a 200 is logged only for manifest-like
            // ones.
            if (request.isLikelyPlaybackManifestRequest() || response.code !in 200..299) {
                logResponse(request, response)
            }
            return response
        } catch (error: IOException) {
            if (request.isLikelyPlaybackManifestRequest()) {
                Log.w(TAG, "npp_http phase=failure ${summary(request)} error=${error.javaClass.simpleName}")
            }
            // Rethrowing keeps the failure visible to OkHttp and the player exactly as it was.
            throw error
        }
    }

    private fun logResponse(request: Request, response: Response) {
        val location = response.header("Location")
        // The URI constructor throws on malformed values, which become an empty host. A relative
        // Location has no host, and both cases print "none".
        val locationHost = runCatching {
            location?.let(::URI)?.host.orEmpty()
        }.getOrDefault("")
        val setCookieNames = response.headers.names()
            .mapNotNull { name -> name.substringBefore('=', name).trim().takeIf(String::isNotBlank) }
            .distinct()
            .take(MAX_REDACTED_COOKIE_NAMES)
            .joinToString(prefix = "[", postfix = "]")
        Log.i(
            TAG,
            "npp_http phase=response ${summary(request)} " +
                "protocol=${response.protocol} code=${response.code} " +
                "locationHost=${locationHost.ifBlank { "none" }} " +
                "setCookieNames=$setCookieNames " +
                "contentType=${response.header("Content-Type").orEmpty()}",
        )
    }

    private fun summary(request: Request): String {
        val url = request.url
        // Names are lowercased and then sorted, so the order is stable and the first twelve
        // alphabetically are kept. For example, ?Token=x&a=1 gives [a, token].
        val queryKeys = url.queryParameterNames
            .map(String::lowercase)
            .sorted()
            .take(MAX_REDACTED_QUERY_KEYS)
            .joinToString(prefix = "[", postfix = "]")
        // "a=1; b=2; a=3" gives [a, b], and a part without '=' keeps its whole trimmed text as the
        // name. With no Cookie header the result is "[]".
        val cookieKeys = request.headers["Cookie"]
            ?.split(';')
            ?.mapNotNull { part -> part.substringBefore('=', part).trim().takeIf(String::isNotBlank) }
            ?.distinct()
            ?.take(MAX_REDACTED_COOKIE_NAMES)
            ?.joinToString(prefix = "[", postfix = "]")
            ?: "[]"
        // Only an exact "NPP" counts as npp. Any other value is custom, and an absent header is
        // missing.
        val userAgent = request.headers["User-Agent"]
            ?.let { value -> if (value == "NPP") "npp" else "custom" }
            ?: "missing"
        return "method=${request.method} " +
            "host=${url.host} " +
            "path=${url.encodedPath.take(MAX_PATH_LENGTH)} " +
            "queryKeys=$queryKeys " +
            "ua=$userAgent " +
            "referer=${request.headers["Referer"] != null} " +
            "auth=${request.headers["Authorization"] != null} " +
            "cookieKeys=$cookieKeys " +
            "range=${request.headers["Range"] != null}"
    }
}
