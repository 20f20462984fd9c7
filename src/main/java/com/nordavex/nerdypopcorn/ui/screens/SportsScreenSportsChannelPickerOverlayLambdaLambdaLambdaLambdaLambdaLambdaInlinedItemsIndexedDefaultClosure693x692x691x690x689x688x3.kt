/*
 * Renders one channel row of the picker list from the item at the given index and wires its
 * callbacks. Display info found under the event's channel choice key takes precedence over labels
 * built from the event itself. Each handler is an action object kept with remember, so one
 * instance survives recomposition until one of its keys changes. All handlers share the picker's
 * focus key, focus job and navigation flag states.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.data.SportsEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class SportsScreenSportsChannelPickerOverlayLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure693x692x691x690x689x688x3(
    private val items: List<Any?>,
    private val channelDisplayInfo: Map<String, SportsChannelDisplayInfo>,
    private val channelFocusRequesters: List<FocusRequester>,
    private val focusedChannelKey: MutableState<String?>,
    private val onDismiss: () -> Unit,
    private val userNavigatedChannels: MutableState<Boolean>,
    private val eventGroup: SportsEventGroup,
    private val focusJob: MutableState<Job?>,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val channelSelectionEnabledAtMillis: MutableLongState,
    private val onChannelClick: (SportsEvent) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // Each item must be a SportsEvent; anything else fails this cast at runtime.
        val event = items[index] as SportsEvent
        val channelInfo = channelDisplayInfo[channelChoiceKey(event)]
        val title = channelInfo?.displayName ?: event.channelName
        // The fallback subtitle is built from the chosen title, so a display-info name still
        // shapes it when detailLabel is null.
        val subtitle = channelInfo?.detailLabel ?: channelDetailLabel(event = event, displayName = title)
        // When there is no display info or it gives no label, metadata is "Current playlist"
        // joined with a non-blank category. For example, category Tennis gives "Current playlist
        // •  Tennis", while a null or blank category leaves just "Current playlist".
        val metadata = channelInfo?.sourceAndCategoriesLabel() ?: run {
            val categoryName = event.categoryName
            listOfNotNull("Current playlist", if (categoryName.isNullOrBlank()) null else categoryName)
                .joinToString("  •  ")
        }
        // channelFocusRequesters needs an entry at every item index, or this lookup throws.
        SportsChannelPickerChoice(
            title = title,
            subtitle = subtitle,
            metadata = metadata,
            focusRequester = channelFocusRequesters[index],
            onFocused = remember(focusedChannelKey, event) {
                FocusChannelAction(
                    channelEvent = event,
                    focusedChannelKey = focusedChannelKey,
                )
            },
            onDismiss = onDismiss,
            onMoveUp = remember(
                userNavigatedChannels, eventGroup, focusJob, coroutineScope, listState,
                channelFocusRequesters, focusedChannelKey, index,
            ) {
                MoveFocusUpAction(
                    index = index,
                    eventGroup = eventGroup,
                    userNavigatedChannels = userNavigatedChannels,
                    coroutineScope = coroutineScope,
                    focusJob = focusJob,
                    listState = listState,
                    channelFocusRequesters = channelFocusRequesters,
                    focusedChannelKey = focusedChannelKey,
                )
            },
            onMoveDown = remember(
                userNavigatedChannels, eventGroup, focusJob, coroutineScope, listState,
                channelFocusRequesters, focusedChannelKey, index,
            ) {
                MoveFocusDownAction(
                    index = index,
                    eventGroup = eventGroup,
                    userNavigatedChannels = userNavigatedChannels,
                    coroutineScope = coroutineScope,
                    focusJob = focusJob,
                    listState = listState,
                    channelFocusRequesters = channelFocusRequesters,
                    focusedChannelKey = focusedChannelKey,
                )
            },
            onClick = remember(channelSelectionEnabledAtMillis, eventGroup, onChannelClick, event) {
                GuardedChannelClickAction(
                    channelEvent = event,
                    eventGroup = eventGroup,
                    onChannelClick = onChannelClick,
                    channelSelectionEnabledAtMillis = channelSelectionEnabledAtMillis,
                )
            },
        )
    }
}
