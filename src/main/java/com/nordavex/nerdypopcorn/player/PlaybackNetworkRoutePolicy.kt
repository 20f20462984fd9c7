/*
 * Wires playback address health into OkHttp: the factory gives each call its own
 * ConnectionHealthEventListener, which records outcomes in the store, and the Dns passes the
 * delegate's lookup results through the store's ordering for one fixed port, keyed by hostname and
 * port like the listener's records.
 */
package com.nordavex.nerdypopcorn.player

import okhttp3.Call
import okhttp3.Dns
import okhttp3.EventListener
import java.net.InetAddress
import java.net.URI
import java.util.Locale

internal fun playbackConnectionHealthEventListener(
    healthStore: PlaybackAddressHealthStore,
): EventListener.Factory =
    EventListener.Factory { call ->
        createConnectionHealthListener(healthStore, call)
    }

internal fun createConnectionHealthListener(healthStore: PlaybackAddressHealthStore, call: Call): EventListener =
    ConnectionHealthEventListener(healthStore)

internal fun playbackHealthAwareDns(
    port: Int,
    healthStore: PlaybackAddressHealthStore,
    delegate: Dns = Dns.SYSTEM,
): Dns =
    object : Dns {
        override fun lookup(hostname: String): List<InetAddress> =
            healthStore.ordered(
                hostname = hostname,
                port = port,
                addresses = delegate.lookup(hostname),
            )
    }

internal fun playbackStreamPort(url: String): Int {
    val uri = runCatching { URI(url) }.getOrNull()
    val explicitPort = uri?.port ?: -1
    if (explicitPort > 0) return explicitPort

    return when (uri?.scheme?.lowercase(Locale.US)) {
        "http" -> 80
        "https" -> 443
        else -> -1
    }
}

internal fun shouldForcePlaybackHttp1(streamContext: PlaybackStreamContext): Boolean =
    streamContext.type == ResolvedStreamType.PROGRESSIVE
