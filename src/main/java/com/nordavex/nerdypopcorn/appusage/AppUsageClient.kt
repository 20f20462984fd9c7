/*
 * POSTs one usage batch, with the device identity, as JSON to the base address plus the upload
 * path. Every outcome is wrapped in a Result: a blank base address, a network error, a timeout or
 * a non-2xx status all become a failure.
 */
package com.nordavex.nerdypopcorn.appusage

import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * Uploads one usage batch to the middleware. Without a middleware address nothing is sent and the
 * upload fails, so the batch stays pending.
 */
class AppUsageClient(
    private val baseUrl: String = "",
) {
    fun upload(identity: AppUsageIdentity, batch: AppUsageBatch): Result<Unit> = runCatching {
        // Fails before any network work when no address is set.
        check(baseUrl.isNotBlank()) { "App usage upload is not configured." }
        val body = JSONObject()
            .put("deviceId", identity.deviceId)
            .put("deviceFingerprintHash", identity.deviceFingerprintHash)
            .put("batch", batch.toJson())
            .toString()
            .toByteArray(Charsets.UTF_8)
        // trimEnd keeps a base ending in a slash from producing a double slash before the path.
        val connection = URL(baseUrl.trimEnd('/') + UPLOAD_PATH).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = NETWORK_TIMEOUT_MILLIS
            connection.readTimeout = NETWORK_TIMEOUT_MILLIS
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            // The body is written and its stream closed before responseCode is read, which sends
            // the request.
            connection.outputStream.use { it.write(body) }
            val status = connection.responseCode
            // Any status outside 2xx, including a redirect, counts as a failure, so the caller
            // keeps the batch.
            check(status in 200..299) { "App usage upload failed with HTTP $status" }
        } finally {
            // Runs on success and on failure alike, freeing the connection.
            connection.disconnect()
        }
    }

    private companion object {
        const val UPLOAD_PATH = "/api/app-usage"
        const val NETWORK_TIMEOUT_MILLIS = 5000
    }
}
