/*
 * Renders one channel-picker row by pairing the sports event and the option key at the same index
 * into a LiveSportsChannelOption. Focusing the row writes its key into the shared focusedOptionKey
 * state. Selecting the row passes the event to onSelectChannel. Previous and next moves request
 * focus on the neighbouring key's requester, clamped at both ends of optionKeys.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.runtime.Composable
import com.nordavex.nerdypopcorn.data.SportsEvent
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.screens.SportsChannelDisplayInfo
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.lazy.LazyItemScope

class LiveSportsSelectOverlayLiveSportsChannelPickerLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure74x73x72x71x3(
    private val items: List<SportsEvent>,
    private val optionKeys: List<String>,
    private val optionFocusRequesters: Map<String, FocusRequester>,
    private val displayInfo: Map<String, SportsChannelDisplayInfo>,
    private val selectionInProgress: Boolean,
    private val focusedOptionKey: MutableState<String?>,
    private val onSelectChannel: (SportsEvent) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val option = items[index]
        // optionKeys must be index-aligned with items and at least as long, or a row gets the
        // wrong key or the lookup throws.
        val optionKey = optionKeys[index]
        // getValue throws if the key has no focus requester, while a missing displayInfo entry
        // passes null and a missing neighbour requester is skipped. Example with three keys: at
        // index 0, previous targets index 0 again and next targets index 1; at index 2, next stays
        // on index 2.
        LiveSportsChannelOption(
            option = option,
            displayInfo = displayInfo[optionKey],
            focusRequester = optionFocusRequesters.getValue(optionKey),
            isSelectionInProgress = selectionInProgress,
            onFocused = { focusedOptionKey.value = optionKey },
            onSelect = { onSelectChannel.invoke(option) },
            onMovePrevious = {
                optionFocusRequesters[optionKeys[(index - 1).coerceAtLeast(0)]]?.requestFocusSafely()
            },
            onMoveNext = {
                optionFocusRequesters[optionKeys[(index + 1).coerceAtMost(optionKeys.lastIndex)]]?.requestFocusSafely()
            },
        )
    }
}
