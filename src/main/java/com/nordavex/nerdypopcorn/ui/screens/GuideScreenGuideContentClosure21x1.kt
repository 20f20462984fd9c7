/*
 * Restores row focus in the guide after a category selection, driven by the shared
 * pendingCategoryFocusRestore request. The request is honoured only when it names the selected
 * category, the group menu is closed and the guide layer is active. A target channel is then
 * resolved and mapped to a row, and that row is centered. If focus is still elsewhere, focus moves
 * and the request stays pending for a later run. Once the row is focused, after one frame, the
 * channel id is published with a bumped request version, the request is cleared and the step is
 * logged.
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

internal class GuideScreenGuideContentClosure21x1(
    private val state: GuideUiState,
    private val currentPlayingChannelId: String?,
    private val visibleChannels: List<Channel>,
    private val onFocusPosition: (Int, Int) -> Unit,
    private val pendingCategoryFocusRestore: MutableState<GuideCategoryFocusRestoreRequest?>,
    private val groupMenuOpen: MutableState<Boolean>,
    private val navigationLayer: MutableState<UiNavigationLayer>,
    private val guideListState: LazyListState,
    private val pendingGuideFocusChannelId: MutableState<String?>,
    private val guideFocusRequestVersion: MutableLongState,
    private val playingChannelForNavigation: Channel?,
    private val previewChannelForNavigation: Channel?,
    private val guideOpenVersion: Long,
    private val playbackRequest: PlaybackRequest?,
    private val mainMenuExitRequestVersion: Long,
    private val currentlyPreviewingChannelId: String?,
    private val lastGuideScrollLogAtMillis: MutableLongState,
    private val optionsMenuOpen: MutableState<Boolean>,
    private val optionsButtonFocused: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The request is read fresh on every run, so it can wait across runs until the category,
        // menu and layer conditions all hold.
        val request = pendingCategoryFocusRestore.value
        if (
            request == null ||
            request.categoryId != state.selectedCategoryId ||
            groupMenuOpen.value ||
            navigationLayer.value != UiNavigationLayer.GUIDE
        ) {
            return
        }

        val targetChannelId =
            guideCategorySelectionFocusTarget(
                request.preferredChannelId,
                currentPlayingChannelId,
                state.focusedRowIndex,
                visibleChannels.map { it.id },
            )
        // With no resolvable target, the request is dropped so later runs do not retry it.
        if (targetChannelId == null) {
            pendingCategoryFocusRestore.value = null
            return
        }

        // The chosen id may be absent from visibleChannels; a miss also discards the request.
        val targetIndex = visibleChannels.indexOfFirst { it.id == targetChannelId }
        if (targetIndex < 0) {
            pendingCategoryFocusRestore.value = null
            return
        }

        requestCenteredGuideRow(visibleChannels, state, guideListState, targetIndex)
        // When focus is on another row, focus is moved and the method returns without clearing the
        // request, so a later run finishes once focusedRowIndex matches. For example, target 7
        // with focus on 3 calls onFocusPosition(7, programIndex).
        if (state.focusedRowIndex != targetIndex) {
            // A negative program index falls back to column 0, so -1 becomes 0.
            val targetProgramIndex = state.focusedProgramIndex.takeIf { it >= 0 } ?: 0
            onFocusPosition(targetIndex, targetProgramIndex)
            return
        }
        // Wait for the next frame before requesting focus on the row.
        withFrameNanos { }
        pendingGuideFocusChannelId.value = targetChannelId
        // Bumping the version lets observers react even when the same channel id is published
        // twice in a row.
        guideFocusRequestVersion.longValue += 1L
        // The request is cleared only after the focus request is published, so an early return
        // above leaves it for retry.
        pendingCategoryFocusRestore.value = null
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
            reason = "category_selection_focus_restored",
            details = "guide_channel:$targetChannelId",
        )
    }
}
