/*
 * Keeps learned live-quality badges for each source and channel pair as a JSON array in private
 * SharedPreferences, and mirrors them as a StateFlow map keyed by badgeStorageKey. Loading is lazy
 * and happens once under a lock, triggered by ensureLoaded or the first recordLiveQuality; clear
 * also marks the data as loaded. recordLiveQuality resolves the ids, drops Unknown labels, asks
 * resolveLearnedLiveQualityUpdate whether anything changes, and then publishes the new map and
 * rewrites the whole array. Disk work runs on Dispatchers.IO, and storage failures are logged, not
 * thrown.
 */
package com.nordavex.nerdypopcorn.data

import android.content.Context
import android.util.Log
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LearnedLiveQualityBadge
import com.nordavex.nerdypopcorn.domain.LearnedLiveQualityLabel
import com.nordavex.nerdypopcorn.domain.LiveQualityObservation
import com.nordavex.nerdypopcorn.multiplaylist.data.ownedBySourceOrNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray

class SharedPreferencesLiveQualityBadgeRepository(
    context: Context,
) : LiveQualityBadgeRepository {
    private val appContext = context.applicationContext
    /**
     * Lazy, so that building the repository does not touch disk; the first access happens inside
     * IO-dispatched work.
     */
    private val prefs by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }
    /**
     * Guards loaded and every read-modify-write of _badges, so concurrent records cannot lose each
     * other's updates.
     */
    private val lock = Any()
    private var loaded = false
    /**
     * The map stays empty until the first load, so collectors see no badges before then.
     */
    private val _badges = MutableStateFlow<Map<String, LearnedLiveQualityBadge>>(emptyMap())

    override val badges: StateFlow<Map<String, LearnedLiveQualityBadge>> = _badges.asStateFlow()

    init {
        Log.i(TAG, "quality_badges_feature_enabled true")
    }

    /**
     * Callers can await this before reading badges, because the flow is empty until stored data is
     * loaded.
     */
    override suspend fun ensureLoaded() {
        withContext(Dispatchers.IO) {
            synchronized(lock) {
                loadBadgesIfNeededLocked()
            }
        }
    }

    override suspend fun recordLiveQuality(
        sourceId: String?,
        channel: Channel,
        observation: LiveQualityObservation,
    ) {
        // When this yields a scoped channel, its source and channel ids win over the arguments;
        // otherwise a nonblank sourceId and channel.id are used. For example, a null result with
        // sourceId " " resolves to null and the observation is ignored.
        val scopedChannel = channel.ownedBySourceOrNull(sourceId)
        val resolvedSourceId = scopedChannel?.sourceId ?: sourceId?.takeIf { it.isNotBlank() }
        if (resolvedSourceId == null) {
            Log.d(TAG, "live_quality_ignored channelId=${channel.id} reason=missing_source_id")
            return
        }
        val channelId = scopedChannel?.channel?.id ?: channel.id.takeIf { it.isNotBlank() }
        if (channelId == null) {
            Log.d(TAG, "live_quality_ignored channelId=unknown reason=missing_channel_id")
            return
        }
        // Unknown labels return before any storage work, so they never replace a stored badge.
        if (observation.qualityLabel == LearnedLiveQualityLabel.Unknown) {
            Log.d(TAG, "live_quality_unknown channelId=$channelId reason=no_valid_video_size")
            return
        }

        withContext(Dispatchers.IO) {
            // Any exception from loading, resolving or writing is logged here. Returning from
            // runCatching exits the synchronized block and releases the lock.
            runCatching {
                synchronized(lock) {
                    loadBadgesIfNeededLocked()
                    val key = badgeStorageKey(resolvedSourceId, channelId)
                    // The copy is edited and then published as a fresh map, so the value already
                    // in the flow is never changed in place.
                    val current = _badges.value.toMutableMap()
                    val existing = current[key]
                    val update = resolveLearnedLiveQualityUpdate(
                        existing = existing,
                        sourceId = resolvedSourceId,
                        channelId = channelId,
                        observation = observation,
                    )
                    // When nothing changed, nothing is written or published; the reason is logged
                    // only when one is given.
                    if (!update.changed) {
                        update.reason?.let { reason ->
                            Log.d(TAG, "live_quality_ignored channelId=$channelId reason=$reason")
                        }
                        return@runCatching
                    }
                    val updated = update.badge ?: return@runCatching
                    current[key] = updated
                    _badges.value = current.toMap()
                    // The whole badge set is rewritten on every change, not just the entry that
                    // changed.
                    writeBadges(current.values)
                    // The log tells three cases apart: a new badge, a changed label, and the same
                    // label with other fields updated.
                    if (existing == null) {
                        Log.d(
                            TAG,
                            "live_quality_stored channelId=$channelId " +
                                "label=${updated.qualityLabel.badgeText} previousLabel=none",
                        )
                    } else if (existing.qualityLabel != updated.qualityLabel) {
                        Log.d(
                            TAG,
                            "live_quality_updated channelId=$channelId " +
                                "oldLabel=${existing.qualityLabel.badgeText} " +
                                "newLabel=${updated.qualityLabel.badgeText} " +
                                "reason=${update.reason ?: "format_changed"}",
                        )
                    } else {
                        Log.d(
                            TAG,
                            "live_quality_stored channelId=$channelId " +
                                "label=${updated.qualityLabel.badgeText} previousLabel=${existing.qualityLabel.badgeText}",
                        )
                    }
                }
            }.onFailure { throwable ->
                Log.w(TAG, "live_quality_storage_error reason=${throwable.message ?: throwable.javaClass.simpleName}", throwable)
            }
        }
    }

    override suspend fun clear() {
        withContext(Dispatchers.IO) {
            runCatching {
                synchronized(lock) {
                    // Setting loaded to true below stops a later load from reading badges back in
                    // from disk.
                    prefs.edit().remove(KEY_BADGES).apply()
                    _badges.value = emptyMap()
                    loaded = true
                }
            }.onFailure { throwable ->
                Log.w(TAG, "live_quality_storage_error reason=${throwable.message ?: throwable.javaClass.simpleName}", throwable)
            }
        }
    }

    /**
     * The Locked suffix means the caller must already hold lock.
     */
    private fun loadBadgesIfNeededLocked() {
        if (loaded) return
        _badges.value = loadBadges()
        loaded = true
    }

    /**
     * Unparseable JSON yields an empty map with a warning. Individual entries that are malformed
     * are skipped, and a duplicate key keeps the later entry.
     */
    private fun loadBadges(): Map<String, LearnedLiveQualityBadge> {
        return runCatching {
            val raw = prefs.getString(KEY_BADGES, null) ?: return@runCatching emptyMap()
            val array = JSONArray(raw)
            buildMap {
                for (index in 0 until array.length()) {
                    val item = array.optJSONObject(index) ?: continue
                    val badge = item.toLearnedLiveQualityBadge() ?: continue
                    put(badgeStorageKey(badge.sourceId, badge.channelId), badge)
                }
            }
        }.onFailure { throwable ->
            Log.w(TAG, "live_quality_storage_error reason=${throwable.message ?: throwable.javaClass.simpleName}", throwable)
        }.getOrDefault(emptyMap())
    }

    private fun writeBadges(badges: Collection<LearnedLiveQualityBadge>) {
        val array = JSONArray()
        // Sorting by source and then channel makes the same set always serialize to the same JSON.
        badges
            .sortedWith(compareBy<LearnedLiveQualityBadge> { it.sourceId }.thenBy { it.channelId })
            .forEach { array.put(it.toJson()) }
        prefs.edit().putString(KEY_BADGES, array.toString()).apply()
    }

    companion object {
        private const val TAG = "LiveQualityBadges"
        private const val PREFS_NAME = "nerdy_popcorn_live_quality_badges"
        private const val KEY_BADGES = "badges"
    }
}
