/*
 * Saves and restores one pending deletion progress record as JSON under the "pending" key. read
 * returns null when nothing is saved, and write(null) clears the record. write commits
 * synchronously and throws IllegalStateException when the save fails.
 */
package com.nordavex.nerdypopcorn.data

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

class SharedPreferencesSetupDeletionProgressStore(context: Context) : SetupDeletionProgressStore {
    private val prefs: SharedPreferences = context.applicationContext.getSharedPreferences(
        "setup_deletion_progress",
        Context.MODE_PRIVATE,
    )

    /**
     * A malformed string or a missing field makes JSONObject or getString throw JSONException,
     * which is not caught here.
     */
    override fun read(): SetupDeletionProgress? = prefs.getString("pending", null)?.let { raw ->
        val json = JSONObject(raw)
        fun JSONArray.strings(): List<String> =
            List(length()) { index -> getString(index) }

        SetupDeletionProgress(
            commandId = json.getString("commandId"),
            profileId = json.getString("profileId"),
            localIds = json.getJSONArray("localIds").strings(),
            completedIds = json.getJSONArray("completedIds").strings().toSet(),
        )
    }

    override fun write(progress: SetupDeletionProgress?) {
        prefs.edit().apply {
            if (progress == null) {
                remove("pending")
            } else {
                putString(
                    "pending",
                    JSONObject()
                        .put("commandId", progress.commandId)
                        .put("profileId", progress.profileId)
                        .put("localIds", JSONArray(progress.localIds))
                        .put("completedIds", JSONArray(progress.completedIds.toList()))
                        .toString(),
                )
            }
        }.commit().also { persisted ->
            check(persisted) {
                "Could not save deletion progress. No further playlists were removed."
            }
        }
    }
}
