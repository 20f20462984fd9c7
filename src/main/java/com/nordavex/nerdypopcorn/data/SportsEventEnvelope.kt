package com.nordavex.nerdypopcorn.data

import org.json.JSONObject

/**
 * Envelope holding sports response metadata and the parsed event rows.
 */
data class SportsEventEnvelope<T>(
    val metadata: JSONObject,
    val events: List<T>
)
