/*
 * Holds per-source and combined Live TV organization state as an immutable data class and converts
 * it to and from JSON for storage. Reads go through toLiveTvOrganizationSettings, which returns
 * the default on blank, unparsable or wrong-version input; otherwise
 * liveTvOrganizationSettingsFromJson caps array sizes, trims and length-limits text, and drops
 * entries without an id. Writes go through toStorageString, where putOptional leaves out blank
 * optional fields. Update methods return copies and trim source ids so that forSource lookups find
 * them. Free helpers match stored hints and legacy category identities against live channels and
 * categories.
 */
package com.nordavex.nerdypopcorn.settings

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * Every update method returns a new copy, so callers must keep and persist the returned value.
 */
data class LiveTvOrganizationSettings(
    val version: Int = 1,
    val sources: List<LiveTvSourceOrganization> = emptyList(),
    val combinedFavoriteChannelOrder: List<String> = emptyList(),
) {

    // Falls back to an organization stored without a source id when no exact match exists.
    fun forSource(sourceId: String?): LiveTvSourceOrganization? {
        // A null id becomes empty, which only matches a source stored with a blank id, either
        // exactly or through the fallback below.
        val normalizedSourceId = sourceId?.trim().orEmpty()
        return sources.firstOrNull { it.sourceId == normalizedSourceId }
            ?: sources.firstOrNull { it.sourceId.isBlank() }
    }

    /**
     * The result has at most one source, and the combined favorite order is always cleared. A
     * blank-id fallback match is rewritten to the trimmed requested id, so " tv1 " yields a single
     * source whose id is "tv1".
     */
    fun scopedToSource(sourceId: String): LiveTvOrganizationSettings {
        val scoped = forSource(sourceId)
        return if (scoped == null) {
            copy(
                sources = emptyList(),
                combinedFavoriteChannelOrder = emptyList(),
            )
        } else {
            copy(
                sources = listOf(scoped.copy(sourceId = sourceId.trim())),
                combinedFavoriteChannelOrder = emptyList(),
            )
        }
    }

    /**
     * Drops any source with the same trimmed id and appends the new one at the end. As long as
     * every add goes through here, sources holds one entry per id.
     */
    fun withSource(source: LiveTvSourceOrganization): LiveTvOrganizationSettings {
        val normalizedSourceId = source.sourceId.trim()
        return copy(
            sources = sources
                .filterNot { it.sourceId == normalizedSourceId }
                .plus(source.copy(sourceId = normalizedSourceId)),
        )
    }

    /**
     * Only the slots already holding the given channels' ids are reordered; other stored ids keep
     * their places, as traced in mergeFavoriteOrderSubset.
     */
    fun withCombinedFavoriteChannelOrder(channels: List<Channel>): LiveTvOrganizationSettings =
        copy(
            combinedFavoriteChannelOrder = mergeFavoriteOrderSubset(
                combinedFavoriteChannelOrder,
                channels.map(Channel::id),
            ),
        )

    // Channels named in the stored order come first, in that order; the rest keep their original order.
    fun orderCombinedFavoriteChannels(channels: List<Channel>): List<Channel> {
        // An empty stored order, or fewer than two channels, returns the list unchanged.
        if (combinedFavoriteChannelOrder.isEmpty() || channels.size < 2) return channels
        // associateBy keeps the last channel when ids repeat.
        val byId = channels.associateBy(Channel::id)
        val ordered = combinedFavoriteChannelOrder.mapNotNull { id -> byId[id] }
        val orderedIds = ordered.map(Channel::id).toSet()
        // Filtering by id drops every duplicate of an already ordered id, not only the one that
        // was placed.
        val remaining = channels.filterNot { it.id in orderedIds }
        return ordered + remaining
    }
}

/**
 * A stored category whose type is missing or unknown is read as Custom when its id starts with
 * this prefix.
 */
internal const val LIVE_TV_CUSTOM_CATEGORY_PREFIX = "custom:"
/**
 * The reader accepts only this exact version and falls back to defaults for any other.
 */
internal const val LIVE_TV_ORGANIZATION_SCHEMA_VERSION = 1

