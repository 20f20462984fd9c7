/*
 * Draws one row of the subtitle menu's provider-track list. It looks up the track at the given
 * index and maps it to a focus slot. It then hands VodSubtitleMenuItem a label, selection state,
 * focus requester, enabled flag and three remembered callbacks. Two of those callbacks share the
 * focus list, coroutine scope, list state and focus job given at construction.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.player.SubtitleTrackInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * The lists are read by slot index, so focusRequesters needs at least items.size + 4 entries, or
 * the lookup below throws.
 */
class VodPlayerOverlayVodSubtitleMenuLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure167x166x165x164x163x3(
    private val items: List<SubtitleTrackInfo>,
    private val selectedSubtitleTrackId: String?,
    private val selectedOnlineSubtitleTrackId: String?,
    private val focusRequesters: List<FocusRequester>,
    private val onSelectTrack: (SubtitleTrackInfo) -> Unit,
    private val focusableItems: List<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val focusJob: MutableState<Job?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, itemIndex: Int) {
        val track = items[itemIndex]
        // The first four focus slots belong to the entries above the track list.
        val itemIndexWithOffset = itemIndex + 4
        // A row counts as selected only while no online track is chosen, so picking an online
        // subtitle clears this highlight even if selectedSubtitleTrackId still matches. Example:
        // itemIndex 2 uses focusRequesters[6]. Each remember keeps its callback across
        // recompositions until one of its listed keys changes.
        VodSubtitleMenuItem(
            displayLabel(track, itemIndex),
            track.id == selectedSubtitleTrackId && selectedOnlineSubtitleTrackId == null,
            focusRequesters[itemIndexWithOffset],
            remember(onSelectTrack, track) { VodPlayerOverlayVodSubtitleMenuClosure3x1x3x1x1x7x1x1(onSelectTrack, track) },
            track.supported,
            remember(focusableItems, focusRequesters, coroutineScope, listState, itemIndexWithOffset) { VodPlayerOverlayVodSubtitleMenuClosure3x1x3x1x1x7x2x1(itemIndexWithOffset, focusableItems, focusRequesters, coroutineScope, focusJob, listState) },
            remember(focusableItems, focusRequesters, coroutineScope, listState, itemIndexWithOffset) { VodPlayerOverlayVodSubtitleMenuClosure3x1x3x1x1x7x3x1(itemIndexWithOffset, focusableItems, focusRequesters, coroutineScope, focusJob, listState) },
        )
    }
}
