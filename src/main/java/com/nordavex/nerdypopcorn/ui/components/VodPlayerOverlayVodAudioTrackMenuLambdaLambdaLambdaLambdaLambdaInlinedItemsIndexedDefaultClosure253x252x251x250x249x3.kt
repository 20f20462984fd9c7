/*
 * Draws one audio track row of a lazy list by index. It reads the track at that index and shows it
 * with VodSubtitleMenuItem. A click sends the track to onSelectTrack, and the D-pad Up and Down
 * actions route the row index through requestWrappedAudioMenuFocus.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.player.AudioTrackSelectionInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class VodPlayerOverlayVodAudioTrackMenuLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure253x252x251x250x249x3(
    private val items: List<Any?>,
    private val selectedAudioTrackId: String?,
    private val trackFocusRequesters: List<FocusRequester>,
    private val onSelectTrack: (AudioTrackSelectionInfo) -> Unit,
    private val focusableItems: List<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val focusJobDelegate: MutableState<Job?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws if the item at index is not an AudioTrackSelectionInfo, and both items
        // and trackFocusRequesters must reach index.
        val track = items[index] as AudioTrackSelectionInfo
        // For index 2, the row uses trackFocusRequesters[2] and its Up and Down actions start from
        // 2; unsupported tracks are shown disabled.
        VodSubtitleMenuItem(
            text = displayLabel(track, index),
            selected = track.id == selectedAudioTrackId,
            focusRequester = trackFocusRequesters[index],
            onClick = remember(onSelectTrack, track) {
                // remember keeps the same action across recompositions until onSelectTrack or
                // track changes.
                VodAudioTrackSelectAction(onSelectTrack, track)
            },
            enabled = track.supported,
            onDpadUp = remember(focusableItems, trackFocusRequesters, coroutineScope, listState, index) {
                VodAudioTrackFocusUpAction(
                    index,
                    focusableItems,
                    trackFocusRequesters,
                    coroutineScope,
                    focusJobDelegate,
                    listState
                )
            },
            onDpadDown = remember(focusableItems, trackFocusRequesters, coroutineScope, listState, index) {
                VodAudioTrackFocusDownAction(
                    index,
                    focusableItems,
                    trackFocusRequesters,
                    coroutineScope,
                    focusJobDelegate,
                    listState
                )
            }
        )
    }
}
