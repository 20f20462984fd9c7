package com.nordavex.nerdypopcorn.xtream

/** One outbound request header. */
data class ProviderRequestHeader(
    val name: String,
    val value: String
)
