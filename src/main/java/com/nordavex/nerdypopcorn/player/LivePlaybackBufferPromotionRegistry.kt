/*
 * Picks the reason, if any, that a live stream should get the promoted buffer profile, and caches
 * reasons seen from actual video formats. reasonFor is the only entry point and is synchronized on
 * the object, so callers on any thread share one cache.
 */
package com.nordavex.nerdypopcorn.player

/**
 * Decides whether a live HLS stream earns the promoted buffer profile. A reason observed from the
 * selected video format is remembered per session media key, so a later selection of the same
 * channel, made before its format is known, is still promoted.
 */
internal object LivePlaybackBufferPromotionRegistry {
    private const val MAX_REMEMBERED_MEDIA = 64
    /**
     * Access-ordered map (third argument true), so both the write and the fallback lookup move a
     * key to the end, and keys.first() is the least recently used media.
     */
    private val observedReasons = LinkedHashMap<String, LivePlaybackHighQualityReason>(MAX_REMEMBERED_MEDIA, 0.75f, true)

    /**
     * The observed format wins over metadata tokens; metadata wins over a remembered observation.
     */
    @Synchronized
    fun reasonFor(
        quality: LivePlaybackQualityMediaTag,
        observedFormat: ObservedLiveVideoFormat?,
    ): LivePlaybackHighQualityReason? {
        val observedReason = observedFormat?.let { LivePlaybackQualityPolicy.highQualityReason(it) }
        if (observedReason != null) {
            observedReasons[quality.sessionMediaKey] = observedReason
            // Evicts down to 64 entries; adding a 65th media drops the one used longest ago.
            while (observedReasons.size > MAX_REMEMBERED_MEDIA) {
                observedReasons.remove(observedReasons.keys.first())
            }
            return observedReason
        }
        return LivePlaybackQualityPolicy.highQualityReason(quality.metadata)
            ?: observedReasons[quality.sessionMediaKey]
    }
}
