/*
 * A no-argument callback that captures twenty-two values when built and forwards them, in a fixed
 * order, to activateGuideReorderAction on every call. Besides the shared screen state, it carries
 * two save callbacks: onSaveChannelOrder takes two string lists, and onSaveChannelVisibility takes
 * a string and three string lists. The MutableState, MutableLongState and LazyListState fields are
 * live, so the callee sees and changes their current contents. The lists, channels, ids, Longs and
 * the GuideUiState snapshot stay as they were when the instance was created. Until the instance is
 * rebuilt, a call works on those captured values even if the screen has moved on.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.navigation.UiNavigationLayer

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableLongState
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.player.PlaybackRequest

/**
 * The field list is positional and repeats types. There are two List<Channel> (visibleChannels and
 * baseVisibleChannels), three MutableState<Boolean>, two Channel?, two Long and two String?.
 * Swapping any same-typed pair compiles but silently misroutes data.
 */
internal class GuideScreenGuideContentClosure28x2x1x4x2x6x1(
    private val channelReorderState: androidx.compose.runtime.MutableState<GuideChannelReorderState?>,
    private val deferredGuideListTarget: androidx.compose.runtime.MutableState<GuideDeferredListTarget?>,
    private val onSaveChannelOrder: (List<String>, List<String>) -> Unit,
    private val state: GuideUiState,
    private val onFocusPosition: (Int, Int) -> Unit,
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
    private val onSaveChannelVisibility: (String, List<String>, List<String>, List<String>) -> Unit,
    private val baseVisibleChannels: List<Channel>,
    private val channelGroupingState: androidx.compose.runtime.MutableState<GuideChannelGroupingState?>,
) : () -> Unit {
    // Has no return value; all effects come through activateGuideReorderAction, the captured state
    // holders and the two save callbacks.
    override fun invoke() {
        activateGuideReorderAction(
            channelReorderState,
            deferredGuideListTarget,
            onSaveChannelOrder,
            state,
            onFocusPosition,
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
            onSaveChannelVisibility,
            baseVisibleChannels,
            channelGroupingState,
        )
    }
}
