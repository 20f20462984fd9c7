/*
 * Carries the resolved user agent and header map from networkIdentity().
 */
package com.nordavex.nerdypopcorn.xtream

data class ProviderNetworkIdentity(
    val userAgent: String?,
    val headers: Map<String, String>
)
