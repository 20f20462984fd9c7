/*
 * Handles a click on one group action. It first records the clicked index in returnFocusIndex,
 * then calls a callback or switches the drawer pane, and it fills groupNameText before opening the
 * create and rename panes.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class GuideScreenGuideGroupActionDialogClosure4x3x1x1x1x2x1x1(
    private val index: Int,
    private val action: GuideGroupAction,
    private val data: GuideChannelManagementData?,
    private val onBeginVisibility: (GuideChannelManagementData) -> Unit,
    private val onBeginReorder: (GuideChannelManagementData) -> Unit,
    private val onBeginGrouping: (GuideChannelManagementData) -> Unit,
    private val blockingAvailable: Boolean,
    private val onToggleGroupBlocked: () -> Unit,
    private val onHideGroup: () -> Unit,
    private val groupContext: GuideManagedGroupContext?,
    private val onDismiss: () -> Unit,
    private val returnFocusIndex: MutableIntState,
    private val pane: MutableState<GuideGroupDrawerPane>,
    private val groupNameText: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // The index is saved before any branch runs, so it is set even when the action dismisses
        // the dialog or does nothing.
        returnFocusIndex.intValue = index
        when (action) {
            GuideGroupAction.Back -> onDismiss()
            GuideGroupAction.SortChannels -> pane.value = GuideGroupDrawerPane.Sort
            // These three actions do nothing when management data is null.
            GuideGroupAction.ManageVisibility -> data?.let(onBeginVisibility)
            GuideGroupAction.ReorderChannels -> data?.let(onBeginReorder)
            GuideGroupAction.CopyChannels -> data?.let(onBeginGrouping)
            GuideGroupAction.CreateGroup -> {
                // Create starts from an empty name; rename starts from the group's name, or from
                // empty text when there is no group context.
                groupNameText.value = ""
                pane.value = GuideGroupDrawerPane.CreateGroup
            }
            GuideGroupAction.RenameGroup -> {
                groupNameText.value = groupContext?.name ?: ""
                pane.value = GuideGroupDrawerPane.RenameGroup
            }
            GuideGroupAction.DeleteGroup -> pane.value = GuideGroupDrawerPane.ConfirmDelete
            // When blocking is unavailable, the BlockingUnavailable pane is shown instead of
            // calling the toggle callback.
            GuideGroupAction.ToggleBlocked -> if (blockingAvailable) {
                onToggleGroupBlocked()
            } else {
                pane.value = GuideGroupDrawerPane.BlockingUnavailable
            }
            GuideGroupAction.HideGroup -> onHideGroup()
        }
    }
}
