/*
 * Describes one EPG source and normalises it through sanitized(), which trims the text fields,
 * checks them with require (throwing IllegalArgumentException on failure) and clamps priority. The
 * custom factory builds an XMLTV-URL source with a random id and runs it through the same checks,
 * so invalid input throws there too.
 */
package com.nordavex.nerdypopcorn.multiepg

import java.util.UUID

data class PlaylistEpgSource(
    val id: String,
    val displayName: String,
    val type: PlaylistEpgSourceType,
    val url: String = "",
    val enabled: Boolean = true,
    val priority: Int = 0
) {
    /**
     * Returns a copy in which only id, displayName, url and priority can differ from the original.
     */
    fun sanitized(): PlaylistEpgSource {
        val cleanId = id.trim().also { candidate ->
            require(candidate.isNotEmpty()) { "EPG source id must not be empty." }
            // The length limits apply after trimming, so surrounding spaces do not count toward
            // them.
            require(candidate.length <= 96) { "EPG source id is too long." }
            // isLetterOrDigit accepts Unicode letters and digits, not just ASCII; any other
            // character must appear in EPG_SOURCE_ID_PUNCTUATION.
            require(
                candidate.all { character ->
                    character.isLetterOrDigit() || character in EPG_SOURCE_ID_PUNCTUATION
                }
            ) { "EPG source id contains unsupported characters." }
        }

        val cleanName = displayName.trim().also { candidate ->
            require(candidate.isNotEmpty()) { "EPG source name must not be empty." }
            require(candidate.length <= 80) { "EPG source name is too long." }
            require('\r' !in candidate && '\n' !in candidate) {
                "EPG source name must be one line."
            }
        }

        val cleanUrl = url.trim()
        // Provider-default sources must have an empty URL once trimmed, and XmlTvUrl sources hand
        // the trimmed URL to validateXmlTvUrl.
        when (type) {
            PlaylistEpgSourceType.ProviderDefault ->
                require(cleanUrl.isEmpty()) { "Provider-default EPG sources do not store a URL." }
            PlaylistEpgSourceType.XmlTvUrl ->
                validateXmlTvUrl(cleanUrl)
        }

        // For example, a priority of -5 becomes 0 and 12000 becomes 9999.
        return copy(
            id = cleanId,
            displayName = cleanName,
            url = cleanUrl,
            priority = priority.coerceIn(0, 9999)
        )
    }

    companion object {
        fun custom(
            displayName: String,
            url: String,
            priority: Int
        ): PlaylistEpgSource = PlaylistEpgSource(
            id = "xmltv-${UUID.randomUUID()}",
            displayName = displayName,
            type = PlaylistEpgSourceType.XmlTvUrl,
            url = url,
            priority = priority
        ).sanitized()
    }
}