private const val LEGACY_PROVIDER_CATEGORY_NAME = "Channels"
/**
 * Parsing stops at these counts and silently ignores later entries.
 */
private const val MAX_ORGANIZED_CATEGORIES = 1_000
private const val MAX_CHANNEL_REFERENCES = 100_000
private const val MAX_ORGANIZATION_SOURCES = 20
private const val MAX_CATEGORY_ID_LENGTH = 240
private const val MAX_CATEGORY_NAME_LENGTH = 160
private const val MAX_SOURCE_ID_LENGTH = 240
private const val MAX_CHANNEL_ID_LENGTH = 240
private const val MAX_CHANNEL_NAME_LENGTH = 500
private const val MAX_EPG_ID_LENGTH = 500

/**
 * Trims the text, rejects blank values and the literal "null" in any case, then lowercases with
 * Locale.US so comparisons don't depend on the device locale; " BBC One " becomes "bbc one".
 */
internal fun String?.normalizedIdentity(): String? = orEmpty().trim().takeIf { it.isNotBlank() && !it.equals("null", ignoreCase = true) }?.lowercase(Locale.US)
/**
 * Null becomes empty, and lowercasing uses Locale.US, so the keys are the same on every device.
 */
internal fun String?.categoryIdentityKey(): String =
    (orEmpty()).lowercase(Locale.US).replace(Regex(""), "").replace(Regex(""), " ").trim()

/**
 * Scores each category not in excludedCategoryIds by token overlap with the legacy identity. It
 * keeps scores of at least 0.7 and returns the top one only when no close second exists.
 */
internal fun uniqueCategoryIdentityMatch(
    categories: List<LiveCategory>,
    legacyIdentity: String,
    excludedCategoryIds: Set<String>,
): LiveCategory? {
    val tokens = legacyIdentity.categoryIdentityKey()
        .split(*charArrayOf())
        .filter(String::isNotBlank)
    if (tokens.isEmpty()) return null
    val matches = categories.asSequence()
        .filter { category -> category.id !in excludedCategoryIds }
        .map { category ->
            val categoryTokens = category.name.categoryIdentityKey()
                .split(*charArrayOf())
                .filter(String::isNotBlank)
            val categoryTokenSet = categoryTokens.toSet()
            val matched = tokens.count(categoryTokenSet::contains)
            // Share of matching tokens; zero when no identity token contains a letter.
            val score = if (matched <= 0 || tokens.isEmpty() || tokens.none { token -> token.any(Char::isLetter) }) {
                0.0
            } else {
                // Dividing by the larger token count penalizes extra tokens on either side.
                // Identity tokens [sports, hd] against category tokens [sports, hd, uk] give 2/3,
                // about 0.67, which is rejected; against [hd, sports] they give 1.0.
                matched.toDouble() / maxOf(tokens.size, categoryTokens.size)
            }
            category to score
        }
        .filter { (_, score) -> score >= 0.7 }
        .sortedByDescending { it.second }
        .toList()
    if (matches.isEmpty()) return null

    // A runner-up scoring within 0.15 of the best makes the match ambiguous.
    val best = matches.first()
    val runnerUp = matches.getOrNull(1)
    // A best of 1.0 with a runner-up of 0.9 differs by 0.1, so the result is null; with a
    // runner-up of 0.8 the best is returned.
    return best.first.takeUnless { runnerUp != null && best.second - runnerUp.second < 0.15 }
}

/**
 * True only when the stream ids are equal and the hint's trimmed, non-blank source category id
 * equals the channel's categoryId. A missing or blank hint category never matches.
 */
internal fun matchesHintStreamInsideCategory(channel: Channel, hint: LiveTvChannelHint): Boolean {
    if (hint.streamId != channel.streamId) return false
    return hint.sourceCategoryId?.trim()?.takeIf(String::isNotBlank)?.let { it == channel.categoryId } == true
}

/**
 * Either a normalized EPG id match or a normalized name match is enough. A hint with neither value
 * usable matches any channel.
 */
