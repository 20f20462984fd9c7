/*
 * Draws one row of the subtitle menu's online-track list, the counterpart of the provider-track
 * row. It takes the online track at the given index and places its focus slot after the leading
 * entries and every provider track. It then hands VodSubtitleMenuItem a label, selection state,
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
import com.nordavex.nerdypopcorn.domain.OnlineSubtitleTrack
import com.nordavex.nerdypopcorn.player.SubtitleTrackInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class VodPlayerOverlayVodSubtitleMenuLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure167x166x165x164x163x6(
    private val items: List<OnlineSubtitleTrack>,
    private val providerSubtitleTracks: List<SubtitleTrackInfo>,
    private val selectedOnlineSubtitleTrackId: String?,
    private val onlineSubtitleDownloadingId: String?,
    private val focusRequesters: List<FocusRequester>,
    private val onSelectOnlineSubtitleTrack: (OnlineSubtitleTrack) -> Unit,
    private val focusableItems: List<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val focusJob: MutableState<Job?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, itemIndex: Int) {
        val track = items[itemIndex]
        // Online tracks follow the four leading entries and the provider tracks.
        val itemIndexWithOffset = itemIndex + providerSubtitleTracks.size + 4
        // Example: with 3 provider tracks, online index 0 takes slot 7 and index 2 takes slot 9,
        // so focusRequesters must cover items.size + providerSubtitleTracks.size + 4 slots.
        // Selection depends only on the online id. Every online row is disabled while any download
        // id is set, not just the row being downloaded.
        VodSubtitleMenuItem(
            displayLabel(track, itemIndex),
            track.id == selectedOnlineSubtitleTrackId,
            focusRequesters[itemIndexWithOffset],
            remember(onSelectOnlineSubtitleTrack, track) { VodPlayerOverlayVodSubtitleMenuClosure3x1x3x1x1x9x1x1(onSelectOnlineSubtitleTrack, track) },
            onlineSubtitleDownloadingId == null,
            remember(focusableItems, focusRequesters, coroutineScope, listState, itemIndexWithOffset) { VodPlayerOverlayVodSubtitleMenuClosure3x1x3x1x1x9x2x1(itemIndexWithOffset, focusableItems, focusRequesters, coroutineScope, focusJob, listState) },
            remember(focusableItems, focusRequesters, coroutineScope, listState, itemIndexWithOffset) { VodPlayerOverlayVodSubtitleMenuClosure3x1x3x1x1x9x3x1(itemIndexWithOffset, focusableItems, focusRequesters, coroutineScope, focusJob, listState) },
        )
    }
}
