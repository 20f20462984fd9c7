/*
 * Turns the cancel-reorder handling into a no-argument action that passes every captured input, by
 * name, to cancelGuideChannelReorder. The MutableState and MutableLongState fields are read and
 * written live. Some of them, such as channelReorderState, are also held by the exit-action
 * closures, so all of these closures act on one shared state. The lists, ids and version numbers
 * keep the values they had when this instance was built.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.navigation.UiNavigationLayer

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.player.PlaybackRequest

/**
 * Later changes to the non-state fields are not seen unless a new instance is built. Otherwise the
 * cancel runs with old lists or versions.
 */
internal class GuideScreenGuideContentClosure28x2x1x4x2x10x1(
    private val channelReorderState: MutableState<GuideChannelReorderState?>,
    private val baseVisibleChannels: List<Channel>,
    private val onFocusPosition: (String, Int) -> Unit,
    private val state: GuideUiState,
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
) : () -> Unit {
    override fun invoke() {
        // Named arguments matter here because many parameters share a type: two List<Channel>,
        // three MutableState<Boolean>, two Long and two String?. A positional mix-up would still
        // compile.
        cancelGuideChannelReorder(
            channelReorderState = channelReorderState,
            baseVisibleChannels = baseVisibleChannels,
            onFocusPosition = onFocusPosition,
            state = state,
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
        )
    }
}