internal fun matchesStableHint(channel: Channel, hint: LiveTvChannelHint): Boolean {
    val hintEpg = hint.epgChannelId.normalizedIdentity()
    val hintName = hint.name.normalizedIdentity()
    if (hintEpg == null && hintName == null) return true
    return hintEpg != null && hintEpg == channel.epgChannelId.normalizedIdentity() ||
        hintName != null && hintName == channel.name.normalizedIdentity()
}

/**
 * Fills the slots of previous that hold requested ids with the requested ids in requested order,
 * then appends what is left. For previous [a,b,c,d] and requested [e,b], slot b takes e and b is
 * appended, giving [a,e,c,d,b]. Each id appears only once in the result.
 */
internal fun mergeFavoriteOrderSubset(
    previous: List<String>,
    requested: List<String>,
): List<String> {
    val replacement = requested
        .mapNotNull { id -> id.takeIf(String::isNotBlank) }
        .distinct()
    val replacementIds = replacement.toHashSet()
    val replacementIterator = replacement.iterator()
    // De-duplicating previous first ensures each slot is counted once when requested ids are
    // handed out.
    val merged = previous.distinct().map { id ->
        if (id in replacementIds && replacementIterator.hasNext()) replacementIterator.next() else id
    }.toMutableList()
    // Requested ids beyond the number of matching slots go to the end, in requested order.
    while (replacementIterator.hasNext()) merged += replacementIterator.next()
    return merged
}

/**
 * Maps a key to a channel only when exactly one channel yields that key. A repeated key is removed
 * and remembered so that a third occurrence can't add it back. Null keys are skipped, and
 * insertion order is kept.
 */
private fun <K : Any> List<Channel>.uniqueChannelIndex(selector: (Channel) -> K?): Map<K, Channel> {
    val channels = LinkedHashMap<K, Channel>()
    val duplicates = LinkedHashSet<K>()
    forEach { channel ->
        val key = selector(channel) ?: return@forEach
        if (key in duplicates) return@forEach
        if (channels.containsKey(key)) {
            channels.remove(key)
            duplicates += key
        } else {
            channels[key] = channel
        }
    }
    return channels
}

internal fun liveTvOrganizationSettingsFromJson(
    value: JSONObject?,
    default: LiveTvOrganizationSettings = LiveTvOrganizationSettings(),
): LiveTvOrganizationSettings {
    if (value == null) return default
    // A missing version is treated as the current schema.
    val version = value.optInt("version", LIVE_TV_ORGANIZATION_SCHEMA_VERSION)
    if (version !in LIVE_TV_ORGANIZATION_SCHEMA_VERSION..LIVE_TV_ORGANIZATION_SCHEMA_VERSION) return default
    // At most MAX_ORGANIZATION_SOURCES objects are read, and sources that parse to nothing are
    // dropped.
    return LiveTvOrganizationSettings(
        version = version,
        sources = jsonObjects(value.optJSONArray("sources"), MAX_ORGANIZATION_SOURCES).mapNotNull { it.toLiveTvSourceOrganizationOrNull() },
        combinedFavoriteChannelOrder = stringValues(
            value.optJSONArray("combinedFavoriteChannelOrder"),
            MAX_CHANNEL_REFERENCES,
        ),
    )
}

internal fun LiveTvOrganizationSettings.toStorageString(): String = toJsonObject().toString()

/**
 * Any exception, such as malformed JSON, yields the default instead of propagating.
 */
internal fun String?.toLiveTvOrganizationSettings(
    default: LiveTvOrganizationSettings = LiveTvOrganizationSettings(),
): LiveTvOrganizationSettings = try {
    if (isNullOrBlank()) default else liveTvOrganizationSettingsFromJson(JSONObject(this), default)
} catch (e: Exception) {
    default
}

/**
 * Sources are written in list order, which keeps the replacement order from withSource across a
 * round trip.
 */
internal fun LiveTvOrganizationSettings.toJsonObject(): JSONObject = JSONObject()
    .put("version", version)
    .put("combinedFavoriteChannelOrder", JSONArray(combinedFavoriteChannelOrder))
    .put("sources", JSONArray().apply { sources.forEach { put(it.toJsonObject()) } })

