/*
 * Binds one episode to a selection callback so that running the no-argument action reports that
 * episode.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Episode

internal class SeriesSeasonEpisodeSelectAction(
    private val onEpisodeSelected: (Episode) -> Unit,
    private val episode: Episode
) : () -> Unit {
    override fun invoke() = onEpisodeSelected.invoke(episode)
}
