/*
 * Renders one episode card of a lazy season row from its item index, combining the shared row
 * state with that episode. The card's focus requester comes from focusRequesterForEpisodeIndex,
 * which is given the first-episode requester and the per-index list. Progress and the up and down
 * navigation are passed through unchanged. The focus, click and long-click actions for each
 * episode are wrapped in remember, keyed on the callback and the episode.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.domain.Episode
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.multiplaylist.ui.MultiPlaylistVodProgressLookup

internal class VodLibraryScreenSeriesSeasonEpisodeRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1428x1427x1426x3(
    private val items: List<Episode>,
    private val series: SeriesDetail,
    private val selectedEpisode: Episode?,
    private val progressLookup: MultiPlaylistVodProgressLookup,
    private val onEpisodeContentFocused: (Episode) -> Unit,
    private val onEpisodeFocused: (Episode) -> Unit,
    private val onEpisodeNavigateUp: () -> Unit,
    private val onOpenCategoryMenu: () -> Unit,
    private val onEpisodeNavigateDown: () -> Unit,
    private val onEpisodeSelected: (Episode) -> Unit,
    private val onEpisodeLongClick: (Episode) -> Unit,
    private val firstEpisodeFocusRequester: FocusRequester,
    private val episodeFocusRequesters: List<FocusRequester>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The lazy list supplies index, and it must be within items.
        val episode = items[index]
        EpisodeLandscapeCard(
            focusRequester = focusRequesterForEpisodeIndex(
                firstEpisodeFocusRequester = firstEpisodeFocusRequester,
                episodeFocusRequesters = episodeFocusRequesters,
                index = index
            ),
            series = series,
            episode = episode,
            selected = episode.isSameVisibleEpisode(selectedEpisode),
            progress = progressLookup.episode(episode),
            onContentFocused = onEpisodeContentFocused,
            onFocused = remember(onEpisodeFocused, episode) {
                // The remember keys match the action's inputs, so a different episode at this
                // index gets a fresh action instead of one still reporting the previous episode.
                SeriesSeasonEpisodeFocusAction(onEpisodeFocused, episode)
            },
            onNavigateUp = onEpisodeNavigateUp,
            // Only the first episode moves left into the category menu.
            onNavigateLeft = if (index == 0) onOpenCategoryMenu else null,
            onNavigateDown = onEpisodeNavigateDown,
            onClick = remember(onEpisodeSelected, episode) {
                SeriesSeasonEpisodeSelectAction(onEpisodeSelected, episode)
            },
            onLongClick = remember(onEpisodeLongClick, episode) {
                SeriesSeasonEpisodeLongClickAction(onEpisodeLongClick, episode)
            }
        )
    }
}
