/*
 * Holds one captured crash with its app, device, memory and breadcrumb details, and converts it to
 * and from JSON with org.json. toJson writes each property under a key of the same name and nests
 * the breadcrumbs as an array of their own JSON. fromJson reads those same keys back, so the two
 * must change together. Reading is lenient: a missing key gives an empty string, zero or false,
 * and negative numbers are raised to zero. CrashReportClient puts the toJson output of each report
 * into its upload batch.
 */
package com.nordavex.nerdypopcorn.crashreporting

import org.json.JSONArray
import org.json.JSONObject

/**
 * As a data class, two reports are equal only when every field matches, the breadcrumb list
 * included.
 */
data class CrashReport(
    val reportId: String,
    val occurredAtEpochMillis: Long,
    val appVersion: String,
    val versionCode: Long,
    val buildType: String,
    val exceptionType: String,
    val message: String,
    val stackTrace: String,
    val threadName: String,
    val currentRoute: String,
    val appInForeground: Boolean,
    val deviceManufacturer: String,
    val deviceModel: String,
    val sdkInt: Int,
    val availableMemoryBytes: Long,
    val totalMemoryBytes: Long,
    val appHeapUsedBytes: Long,
    val appHeapFreeBytes: Long,
    val appHeapMaximumBytes: Long,
    val nativeHeapAllocatedBytes: Long,
    val breadcrumbs: List<CrashBreadcrumb>,
) {
    /**
     * Each call builds a new object. These key spellings are the contract with fromJson: renaming
     * one side alone makes a round-tripped report fall back silently to an empty string or zero
     * for that field.
     */
    fun toJson(): JSONObject =
        JSONObject()
            .put("reportId", reportId)
            .put("occurredAtEpochMillis", occurredAtEpochMillis)
            .put("appVersion", appVersion)
            .put("versionCode", versionCode)
            .put("buildType", buildType)
            .put("exceptionType", exceptionType)
            .put("message", message)
            .put("stackTrace", stackTrace)
            .put("threadName", threadName)
            .put("currentRoute", currentRoute)
            .put("appInForeground", appInForeground)
            .put("deviceManufacturer", deviceManufacturer)
            .put("deviceModel", deviceModel)
            .put("sdkInt", sdkInt)
            .put("availableMemoryBytes", availableMemoryBytes)
            .put("totalMemoryBytes", totalMemoryBytes)
            .put("appHeapUsedBytes", appHeapUsedBytes)
            .put("appHeapFreeBytes", appHeapFreeBytes)
            .put("appHeapMaximumBytes", appHeapMaximumBytes)
            .put("nativeHeapAllocatedBytes", nativeHeapAllocatedBytes)
            .put(
                "breadcrumbs",
                JSONArray().apply {
                    // Breadcrumbs keep their list order in the array, and fromJson reads them back
                    // by index in that same order.
                    breadcrumbs.forEach { breadcrumb -> put(breadcrumb.toJson()) }
                },
            )

    companion object {
        fun fromJson(json: JSONObject): CrashReport {
            // A missing breadcrumbs key, or one holding a value that is not an array, yields an
            // empty list instead of failing.
            val breadcrumbJson = json.optJSONArray("breadcrumbs") ?: JSONArray()
            // Numbers are clamped with coerceAtLeast, so a stored occurredAtEpochMillis of -5
            // comes back as 0, and a missing sdkInt also reads as 0.
            return CrashReport(
                reportId = json.optString("reportId"),
                occurredAtEpochMillis = json.optLong("occurredAtEpochMillis").coerceAtLeast(0L),
                appVersion = json.optString("appVersion"),
                versionCode = json.optLong("versionCode").coerceAtLeast(0L),
                buildType = json.optString("buildType"),
                exceptionType = json.optString("exceptionType"),
                message = json.optString("message"),
                stackTrace = json.optString("stackTrace"),
                threadName = json.optString("threadName"),
                currentRoute = json.optString("currentRoute"),
                appInForeground = json.optBoolean("appInForeground"),
                deviceManufacturer = json.optString("deviceManufacturer"),
                deviceModel = json.optString("deviceModel"),
                sdkInt = json.optInt("sdkInt").coerceAtLeast(0),
                availableMemoryBytes = json.optLong("availableMemoryBytes").coerceAtLeast(0L),
                totalMemoryBytes = json.optLong("totalMemoryBytes").coerceAtLeast(0L),
                appHeapUsedBytes = json.optLong("appHeapUsedBytes").coerceAtLeast(0L),
                appHeapFreeBytes = json.optLong("appHeapFreeBytes").coerceAtLeast(0L),
                appHeapMaximumBytes = json.optLong("appHeapMaximumBytes").coerceAtLeast(0L),
                nativeHeapAllocatedBytes =
                    json.optLong("nativeHeapAllocatedBytes").coerceAtLeast(0L),
                breadcrumbs =
                    buildList {
                        // Entries that are not JSON objects are skipped.
                        for (index in 0 until breadcrumbJson.length()) {
                            // CrashBreadcrumb.fromJson parses each object entry. An array of three
                            // entries whose second is a string gives two breadcrumbs.
                            breadcrumbJson.optJSONObject(index)?.let { add(CrashBreadcrumb.fromJson(it)) }
                        }
                    },
            )
        }
    }
}