private fun LiveTvSourceOrganization.toJsonObject(): JSONObject = JSONObject()
    .put("sourceId", sourceId)
    .put("favoriteChannelOrder", JSONArray(favoriteChannelOrder))
    .put("catchupChannelOrder", JSONArray(catchupChannelOrder))
    .put("categories", JSONArray().apply { categories.forEach { put(it.toJsonObject()) } })
    .put("channelHints", JSONArray().apply { channelHints.forEach { put(it.toJsonObject()) } })

/**
 * The type is written by enum name, and the reader restores it only on an exact name match;
 * otherwise it infers the type from the id.
 */
private fun LiveTvOrganizedCategory.toJsonObject(): JSONObject {
    val value = JSONObject()
        .put("", id)
        .put("name", name)
        .put("type", type.name)
        .putOptional("sourceCategoryId", sourceCategoryId)
        .putOptional("providerName", providerName)
        .putOptional("customName", customName)
        .put("hidden", hidden)
        .put("channelOrder", JSONArray(channelOrder))
        .put("addedChannelIds", JSONArray(addedChannelIds))
        .put("removedChannelIds", JSONArray(removedChannelIds))
    return value
}

private fun LiveTvChannelHint.toJsonObject(): JSONObject = JSONObject()
    .put("", id)
    .putOptional("streamId", streamId)
    .putOptional("", epgChannelId)
    .putOptional("name", name)
    .putOptional("sourceCategoryId", sourceCategoryId)
    .putOptional("customName", customName)
    .putOptional("manualEpgSourceId", manualEpgSourceId)
    .putOptional("manualEpgChannelId", manualEpgChannelId)
    .put("hidden", hidden)

/**
 * Repeated category or hint ids keep their first occurrence.
 */
private fun JSONObject.toLiveTvSourceOrganizationOrNull(): LiveTvSourceOrganization? {
    val categories = jsonObjects(optJSONArray("categories"), MAX_ORGANIZED_CATEGORIES)
        .mapNotNull { it.toLiveTvOrganizedCategoryOrNull() }
        .distinctBy(LiveTvOrganizedCategory::id)
    val hints = jsonObjects(optJSONArray("channelHints"), MAX_CHANNEL_REFERENCES)
        .mapNotNull { it.toLiveTvChannelHintOrNull() }
        .distinctBy(LiveTvChannelHint::id)
    val favorites = stringValues(optJSONArray("favoriteChannelOrder"), MAX_CHANNEL_REFERENCES)
    val recents = stringValues(optJSONArray("catchupChannelOrder"), MAX_CHANNEL_REFERENCES)
    // A source with no categories, hints, favorites or catch-up entries is discarded rather than
    // stored empty.
    if (categories.isEmpty() && hints.isEmpty() && favorites.isEmpty() && recents.isEmpty()) return null
    // A missing sourceId becomes empty, which makes this source the blank fallback in forSource.
    return LiveTvSourceOrganization(
        sourceId = optionalJsonText("sourceId", MAX_SOURCE_ID_LENGTH).orEmpty(),
        categories = categories,
        channelHints = hints,
        favoriteChannelOrder = favorites,
        catchupChannelOrder = recents,
    )
}

private fun JSONObject.toLiveTvOrganizedCategoryOrNull(): LiveTvOrganizedCategory? {
    val id = optionalJsonText("", MAX_CATEGORY_ID_LENGTH) ?: return null
    val type = optString("type")
        .let { rawType -> LiveTvOrganizedCategoryType.entries.firstOrNull { it.name == rawType } }
        ?: if (id.startsWith(LIVE_TV_CUSTOM_CATEGORY_PREFIX)) LiveTvOrganizedCategoryType.Custom else LiveTvOrganizedCategoryType.Provider
    val rawName = optionalJsonText("name", MAX_CATEGORY_NAME_LENGTH).orEmpty()
    // A provider category stored under the legacy fallback name gets an empty name.
    val name = rawName.takeUnless { type == LiveTvOrganizedCategoryType.Provider && it == LEGACY_PROVIDER_CATEGORY_NAME } ?: ""
    return LiveTvOrganizedCategory(
        id = id,
        name = name,
        type = type,
        sourceCategoryId = optionalJsonText("sourceCategoryId", MAX_CATEGORY_ID_LENGTH),
        providerName = optionalJsonText("providerName", MAX_CATEGORY_NAME_LENGTH),
        customName = optionalJsonText("customName", MAX_CATEGORY_NAME_LENGTH),
        hidden = optBoolean("hidden", false),
        channelOrder = stringValues(optJSONArray("channelOrder"), MAX_CHANNEL_REFERENCES),
        addedChannelIds = stringValues(optJSONArray("addedChannelIds"), MAX_CHANNEL_REFERENCES),
        removedChannelIds = stringValues(optJSONArray("removedChannelIds"), MAX_CHANNEL_REFERENCES),
    )
}

