/*
 * Attaches a per-call OkHttp event listener only to requests that look like playback manifest
 * fetches, and builds a log-safe summary of any token carried in a request's query string. The
 * summary hashes the token with SHA-256 and keeps a short hex prefix. When the token decodes as a
 * JWT, a small Base64 decoder and a regex over its payload add an expiry. A helper is also
 * provided that decrements an AtomicInteger unless it already holds zero.
 */
package com.nordavex.nerdypopcorn.player

import java.security.MessageDigest
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.HttpUrl
import okhttp3.Request

/**
 * OkHttp asks the factory once per call; only calls whose request passes
 * isLikelyPlaybackManifestRequest get a listener, keyed by the request host, and all others get
 * EventListener.NONE.
 */
internal object NppManifestCallDiagnostics : EventListener.Factory {
    override fun create(call: Call): EventListener {
        val request = call.request()
        return if (request.isLikelyPlaybackManifestRequest()) {
            NppManifestCallEventListener(request.url.host)
        } else {
            EventListener.NONE
        }
    }
}

/**
 * Retries the compare-and-set until it succeeds or reads zero, so concurrent callers never
 * decrement past a zero they observed; e.g. two threads racing on 1 leave 0, and the loser returns
 * on its next read.
 */
internal fun AtomicInteger.decrementToZero() {
    while (true) {
        val v = get()
        if (v == 0) return
        if (compareAndSet(v, v - 1)) return
    }
}

/**
 * Reads the exp claim from the second dot-separated segment with a regex rather than a JSON
 * parser; returns null when that segment is missing, fails to decode, or has no numeric exp.
 */
private fun jwtExpiryEpochMillisOrNull(token: String): Long? {
    val parts = token.split('.')
    val payloadSegment = parts.getOrNull(1) ?: return null
    val json = decodeUrlSafeBase64(payloadSegment)?.let { String(it, Charsets.UTF_8) } ?: return null
    val m = Regex("\\\"exp\\\"\\s*:\\s*(\\d+)").find(json) ?: return null
    val sec = m.groupValues.getOrNull(1)?.toLongOrNull() ?: return null
    // Values in the seconds range are converted to milliseconds before the plausibility check.
    val millis = if (sec in 1_000_000_000L until 10_000_000_000L) sec * 1_000L else sec
    // Example: exp 2_000_000_000 falls in the seconds band and becomes 2_000_000_000_000 ms,
    // inside the accepted range; a value such as 12345 is in neither band and yields null.
    return if (millis in 1_500_000_000_000L..4_100_000_000_000L) millis else null
}

// Base64 decoding that accepts both the standard and the URL-safe alphabet and skips whitespace.
private fun decodeUrlSafeBase64(s: String): ByteArray? {
    // Trailing padding and whitespace are trimmed first, so they neither count toward the output
    // size nor reach the decode loop.
    var len = s.length
    while (len > 0) {
        val c = s[len - 1]
        if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') break
        len--
    }
    // Upper bound on the output: len characters carry len*6 bits, e.g. 3 characters give 2 bytes;
    // inner whitespace makes the bound too large, which the final copyOf trims.
    val out = ByteArray((len * 6L / 8L).toInt())
    var oi = 0
    var buffer = 0
    var chars = 0
    for (i in 0 until len) {
        val c = s[i].code
        val v = when (c) {
            in 'A'.code..'Z'.code -> c - 'A'.code
            in 'a'.code..'z'.code -> c - 'a'.code + 26
            in '0'.code..'9'.code -> c - '0'.code + 52
            '+'.code, '-'.code -> 62
            '/'.code, '_'.code -> 63
            '\n'.code, '\r'.code, ' '.code, '\t'.code -> continue
            else -> return null
        }
        // Each character adds 6 bits; after every fourth character the low 24 buffered bits are
        // written as three bytes, and toByte cuts off anything above them.
        buffer = (buffer shl 6) or v
        chars++
        if (chars % 4 == 0) {
            out[oi++] = (buffer shr 16).toByte()
            out[oi++] = (buffer shr 8).toByte()
            out[oi++] = buffer.toByte()
        }
    }
    // A single leftover character holds only 6 bits, not a whole byte, so the input is rejected;
    // two characters (12 bits) are shifted left 12 to put one byte at bits 16 to 23, and three
    // characters (18 bits) are shifted left 6 to yield two bytes.
    when (chars % 4) {
        1 -> return null
        2 -> {
            out[oi++] = (buffer shl 12 shr 16).toByte()
        }
        3 -> {
            val shifted = buffer shl 6
            out[oi++] = (shifted shr 16).toByte()
            out[oi++] = (shifted shr 8).toByte()
        }
    }
    return if (oi == out.size) out else out.copyOf(oi)
}

// Returns the first value of the named query parameter from the url's name/value pairs.
private fun queryParameterOrNull(url: HttpUrl, name: String): String? {
    // With a repeated name only the first occurrence counts, even if its value is null and a later
    // one has a value.
    for (i in 0 until url.querySize) {
        if (name == url.queryParameterName(i)) {
            // The value may be null for a parameter without a value.
            return url.queryParameterValue(i)
        }
    }
    return null
}

/** Redacted token fingerprint (SHA-256 prefix) + optional JWT exp — never logs the raw token. */
internal fun Request.redactedPlaybackTokenSummary(): String {
    val url = url
    // Picks the first query parameter, in the iteration order of queryParameterNames, that is
    // named token, sig, signature or auth in any letter case and has a non-null value; with none,
    // the summary is the word none.
    val token = url.queryParameterNames.firstNotNullOfOrNull { name ->
        val value = queryParameterOrNull(url, name)
        if (value != null && (
                name.equals("token", ignoreCase = true) ||
                    name.equals("sig", ignoreCase = true) ||
                    name.equals("signature", ignoreCase = true) ||
                    name.equals("auth", ignoreCase = true)
                )
        ) {
            value
        } else {
            null
        }
    } ?: return "none"
    // Only the first 6 digest bytes are kept, giving 12 hex characters, so summaries can be
    // matched across log lines without exposing the token.
    val digest = MessageDigest.getInstance("SHA-256")
        .digest(token.toByteArray(Charsets.UTF_8))
        .take(6)
        .joinToString("") { b -> "%02x".format(b) }
    val exp = jwtExpiryEpochMillisOrNull(token)
    // Output is jwt:<hex>:exp=<millis> when a plausible expiry was found, otherwise opaque:<hex>.
    return if (exp != null) "jwt:$digest:exp=$exp" else "opaque:$digest"
}
