package com.nordavex.nerdypopcorn.domain

/**
 * Rezultat traženja YouTube trailera za VOD naslov.
 *
 * Sva polja osim `found` su opcionalna.
 */
data class VodTrailerLookupResult(
    val found: Boolean,
    val youtubeUrl: String? = null,
    val videoId: String? = null,
    val title: String? = null,
    val channelTitle: String? = null,
    val thumbnailUrl: String? = null,
    val durationSeconds: Long? = null,
    val source: String? = null,
    val confidence: Double? = null,
    val cached: Boolean = false,
    val reason: String? = null,
    val retryAfterSeconds: Long? = null
)
