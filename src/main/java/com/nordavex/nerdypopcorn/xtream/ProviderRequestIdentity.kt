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

/**
 * Request headers are stored as text, one "Name: value" per line. Blank lines are dropped; a blank
 * result becomes null.
 */
fun normalizeProviderRequestHeaders(headers: String?): String? =
    parseProviderRequestHeaders(headers)
        .takeIf { it.isNotEmpty() }
        ?.joinToString("\n") { header -> "${header.name}: ${header.value}" }

fun parseProviderRequestHeaders(headers: String?): List<ProviderRequestHeader> =
    headers.orEmpty()
        .splitToSequence('\n', '\r', '|')
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .map { line ->
            val separator = line.indexOf(':')
            require(separator > 0) { "Each header must be written as Name: value." }
            val name = line.substring(0, separator).trim()
            val value = line.substring(separator + 1).trim()
            require(name.all { it.isLetterOrDigit() || it == '-' || it == '_' }) {
                "Header names may only contain letters, digits, '-' and '_'."
            }
            ProviderRequestHeader(name, value)
        }
        .toList()

fun XtreamCredentials.providerRequestIdentity(): ProviderRequestIdentity =
    ProviderRequestIdentity(
        userAgent = userAgent,
        headers = runCatching { parseProviderRequestHeaders(requestHeaders) }.getOrDefault(emptyList()),
        diagnosticSourceTag = "credentials:${sourceType.name}",
    )

fun providerRequestIdentity(source: XtreamSource?): ProviderRequestIdentity =
    source?.let {
        ProviderRequestIdentity(
            userAgent = it.userAgent,
            headers = runCatching { parseProviderRequestHeaders(it.requestHeaders) }.getOrDefault(emptyList()),
            diagnosticSourceTag = "source:${it.sourceType.name}",
        )
    } ?: ProviderRequestIdentity.playbackDefault()

/**
 * Sets the effective User-Agent and the extra headers on the connection.
 */
fun ProviderRequestIdentity.applyTo(connection: java.net.HttpURLConnection) {
    connection.setRequestProperty("User-Agent", effectiveUserAgent)
    requestProperties().forEach { (name, value) -> connection.setRequestProperty(name, value) }
    ProviderRequestIdentityDiagnostics.logOnce(this)
}
