/*
 * Click handler for one entry of the channel management menu. It first records the entry's
 * position for a later focus return, then branches on the action. Each branch either calls a
 * caller-supplied callback that starts that flow, or writes a new drawer pane into the shared pane
 * state. Where a prerequisite is missing (blocking off, reorder not allowed, no source id or no
 * group context), an unavailable pane is shown instead of calling back. Back hands the drawer
 * action list and its focus index to guideChannelActionDialogReturnToDrawerActions.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.domain.Channel

internal class GuideScreenGuideChannelActionDialogClosure3x3x1x10x1x2x1x1(
    private val index: Int,
    private val action: GuideChannelManagementAction,
    private val onBeginManageFavorites: (List<Channel>) -> Unit,
    private val managementChannels: List<Channel>,
    private val blockingAvailable: Boolean,
    private val onBeginManageVisibility: (List<Channel>, Set<String>) -> Unit,
    private val hiddenChannelIds: Set<String>,
    private val canReorderChannels: Boolean,
    private val onBeginChannelReorder: (List<Channel>) -> Unit,
    private val reorderChannels: List<Channel>,
    private val onBeginChannelGrouping: (List<Channel>) -> Unit,
    private val managementSourceId: String?,
    private val managementGroupContext: GuideManagedGroupContext?,
    private val onToggleGroupBlocked: () -> Unit,
    private val onHideGroup: () -> Unit,
    private val managementReturnFocusIndexDelegate: MutableState<Int>,
    private val drawerPaneDelegate: MutableState<GuideChannelDrawerPane>,
    private val groupNameTextDelegate: MutableState<String>,
    private val drawerActions: List<GuideChannelDrawerAction>,
    private val drawerReturnFocusIndexDelegate: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // This is stored before branching, so every action, including those that only swap the
        // pane, can later refocus this entry.
        managementReturnFocusIndexDelegate.value = index
        when (action) {
            GuideChannelManagementAction.Favorites -> onBeginManageFavorites(managementChannels)
            GuideChannelManagementAction.Blocking -> {
                // Blocking opens its own pane instead of a callback. When blockingAvailable is
                // false, the unavailable pane is shown instead.
                drawerPaneDelegate.value = if (blockingAvailable) {
                    GuideChannelDrawerPane.ManageBlocking
                } else {
                    GuideChannelDrawerPane.ManagementBlockingUnavailable
                }
            }
            GuideChannelManagementAction.Visibility ->
                onBeginManageVisibility(managementChannels, hiddenChannelIds)
            // Reordering is fed reorderChannels rather than managementChannels. When
            // canReorderChannels is false, no callback runs and ReorderUnavailable is shown.
            GuideChannelManagementAction.Reorder ->
                if (canReorderChannels) {
                    onBeginChannelReorder(reorderChannels)
                } else {
                    drawerPaneDelegate.value = GuideChannelDrawerPane.ReorderUnavailable
                }
            GuideChannelManagementAction.CopyChannels ->
                onBeginChannelGrouping(managementChannels)
            GuideChannelManagementAction.CreateGroup -> {
                // Creating a group needs a source id. When one is present, the name field is reset
                // to empty so the create pane opens blank.
                if (managementSourceId == null) {
                    drawerPaneDelegate.value = GuideChannelDrawerPane.GroupUnavailable
                } else {
                    groupNameTextDelegate.value = ""
                    drawerPaneDelegate.value = GuideChannelDrawerPane.CreateGroup
                }
            }
            GuideChannelManagementAction.BlockGroup -> {
                // Blocking a group needs both a group context and blocking support, and missing
                // either one shows GroupUnavailable.
                if (managementGroupContext == null || !blockingAvailable) {
                    drawerPaneDelegate.value = GuideChannelDrawerPane.GroupUnavailable
                } else {
                    onToggleGroupBlocked()
                }
            }
            GuideChannelManagementAction.HideGroup -> {
                if (managementGroupContext == null) {
                    drawerPaneDelegate.value = GuideChannelDrawerPane.GroupUnavailable
                } else {
                    onHideGroup()
                }
            }
            GuideChannelManagementAction.GroupOptions -> {
                // The return leaves invoke right after GroupUnavailable is set, so the name field
                // and the options pane below are only touched when a group context exists.
                val context = managementGroupContext ?: run {
                    drawerPaneDelegate.value = GuideChannelDrawerPane.GroupUnavailable
                    return
                }
                // The name field is prefilled with the current group name before the options pane
                // opens.
                groupNameTextDelegate.value = context.name
                drawerPaneDelegate.value = GuideChannelDrawerPane.GroupOptions
            }
            GuideChannelManagementAction.Back ->
                guideChannelActionDialogReturnToDrawerActions(
                    drawerActions = drawerActions,
                    drawerReturnFocusIndexDelegate = drawerReturnFocusIndexDelegate,
                    drawerPaneDelegate = drawerPaneDelegate,
                )
        }
    }
}
