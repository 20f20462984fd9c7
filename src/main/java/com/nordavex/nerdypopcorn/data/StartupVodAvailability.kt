/*
 * Counts of movies and TV shows plus an optional warning.
 */
package com.nordavex.nerdypopcorn.data

internal data class StartupVodAvailability(
    val movieCount: Int = 0,
    val tvShowCount: Int = 0,
    val warning: String? = null,
) {
    /**
     * A warning alone with zero counts still gives false.
     */
    val hasUsableContent: Boolean
        get() = movieCount > 0 || tvShowCount > 0
}
