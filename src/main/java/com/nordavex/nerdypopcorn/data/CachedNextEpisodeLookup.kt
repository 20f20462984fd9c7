/*
 * Holds whether the current episode was found and the episode after it.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Episode

data class CachedNextEpisodeLookup(
    val currentEpisodeFound: Boolean,
    val episode: Episode?
)
