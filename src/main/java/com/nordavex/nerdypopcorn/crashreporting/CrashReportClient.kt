package com.nordavex.nerdypopcorn.crashreporting

import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections
import org.json.JSONArray
import org.json.JSONObject

class CrashReportClient(
    private val baseUrl: String = "",
) {
    /**
     * Returns the ids of the reports the middleware accepted. Without a middleware address nothing
     * is sent and the set is empty, so every report stays pending.
     */
    fun upload(
        identity: CrashReportIdentity,
        reports: List<CrashReport>,
    ): Result<Set<String>> = runCatching {
        if (baseUrl.isBlank() || reports.isEmpty()) return@runCatching Collections.emptySet()
        val body = JSONObject()
            .put("deviceId", identity.deviceId)
            .put("deviceFingerprintHash", identity.deviceFingerprintHash)
            .put("reports", JSONArray().apply { reports.forEach { put(it.toJson()) } })
            .toString()
            .toByteArray(Charsets.UTF_8)
        val connection = URL(baseUrl.trimEnd('/') + UPLOAD_PATH).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = NETWORK_TIMEOUT_MILLIS
            connection.readTimeout = NETWORK_TIMEOUT_MILLIS
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body) }
            val status = connection.responseCode
            check(status in 200..299) { "Crash report upload failed with HTTP $status" }
            val accepted = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
                .optJSONArray("accepted") ?: JSONArray()
            // Only ids of reports that were sent count, so a stray id cannot delete another report.
            val sentIds = reports.mapTo(HashSet()) { it.reportId }
            (0 until accepted.length()).map { accepted.optString(it) }.filterTo(LinkedHashSet()) { it in sentIds }
        } finally {
            connection.disconnect()
        }
    }

    private companion object {
        const val UPLOAD_PATH = "/api/crash-reports"
        const val NETWORK_TIMEOUT_MILLIS = 5000
    }
}
