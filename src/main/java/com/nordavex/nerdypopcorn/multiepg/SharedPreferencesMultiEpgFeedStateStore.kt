/*
 * Stores refresh metadata for each feed in app-private SharedPreferences, as one JSON string under
 * the key "feed:<id>". save writes all four fields and uses JSON null for absent values. load
 * reads them back and falls back to default metadata when the entry is missing or cannot be
 * parsed. A blank id makes save, load and remove all throw through preferenceKey.
 */
package com.nordavex.nerdypopcorn.multiepg

import android.content.Context
import org.json.JSONObject

class SharedPreferencesMultiEpgFeedStateStore(
    context: Context
) : MultiEpgFeedStateStore {
    /**
     * Using the application context keeps the store from holding a shorter-lived context alive.
     */
    private val preferences = context.applicationContext.getSharedPreferences(
        PREFERENCES_NAME,
        Context.MODE_PRIVATE
    )

    override fun load(cacheSourceId: String): MultiEpgFeedRefreshMetadata =
        preferences.getString(preferenceKey(cacheSourceId), null)
            ?.let { raw ->
                runCatching {
                    val json = JSONObject(raw)
                    MultiEpgFeedRefreshMetadata(
                        lastAttemptEpochMillis = json.optionalLong("lastAttemptEpochMillis"),
                        lastSuccessfulUpdateEpochMillis = json.optionalLong(
                            "lastSuccessfulUpdateEpochMillis"
                        ),
                        programCount = json.optInt("programCount", 0).coerceAtLeast(0),
                        lastError = json.optionalString("lastError")
                    )
                }.getOrNull()
            }
            ?: MultiEpgFeedRefreshMetadata()

    override fun save(
        cacheSourceId: String,
        metadata: MultiEpgFeedRefreshMetadata
    ) {
        val json = JSONObject().apply {
            put("lastAttemptEpochMillis", metadata.lastAttemptEpochMillis ?: JSONObject.NULL)
            put(
                "lastSuccessfulUpdateEpochMillis",
                metadata.lastSuccessfulUpdateEpochMillis ?: JSONObject.NULL
            )
            put("programCount", metadata.programCount.coerceAtLeast(0))
            put("lastError", metadata.lastError ?: JSONObject.NULL)
        }
        // apply() writes to disk in the background, while a load made right afterwards already
        // sees the new value in memory.
        preferences.edit().putString(preferenceKey(cacheSourceId), json.toString()).apply()
    }

    override fun remove(cacheSourceId: String) {
        preferences.edit().remove(preferenceKey(cacheSourceId)).apply()
    }

    private fun JSONObject.optionalLong(name: String): Long? =
        if (isNull(name)) null else optLong(name)

    private fun JSONObject.optionalString(name: String): String? =
        if (isNull(name)) null else optString(name).ifBlank { null }

    private fun preferenceKey(cacheSourceId: String): String {
        require(cacheSourceId.isNotBlank()) { "cacheSourceId must not be blank." }
        return "feed:$cacheSourceId"
    }

    private companion object {
        const val PREFERENCES_NAME = "nerdy_popcorn_multi_epg_feed_state_v1"
    }
}
