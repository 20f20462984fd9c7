/*
 * Cleans crash text before it is kept or sent. Control characters become spaces, credential values
 * are masked, addresses are cut back to scheme and host, and the result is capped in length. Stack
 * traces go through the same text path with a fixed cap.
 */
package com.nordavex.nerdypopcorn.crashreporting

import java.io.PrintWriter
import java.io.StringWriter

/**
 * Makes crash text safe to store and upload: addresses lose everything after the host, and
 * credential-like values are replaced, before the text is cut to length.
 */
object CrashReportSanitizer {
    private val SENSITIVE = Regex(
        """(?i)\b[a-z][a-z0-9+.-]*://[^\s"'<>]+|\b(password|passwd|pwd|username|user|token|key|auth|secret)=[^&\s"']+""",
    )
    /**
     * Matches every control character except newline and tab, so the line breaks and indents of a
     * stack trace survive.
     */
    private val CONTROL = Regex("""[\p{Cntrl}&&[^\n\t]]""")
    private const val MAX_STACK_TRACE_CHARACTERS = 16_000

    /**
     * Every character that is not a letter, a digit or one of ._-:$ becomes '_'. Underscores at
     * both ends are trimmed before the cut, so "a b/c" gives "a_b_c" and null gives "".
     */
    fun identifier(value: String?, maxLength: Int): String =
        value.orEmpty()
            .map { if (it.isLetterOrDigit() || it in "._-:$") it else '_' }
            .joinToString("")
            .trim('_')
            .take(maxLength)

    fun text(value: String?, maxLength: Int): String =
        value.orEmpty()
            .replace(CONTROL, " ")
            .replace(SENSITIVE, ::sanitizeMatch)
            .trim()
            .take(maxLength)

    fun throwableStackTrace(throwable: Throwable): String {
        val writer = StringWriter()
        // use closes the PrintWriter, which flushes it before the writer is read; the printed
        // trace includes the cause chain.
        PrintWriter(writer).use { throwable.printStackTrace(it) }
        return text(writer.toString(), MAX_STACK_TRACE_CHARACTERS)
    }

    /**
     * An address keeps its scheme and host; a key=value pair keeps its key.
     */
    fun sanitizeMatch(match: MatchResult): String {
        // Group 1 is filled only when the key=value branch matched. token=abc becomes
        // token=<redacted>, and the key keeps the case it was matched in.
        val key = match.groupValues[1]
        if (key.isNotEmpty()) return "$key=<redacted>"
        val value = match.value
        val hostStart = value.indexOf("://") + 3
        val host = value.substring(hostStart).substringBefore('/').substringBefore('?').substringAfterLast('@')
        return value.substring(0, hostStart) + host + "/…"
    }
}
