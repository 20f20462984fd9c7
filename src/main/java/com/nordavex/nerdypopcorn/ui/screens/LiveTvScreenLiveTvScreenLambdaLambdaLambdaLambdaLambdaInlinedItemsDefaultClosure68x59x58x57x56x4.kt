/*
 * Renders one row of the channel list in a lazy list. It looks the channel up by index and wires
 * it to a remembered ChannelPlayAction for clicks and a remembered ToggleFavoriteAction for
 * saving. The channel name is shown using the cleanup setting read from the current app settings.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.ParentalControlSettings

class LiveTvScreenLiveTvScreenLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure68x59x58x57x56x4(
    private val items: List<Channel>,
    private val favoriteChannelIds: Set<String>,
    private val parentalControls: ParentalControlSettings,
    private val viewModel: LiveTvViewModel,
    private val appSettingsDelegate: State<AppSettings>,
    private val pendingProtectedChannel: MutableState<Channel?>,
    private val pendingProtectedCategoryId: MutableState<String?>,
    private val parentalPinInput: MutableState<String>,
    private val parentalPinError: MutableState<String?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        val channel = items[index]
        // selected is true when the channel id is in favoriteChannelIds; with favorites {"a"}, a
        // channel with id "a" is marked and one with id "b" is not.
        ChannelRow(
            channel = channel,
            nameCleanup = appSettingsDelegate.value.channelNameCleanup,
            selected = favoriteChannelIds.contains(channel.id),
            onClick = remember(parentalControls, viewModel, channel) {
                // The action is remembered per channel, so each row keeps the same action object
                // across recompositions until the channel, view model or parental settings change.
                ChannelPlayAction(
                    channel,
                    parentalControls,
                    viewModel,
                    pendingProtectedChannel,
                    pendingProtectedCategoryId,
                    parentalPinInput,
                    parentalPinError
                )
            },
            onSave = remember(viewModel, channel) {
                ToggleFavoriteAction(viewModel, channel)
            }
        )
    }
}
