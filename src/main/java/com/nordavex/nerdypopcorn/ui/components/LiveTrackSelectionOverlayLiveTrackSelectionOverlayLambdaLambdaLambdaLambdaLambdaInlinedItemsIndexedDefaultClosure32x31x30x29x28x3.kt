/*
 * Draws one row of the live track selection list for a lazy list's indexed items, using the option
 * and the focus requester found at the same index. Clicking the row's NerdyTvCard sends the
 * option's track to the audio or subtitle callback, or calls the subtitle-off callback. Left and
 * right keep focus on the row itself. Up and down go through listState.requestWrappedOptionFocus,
 * and every row passes it the same focusJob state. The label, and a "Selected" tag on the chosen
 * option, take their colors from design and from the card's Boolean content parameter.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.player.AudioTrackSelectionInfo
import com.nordavex.nerdypopcorn.player.SubtitleTrackInfo
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens
import kotlinx.coroutines.Job

/**
 * Holds the list data, callbacks and focus state shared by all rows. Both items and
 * focusRequesters are read at the row index, so focusRequesters must be at least as long as items
 * or the lookup throws.
 */
class LiveTrackSelectionOverlayLiveTrackSelectionOverlayLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure32x31x30x29x28x3(
    private val items: List<LiveTrackOption>,
    private val focusRequesters: List<FocusRequester>,
    private val onSelectAudioTrack: (AudioTrackSelectionInfo) -> Unit,
    private val onSelectSubtitleTrack: (SubtitleTrackInfo) -> Unit,
    private val onSelectSubtitleOff: () -> Unit,
    private val focusableOptions: List<Boolean>,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val listState: LazyListState,
    private val focusJob: MutableState<Job?>,
    private val mode: LiveTrackSelectionMode,
    private val design: NerdyTvDesignTokens
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Both lookups use the same position, so the requester at index 3 belongs to the option at
        // index 3.
        val option = items[index]
        val focusRequester = focusRequesters[index]
        // The handlers are wrapped in remember so that recompositions reuse them until one of
        // their listed keys changes. The enabled, selected and forceFocusable values come straight
        // from the option.
        NerdyTvCard(
            onClick = remember(option, onSelectAudioTrack, onSelectSubtitleTrack, onSelectSubtitleOff) {
                {
                    // An Unavailable option carries no track, so clicking it does nothing.
                    when (option) {
                        is LiveTrackOption.Audio -> onSelectAudioTrack(option.track)
                        is LiveTrackOption.Subtitle -> onSelectSubtitleTrack(option.track)
                        is LiveTrackOption.SubtitleOff -> onSelectSubtitleOff()
                        is LiveTrackOption.Unavailable -> Unit
                    }
                }
            },
            enabled = option.selectable,
            selected = option.selected,
            forceFocusable = option.focusable,
            focusRequester = focusRequester,
            onMoveLeft = remember(focusRequester) { { focusRequester.requestFocusSafely() } },
            onMoveRight = remember(focusRequester) { { focusRequester.requestFocusSafely() } },
            onMoveUp = remember(focusableOptions, focusRequesters, coroutineScope, listState, index) {
                {
                    // Up passes this row's index and the Up direction. Because the index is one of
                    // the remember keys, a row shown at a new position gets a new handler.
                    listState.requestWrappedOptionFocus(focusableOptions, focusRequesters, coroutineScope, focusJob, index, VerticalFocusDirection.Up)
                }
            },
            onMoveDown = remember(focusableOptions, focusRequesters, coroutineScope, listState, index) {
                {
                    // This works the same way as Up, but with the Down direction.
                    listState.requestWrappedOptionFocus(focusableOptions, focusRequesters, coroutineScope, focusJob, index, VerticalFocusDirection.Down)
                }
            },
            padding = PaddingValues(
                horizontal = 12.dp,
                vertical = 2.dp
            ),
            modifier = Modifier
                .fillMaxWidth(1f)
                .height(42.dp)
        ) {
            // Disabled takes priority over the Boolean: an unselectable option uses disabledText
            // even when the Boolean is true. A selectable option uses focusedText when it is true
            // and primaryText otherwise.
            val contentColor = when {
                !option.selectable -> design.colors.disabledText
                it -> design.colors.focusedText
                else -> design.colors.primaryText
            }
            Row(
                modifier = Modifier.fillMaxWidth(1f),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the label all the width the tag does not use, and a single
                // ellipsized line keeps long track names from wrapping.
                LocalizedText(
                    text = displayLabel(option, mode),
                    modifier = Modifier.weight(1f),
                    color = contentColor,
                    fontSize = design.typography.action,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // Only the option marked selected shows the tag.
                if (option.selected) {
                    // Unlike the label, the tag never uses disabledText. It uses focusedText when
                    // the Boolean is true and accent otherwise.
                    LocalizedText(
                        text = "Selected",
                        color = if (it) {
                            design.colors.focusedText
                        } else {
                            design.colors.accent
                        },
                        fontSize = design.typography.metadata,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
