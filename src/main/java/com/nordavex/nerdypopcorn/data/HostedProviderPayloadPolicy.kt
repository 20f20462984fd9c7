/*
 * Prepares hosted playlist and EPG downloads. It rewrites Google Drive and GitHub page URLs into
 * direct-download URLs and unwraps gzip or deflate encoding around EPG streams. It also checks the
 * first bytes of a payload so that a web page or media file returned in place of XMLTV or M3U data
 * fails early with a readable message. A caller reads a prefix with readProviderPayloadPrefix and
 * passes it, with the response content type, to the matching validate function. Rejections surface
 * as IllegalStateException from check.
 */
package com.nordavex.nerdypopcorn.data

import java.io.BufferedInputStream
import java.io.InputStream
import java.net.URI
import java.net.URLDecoder
import java.util.Locale
import java.util.zip.GZIPInputStream
import java.util.zip.InflaterInputStream

/**
 * Used both for the BufferedInputStream wrappers and as the GZIPInputStream internal buffer size.
 */
private const val PROVIDER_PAYLOAD_BUFFER_BYTES = 64 * 1024

private val GOOGLE_DRIVE_FILE_ID_PATTERN = "".toRegex()

/**
 * Gzip is detected from its magic bytes whatever the header says, while deflate is chosen only
 * from the content-encoding header. The decoded stream is then buffered again when needed, because
 * hasGzipMagic can only peek a BufferedInputStream. It is checked for gzip magic once more, so a
 * payload gzipped twice is unwrapped at both layers.
 */
internal fun decodedEpgInputStream(input: InputStream, contentEncoding: String?): InputStream {
    val buffered = input.buffered(PROVIDER_PAYLOAD_BUFFER_BYTES)
    return when {
        buffered.hasGzipMagic() -> GZIPInputStream(buffered, PROVIDER_PAYLOAD_BUFFER_BYTES)

        contentEncoding.orEmpty().contains("deflate", ignoreCase = true) ->
            InflaterInputStream(buffered)

        else -> buffered
    }.let { decoded ->
        when (decoded) {
            is BufferedInputStream -> decoded
            else -> decoded.buffered(PROVIDER_PAYLOAD_BUFFER_BYTES)
        }
    }.let { decoded ->
        if (decoded.hasGzipMagic()) {
            GZIPInputStream(decoded, PROVIDER_PAYLOAD_BUFFER_BYTES)
        } else {
            decoded
        }
    }
}

// GZIP streams start with the magic bytes 1F 8B.
private val GZIP_MAGIC = intArrayOf(0x1F, 0x8B)

/**
 * Peeking needs mark and reset to put the two bytes back, so any other stream type reports false.
 * An empty stream reads -1 and also reports false.
 */
private fun InputStream.hasGzipMagic(): Boolean {
    val buffered = this as? BufferedInputStream ?: return false
    buffered.mark(GZIP_MAGIC.size)
    val first = buffered.read()
    val second = buffered.read()
    buffered.reset()
    return first == GZIP_MAGIC[0] && second == GZIP_MAGIC[1]
}

/**
 * Loops because one read may return fewer bytes than asked. It stops at end of stream and trims
 * the array to the bytes filled, so a 10-byte body with length 512 yields 10 bytes. A read of zero
 * adds nothing and the loop asks again.
 */
internal fun InputStream.readProviderPayloadPrefix(length: Int): ByteArray {
    val buffer = ByteArray(length)
    var total = 0
    while (total < length) {
        val read = read(buffer, total, length - total)
        if (read < 0) break
        if (read != 0) {
            total += read
        }
    }
    return buffer.copyOf(total)
}

private val XMLTV_ROOT_PATTERN = "".toRegex()

/**
 * Only the media type before parameters such as charset is compared.
 */
private fun isHtmlContentType(contentType: String?): Boolean =
    contentType?.substringBefore(';')?.trim()?.equals("text/html", ignoreCase = true) == true

/**
 * Locale.US keeps lowercasing independent of the device locale. A null content type becomes empty
 * and counts as not media.
 */
private fun isMediaContentType(contentType: String?): Boolean {
    val value = contentType?.substringBefore(';')?.trim()?.lowercase(Locale.US).orEmpty()
    return value.startsWith("video/") || value.startsWith("audio/") || value.startsWith("image/")
}

/**
 * Expects text already stripped of a BOM and leading whitespace, because only the start of the
 * text is tested.
 */
private fun looksLikeHtmlDocument(value: String): Boolean {
    val lower = value.lowercase(Locale.US)
    return lower.startsWith("<!doctype html") ||
        lower.startsWith("<html") ||
        lower.startsWith("<head") ||
        lower.startsWith("<body")
}

