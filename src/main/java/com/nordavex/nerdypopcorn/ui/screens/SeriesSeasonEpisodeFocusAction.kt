/*
 * Wraps one episode and a callback into a no-argument action that reports that episode when run.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Episode

internal class SeriesSeasonEpisodeFocusAction(
    private val onEpisodeFocused: (Episode) -> Unit,
    private val episode: Episode
) : () -> Unit {
    override fun invoke() = onEpisodeFocused.invoke(episode)
}
