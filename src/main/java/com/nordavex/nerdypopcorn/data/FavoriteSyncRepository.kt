/*
 * Matches favourite channels from a share payload against the local channel list, and converts
 * between channels, transfer records and JSON. buildFavoriteImportPreview normalises every local
 * channel once into a lookup index. It then walks the imported favourites in order, trying stream
 * id, tvg id, exact name, name plus category and finally a fuzzy name score. A local channel that
 * has been claimed leaves the remaining pool, so later imports cannot take it. Other helpers read
 * JSON with several key spellings, hash a source id into a fingerprint and mask API keys in URIs
 * for logs.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory
import org.json.JSONArray
import org.json.JSONObject
import java.net.URI
import java.security.MessageDigest
import java.util.Locale

/**
 * Share codes for live TV favourites: isConfigured tells whether sharing and import can be used at
 * all.
 */
interface FavoriteSyncRepository {
    fun isConfigured(): Boolean

    suspend fun shareFavorites(sourceId: String, channels: List<FavoriteTransferChannel>): Result<FavoriteShareCode>

    suspend fun importFavorites(sourceId: String, shareCode: String): Result<FavoriteImportPackage>
}

/**
 * Runs after lowercasing, so any run of characters other than a-z and 0-9 collapses to one space.
 */
private val FAVORITE_NON_ALNUM_REGEX = Regex("[^a-z0-9]+")

private val FAVORITE_WHITESPACE_REGEX = Regex("\\s+")

fun buildFavoriteImportPreview(
    importedFavorites: List<FavoriteTransferChannel>,
    localChannels: List<Channel>,
    localCategories: List<LiveCategory>,
    existingFavorites: List<Channel>
): FavoriteImportPreview {
    // Category names are normalised once, so local fingerprints compare by normalised name rather
    // than raw id.
    val categoryNameById = localCategories.associate { category ->
        category.id to normalizedFavoriteText(category.name)
    }
    // A negative stream id becomes an empty key instead of a number.
    val preparedChannels = localChannels.map { channel ->
        PreparedFavoriteChannel(
            channel = channel,
            streamId = channel.streamId.takeIf { it >= 0 }?.toString().orEmpty(),
            normalizedName = normalizedFavoriteText(channel.name),
            normalizedTvgId = normalizedFavoriteText(channel.epgChannelId),
            categoryFingerprint = channel.categoryFingerprint(categoryNameById)
        )
    }
    val indexes = FavoriteMatchIndex(preparedChannels)
    // Entries are removed as they are claimed, so the outcome depends on import order: earlier
    // favourites get first pick.
    val remainingChannels = indexes.channelsById.toMutableMap()
    val matched = mutableListOf<FavoriteImportMatch>()
    val unmatched = mutableListOf<FavoriteTransferChannel>()

    importedFavorites.forEach { imported ->
        val match = imported.findFavoriteMatch(indexes, remainingChannels)
        if (match == null) {
            unmatched += imported
        } else {
            matched += match
            remainingChannels.remove(match.channel.id)
        }
    }

    return FavoriteImportPreview(
        importedCount = importedFavorites.size,
        matched = matched,
        unmatched = unmatched,
        existingFavorites = existingFavorites
    )
}

private fun FavoriteTransferChannel.findFavoriteMatch(
    indexes: FavoriteMatchIndex,
    remainingChannels: Map<String, PreparedFavoriteChannel>
): FavoriteImportMatch? {
    // Stream ids are trimmed but not otherwise normalised, and duplicates resolve to the first
    // unclaimed channel.
    streamId?.trim()?.takeIf { it.isNotBlank() }?.let { streamKey ->
        indexes.byStreamId[streamKey].firstRemaining(remainingChannels)?.let { channel ->
            return FavoriteImportMatch(this, channel.channel, "streamId")
        }
    }

    // Tvg id and name lookups need exactly one unclaimed candidate; an ambiguous hit falls through
    // to the next strategy.
    tvgId?.let(::normalizedFavoriteText)?.takeIf { it.isNotBlank() }?.let { tvgKey ->
        indexes.byTvgId[tvgKey].singleRemaining(remainingChannels)?.let { channel ->
            return FavoriteImportMatch(this, channel.channel, "tvgId")
        }
    }

    val normalizedChannelName = normalizedFavoriteText(channelName)
    if (normalizedChannelName.isNotBlank()) {
        indexes.byName[normalizedChannelName].singleRemaining(remainingChannels)?.let { channel ->
            return FavoriteImportMatch(this, channel.channel, "name")
        }

        // Uses the category name, or the category id when the name normalises to blank. This
        // mirrors the local fingerprint, which also prefers the name, so "News" and "NEWS!" both
        // become "news".
        val categoryFingerprint = normalizedFavoriteText(categoryName)
            .ifBlank { normalizedFavoriteText(categoryId) }
            .takeIf { it.isNotBlank() }
        if (categoryFingerprint != null) {
            indexes.byName[normalizedChannelName]
                ?.asSequence()
                ?.filter { prepared ->
                    prepared.channel.id in remainingChannels && prepared.categoryFingerprint == categoryFingerprint
                }
                ?.singleOrNull()
                ?.let { channel ->
                    return FavoriteImportMatch(this, channel.channel, "name_category")
                }
        }
    }

    // Reached only when every exact strategy found nothing or stayed ambiguous.
    return fuzzyFavoriteMatch(remainingChannels)
}

