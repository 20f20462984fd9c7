/*
 * Holds a stream source's id, display name and type as value-compared data.
 */
package com.nordavex.nerdypopcorn.domain

data class StreamSource(
    val id: String,
    val name: String,
    val type: StreamSourceType
)
