/*
 * A no-argument callback that captures seventeen pieces of guide screen state when built and hands
 * them, unchanged and in a fixed order, to openGuideReorderActions each time it is invoked. The
 * MutableState, MutableLongState and LazyListState fields are live holders, so the callee reads
 * and writes their current contents. The Channel, List, Long and String fields are fixed when the
 * instance is created. If one of those values changes, such as guideOpenVersion, an existing
 * instance keeps passing the old value until a new instance replaces it.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.navigation.UiNavigationLayer

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableLongState
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.player.PlaybackRequest

/**
 * Several fields share a type: three MutableState<Boolean>, two Channel?, two Long and two
 * String?. A swap in the forwarding order would still compile, so the order must match
 * openGuideReorderActions by position.
 */
internal class GuideScreenGuideContentClosure28x2x1x4x2x3x1(
    private val state: GuideUiState,
    private val channelReorderState: androidx.compose.runtime.MutableState<GuideChannelReorderState?>,
    private val channelGroupingState: androidx.compose.runtime.MutableState<GuideChannelGroupingState?>,
    private val navigationLayer: androidx.compose.runtime.MutableState<UiNavigationLayer>,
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
    private val groupMenuOpen: androidx.compose.runtime.MutableState<Boolean>,
    private val optionsMenuOpen: androidx.compose.runtime.MutableState<Boolean>,
    private val optionsButtonFocused: androidx.compose.runtime.MutableState<Boolean>,
) : () -> Unit {
    /**
     * Takes no input and produces nothing itself; any effect comes from openGuideReorderActions
     * acting on the captured state holders and values.
     */
    override fun invoke() {
        openGuideReorderActions(
            state,
            channelReorderState,
            channelGroupingState,
            navigationLayer,
            guideListState,
            visibleChannels,
            playingChannelForNavigation,
            previewChannelForNavigation,
            guideOpenVersion,
            playbackRequest,
            currentPlayingChannelId,
            mainMenuExitRequestVersion,
            currentlyPreviewingChannelId,
            lastGuideScrollLogAtMillis,
            groupMenuOpen,
            optionsMenuOpen,
            optionsButtonFocused,
        )
    }
}
