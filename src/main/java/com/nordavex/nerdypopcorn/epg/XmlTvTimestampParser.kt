/*
 * Turns an XMLTV timestamp string into epoch milliseconds, or null when it cannot be read. A regex
 * takes the leading date digits and an optional zone, the zone becomes a numeric offset, and a
 * strict per-thread SimpleDateFormat parses the joined text.
 */
package com.nordavex.nerdypopcorn.epg

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object XmlTvTimestampParser {
    private const val UTC_OFFSET = "+0000"
    private const val FULL_TIMESTAMP_LENGTH = 14

    /**
     * Anchored at the start, the lookahead makes a 13-digit date fail, and the trailing .* lets
     * any text follow the zone.
     */
    private val XMLTV_TIMESTAMP_REGEX =
        Regex("^(\\d{12}(?:\\d{2})?)(?!\\d)(?:\\s*(Z|UTC|GMT|[+-]\\d{2}:?\\d{2}))?.*")

    fun parse(rawValue: String): Long? {
        val trimmed = rawValue.trim()
        val match = XMLTV_TIMESTAMP_REGEX.find(trimmed) ?: return null

        val datePart = match.groupValues[1]
        val fullDate = if (datePart.length == FULL_TIMESTAMP_LENGTH) datePart else datePart.take(FULL_TIMESTAMP_LENGTH)
        val timezonePart = match.groupValues[2].normalizedXmlTvZone()

        val format = XMLTV_DATE_FORMAT.get() ?: return null
        return try {
            format.parse("$fullDate $timezonePart")?.time
        } catch (_: ParseException) {
            null
        }
    }

    /**
     * For example "+05:30" becomes "+0530", while blank, Z, UTC and GMT in any case become +0000.
     */
    private fun String.normalizedXmlTvZone(): String {
        return when {
            isBlank() -> UTC_OFFSET
            equals("Z", ignoreCase = true) ||
                equals("UTC", ignoreCase = true) ||
                equals("GMT", ignoreCase = true) -> UTC_OFFSET
            else -> replace(":", "")
        }
    }

    /**
     * One instance per thread, since SimpleDateFormat keeps mutable parse state.
     */
    private val XMLTV_DATE_FORMAT = object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US).apply {
                isLenient = false
            }
        }
    }
}
