/*
 * Builds a fingerprint of a live playlist by turning each category and channel into a pipe-joined
 * key string, then folding each key list into two 64-bit hashes with different multipliers, kept
 * alongside the list sizes.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory

/**
 * Data class equality compares all six fields, so equal fingerprints need matching counts and both
 * hash pairs.
 */
internal data class StartupPlaylistFingerprint(
    val categoryCount: Int,
    val channelCount: Int,
    val categoryHash: Long,
    val categoryHash2: Long,
    val channelHash: Long,
    val channelHash2: Long,
)

/**
 * Hashes the category and channel lists in order, each with two independent hash functions, so a
 * changed name, id, stream or order changes the fingerprint.
 */
internal fun startupPlaylistFingerprint(
    categories: List<LiveCategory>,
    channels: List<Channel>,
): StartupPlaylistFingerprint {
    val categoryKeys = categories.map { category -> "${category.id}|${category.name}" }
    /**
     * The channel key covers every listed field, so any one field changing alters the key.
     */
    val channelKeys = channels.map { channel ->
        "${channel.id}|${channel.streamId}|${channel.categoryId}|${channel.name}|${channel.epgChannelId}|${channel.streamUrl}"
    }
    return StartupPlaylistFingerprint(
        categoryCount = categories.size,
        channelCount = channels.size,
        categoryHash = categoryKeys.polynomialHash(31L),
        categoryHash2 = categoryKeys.polynomialHash(1_000_003L),
        channelHash = channelKeys.polynomialHash(31L),
        channelHash2 = channelKeys.polynomialHash(1_000_003L),
    )
}

/**
 * Starts at 17 and mixes each key's length before its characters, so ["ab"] and ["a","b"] differ;
 * Long overflow wraps silently, e.g. with 31 and ["a"]: 17*31+1=528, then 528*31+97=16465.
 */
private fun List<String>.polynomialHash(multiplier: Long): Long =
    fold(17L) { hash, key -> key.fold(hash * multiplier + key.length) { acc, char -> acc * multiplier + char.code } }
