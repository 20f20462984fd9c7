package com.nordavex.nerdypopcorn.player

import n4.d1_2
import java.util.Collections
import java.util.WeakHashMap

internal object HlsManifestRouteDiagnosticsRegistry {
    private val diagnostics = Collections.synchronizedMap(WeakHashMap<d1_2, HlsManifestRouteDiagnostics>())

    fun register(player: d1_2, routeDiagnostics: HlsManifestRouteDiagnostics) {
        diagnostics[player] = routeDiagnostics
    }

    fun beginStream(player: d1_2) {
        diagnostics[player]?.beginStream()
    }
}
