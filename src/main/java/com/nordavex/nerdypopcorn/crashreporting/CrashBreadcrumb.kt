/*
 * Holds one breadcrumb event and converts it to and from a JSONObject with three matching keys.
 */
package com.nordavex.nerdypopcorn.crashreporting

import org.json.JSONObject

data class CrashBreadcrumb(
    val occurredAtEpochMillis: Long,
    val event: String,
    val detail: String,
) {
    fun toJson(): JSONObject {
        return JSONObject()
            .put("occurredAtEpochMillis", occurredAtEpochMillis)
            .put("event", event)
            .put("detail", detail)
    }

    companion object {
        fun fromJson(json: JSONObject): CrashBreadcrumb {
            // A missing or negative timestamp becomes 0, so a round trip may not restore the
            // original value.
            return CrashBreadcrumb(json.optLong("occurredAtEpochMillis").coerceAtLeast(0), json.optString("event"), json.optString("detail"))
        }
    }
}