private fun JSONObject.toLiveTvChannelHintOrNull(): LiveTvChannelHint? {
    val id = optionalJsonText("", MAX_CHANNEL_ID_LENGTH) ?: return null
    return LiveTvChannelHint(
        id = id,
        streamId = optInt("streamId", -1).takeIf { it >= 0 },
        epgChannelId = optionalJsonText("", MAX_EPG_ID_LENGTH),
        name = optionalJsonText("name", MAX_CHANNEL_NAME_LENGTH),
        sourceCategoryId = optionalJsonText("sourceCategoryId", MAX_CATEGORY_ID_LENGTH),
        customName = optionalJsonText("customName", MAX_CHANNEL_NAME_LENGTH),
        manualEpgSourceId = optionalJsonText("manualEpgSourceId", MAX_EPG_ID_LENGTH),
        manualEpgChannelId = optionalJsonText("manualEpgChannelId", MAX_EPG_ID_LENGTH),
        hidden = optBoolean("hidden", false),
    )
}

/**
 * Reads at most limit positions and skips JSON nulls. Each value is trimmed and truncated, values
 * that are blank or read "null" are dropped, and duplicates are removed, keeping the first
 * occurrence.
 */
private fun stringValues(values: JSONArray?, limit: Int): List<String> {
    if (values == null) return emptyList()
    val result = ArrayList<String>(minOf(values.length(), limit))
    for (index in 0 until minOf(values.length(), limit)) {
        if (values.isNull(index)) continue
        result += values.optString(index).sanitizedJsonText(MAX_CATEGORY_ID_LENGTH) ?: continue
    }
    return result.distinct()
}

/**
 * The limit counts array positions, not kept objects, so non-object entries still use up the
 * budget.
 */
private fun jsonObjects(values: JSONArray?, limit: Int): List<JSONObject> {
    if (values == null) return emptyList()
    return buildList {
        for (index in 0 until minOf(values.length(), limit)) {
            values.optJSONObject(index)?.let(::add)
        }
    }
}

/**
 * An absent or JSON-null field gives null, and so does text that sanitizes to blank or "null".
 */
private fun JSONObject.optionalJsonText(name: String, max: Int): String? {
    if (!has(name) || isNull(name)) return null
    return optString(name).sanitizedJsonText(max)
}

private fun JSONObject.putOptional(name: String, value: Any?): JSONObject {
    // Strings are sanitized with no length cap. Non-strings are kept unless their text form is
    // blank, so a streamId of 0 is still written.
    val sanitized = if (value is String) value.sanitizedJsonText(Int.MAX_VALUE) else value
    if (sanitized != null && sanitized.toString().isNotBlank()) put(name, sanitized)
    return this
}

/**
 * Truncation happens before the blank and "null" check, so "  null  " becomes null after trimming.
 */
internal fun String?.sanitizedJsonText(max: Int): String? = this?.trim()
    ?.take(max)
    ?.takeIf { it.isNotBlank() && !it.equals("null", ignoreCase = true) }

/**
 * Only the name is lowercased; the group is just trimmed, so (" CNN ", " News ") gives "cnn|News".
 */
internal fun channelNameCategoryKey(name: String, group: String?): String =
    "${name.trim().lowercase(Locale.US)}|${(group ?: "").trim()}"
