package com.nordavex.nerdypopcorn.xtream

/**
 * Outbound identity for provider-related network calls: a [userAgent] plus extra [headers].
 *
 * Diagnostics record header names only, never header values.
 *
 * - `null` / blank [userAgent] → default `NPP`
 */
data class ProviderRequestIdentity(
    val userAgent: String? = null,
    val headers: List<ProviderRequestHeader> = emptyList(),
    val diagnosticSourceTag: String
) {
    /**
     * Whitespace-only or null agents fall back to "NPP"; otherwise the agent is sent trimmed.
     */
    val effectiveUserAgent: String
        get() = userAgent?.trim()?.takeIf { it.isNotBlank() } ?: "NPP"

    /**
     * Duplicate header names collapse to one entry, the last value winning.
     */
    fun requestProperties(): Map<String, String> =
        headers.associate { it.name to it.value }

    /**
     * Carries the effective agent, so the network layer never receives a null or blank agent from
     * here.
     */
    fun networkIdentity(): ProviderNetworkIdentity = ProviderNetworkIdentity(
        userAgent = effectiveUserAgent,
        headers = requestProperties()
    )

    /** Diagnostic-safe list of header names (no values). */
    val headerNames: List<String>
        get() = headers.map { it.name }

    companion object {
        /** Default identity for playback: default user agent and no extra headers. */
        fun playbackDefault(): ProviderRequestIdentity = ProviderRequestIdentity(
            userAgent = null,
            headers = emptyList(),
            diagnosticSourceTag = "playback:default"
        )
    }
}
