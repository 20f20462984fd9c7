/*
 * Focuses the guide's entry channel once for each guide-open version, with
 * guideOpenFocusHandledVersion recording which open was already served. An entry channel is
 * resolved from the open version, the playing channel and the current focus. If a channel is
 * playing, the work waits until the guide state has been positioned for this open. Then overlays
 * and menus are closed and focus is moved to the target row if needed. After one frame, the
 * channel id is published with a bumped request version, the open is marked handled and the step
 * is logged, with a reason that depends on whether a channel is playing.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.navigation.UiNavigationLayer
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import kotlinx.coroutines.CoroutineScope

internal class GuideScreenGuideContentClosure22x1(
    private val guideOpenVersion: Long,
    private val currentPlayingChannelId: String?,
    private val state: GuideUiState,
    private val visibleChannels: List<Channel>,
    private val onFocusPosition: (Int, Int) -> Unit,
    private val guideOpenFocusHandledVersion: MutableLongState,
    private val navigationLayer: MutableState<UiNavigationLayer>,
    private val groupMenuOpen: MutableState<Boolean>,
    private val optionsMenuOpen: MutableState<Boolean>,
    private val optionsButtonFocused: MutableState<Boolean>,
    private val categoryContextMenuOption: MutableState<GuideCategoryOption?>,
    private val categorySortPickerOption: MutableState<GuideCategoryOption?>,
    private val pendingGuideFocusChannelId: MutableState<String?>,
    private val guideFocusRequestVersion: MutableLongState,
    private val guideListState: LazyListState,
    private val playingChannelForNavigation: Channel?,
    private val previewChannelForNavigation: Channel?,
    private val playbackRequest: PlaybackRequest?,
    private val mainMenuExitRequestVersion: Long,
    private val currentlyPreviewingChannelId: String?,
    private val lastGuideScrollLogAtMillis: MutableLongState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Version 0 means no guide open has happened yet, so there is nothing to focus.
        if (guideOpenVersion == 0L) return
        val guideEntryChannelId =
            guideEntryFocusChannelId(
                guideOpenVersion,
                currentPlayingChannelId,
                state.focusedChannel?.id,
                visibleChannels.getOrNull(state.focusedRowIndex)?.id,
            )
        // Work is needed only for a non-null entry channel whose open is not yet handled. For
        // example, handled 3 and open 4 gives true, while handled 4 and open 4 gives false.
        val requiresVersionedFocus =
            guideEntryChannelId != null && guideOpenFocusHandledVersion.longValue < guideOpenVersion
        // With a channel playing, this run is skipped until positionedGuideOpenVersion reaches the
        // current open. For example, positioned 3 and open 4 returns, leaving the open unhandled
        // for a later run.
        if (
            currentPlayingChannelId != null &&
            requiresVersionedFocus &&
            state.positionedGuideOpenVersion < guideOpenVersion
        ) return
        if (!requiresVersionedFocus) return
        if (navigationLayer.value != UiNavigationLayer.GUIDE) return

        val targetRowIndex = state.visibleChannelIndex(guideEntryChannelId)
        // An entry channel missing from the visible list returns without marking the open handled.
        if (targetRowIndex < 0) return

        // Menus, options focus and category pickers are reset before the row focus request is
        // published.
        groupMenuOpen.value = false
        optionsMenuOpen.value = false
        optionsButtonFocused.value = false
        categoryContextMenuOption.value = null
        categorySortPickerOption.value = null
        navigationLayer.value = UiNavigationLayer.GUIDE
        // Unlike the category restore path, this does not return after moving focus; it goes on to
        // the frame wait in the same run.
        if (state.focusedRowIndex != targetRowIndex) {
            val targetProgramIndex = state.focusedProgramIndex.takeIf { it >= 0 } ?: 0
            onFocusPosition(targetRowIndex, targetProgramIndex)
        }
        // Wait for the next frame before requesting focus on the row.
        withFrameNanos { }
        pendingGuideFocusChannelId.value = guideEntryChannelId
        guideFocusRequestVersion.longValue += 1L
        // Recording the handled version makes later runs for the same open stop at the
        // requiresVersionedFocus check.
        guideOpenFocusHandledVersion.longValue = guideOpenVersion
        logGuideNavigation(
            state,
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
            navigationLayer,
            groupMenuOpen,
            optionsMenuOpen,
            optionsButtonFocused,
            reason =
                if (currentPlayingChannelId != null) {
                    "guide_return_focus_playing_channel"
                } else {
                    "guide_recovery_focus_restored_channel"
                },
            details = "guide_channel:$guideEntryChannelId",
        )
    }
}
