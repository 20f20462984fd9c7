/*
 * Carries a movie's genre and release year, either possibly null, by stream id.
 */
package com.nordavex.nerdypopcorn.data

data class VodMovieFilterMetadataUpdate(
    val movieStreamId: Int,
    val genre: String?,
    val releaseYear: String?,
)
