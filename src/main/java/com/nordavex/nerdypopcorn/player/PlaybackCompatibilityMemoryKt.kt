/*
 * Holds the limits on the compatibility memory and the helpers around it. One helper reads a JSON
 * array into a string set. Another builds a compatibility key by hashing the device and stream
 * identity with SHA-256 into lowercase hex.
 */
@file:JvmName("PlaybackCompatibilityMemoryKt")

package com.nordavex.nerdypopcorn.player

import java.security.MessageDigest
import org.json.JSONArray

const val MAX_COMPATIBILITY_ENTRIES = 48

internal const val MAX_DECODER_SIGNATURES_PER_ENTRY = 3

internal fun JSONArray?.toStringSet(): Set<String> {
    if (this == null) {
        return emptySet()
    }
    return buildSet {
        for (index in 0 until length()) {
            // Blank values are skipped, and the set collapses duplicates.
            val value = optString(index).takeUnless { it.isBlank() } ?: continue
            add(value)
        }
    }
}

private fun Byte.toHexDigits(): CharSequence {
    // Masking with 0xff maps a negative byte into 0..255, e.g. -1 becomes "ff" and 10 becomes
    // "0a".
    return toInt().and(0xff).toString(16).padStart(2, '0')
}

internal fun playbackCompatibilityKey(
    deviceProfile: PlaybackDeviceProfile,
    sourceId: String,
    channelId: String,
    streamType: ResolvedStreamType,
): PlaybackCompatibilityKey {
    // Hashed so the key does not expose device or source identifiers directly.
    val stableMaterial = listOf(
        deviceProfile.manufacturer,
        deviceProfile.model,
        deviceProfile.device,
        deviceProfile.hardware,
        sourceId,
        channelId,
        streamType.name,
    ).joinToString("\u0000")
    // The NUL separator keeps field boundaries apart, so the fields ("ab","c") and ("a","bc") hash
    // differently.
    return PlaybackCompatibilityKey(stableMaterial.sha256())
}

private fun String.sha256(): String {
    val bytes = MessageDigest.getInstance("SHA-256").digest(toByteArray(Charsets.UTF_8))
    // The 32 digest bytes become a 64-character hex string.
    return bytes.joinToString(separator = "", transform = Byte::toHexDigits)
}

private const val PREFERENCES_NAME = "nerdy_playback_compatibility"

private const val PREFERENCES_KEY = "entries"
