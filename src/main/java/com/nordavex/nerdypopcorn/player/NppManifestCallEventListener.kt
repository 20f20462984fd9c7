/*
 * Tracks one HTTP call through OkHttp's event callbacks and logs a warning when the call fails or
 * returns a non-2xx status. Creating an instance registers the call in
 * NppManifestCallObservationStore as active for initialHost. connectionAcquired records the host
 * actually connected to and whether that connection was seen before. Either callEnd or callFailed
 * then releases the active count exactly once.
 */
package com.nordavex.nerdypopcorn.player

import android.util.Log
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Response

internal class NppManifestCallEventListener(
    private val initialHost: String,
) : EventListener() {
    /**
     * Registering in the constructor counts the call as active from creation. The returned id only
     * ties this call's log lines together.
     */
    private val callId = NppManifestCallObservationStore.begin(initialHost)
    private val finished = AtomicBoolean(false)
    private var connectedHost: String = initialHost
    private var connectionReused: Boolean = false

    private fun finish() {
        // compareAndSet lets only the first of callEnd or callFailed release the count, so a call
        // never decrements twice.
        if (finished.compareAndSet(false, true)) {
            NppManifestCallObservationStore.end(initialHost)
        }
    }

    override fun callEnd(call: Call) {
        finish()
    }

    override fun callFailed(call: Call, ioe: IOException) {
        Log.w(
            "NerdyLivePlayback",
            "npp_manifest_call phase=failure call=$callId initialHost=$initialHost connectedHost=$connectedHost " +
                "activeInitial=${NppManifestCallObservationStore.activeCount(initialHost)} " +
                "connection=${if (connectionReused) "reused" else "new_or_unknown"} " +
                "error=${ioe.javaClass.simpleName}",
        )
        finish()
    }

    override fun connectionAcquired(call: Call, connection: Connection) {
        val resolvedHost = connection.route().address.url.host
        connectedHost = resolvedHost
        // Reused is true when the store has already seen this same connection object for the
        // resolved host.
        connectionReused = NppManifestCallObservationStore.markConnection(resolvedHost, connection)
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        val request = response.request
        val host = request.url.host
        val code = response.code
        // Successful 2xx responses stay silent. Only other codes, for example 404 or 503, are
        // logged.
        if (code !in 200..299) {
            Log.w(
                "NerdyLivePlayback",
                "npp_manifest_call phase=response call=$callId host=$host initialHost=$initialHost " +
                    "connectedHost=$connectedHost activeInitial=${NppManifestCallObservationStore.activeCount(initialHost)} " +
                    "connection=${if (connectionReused) "reused" else "new_or_unknown"} " +
                    "code=$code token=${request.redactedPlaybackTokenSummary()}",
            )
        }
    }
}
