/*
 * Renders one row of the group-action list in a lazy column. It casts the item to a
 * GuideGroupAction, derives the row's label and enabled state from the current management data,
 * and hands a GuideOptionRow a click handler and four directional focus callbacks. Each callback
 * is a function object wrapped in remember and keyed on what it captures, so it is rebuilt only
 * when one of those keys changes. Up and down go to closures that also get the action list,
 * coroutine scope and list state, while right re-requests focus on this row's own requester.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

class GuideScreenGuideGroupActionDialogLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure749x748x747x717x716x3(
    private val items: List<Any?>,
    private val isGroupBlocked: Boolean,
    private val actionFocusRequesters: List<FocusRequester>,
    private val returnFocusIndexDelegate: MutableIntState,
    private val paneDelegate: MutableState<GuideGroupDrawerPane>,
    private val onBeginVisibility: (GuideChannelManagementData) -> Unit,
    private val onBeginReorder: (GuideChannelManagementData) -> Unit,
    private val onBeginGrouping: (GuideChannelManagementData) -> Unit,
    private val groupNameTextDelegate: MutableState<String>,
    private val blockingAvailable: Boolean,
    private val onToggleGroupBlocked: () -> Unit,
    private val onHideGroup: () -> Unit,
    private val groupContext: GuideManagedGroupContext?,
    private val onDismiss: () -> Unit,
    private val managementDataDelegate: MutableState<GuideChannelManagementData?>,
    private val actions: List<GuideGroupAction>,
    private val scope: CoroutineScope,
    private val actionListState: LazyListState,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // Every item is assumed to be a GuideGroupAction; any other item type throws
        // ClassCastException here.
        val action = items[index] as GuideGroupAction
        val data = managementDataDelegate.value
        // Null data or null channels count as no channels, and null data as no reorder support,
        // because `== true` treats null as false.
        val hasChannels = data?.channels?.isNotEmpty() == true
        val canReorder = data?.canReorder == true
        val enabled = guideGroupActionEnabled(action, hasChannels, canReorder)
        val label = when (action) {
            GuideGroupAction.SortChannels -> "Sort channels"
            GuideGroupAction.ManageVisibility -> "Manage visibility"
            GuideGroupAction.ReorderChannels -> "Reorder channels"
            GuideGroupAction.CopyChannels -> "Copy channels"
            GuideGroupAction.CreateGroup -> "Create group"
            // ToggleBlocked is the only action whose label depends on state, switching on
            // isGroupBlocked.
            GuideGroupAction.ToggleBlocked -> if (isGroupBlocked) "Unblock group" else "Block group"
            GuideGroupAction.HideGroup -> "Hide group"
            GuideGroupAction.RenameGroup -> "Rename group"
            GuideGroupAction.DeleteGroup -> "Delete group"
            GuideGroupAction.Back -> "Back"
        }
        // actionFocusRequesters needs an entry for every index in items, or this lookup throws
        // IndexOutOfBoundsException.
        val focusRequester = actionFocusRequesters[index]
        // The keys include the current data value, so whenever management data changes, a new
        // click handler is built that captures the new data.
        val onClick = remember(
            returnFocusIndexDelegate,
            index,
            action,
            paneDelegate,
            data,
            onBeginVisibility,
            onBeginReorder,
            onBeginGrouping,
            groupNameTextDelegate,
            blockingAvailable,
            onToggleGroupBlocked,
            onHideGroup,
            groupContext,
            onDismiss,
        ) {
            GuideScreenGuideGroupActionDialogClosure4x3x1x1x1x2x1x1(
                index,
                action,
                data,
                onBeginVisibility,
                onBeginReorder,
                onBeginGrouping,
                blockingAvailable,
                onToggleGroupBlocked,
                onHideGroup,
                groupContext,
                onDismiss,
                returnFocusIndexDelegate,
                paneDelegate,
                groupNameTextDelegate,
            )
        }
        // The up and down handlers are keyed on managementDataDelegate itself rather than on its
        // value, so a change in management data alone does not rebuild them.
        val onFocusPrevious = remember(actionFocusRequesters, managementDataDelegate, actions, scope, actionListState, index) {
            GuideScreenGuideGroupActionDialogClosure4x3x1x1x1x2x2x1(
                index,
                actionFocusRequesters,
                actions,
                scope,
                managementDataDelegate,
                actionListState,
            )
        }
        val onFocusNext = remember(actionFocusRequesters, managementDataDelegate, actions, scope, actionListState, index) {
            GuideScreenGuideGroupActionDialogClosure4x3x1x1x1x2x3x1(
                index,
                actionFocusRequesters,
                actions,
                scope,
                managementDataDelegate,
                actionListState,
            )
        }
        // Left and right are keyed only on the requester list and index, the only values they
        // capture.
        val onFocusLeft = remember(actionFocusRequesters, index) {
            GuideScreenGuideGroupActionDialogClosure4x3x1x1x1x2x4x1(actionFocusRequesters, index)
        }
        val onFocusRight = remember(actionFocusRequesters, index) {
            GuideGroupActionFocusRequest(actionFocusRequesters, index)
        }
        GuideOptionRow(
            label,
            onClick,
            enabled = enabled,
            focusRequester = focusRequester,
            onFocusUp = onFocusPrevious,
            onFocusDown = onFocusNext,
            onFocusLeft = onFocusLeft,
            onFocusRight = onFocusRight,
        )
    }
}
