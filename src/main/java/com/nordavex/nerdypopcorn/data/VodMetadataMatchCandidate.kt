/*
 * One possible title match, keyed by IMDb id, with an optional year and poster.
 */
package com.nordavex.nerdypopcorn.data

data class VodMetadataMatchCandidate(
    val imdbId: String,
    val title: String,
    val year: String? = null,
    val posterUrl: String? = null,
)
