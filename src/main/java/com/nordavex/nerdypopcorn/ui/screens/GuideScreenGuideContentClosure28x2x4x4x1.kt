/*
 * A no-argument callback that captures twenty-two guide screen values when built and forwards them
 * to closeOptionsAndReturnToGuide in a fixed order on each call. Most of the arguments are
 * MutableState holders: the group menu, playlist drawer and options menu flags, options button
 * focus, category menu and sort picker, group and channel action states, navigation layer and
 * pending focus channel id. These let the callee change what the screen shows through shared state
 * rather than a return value. The GuideUiState, channel list, channels, ids and Long versions are
 * fixed when the instance is created and do not follow later updates.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.navigation.UiNavigationLayer

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableLongState
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.player.PlaybackRequest

/**
 * Forwarding is positional and many fields share a type: four MutableState<Boolean>, two
 * MutableState<GuideCategoryOption?>, two MutableLongState, two Channel?, two Long and two
 * String?. Reordering any same-typed pair still compiles but sends the wrong holder to the callee.
 */
internal class GuideScreenGuideContentClosure28x2x4x4x1(
    private val state: GuideUiState,
    private val visibleChannels: List<Channel>,
    private val groupMenuOpen: androidx.compose.runtime.MutableState<Boolean>,
    private val playlistDrawerOpen: androidx.compose.runtime.MutableState<Boolean>,
    private val optionsMenuOpen: androidx.compose.runtime.MutableState<Boolean>,
    private val optionsButtonFocused: androidx.compose.runtime.MutableState<Boolean>,
    private val categoryContextMenuOption: androidx.compose.runtime.MutableState<GuideCategoryOption?>,
    private val categorySortPickerOption: androidx.compose.runtime.MutableState<GuideCategoryOption?>,
    private val groupActionState: androidx.compose.runtime.MutableState<GuideGroupActionState?>,
    private val channelActionState: androidx.compose.runtime.MutableState<GuideChannelActionState?>,
    private val navigationLayer: androidx.compose.runtime.MutableState<UiNavigationLayer>,
    private val pendingGuideFocusChannelId: androidx.compose.runtime.MutableState<String?>,
    private val guideFocusRequestVersion: MutableLongState,
    private val guideListState: LazyListState,
    private val playingChannelForNavigation: Channel?,
    private val previewChannelForNavigation: Channel?,
    private val guideOpenVersion: Long,
    private val playbackRequest: PlaybackRequest?,
    private val currentPlayingChannelId: String?,
    private val mainMenuExitRequestVersion: Long,
    private val currentlyPreviewingChannelId: String?,
    private val lastGuideScrollLogAtMillis: MutableLongState,
) : () -> Unit {
    // Returns nothing; the combined effect of closing the options and returning to the guide lives
    // in closeOptionsAndReturnToGuide and the captured state holders.
    override fun invoke() {
        closeOptionsAndReturnToGuide(
            state,
            visibleChannels,
            groupMenuOpen,
            playlistDrawerOpen,
            optionsMenuOpen,
            optionsButtonFocused,
            categoryContextMenuOption,
            categorySortPickerOption,
            groupActionState,
            channelActionState,
            navigationLayer,
            pendingGuideFocusChannelId,
            guideFocusRequestVersion,
            guideListState,
            playingChannelForNavigation,
            previewChannelForNavigation,
            guideOpenVersion,
            playbackRequest,
            currentPlayingChannelId,
            mainMenuExitRequestVersion,
            currentlyPreviewingChannelId,
            lastGuideScrollLogAtMillis,
        )
    }
}
