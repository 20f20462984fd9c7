/*
 * Encodes an SMB recording location and a relative file path into a custom-scheme Uri, and decodes
 * it back. build writes each location field and the path as query parameters under a fixed scheme
 * and authority. parse reads the same keys, rebuilds and normalizes the location, and returns null
 * for a foreign Uri, an invalid location or a blank path.
 */
package com.nordavex.nerdypopcorn.recording

import android.net.Uri

object SmbRecordingUri {
    const val SCHEME = "nerdy-smb"
    private const val AUTHORITY = "recording"

    fun build(
        location: SmbRecordingLocation,
        relativePath: String,
    ): Uri {
        val normalizedLocation = location.normalized
        return Uri.Builder()
            .scheme(SCHEME)
            .authority(AUTHORITY)
            .appendQueryParameter("host", normalizedLocation.host)
            .appendQueryParameter("port", normalizedLocation.port.toString())
            .appendQueryParameter("share", normalizedLocation.share)
            .appendQueryParameter("directory", normalizedLocation.directory)
            .appendQueryParameter("username", normalizedLocation.username)
            .appendQueryParameter("domain", normalizedLocation.domain)
            .appendQueryParameter("credential", normalizedLocation.credentialId)
            .appendQueryParameter("path", normalizeSmbPath(relativePath))
            .build()
    }

    fun parse(uri: Uri): ParsedSmbRecordingUri? {
        // Any other scheme or authority means the Uri did not come from build, so it is rejected
        // before any parameter is read.
        if (uri.scheme != SCHEME || uri.authority != AUTHORITY) return null
        // Missing parameters become empty strings. A missing or non-numeric port falls back to
        // 445, so port=abc gives 445.
        val location = SmbRecordingLocation(
            host = uri.getQueryParameter("host").orEmpty(),
            port = uri.getQueryParameter("port")?.toIntOrNull() ?: 445,
            share = uri.getQueryParameter("share").orEmpty(),
            directory = uri.getQueryParameter("directory").orEmpty(),
            username = uri.getQueryParameter("username").orEmpty(),
            domain = uri.getQueryParameter("domain").orEmpty(),
            credentialId = uri.getQueryParameter("credential").orEmpty(),
        ).normalized
        val path = normalizeSmbPath(uri.getQueryParameter("path").orEmpty())
        if (!location.isValid || path.isBlank()) return null
        return ParsedSmbRecordingUri(location = location, relativePath = path)
    }
}
