/*
 * Helpers for tracking provider HTTP playback errors: reading a valid HTTP status from a cause
 * chain, a monotonic millisecond clock, and a short hash of a stream URL.
 */
@file:JvmName("ProviderPlaybackHttpErrorTrackerKt")

package com.nordavex.nerdypopcorn.player

import java.security.MessageDigest
import androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException

private const val PROVIDER_HTTP_ERROR_RETENTION_MILLIS = 5 * 60 * 1_000L

fun Throwable.providerHttpStatusCode(): Int? {
    var current: Throwable? = this
    var depth = 0
    while (current != null && depth < MAX_CAUSE_DEPTH) {
        if (current is InvalidResponseCodeException) {
            // The first InvalidResponseCodeException decides: a code outside 100..599 returns null
            // without searching further, and the walk also stops after 12 causes.
            return current.responseCode.takeIf { it in 100..599 }
        }
        // Stop on self-referencing causes.
        current = current.cause?.takeIf { it !== current }
        depth += 1
    }
    return null
}

fun shouldTrackProviderPlaybackHttpError(state: Int): Boolean {
    return state != 3
}

internal fun monotonicNowMillis(): Long {
    return System.nanoTime() / 1_000_000L
}

/**
 * SHA-256 of the UTF-8 URL, with its first 16 bytes written as two hex digits each, so the result
 * is always 32 characters.
 */
internal fun playbackUrlFingerprint(url: String): String {
    val digest = MessageDigest.getInstance("SHA-256").digest(url.toByteArray(Charsets.UTF_8))
    return digest.take(URL_FINGERPRINT_BYTE_COUNT)
        .joinToString(separator = "") { byte -> "%02x".format(byte) }
}

private const val MAX_CAUSE_DEPTH = 12
private const val URL_FINGERPRINT_BYTE_COUNT = 16
