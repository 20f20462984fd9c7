/*
 * Records which filter fields a cached movie has; core filtering needs both genre and release
 * year.
 */
package com.nordavex.nerdypopcorn.data

data class VodMovieFilterMetadataState(
    val movieStreamId: Int,
    val hasGenre: Boolean,
    val hasReleaseYear: Boolean,
    val hasRating: Boolean,
    val hasDuration: Boolean,
    val cachedAtEpochMillis: Long,
) {
    val hasCoreFilterMetadata: Boolean
        get() = hasGenre && hasReleaseYear
}
