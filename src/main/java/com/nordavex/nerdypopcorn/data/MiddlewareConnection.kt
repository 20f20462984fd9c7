/*
 * Provides the shared HTTP layer for middleware calls. The base URL comes from a system property,
 * and openConnection builds a connection that accepts JSON, with fixed timeouts. middlewareJson
 * sends an optional JSON body and parses the answer. Repositories check isConfigured first, then
 * call middlewareJson, which throws MiddlewareHttpException on a non-2xx status.
 */
package com.nordavex.nerdypopcorn.data

import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * System property that holds the middleware base URL (for example http://127.0.0.1:8790). It is
 * empty by default, so every middleware feature reports "not configured".
 */
const val MIDDLEWARE_BASE_URL_PROPERTY = "nerdypopcorn.middleware.baseUrl"

/**
 * The middleware base URL, read on every call so a value set later is picked up; trailing slashes
 * are dropped.
 */
fun middlewareBaseUrl(): String =
    System.getProperty(MIDDLEWARE_BASE_URL_PROPERTY).orEmpty().trim().trimEnd('/')

/**
 * True only when the trimmed property is non-blank; an unset property reads as empty.
 */
fun isConfigured(): Boolean = middlewareBaseUrl().isNotBlank()

/**
 * Opens a connection to a middleware path ("/sports/events?..."); fails when no base URL is set.
 */
fun openConnection(pathAndQuery: String): HttpURLConnection {
    val baseUrl = middlewareBaseUrl()
    // Throws IllegalStateException before any network work when no base URL is set.
    check(baseUrl.isNotBlank()) { "The middleware is not configured." }
    val path = if (pathAndQuery.startsWith("/")) pathAndQuery else "/$pathAndQuery"
    return (URL(baseUrl + path).openConnection() as HttpURLConnection).apply {
        connectTimeout = MIDDLEWARE_CONNECT_TIMEOUT_MS
        readTimeout = MIDDLEWARE_READ_TIMEOUT_MS
        setRequestProperty("Accept", "application/json")
    }
}

/**
 * Sends one JSON request (POST with a body, GET without) and returns the JSON answer; a non-2xx
 * answer throws with the server's "error" text.
 */
internal fun middlewareJson(pathAndQuery: String, body: JSONObject? = null): JSONObject {
    val connection = openConnection(pathAndQuery)
    try {
        // Without a body, the connection keeps HttpURLConnection's default GET method.
        if (body != null) {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
        }
        val status = connection.responseCode
        // Error answers are read from errorStream, which may be null; the ?. chain then leaves
        // text empty.
        val stream = if (status in 200..299) connection.inputStream else connection.errorStream
        val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
        if (status !in 200..299) {
            // A 404 with body {"error":"No such code"} throws that text. A non-JSON or blank error
            // body falls back to "The server answered HTTP 404.".
            val message = runCatching { JSONObject(text).optString("error") }.getOrNull()?.takeIf { it.isNotBlank() }
            throw MiddlewareHttpException(status, message ?: "The server answered HTTP $status.")
        }
        // A blank 2xx body parses as an empty object, so callers see missing keys rather than a
        // parse error.
        return JSONObject(text.ifBlank { "{}" })
    } finally {
        // Disconnects on every path, including the throw for a non-2xx answer.
        connection.disconnect()
    }
}

/**
 * Carries the HTTP status so callers can tell server answers from other failures. As an
 * IllegalStateException, it is caught by the repositories' runCatching.
 */
class MiddlewareHttpException(val statusCode: Int, message: String) : IllegalStateException(message)

/**
 * Timeouts in milliseconds: 15 s to connect, 30 s to read.
 */
private const val MIDDLEWARE_CONNECT_TIMEOUT_MS = 15_000
private const val MIDDLEWARE_READ_TIMEOUT_MS = 30_000
