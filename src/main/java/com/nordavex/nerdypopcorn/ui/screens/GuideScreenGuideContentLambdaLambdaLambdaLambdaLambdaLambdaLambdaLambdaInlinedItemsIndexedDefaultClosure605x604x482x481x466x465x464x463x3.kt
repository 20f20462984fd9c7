/*
 * Draws one channel row of the guide list for a given index. It looks up the channel, works out
 * its programs, EPG state, reorder visuals, focus flags and quality badge, and passes all of them
 * with per-row callbacks to GuideChannelRow. Focus indices come from immediateNavigationState when
 * it is set, otherwise from latestRenderedGuideState. Programs, the time window and settings
 * always come from guideState. The MutableState values are read inside the composable, so changes
 * to reorder state, the clock or focus requests recompose the row.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.util.ChannelNameCleaner

internal class GuideScreenGuideContentLambdaLambdaLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure605x604x482x481x466x465x464x463x3(
    private val items: List<Channel>,
    private val latestRenderedGuideState: State<GuideUiState>,
    private val guideState: GuideUiState,
    private val guideOwnsFocus: Boolean,
    private val guideGridLayoutSpec: GuideLayoutSpec,
    private val currentPlayingChannelId: String?,
    private val fullAccessEnabled: Boolean,
    private val favoriteChannelIds: Set<String>,
    private val deferGuideLogoLoading: () -> Boolean,
    private val guideOpenVersion: Long,
    private val onGuideItemFocused: (Int, Channel) -> Unit,
    private val handleActiveGuidePositionChanged: (Int, Channel) -> Unit,
    private val onPlayCatchupProgram: (Channel, EpgProgram) -> Unit,
    private val onNextSlot: () -> Unit,
    private val rowNavigateLeft: () -> Unit,
    private val rowOpenMenu: () -> Unit,
    private val recordingProgramMarkers: Map<String, GuideRecordingMarker>,
    private val immediateNavigationState: MutableState<GuideUiState?>,
    private val channelReorderState: MutableState<GuideChannelReorderState?>,
    private val nowEpochMillis: MutableLongState,
    private val guideFocusRequestVersion: MutableLongState,
    private val pendingGuideFocusChannelId: MutableState<String?>,
    private val rowPlayChannel: (Channel) -> Unit,
    private val rowLongClick: (Channel, EpgProgram, Long) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items. An index outside it throws IndexOutOfBoundsException.
        val channel = items[index]
        val segmentNavigationState = immediateNavigationState.value ?: latestRenderedGuideState.value
        // The program list is recomputed only when one of these keys changes: the program map, the
        // channel-id cache flag, either window bound, or a channel identifier or name. Otherwise
        // the earlier list is reused across recompositions.
        val rowPrograms = remember(
            guideState.programsByChannelId,
            guideState.epgCacheUsesChannelIds,
            guideState.windowStartEpochMillis,
            guideState.windowEndEpochMillis,
            channel.id,
            channel.epgChannelId,
            channel.streamId,
            channel.name
        ) { programsForChannel(guideState, channel) }
        // A row with at least one program shows Ready whatever the guide-wide epgState is. An
        // empty row shows the guide-wide state.
        val rowEpgState = if (!rowPrograms.isEmpty()) GuideEpgState.Ready else guideState.epgState
        // This is null when no reorder is active. Example: with selectedChannelIds {a, b}, the
        // cursor on b and mode Moving, row a gets (true, false, true) and row b gets (true, true,
        // true).
        val reorderRowState = channelReorderState.value?.let {
            GuideChannelReorderVisualState(
                channel.id in it.selectedChannelIds,
                it.cursorChannelId == channel.id,
                it.mode == GuideChannelReorderMode.Moving
            )
        }
        // Both conditions must hold: the guide owns focus, and this index is the focused row.
        // Below, the result gates the pending focus request.
        val rowOwnsFocus = guideOwnsFocus && segmentNavigationState.focusedRowIndex == index
        // This is null when the map has no entry for the channel or that entry's qualityLabel is
        // null.
        val qualityBadgeText = guideState.learnedLiveQualityBadges[channel.id]?.qualityLabel?.badgeText
        // While reordering, the reorder cursor marks the focused row.
        val isFocusedRow = reorderRowState?.cursor ?: (segmentNavigationState.focusedRowIndex == index)
        // The arguments are positional, so their order must match GuideChannelRow's parameter
        // list. The focused row gets focusedProgramIndex and every other row gets 0. During a
        // reorder, the cursor row counts as focused even if it is not focusedRowIndex. The
        // interaction flag stays true during a reorder even without guide focus. index < 2 is true
        // only for rows 0 and 1. The pending-focus flag is true only for a row that owns focus and
        // whose id matches pendingGuideFocusChannelId. The displayed name is the cleaned name.
        GuideChannelRow(
            channel,
            rowPrograms,
            rowEpgState,
            guideState.windowStartEpochMillis,
            guideState.windowEndEpochMillis,
            nowEpochMillis.longValue,
            guideGridLayoutSpec,
            isFocusedRow,
            if (isFocusedRow) segmentNavigationState.focusedProgramIndex else 0,
            isFocusedRow,
            currentPlayingChannelId == channel.id,
            fullAccessEnabled && channel.id in favoriteChannelIds,
            reorderRowState,
            guideOwnsFocus || channelReorderState.value != null,
            deferGuideLogoLoading,
            index < 2,
            false,
            remember { GuideScreenGuideContentClosure28x2x1x4x1x1x1x1x2x1x1 },
            guideFocusRequestVersion.longValue,
            rowOwnsFocus && pendingGuideFocusChannelId.value == channel.id,
            guideOpenVersion,
            remember(channel) {
                // This callback is keyed on channel only. pendingGuideFocusChannelId is a holder,
                // so a reused instance still sees its current value.
                GuideScreenGuideContentClosure28x2x1x4x1x1x1x1x2x2x1(channel, pendingGuideFocusChannelId)
            },
            onGuideItemFocused,
            handleActiveGuidePositionChanged,
            remember(channel) { GuideScreenGuideContentClosure28x2x1x4x1x1x1x1x2x3x1(rowPlayChannel, channel) },
            remember(onPlayCatchupProgram, channel) {
                // This callback is keyed on both onPlayCatchupProgram and channel, so a new
                // catchup callback rebuilds it. The play and long-click wrappers are keyed on
                // channel only, so they keep the rowPlayChannel or rowLongClick they were built
                // with until the channel changes.
                GuideScreenGuideContentClosure28x2x1x4x1x1x1x1x2x4x1(onPlayCatchupProgram, channel)
            },
            onNextSlot,
            rowNavigateLeft,
            rowOpenMenu,
            remember(channel) { GuideScreenGuideContentClosure28x2x1x4x1x1x1x1x2x5x1(rowLongClick, channel) },
            recordingProgramMarkers,
            fullAccessEnabled,
            qualityBadgeText,
            guideState.tvGuideSettings.showChannelNames,
            ChannelNameCleaner.displayName(
                channel.name,
                guideState.channelNameCleanupSettings
            )
        )
    }
}
