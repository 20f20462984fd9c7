/*
 * Defines a store of learned live-stream quality badges, exposed as a StateFlow map, together with
 * pure helpers for it. resolveLearnedLiveQualityUpdate decides how one observation changes an
 * existing badge. The JSON pair writes badges and rebuilds them, dropping records that lack an ID
 * or a known label. badgeStorageKey builds the map key from a source ID and a channel ID.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.LearnedLiveQualityBadge
import com.nordavex.nerdypopcorn.domain.LearnedLiveQualityLabel
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveQualityObservation
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

/**
 * Quality badges learned from observed live streams, keyed by badgeStorageKey.
 */
interface LiveQualityBadgeRepository {
    val badges: StateFlow<Map<String, LearnedLiveQualityBadge>>

    suspend fun ensureLoaded()

    suspend fun recordLiveQuality(sourceId: String?, channel: Channel, observation: LiveQualityObservation)

    suspend fun clear()
}

/**
 * For example, source "a" and channel "7" give the key "a::7".
 */
internal fun badgeStorageKey(sourceId: String, channelId: String): String = "$sourceId::$channelId"

internal fun resolveLearnedLiveQualityUpdate(
    existing: LearnedLiveQualityBadge?,
    sourceId: String,
    channelId: String,
    observation: LiveQualityObservation,
): LiveQualityUpdateResult {
    // Unknown observations never overwrite anything, so an existing badge survives and a missing
    // one stays null.
    if (observation.qualityLabel == LearnedLiveQualityLabel.Unknown) {
        return LiveQualityUpdateResult(badge = existing, changed = false, reason = "unknown_quality")
    }

    // The first known observation for a channel creates its badge directly.
    if (existing == null) {
        return LiveQualityUpdateResult(
            badge = observation.toBadge(sourceId = sourceId, channelId = channelId),
            changed = true,
            reason = "new_quality",
        )
    }

    val incomingRank = observation.qualityLabel.rank
    val existingRank = existing.qualityLabel.rank

    // A higher rank replaces the badge wholesale, so measurements from the old badge are not
    // carried over.
    if (incomingRank > existingRank) {
        return LiveQualityUpdateResult(
            badge = observation.toBadge(sourceId = sourceId, channelId = channelId),
            changed = true,
            reason = "higher_quality_detected",
        )
    }

    // An equal rank merges measurements: each null field in the observation keeps the stored
    // value. Existing 1920 by 1080 with h264, plus an observation with null width and codec hevc,
    // yields 1920 by 1080 with hevc. Any pending lower-quality state is cleared.
    if (incomingRank == existingRank) {
        return LiveQualityUpdateResult(
            badge = existing.copy(
                width = observation.width ?: existing.width,
                height = observation.height ?: existing.height,
                bitrate = observation.bitrate ?: existing.bitrate,
                codec = observation.codec ?: existing.codec,
                lastUpdatedEpochMillis = observation.observedAtEpochMillis,
                pendingLowerQualityLabel = null,
                pendingLowerQualityCount = 0,
            ),
            changed = true,
            reason = "same_quality_refreshed",
        )
    }

    // A lower rank also replaces the badge at once. The new badge is built without the pending
    // lower-quality fields, so no count from the existing badge survives. Every branch except the
    // unknown-label one reports changed as true.
    return LiveQualityUpdateResult(
        badge = observation.toBadge(sourceId = sourceId, channelId = channelId),
        changed = true,
        reason = "loaded_channel_quality_changed",
    )
}

private fun LiveQualityObservation.toBadge(sourceId: String, channelId: String): LearnedLiveQualityBadge {
    return LearnedLiveQualityBadge(
        sourceId = sourceId,
        channelId = channelId,
        qualityLabel = qualityLabel,
        width = width,
        height = height,
        bitrate = bitrate,
        codec = codec,
        lastUpdatedEpochMillis = observedAtEpochMillis,
    )
}

/**
 * Labels are written by enum name, which is what optQualityLabel matches when reading. With
 * org.json, putting a null value removes the key, so null fields are left out of the object.
 */
internal fun LearnedLiveQualityBadge.toJson(): JSONObject {
    return JSONObject()
        .put("sourceId", sourceId)
        .put("channelId", channelId)
        .put("qualityLabel", qualityLabel.name)
        .put("width", width)
        .put("height", height)
        .put("bitrate", bitrate)
        .put("codec", codec)
        .put("lastUpdatedEpochMillis", lastUpdatedEpochMillis)
        .put("pendingLowerQualityLabel", pendingLowerQualityLabel?.name)
        .put("pendingLowerQualityCount", pendingLowerQualityCount)
}

/**
 * A missing or blank source ID or channel ID, or an unrecognised label, discards the whole record
 * rather than producing a partial badge.
 */
internal fun JSONObject.toLearnedLiveQualityBadge(): LearnedLiveQualityBadge? {
    val sourceId = optString("sourceId").takeIf { it.isNotBlank() } ?: return null
    val channelId = optString("channelId").takeIf { it.isNotBlank() } ?: return null
    val qualityLabel = optQualityLabel("qualityLabel") ?: return null

    // Non-positive or absent dimensions and bitrate become null, a missing timestamp becomes 0,
    // and a negative pending count is clamped to 0.
    return LearnedLiveQualityBadge(
        sourceId = sourceId,
        channelId = channelId,
        qualityLabel = qualityLabel,
        width = optionalPositiveInt("width"),
        height = optionalPositiveInt("height"),
        bitrate = optionalPositiveInt("bitrate"),
        codec = optString("codec").takeIf { it.isNotBlank() },
        lastUpdatedEpochMillis = optLong("lastUpdatedEpochMillis", 0L),
        pendingLowerQualityLabel = optQualityLabel("pendingLowerQualityLabel"),
        pendingLowerQualityCount = optInt("pendingLowerQualityCount", 0).coerceAtLeast(0),
    )
}

/**
 * Matching is exact and case-sensitive against enum names, so "hd" does not match a constant named
 * "HD".
 */
private fun JSONObject.optQualityLabel(key: String): LearnedLiveQualityLabel? {
    val raw = optString(key)
    return raw
        .takeIf { it.isNotBlank() }
        ?.let { name -> LearnedLiveQualityLabel.entries.firstOrNull { it.name == name } }
}

private fun JSONObject.optionalPositiveInt(key: String): Int? {
    if (!has(key) || isNull(key)) return null
    // Zero, negative and non-numeric values all come back as null, because optInt falls back to 0
    // and the filter rejects it.
    return optInt(key).takeIf { it > 0 }
}
