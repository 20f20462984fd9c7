/*
 * Converts reminders to and from a JSON array string, with one object per reminder and the mode
 * stored by its enum name. decode is lenient per entry: it skips entries that are not objects or
 * that lack an event key or title. Other missing or invalid fields get defaults. A string that is
 * not a JSON array makes the JSONArray constructor throw.
 */
package com.nordavex.nerdypopcorn.sportsreminder

import org.json.JSONArray
import org.json.JSONObject

object SportsReminderJson {
    fun encode(reminders: List<SportsReminder>): String {
        val array = JSONArray()
        reminders.forEach { reminder ->
            array.put(
                JSONObject().apply {
                    put("eventKey", reminder.eventKey)
                    put("title", reminder.title)
                    put("sport", reminder.sport)
                    // JSONObject.put with a null value removes the key, so null league and channel
                    // fields are left out of the output.
                    put("league", reminder.league)
                    put("startEpochMillis", reminder.startEpochMillis)
                    put("mode", reminder.mode.name)
                    put("preferredQualifiedChannelKey", reminder.preferredQualifiedChannelKey)
                    put("preferredChannelName", reminder.preferredChannelName)
                    put("leadTimeMinutes", reminder.leadTimeMinutes)
                    put("lastKnownStatus", reminder.lastKnownStatus)
                    put("lastTriggeredStartEpochMillis", reminder.lastTriggeredStartEpochMillis)
                },
            )
        }
        return array.toString()
    }

    fun decode(encoded: String): List<SportsReminder> {
        val array = JSONArray(encoded)
        return buildList(array.length()) {
            for (index in 0 until array.length()) {
                val item = array.optJSONObject(index) ?: continue
                val eventKey = item.optString("eventKey")
                if (eventKey.isBlank()) continue
                val title = item.optString("title")
                if (title.isBlank()) continue
                // A missing start decodes as 0, which makes isSchedulable false, so the reminder
                // is kept but never scheduled.
                val startEpochMillis = item.optLong("startEpochMillis", 0L)
                // An unknown or missing mode name makes valueOf throw, and the reminder falls back
                // to REMINDER.
                val mode = runCatching { SportsReminderMode.valueOf(item.optString("mode")) }
                    .getOrDefault(SportsReminderMode.REMINDER)
                add(
                    SportsReminder(
                        eventKey = eventKey,
                        title = title,
                        sport = item.optString("sport"),
                        league = item.optNullableString("league"),
                        startEpochMillis = startEpochMillis,
                        mode = mode,
                        preferredQualifiedChannelKey = item.optNullableString("preferredQualifiedChannelKey"),
                        preferredChannelName = item.optNullableString("preferredChannelName"),
                        leadTimeMinutes = item.optInt("leadTimeMinutes", 5),
                        lastKnownStatus = item.optString("lastKnownStatus", "upcoming"),
                        // Long.MIN_VALUE marks a missing value
                        lastTriggeredStartEpochMillis = item.optLong("lastTriggeredStartEpochMillis", Long.MIN_VALUE)
                            .takeIf { it != Long.MIN_VALUE },
                    ),
                )
            }
        }
    }

    /**
     * optString yields an empty string for a missing key; the "null" check also maps a literal
     * null text back to Kotlin null.
     */
    private fun JSONObject.optNullableString(key: String): String? =
        optString(key).takeIf { it.isNotBlank() && it != "null" }
}