private fun FavoriteTransferChannel.fuzzyFavoriteMatch(
    remainingChannels: Map<String, PreparedFavoriteChannel>
): FavoriteImportMatch? {
    val normalizedChannelName = normalizedFavoriteText(channelName)
    // Normalised names shorter than five characters are never fuzzy-matched.
    if (normalizedChannelName.length < 5) return null

    val categoryFingerprint = normalizedFavoriteText(categoryName).ifBlank {
        normalizedFavoriteText(categoryId)
    }

    // Keep the exact index authoritative, but allow a conservative pass for
    // user-edited provider names. Score channel name plus category agreement
    // only; ambiguous scores are left unmatched and reported in preview.
    val ranked = remainingChannels.values
        .asSequence()
        .map { prepared ->
            val categoryMatch = categoryFingerprint.isNotBlank() && prepared.categoryFingerprint == categoryFingerprint
            // The score is 1 minus the edit distance over the longer length. For "sky sports one"
            // against "sky sport one", the distance is 1 and the length is 14, which gives about
            // 0.929. That passes the 0.90 bar only when categories agree, because without
            // agreement the bar is 0.94.
            val nameScore = favoriteNameSimilarity(normalizedChannelName, prepared.normalizedName)
            Triple(prepared, nameScore, categoryMatch)
        }
        .filter { (_, score, categoryMatch) ->
            score >= if (categoryMatch) 0.90 else 0.94
        }
        .toList()
        .sortedByDescending { it.second }
    // An empty ranked list means no candidate cleared its threshold.
    val best = ranked.firstOrNull() ?: return null
    val bestScore = best.second
    val secondScore = ranked.getOrNull(1)?.second
    // The winner must lead the runner-up by at least 0.08. Scores of 0.95 and 0.90 differ by about
    // 0.05, so the import stays unmatched rather than picking one.
    return if (secondScore == null || bestScore - secondScore >= 0.08) {
        // The reason records the score with two decimals in US format, for example "fuzzy_0.93".
        FavoriteImportMatch(this, best.first.channel, "fuzzy_${"%.2f".format(Locale.US, bestScore)}")
    } else {
        null
    }
}

/**
 * Returns a value from 0.0 to 1.0, and blank input scores 0.0 even against another blank.
 */
private fun favoriteNameSimilarity(left: String, right: String): Double {
    if (left.isBlank() || right.isBlank()) return 0.0
    if (left == right) return 1.0
    val maxLength = maxOf(left.length, right.length)
    if (maxLength == 0) return 0.0
    return 1.0 - (levenshteinDistance(left, right).toDouble() / maxLength.toDouble())
}

/**
 * Computes the standard edit distance with two rolling rows instead of a full matrix, using memory
 * proportional to the right string's length.
 */
private fun levenshteinDistance(left: String, right: String): Int {
    if (left == right) return 0
    if (left.isEmpty()) return right.length
    if (right.isEmpty()) return left.length

    var previous = IntArray(right.length + 1) { it }
    var current = IntArray(right.length + 1)
    for (leftIndex in 1..left.length) {
        current[0] = leftIndex
        for (rightIndex in 1..right.length) {
            val cost = if (left[leftIndex - 1] == right[rightIndex - 1]) 0 else 1
            current[rightIndex] = minOf(
                current[rightIndex - 1] + 1,
                previous[rightIndex] + 1,
                previous[rightIndex - 1] + cost
            )
        }
        // Swapping rows leaves the finished row in previous, which is why the result is read from
        // previous after the loop.
        val swap = previous
        previous = current
        current = swap
    }
    return previous[right.length]
}

/**
 * Uses the normalised category name when one is known and non-blank, otherwise the normalised raw
 * id. A null categoryId yields an empty fingerprint.
 */
private fun Channel.categoryFingerprint(categoryNameById: Map<String, String>): String {
    return categoryId
        ?.let { categoryNameById[it] }
        ?.takeIf { it.isNotBlank() }
        ?: normalizedFavoriteText(categoryId)
}

