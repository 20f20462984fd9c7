/*
 * Wraps one episode and a long-click callback into a no-argument action that reports that episode.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Episode

internal class SeriesSeasonEpisodeLongClickAction(
    private val onEpisodeLongClick: (Episode) -> Unit,
    private val episode: Episode
) : () -> Unit {
    override fun invoke() = onEpisodeLongClick.invoke(episode)
}
