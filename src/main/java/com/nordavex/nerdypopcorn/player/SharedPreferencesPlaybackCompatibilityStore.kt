/*
 * Keeps learned playback-compatibility failures in an in-memory PlaybackCompatibilityMemory and
 * mirrors them to private SharedPreferences as a single JSON string. The stored JSON is loaded
 * into memory once, at construction. After that, lookups are served only from memory. Each
 * recorded failure rewrites the whole JSON snapshot, and clearing empties memory and removes the
 * stored entry.
 */
package com.nordavex.nerdypopcorn.player

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

internal class SharedPreferencesPlaybackCompatibilityStore(
    context: Context,
) : PlaybackCompatibilityStore {
    private val preferences = context.applicationContext.getSharedPreferences(
        PREFS_NAME,
        Context.MODE_PRIVATE,
    )
    private val memory = PlaybackCompatibilityMemory()

    init {
        memory.replaceAll(readPersistedEntries())
    }

    override fun clear() {
        memory.clear()
        preferences.edit().remove(ENTRIES_KEY).apply()
    }

    override fun compatibilityFor(key: PlaybackCompatibilityKey): LearnedPlaybackCompatibility? =
        memory.compatibilityFor(key)

    override fun recordFailure(
        key: PlaybackCompatibilityKey,
        decoderSignature: String,
        surfaceType: PlaybackSurfaceType,
        failureEpochMillis: Long,
    ) {
        memory.recordFailure(key, decoderSignature, surfaceType, failureEpochMillis)
        // Memory is updated first, so the snapshot written here already includes this failure;
        // apply() writes asynchronously.
        persist()
    }

    private fun persist() {
        val root = JSONObject()
        // Each key's value becomes one JSON property holding its decoder signatures, surface enum
        // names and last failure time.
        memory.snapshot().forEach { (key, compatibility) ->
            root.put(
                key.value,
                JSONObject()
                    .put("decoders", JSONArray(compatibility.failedDecoderSignatures.toList()))
                    .put("surfaces", JSONArray(compatibility.failedSurfaceTypes.map { it.name }))
                    .put("lastFailure", compatibility.lastFailureEpochMillis),
            )
        }
        preferences.edit().putString(ENTRIES_KEY, root.toString()).apply()
    }

    private fun readPersistedEntries(): Map<PlaybackCompatibilityKey, LearnedPlaybackCompatibility> =
        runCatching {
            // A missing entry parses as "{}". Because the whole parse sits in runCatching,
            // malformed JSON yields an empty map and the store starts empty instead of failing.
            val root = JSONObject(preferences.getString(ENTRIES_KEY, "{}") ?: "")
            buildMap {
                val keys = root.keys()
                while (keys.hasNext()) {
                    val rawKey = keys.next()
                    // Properties whose value is not a JSON object are skipped silently.
                    val value = root.optJSONObject(rawKey) ?: continue
                    // Surface names that match no current PlaybackSurfaceType entry are dropped,
                    // and a missing lastFailure reads as 0.
                    put(
                        PlaybackCompatibilityKey(rawKey),
                        LearnedPlaybackCompatibility(
                            failedDecoderSignatures = value.optJSONArray("decoders")
                                .toStringSet(),
                            failedSurfaceTypes = value.optJSONArray("surfaces")
                                .toStringSet()
                                .mapNotNull { name ->
                                    PlaybackSurfaceType.entries.firstOrNull { it.name == name }
                                }
                                .toSet(),
                            lastFailureEpochMillis = value.optLong("lastFailure"),
                        ),
                    )
                }
            }
        }.getOrDefault(emptyMap())

    private companion object {
        const val PREFS_NAME = "nerdy_playback_compatibility"
        const val ENTRIES_KEY = "entries"
    }
}
