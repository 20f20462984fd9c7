/*
 * Builds player request headers from a provider identity: the headers without any User-Agent, the
 * headers with the effective agent set, or the agent alone.
 */
package com.nordavex.nerdypopcorn.player

import com.nordavex.nerdypopcorn.xtream.ProviderRequestIdentity

fun ProviderRequestIdentity.playbackHeaderProperties(): Map<String, String> =
    requestProperties()
        .filterKeys { key -> !key.equals("User-Agent", ignoreCase = true) }

fun ProviderRequestIdentity.playbackRequestProperties(): Map<String, String> =
    requestProperties().toMutableMap().apply {
        this["User-Agent"] = effectiveUserAgent
    }

fun ProviderRequestIdentity.playbackUserAgent(): String =
    effectiveUserAgent