/**
 * Unlike singleRemaining, duplicates are tolerated here and the first unclaimed one wins.
 */
private fun List<PreparedFavoriteChannel>?.firstRemaining(
    remainingChannels: Map<String, PreparedFavoriteChannel>
): PreparedFavoriteChannel? {
    return this?.firstOrNull { it.channel.id in remainingChannels }
}

/**
 * Returns null both when nothing is unclaimed and when more than one candidate is.
 */
private fun List<PreparedFavoriteChannel>?.singleRemaining(
    remainingChannels: Map<String, PreparedFavoriteChannel>
): PreparedFavoriteChannel? {
    return this?.asSequence()
        ?.filter { prepared -> prepared.channel.id in remainingChannels }
        ?.singleOrNull()
}

/**
 * "Sky Sports & News HD!" becomes "sky sports and news hd", and null becomes an empty string.
 */
private fun normalizedFavoriteText(value: String?): String {
    return value.orEmpty()
        .lowercase(Locale.US)
        .replace("&", " and ")
        .replace(FAVORITE_NON_ALNUM_REGEX, " ")
        .trim()
        .replace(FAVORITE_WHITESPACE_REGEX, " ")
}

/**
 * Strips everything except A-Z and 0-9 after uppercasing, so " ab-12 cd " becomes "AB12CD".
 */
internal fun normalizedFavoriteCode(value: String): String {
    return value.trim().uppercase(Locale.US).replace(Regex("[^A-Z0-9]"), "")
}

/**
 * optString gives "" for a missing key, and the literal text "null" is rejected as well. Either
 * case throws IllegalStateException through error().
 */
internal fun JSONObject.requiredString(name: String): String {
    return optString(name)
        .takeIf { it.isNotBlank() && it != "null" }
        ?: error("Favorites Sync response is missing $name.")
}

/**
 * Tries the names in the given order and returns the first non-null result from optionalString.
 */
private fun JSONObject.firstString(vararg names: String): String? {
    return names.firstNotNullOfOrNull { optionalString(it) }
}

/**
 * Entries that are not objects, or that carry none of the three name keys, are skipped silently. A
 * blank stream id is stored as null.
 */
internal fun JSONArray.toFavoriteTransferChannels(): List<FavoriteTransferChannel> {
    return buildList {
        for (index in 0 until length()) {
            val item = optJSONObject(index) ?: continue
            val name = item.firstString("channelName", "name", "displayName") ?: continue
            add(
                FavoriteTransferChannel(
                    streamId = item.firstString("streamId", "stream_id")?.takeIf { it.isNotBlank() },
                    channelName = name,
                    categoryId = item.firstString("categoryId", "category_id"),
                    categoryName = item.firstString("categoryName", "category_name"),
                    tvgId = item.firstString("tvgId", "tvg_id", "epgChannelId", "epg_channel_id")
                )
            )
        }
    }
}

/**
 * Absent values are written as JSONObject.NULL, so every key is present in the output.
 */
internal fun FavoriteTransferChannel.toJson(): JSONObject {
    return JSONObject()
        .putNullable("streamId", streamId)
        .put("channelName", channelName)
        .putNullable("categoryId", categoryId)
        .putNullable("categoryName", categoryName)
        .putNullable("tvgId", tvgId)
}

private fun JSONObject.putNullable(name: String, value: String?): JSONObject {
    return put(name, value ?: JSONObject.NULL)
}

/**
 * A negative stream id is sent as null instead of a number.
 */
fun Channel.toFavoriteTransferChannel(categoryName: String?): FavoriteTransferChannel {
    return FavoriteTransferChannel(
        streamId = streamId.takeIf { it >= 0 }?.toString(),
        channelName = name,
        categoryId = categoryId,
        categoryName = categoryName,
        tvgId = epgChannelId
    )
}

/**
 * The id is trimmed, but an id that is blank after trimming is hashed unchanged. Only the first 32
 * of the 64 hex characters are kept.
 */
fun favoritePlaylistFingerprint(sourceId: String): String {
    return sha256Hex("source:${sourceId.trim().ifBlank { sourceId }}").take(32)
}

/**
 * Each digest byte is formatted as two lowercase hex digits, giving 64 characters for SHA-256.
 */
private fun sha256Hex(value: String): String {
    return MessageDigest.getInstance("SHA-256")
        .digest(value.toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }
}

/**
 * Case-insensitive; replaces everything after x-api-key= up to the next ampersand with three
 * asterisks.
 */
internal fun URI.redactedApiKeyForLogs(): String {
    return toString().replace(Regex("(?i)(x-api-key=)[^&]+"), "$1***")
}
