/*
 * Renders one row of the channel-management action list. It reads the row's
 * GuideChannelManagementAction from items and turns it into a label. It then builds remembered
 * handlers for click and four focus directions and passes them, with the row's FocusRequester, to
 * GuideOptionRow. items and managementFocusRequesters are indexed together, so both must cover
 * every index the list asks for. The click handler gets the shared pane, focus-index and
 * group-name states, so choosing an action can change the visible pane.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

/**
 * isManagementGroupBlocked is used only to choose a label. The other values are passed through to
 * the handlers.
 */
class GuideScreenGuideChannelActionDialogLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure878x877x876x816x815x3(
    private val items: List<*>,
    private val isManagementGroupBlocked: Boolean,
    private val managementFocusRequesters: List<FocusRequester>,
    private val managementReturnFocusIndexDelegate: MutableState<Int>,
    private val onBeginManageFavorites: (List<Channel>) -> Unit,
    private val managementChannels: List<Channel>,
    private val drawerPaneDelegate: MutableState<GuideChannelDrawerPane>,
    private val blockingAvailable: Boolean,
    private val onBeginManageVisibility: (List<Channel>, Set<String>) -> Unit,
    private val hiddenChannelIds: Set<String>,
    private val canReorderChannels: Boolean,
    private val onBeginChannelReorder: (List<Channel>) -> Unit,
    private val reorderChannels: List<Channel>,
    private val onBeginChannelGrouping: (List<Channel>) -> Unit,
    private val managementSourceId: String,
    private val groupNameTextDelegate: MutableState<String>,
    private val managementGroupContext: GuideManagedGroupContext?,
    private val onToggleGroupBlocked: Function0<Unit>,
    private val onHideGroup: Function0<Unit>,
    private val drawerReturnFocusIndexDelegate: MutableState<Int>,
    private val drawerActions: List<GuideChannelDrawerAction>,
    private val actionScope: CoroutineScope,
    private val managementActionListState: LazyListState,
) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * Invoked once per list position. index selects both the action and its focus requester.
     */
    @Composable
    override fun invoke(listScope: LazyItemScope, index: Int) {
        // Every element of items must be a GuideChannelManagementAction, or this cast throws.
        val action = items[index] as GuideChannelManagementAction
        val label = when (action) {
            GuideChannelManagementAction.Favorites -> "Manage Favorites"
            GuideChannelManagementAction.Blocking -> "Manage blocking"
            GuideChannelManagementAction.Visibility -> "Manage visibility"
            GuideChannelManagementAction.Reorder -> "Reorder channels"
            GuideChannelManagementAction.CopyChannels -> "Copy channels"
            GuideChannelManagementAction.CreateGroup -> "Create group"
            // This is the only label that depends on state: it shows "Unblock group" when
            // isManagementGroupBlocked is true and "Block group" otherwise.
            GuideChannelManagementAction.BlockGroup -> if (isManagementGroupBlocked) "Unblock group" else "Block group"
            GuideChannelManagementAction.HideGroup -> "Hide group"
            GuideChannelManagementAction.GroupOptions -> "Group options"
            GuideChannelManagementAction.Back -> "Back"
        }
        // managementFocusRequesters needs at least as many entries as items, because it is read
        // with the same index.
        val focusRequester = managementFocusRequesters[index]

        // Each callback is kept across recompositions until one of the values it captures changes.
        val onClick = remember(
            managementReturnFocusIndexDelegate, index, action, onBeginManageFavorites, managementChannels,
            drawerPaneDelegate, blockingAvailable, onBeginManageVisibility, hiddenChannelIds, canReorderChannels,
            onBeginChannelReorder, reorderChannels, onBeginChannelGrouping, managementSourceId,
            groupNameTextDelegate, managementGroupContext, onToggleGroupBlocked, onHideGroup,
            drawerReturnFocusIndexDelegate, drawerActions,
        ) {
            // The remember keys above are the same twenty values passed here, so any change to a
            // captured value creates a new click handler.
            GuideScreenGuideChannelActionDialogClosure3x3x1x10x1x2x1x1(
                index, action, onBeginManageFavorites, managementChannels, blockingAvailable, onBeginManageVisibility,
                hiddenChannelIds, canReorderChannels, onBeginChannelReorder, reorderChannels, onBeginChannelGrouping,
                managementSourceId, managementGroupContext, onToggleGroupBlocked, onHideGroup,
                managementReturnFocusIndexDelegate, drawerPaneDelegate, groupNameTextDelegate, drawerActions, drawerReturnFocusIndexDelegate
            )
        }

        // The up and down handlers are keyed only on the requester list, scope, list state and
        // index. Their captured values are exactly these four.
        val onFocusUp = remember(managementFocusRequesters, actionScope, managementActionListState, index) {
            GuideScreenGuideChannelActionDialogClosure3x3x1x10x1x2x2x1(index, managementFocusRequesters, actionScope, managementActionListState)
        }

        val onFocusDown = remember(managementFocusRequesters, actionScope, managementActionListState, index) {
            GuideScreenGuideChannelActionDialogClosure3x3x1x10x1x2x3x1(index, managementFocusRequesters, actionScope, managementActionListState)
        }

        // The left and right handlers capture only the requester list and index, so they are
        // rebuilt only when one of those changes.
        val onFocused = remember(managementFocusRequesters, index) {
            GuideScreenGuideChannelActionDialogClosure3x3x1x10x1x2x4x1(managementFocusRequesters, index)
        }

        val onRefocused = remember(managementFocusRequesters, index) {
            GuideScreenGuideChannelActionDialogClosure3x3x1x10x1x2x5x1(managementFocusRequesters, index)
        }

        // onFocused is passed as the left handler and onRefocused as the right handler.
        GuideOptionRow(
            label = label,
            onClick = onClick,
            focusRequester = focusRequester,
            onFocusUp = onFocusUp,
            onFocusDown = onFocusDown,
            onFocusLeft = onFocused,
            onFocusRight = onRefocused,
        )
    }
}
