/*
 * Builds a no-argument callback that, when run, passes the guide's drawer, menu, focus and
 * playback values unchanged to closeGroupMenuAndReturnToGuide. The MutableState, MutableLongState
 * and LazyListState fields are holders shared with whoever built the instance, so the call reads
 * and writes their current contents. The channels, ids and Long versions are fixed when the
 * instance is built.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.navigation.UiNavigationLayer

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.player.PlaybackRequest

/**
 * An instance kept after those plain values have changed still passes the values it was built
 * with. Rebuild the instance to pass newer ones.
 */
internal class GuideScreenGuideContentCategoryDrawerContentClosure1x5x1(
    private val state: GuideUiState,
    private val visibleChannels: List<Channel>,
    private val groupMenuOpen: MutableState<Boolean>,
    private val playlistDrawerOpen: MutableState<Boolean>,
    private val optionsMenuOpen: MutableState<Boolean>,
    private val optionsButtonFocused: MutableState<Boolean>,
    private val categoryContextMenuOption: MutableState<GuideCategoryOption?>,
    private val categorySortPickerOption: MutableState<GuideCategoryOption?>,
    private val groupActionState: MutableState<GuideGroupActionState?>,
    private val channelActionState: MutableState<GuideChannelActionState?>,
    private val navigationLayer: MutableState<UiNavigationLayer>,
    private val pendingGuideFocusChannelId: MutableState<String?>,
    private val guideFocusRequestVersion: MutableLongState,
    private val guideListState: LazyListState,
    private val playingChannelForNavigation: Channel?,
    private val previewChannelForNavigation: Channel?,
    private val guideOpenVersion: Long,
    private val playbackRequest: PlaybackRequest?,
    private val currentPlayingChannelId: String?,
    private val mainMenuExitRequestVersion: Long,
    private val currentlyPreviewingChannelId: String?,
    private val lastGuideScrollLogAtMillis: MutableLongState
) : () -> Unit {
    override fun invoke() {
        // Every field goes to the parameter of the same name. A new parameter on
        // closeGroupMenuAndReturnToGuide needs a matching constructor field here, and a value for
        // it wherever this class is built.
        closeGroupMenuAndReturnToGuide(
            state = state,
            visibleChannels = visibleChannels,
            groupMenuOpen = groupMenuOpen,
            playlistDrawerOpen = playlistDrawerOpen,
            optionsMenuOpen = optionsMenuOpen,
            optionsButtonFocused = optionsButtonFocused,
            categoryContextMenuOption = categoryContextMenuOption,
            categorySortPickerOption = categorySortPickerOption,
            groupActionState = groupActionState,
            channelActionState = channelActionState,
            navigationLayer = navigationLayer,
            pendingGuideFocusChannelId = pendingGuideFocusChannelId,
            guideFocusRequestVersion = guideFocusRequestVersion,
            guideListState = guideListState,
            playingChannelForNavigation = playingChannelForNavigation,
            previewChannelForNavigation = previewChannelForNavigation,
            guideOpenVersion = guideOpenVersion,
            playbackRequest = playbackRequest,
            currentPlayingChannelId = currentPlayingChannelId,
            mainMenuExitRequestVersion = mainMenuExitRequestVersion,
            currentlyPreviewingChannelId = currentlyPreviewingChannelId,
            lastGuideScrollLogAtMillis = lastGuideScrollLogAtMillis
        )
    }
}
