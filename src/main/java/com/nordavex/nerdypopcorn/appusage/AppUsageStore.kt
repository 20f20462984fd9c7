/*
 * Saves the open usage batch and the list of pending batches as two JSON strings in a private
 * SharedPreferences file. read restores both, and a caller changes them and then hands both back
 * to write. write also caps the pending list, so the file stays bounded however long uploads keep
 * failing.
 */
package com.nordavex.nerdypopcorn.appusage

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the open usage batch and the finished batches still waiting for upload, so counts survive
 * a restart. At most MAX_PENDING_BATCHES finished batches are kept; the oldest go first.
 */
internal class AppUsageStore(context: Context) {
    /**
     * A null current means there is no saved open batch or it could not be read.
     */
    data class State(val current: AppUsageBatch?, val pending: List<AppUsageBatch>)

    /**
     * The application context keeps the store from holding an activity.
     */
    private val preferences = context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    fun read(): State {
        // A damaged record is treated as absent, so usage counting starts afresh instead of failing.
        val current = runCatching {
            // Kept apart from the pending list, so one damaged record does not erase the other.
            preferences.getString(CURRENT_KEY, null)?.let { AppUsageBatch.fromJson(JSONObject(it)) }
        }.getOrNull()
        val pending = runCatching {
            // Entries that are not objects are skipped. A batch that makes fromJson throw empties
            // the whole pending list.
            val array = JSONArray(preferences.getString(PENDING_KEY, null) ?: "[]")
            (0 until array.length()).mapNotNull { index -> array.optJSONObject(index)?.let(AppUsageBatch::fromJson) }
        }.getOrDefault(emptyList())
        return State(current, pending)
    }

    fun write(current: AppUsageBatch, pending: List<AppUsageBatch>) {
        val pendingJson = JSONArray()
        // takeLast keeps the newest. For example, 32 pending batches are saved as the last 30,
        // dropping the first two.
        pending.takeLast(MAX_PENDING_BATCHES).forEach { pendingJson.put(it.toJson()) }
        // Both keys go into one edit, so they change together. apply writes to disk in the
        // background.
        preferences.edit()
            .putString(CURRENT_KEY, current.toJson().toString())
            .putString(PENDING_KEY, pendingJson.toString())
            .apply()
    }

    private companion object {
        const val PREFERENCES = "app_usage"
        const val CURRENT_KEY = "current_batch"
        const val PENDING_KEY = "pending_batches"
        /**
         * Upper bound on pending batches; write enforces it.
         */
        const val MAX_PENDING_BATCHES = 30
    }
}
