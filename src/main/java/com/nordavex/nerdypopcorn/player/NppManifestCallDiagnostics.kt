package com.nordavex.nerdypopcorn.player

import okhttp3.Call
import okhttp3.EventListener

/**
 * Attaches a diagnostics listener only to calls that look like playback manifest requests, keyed
 * by the request host; all other calls get no listener.
 */
internal object NppManifestCallDiagnostics : EventListener.Factory {
    override fun create(call: Call): EventListener {
        val request = call.request()
        return if (isLikelyPlaybackManifestRequest(request)) {
            NppManifestCallEventListener(request.url.host)
        } else {
            EventListener.NONE
        }
    }
}
