/*
 * Builds a cache key by hashing four fields with SHA-256 and returning 64 lowercase hex
 * characters.
 */
@file:JvmName("BrowseDescriptionCacheKt")

package com.nordavex.nerdypopcorn.data

import java.nio.ByteBuffer
import java.security.MessageDigest

internal fun movieBrowseDescriptionKey(sourceId: String, providerFingerprint: String, version: Int, title: String): String {
    val digest = MessageDigest.getInstance("SHA-256")
    listOf(sourceId, providerFingerprint, version.toString(), title).forEach { value ->
        digest.update(ByteBuffer.allocate(Int.SIZE_BYTES).putInt(value.toByteArray().size).array())
        digest.update(value.toByteArray())
    }
    // Infix calls run left to right, so (byte and 255) ushr 4 yields the high nibble.
    return buildString(64) { digest.digest().forEach { byte -> append("0123456789abcdef"[byte.toInt() and 255 ushr 4]); append("0123456789abcdef"[byte.toInt() and 15]) } }
}
