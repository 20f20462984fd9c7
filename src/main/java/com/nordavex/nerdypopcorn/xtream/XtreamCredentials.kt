/*
 * Holds what a user enters for one playlist source (server and login, optional playlist and EPG
 * URLs, user agent, headers, live format mode and content selection) and can produce a tidied copy
 * before use.
 */
package com.nordavex.nerdypopcorn.xtream

data class XtreamCredentials(
    val serverUrl: String,
    val username: String,
    val password: String,
    val sourceType: PlaylistSourceType = PlaylistSourceType.XtreamCodes,
    val playlistUrl: String = "",
    val epgUrl: String = "",
    val userAgent: String? = null,
    val requestHeaders: String? = null,
    val liveStreamFormat: LiveStreamFormatMode = LiveStreamFormatMode.Auto,
    val contentSelection: PlaylistContentSelection? = null,
) {
    /**
     * Returns a new instance: the five URL and login strings are trimmed, user agent and headers
     * go through their normalize helpers, and sourceType, liveStreamFormat and contentSelection
     * are copied unchanged.
     */
    fun sanitized(): XtreamCredentials =
        copy(
            serverUrl = serverUrl.trim(),
            username = username.trim(),
            password = password.trim(),
            playlistUrl = playlistUrl.trim(),
            epgUrl = epgUrl.trim(),
            userAgent = normalizeProviderUserAgent(userAgent),
            requestHeaders = normalizeProviderRequestHeaders(requestHeaders),
        )
}
