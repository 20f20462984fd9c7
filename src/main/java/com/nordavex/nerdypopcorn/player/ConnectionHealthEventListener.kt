/*
 * Feeds OkHttp connection events into a PlaybackAddressHealthStore, keyed by the request host plus
 * the socket's port and IP. A finished connect marks its address connected and is remembered; each
 * failed connect attempt marks that attempt's address failed; a failed call marks the last
 * remembered address failed.
 */
package com.nordavex.nerdypopcorn.player

import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Protocol
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy

internal class ConnectionHealthEventListener(
    private val healthStore: PlaybackAddressHealthStore,
) : EventListener() {
    private var connectedAddress: InetSocketAddress? = null

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
    ) {
        connectedAddress = inetSocketAddress
        healthStore.markConnected(
            hostname = call.request().url.host,
            port = inetSocketAddress.port,
            address = inetSocketAddress.address,
        )
    }

    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException,
    ) {
        healthStore.markFailed(
            hostname = call.request().url.host,
            port = inetSocketAddress.port,
            address = inetSocketAddress.address,
        )
    }

    override fun callFailed(call: Call, ioe: IOException) {
        // A call that fails before any connect ended marks nothing here, since its failed attempts
        // were already reported by connectFailed.
        val address = connectedAddress ?: return
        healthStore.markFailed(
            hostname = call.request().url.host,
            port = address.port,
            address = address.address,
        )
    }
}
