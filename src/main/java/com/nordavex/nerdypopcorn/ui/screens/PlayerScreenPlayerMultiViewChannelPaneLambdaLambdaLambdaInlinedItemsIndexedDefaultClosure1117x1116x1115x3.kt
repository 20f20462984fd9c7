/*
 * Draws one row of the multiview channel pane in a lazy list. The item is cast to Channel, and its
 * display name comes from channelPresentation. The subtitle shows the current program's title and
 * time range, or "No guide data" when currentProgramFor finds none. Rows are never shown as
 * selected, and a row is focused when its index equals focusedChannelIndex.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.nordavex.nerdypopcorn.data.ChannelPresentationState
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.settings.TimeFormatPreference
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.foundation.lazy.LazyItemScope

class PlayerScreenPlayerMultiViewChannelPaneLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1117x1116x1115x3(
    private val items: List<Any?>,
    private val programs: List<EpgProgram>,
    private val nowEpochMillis: Long,
    private val channelPresentation: ChannelPresentationState,
    private val focusedChannelIndex: Int,
    private val onChannelSelected: (channel: Channel) -> Unit,
    private val firstChannelFocusRequester: FocusRequester,
    private val onOpenCategories: () -> Unit,
    private val timeFormatPreference: TimeFormatPreference,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The cast fails if any item in the list is not a Channel.
        val channel = items[index] as Channel
        val program = currentProgramFor(programs, channel, nowEpochMillis)
        // Only row 0 gets firstChannelFocusRequester, so focus can be sent to the top of the list,
        // and moving left calls onOpenCategories.
        PlayerMultiViewPickerRow(
            title = channelPresentation.displayName(channel.name),
            subtitle = program?.let {
                "${it.title}  •  ${it.timeRangeLabel(timeFormatPreference)}"
            } ?: "No guide data",
            isSelected = false,
            isFocused = index == focusedChannelIndex,
            onClick = remember(onChannelSelected, channel) {
                { onChannelSelected(channel) }
            },
            rowFocusRequester = if (index == 0) firstChannelFocusRequester else null,
            onNavigateLeft = onOpenCategories,
        )
    }
}
