/*
 * Live-scores payload with its generation time and time-to-live in seconds.
 */
package com.nordavex.nerdypopcorn.data

data class SportsLiveScoresResponse(
    val generatedAt: String,
    val ttlSeconds: Int,
    val scores: List<SportsLiveScore>,
)
