package com.nordavex.nerdypopcorn.data

import android.util.Log
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.xtream.ProviderRequestIdentity
import com.nordavex.nerdypopcorn.xtream.applyTo
import java.net.HttpURLConnection
import java.security.MessageDigest

private const val M3U_ID_TAG = "NerdyM3uClient"

fun HttpURLConnection.applyM3uProviderRequestHeaders(identity: ProviderRequestIdentity) {
    setRequestProperty("Accept", "*/*")
    identity.applyTo(this)
}

/**
 * Gives every channel whose id or stream id was already seen a new, deterministic pair of ids
 * derived from its content and position. Returns the input list unchanged when nothing collides.
 */
internal fun ensureUniqueM3uChannelIdentities(channels: List<Channel>): List<Channel> {
    // A list of zero or one channel cannot contain a duplicate.
    if (channels.size < 2) return channels

    val seenStableIds = HashSet<String>()
    val seenNumericIds = HashSet<Int>()
    var repairedCount = 0
    val repaired = channels.mapIndexed { index, channel ->
        if (channel.id !in seenStableIds && channel.streamId !in seenNumericIds) {
            seenStableIds += channel.id
            seenNumericIds += channel.streamId
            return@mapIndexed channel
        }

        // The index is part of the seed, so two identical channels at different positions still
        // get different ids.
        val stableSeed = listOf(
            "m3u-live-repair",
            channel.streamUrl.orEmpty(),
            channel.name,
            channel.categoryId,
            channel.epgChannelId.orEmpty(),
            index,
        ).joinToString("|")
        // Salt the seed with an attempt counter until the derived ids are free.
        var attempt = 0
        var nextNumericId: Int
        var nextStableId: String
        do {
            // A zero hash becomes 1 so every repaired stream id is positive.
            nextNumericId = stablePositiveM3uId("${stableSeed}|$attempt")
                .takeIf { it > 0 }
                ?: 1
            nextStableId = "m3u-live-$nextNumericId"
            attempt++
        } while (nextNumericId in seenNumericIds || nextStableId in seenStableIds)
        seenNumericIds += nextNumericId
        seenStableIds += nextStableId
        repairedCount++
        channel.copy(id = nextStableId, streamId = nextNumericId)
    }
    // Returning the original list when nothing changed keeps reference equality for callers.
    if (repairedCount > 0) {
        Log.w(M3U_ID_TAG, "m3u_cached_channel_ids_repaired count=$repairedCount total=${channels.size}")
        return repaired
    }
    return channels
}

/** First four bytes of the SHA-256 digest as a non-negative int. */
private fun stablePositiveM3uId(value: String): Int {
    val digest = MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
    val packed = ((digest[0].toInt() and 0xFF) shl 24) or
        ((digest[1].toInt() and 0xFF) shl 16) or
        ((digest[2].toInt() and 0xFF) shl 8) or
        (digest[3].toInt() and 0xFF)
    // Clearing the sign bit keeps the result in 0..Int.MAX_VALUE; 0x80000001 becomes 1.
    return packed and Int.MAX_VALUE
}

internal fun m3uPlaylistTooLargeMessage(limitBytes: Long): String =
    "M3U playlist is too large to load on this device. Limit is ${limitBytes.toMegabytes()} MB."

/**
 * Rounds down to whole MB but never shows 0; a 500 KB limit reads as 1 MB.
 */
private fun Long.toMegabytes(): Long = (this / (1024 * 1024)).coerceAtLeast(1L)
