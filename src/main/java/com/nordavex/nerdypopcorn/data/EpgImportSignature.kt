/*
 * Builds a SHA-256 hex fingerprint over the EPG endpoint, channel revision, credential flag,
 * assignments and each channel's guide fields, so a change in any of these inputs yields a
 * different signature.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel
import java.security.MessageDigest

internal fun epgImportSignature(
    endpoint: String,
    channelRevision: Int,
    hasStreamCredentials: Boolean,
    channels: List<Channel>,
    assignments: String = "",
): String {
    val digest = MessageDigest.getInstance("SHA-256")
    // Each value is prefixed with its byte length so adjacent values cannot run together.
    fun add(value: String) {
        val bytes = value.toByteArray(Charsets.UTF_8)
        digest.update(bytes.size.toString().toByteArray(Charsets.US_ASCII))
        digest.update(0)
        digest.update(bytes)
    }
    // The fixed tag is hashed first, so changing it changes every signature.
    add("epg-import-v1-future3-manual3h-channel-map-v5")
    add(endpoint)
    add(channelRevision.toString())
    add(hasStreamCredentials.toString())
    add(assignments)
    // Channel order is hashed too, so the same channels in a different order give a different
    // signature.
    channels.forEach { channel ->
        add(channel.id)
        add(channel.streamId.toString())
        add(channel.name)
        add(channel.epgChannelId ?: "")
        add(channel.catchup.toString())
    }
    // Each of the 32 digest bytes becomes two lowercase hex digits, giving 64 characters.
    return digest.digest().joinToString("") { "%02x".format(it) }
}
