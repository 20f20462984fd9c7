/*
 * Holds one season of a series by number; the episode list defaults to empty.
 */
package com.nordavex.nerdypopcorn.domain

data class Season(
    val seriesId: Int,
    val seasonNumber: Int,
    val episodes: List<Episode> = emptyList()
)