/**
 * The file id comes from the path first and from the query only when the path yields none. A
 * non-Drive host, a missing id, or an id that fails the pattern returns the URI unchanged.
 */
private fun normalizedGoogleDriveDownloadUri(uri: URI): URI {
    val host = uri.host.orEmpty().lowercase(Locale.US)
    if (host != "drive.google.com" && host != "www.drive.google.com") return uri
    val segments = uri.path.orEmpty().split(*charArrayOf()).filter(String::isNotBlank)
    val pathId = segments
        .takeIf { it.size >= 3 && it[0] == "file" && it[1] == "" }
        ?.get(2)
    // The first matching query parameter wins, and its value is URL-decoded before the pattern
    // check.
    val queryId = uri.rawQuery?.split(*charArrayOf())
        ?.asSequence()
        ?.mapNotNull { parameter ->
            parameter.split(*charArrayOf(), limit = 2)
                .takeIf { it.firstOrNull() == "" }
                ?.getOrNull(1)
                ?.let { URLDecoder.decode(it, Charsets.UTF_8.name()) }
        }
        ?.firstOrNull()
    val fileId = pathId ?: queryId
    if (fileId == null || !GOOGLE_DRIVE_FILE_ID_PATTERN.matches(fileId)) return uri
    return URI(
        "https",
        "drive.usercontent.google.com",
        "/download",
        "export=download&id=$fileId&confirm=t",
        null
    )
}

/**
 * M3U links get only the Drive rewrite, while EPG links additionally get the GitHub rewrite.
 */
internal fun normalizedM3uDownloadUri(uri: URI): URI = normalizedGoogleDriveDownloadUri(uri)

internal fun normalizedEpgDownloadUri(uri: URI): URI {
    val normalized = normalizedGoogleDriveDownloadUri(uri)
    val host = normalized.host.orEmpty().lowercase(Locale.US)
    // A URI with an empty host still falls through to the path parsing below.
    if (host != "github.com" && host.isNotEmpty()) return normalized

    val segments = normalized.path.orEmpty().split(*charArrayOf()).filter(String::isNotBlank)
    // Segments 0, 1 and 3 become owner, repository and branch, and the remaining segments are
    // joined with slashes as the file path. Segment 2 is dropped, and so are the original query
    // and fragment.
    if (segments.size < 5 || segments[2] != "blob") return normalized

    val owner = segments[0]
    val repository = segments[1]
    val branch = segments[3]
    val filePath = segments.drop(4).joinToString("/")
    return URI("https", "raw.githubusercontent.com", "/$owner/$repository/$branch/$filePath", null, null)
}

/**
 * A leading BOM and whitespace are trimmed first. HTML-looking text or a media content type is
 * rejected only when the prefix has no XMLTV root match, so XMLTV served under a wrong type still
 * passes.
 */
internal fun validateEpgPayloadPrefix(prefix: ByteArray, contentType: String?) {
    val decoded = prefix.toString(Charsets.UTF_8).trimStart('\uFEFF', ' ', '\t', '\r', '\n')
    val looksLikeXmltv = XMLTV_ROOT_PATTERN.containsMatchIn(decoded)
    check(!looksLikeHtmlDocument(decoded) || looksLikeXmltv) {
        "The EPG URL returned a web page instead of XMLTV data. For GitHub files, use the raw file URL rather than the repository page URL."
    }
    check(!isMediaContentType(contentType) || looksLikeXmltv) {
        "The EPG URL returned a media file instead of XMLTV data. The playlist may be expired or the provider's EPG URL may be unavailable."
    }
}

internal fun validateM3uPayloadPrefix(prefix: ByteArray, contentType: String?) {
    val decoded = prefix.toString(Charsets.UTF_8)
        .trimStart('\uFEFF', ' ', '\t', '\r', '\n')
    // Unlike the EPG check, an HTML content type alone rejects the payload, with no XMLTV-style
    // exception.
    check(!isHtmlContentType(contentType) && !looksLikeHtmlDocument(decoded)) {
        "The M3U URL returned a web page instead of a playlist. Use a direct-download link and make sure the hosted file is shared for public access."
    }
    if (!decoded.startsWith("", ignoreCase = true)) {
        check(
            decoded.lineSequence()
                .map { it.trimStart() }
                .any { it.startsWith("#EXTINF", ignoreCase = true) }
        ) {
            "The downloaded file is not a recognizable M3U playlist. The previous playlist was kept."
        }
    }
}
