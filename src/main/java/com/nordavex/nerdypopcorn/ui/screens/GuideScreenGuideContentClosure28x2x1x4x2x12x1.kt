/*
 * Wraps activateGuideChannelExitAction as a no-argument action that hands over its captured inputs
 * by name. It carries the same navigation, list and menu inputs as the cancel-reorder closure,
 * plus both save callbacks and the grouping state. It shares channelReorderState with the closure
 * that moves exit-action focus, so both see the same current reorder state.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.navigation.UiNavigationLayer

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.player.PlaybackRequest

/**
 * The MutableState fields are read live at each call. The lists, ids, versions and callbacks are
 * the ones given when this instance was built, so a change to them needs a new instance.
 */
internal class GuideScreenGuideContentClosure28x2x1x4x2x12x1(
    private val channelReorderState: MutableState<GuideChannelReorderState?>,
    private val onSaveChannelOrder: (String, List<String>) -> Unit,
    private val state: GuideUiState,
    private val onFocusPosition: (String, Int) -> Unit,
    private val navigationLayer: MutableState<UiNavigationLayer>,
    private val deferredGuideListTarget: MutableState<GuideDeferredListTarget?>,
    private val guideListState: LazyListState,
    private val visibleChannels: List<Channel>,
    private val playingChannelForNavigation: Channel?,
    private val previewChannelForNavigation: Channel?,
    private val guideOpenVersion: Long,
    private val playbackRequest: PlaybackRequest?,
    private val currentPlayingChannelId: String?,
    private val mainMenuExitRequestVersion: Long,
    private val currentlyPreviewingChannelId: String?,
    private val lastGuideScrollLogAtMillis: MutableLongState,
    private val groupMenuOpen: MutableState<Boolean>,
    private val optionsMenuOpen: MutableState<Boolean>,
    private val optionsButtonFocused: MutableState<Boolean>,
    private val onSaveChannelVisibility: (String, List<String>, List<String>, Boolean) -> Unit,
    private val baseVisibleChannels: List<Channel>,
    private val channelGroupingState: MutableState<GuideChannelGroupingState?>,
) : () -> Unit {
    override fun invoke() {
        // If the helper gains or drops a parameter, both the field list and this call must change.
        // Names keep same-typed inputs apart, such as visibleChannels and baseVisibleChannels, or
        // the three menu and focus flags.
        activateGuideChannelExitAction(
            channelReorderState = channelReorderState,
            onSaveChannelOrder = onSaveChannelOrder,
            state = state,
            onFocusPosition = onFocusPosition,
            navigationLayer = navigationLayer,
            deferredGuideListTarget = deferredGuideListTarget,
            guideListState = guideListState,
            visibleChannels = visibleChannels,
            playingChannelForNavigation = playingChannelForNavigation,
            previewChannelForNavigation = previewChannelForNavigation,
            guideOpenVersion = guideOpenVersion,
            playbackRequest = playbackRequest,
            currentPlayingChannelId = currentPlayingChannelId,
            mainMenuExitRequestVersion = mainMenuExitRequestVersion,
            currentlyPreviewingChannelId = currentlyPreviewingChannelId,
            lastGuideScrollLogAtMillis = lastGuideScrollLogAtMillis,
            groupMenuOpen = groupMenuOpen,
            optionsMenuOpen = optionsMenuOpen,
            optionsButtonFocused = optionsButtonFocused,
            onSaveChannelVisibility = onSaveChannelVisibility,
            baseVisibleChannels = baseVisibleChannels,
            channelGroupingState = channelGroupingState,
        )
    }
}
