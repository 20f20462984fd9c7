/*
 * Handles the choice of one action in the guide channel drawer. It first records the chosen row's
 * index, then either opens another drawer pane by writing the shared pane state or calls the
 * matching callback. The pane, rename-text and management focus values are MutableState objects
 * held by the caller, so changes made here are seen wherever that state is read. For channel-list
 * management, it resets the management focus state, shows a loading pane and launches a coroutine
 * in actionScope that is handed the data provider, the data state and the pane state.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each instance is bound to one drawer row (index, action), so invoke takes no arguments and all
 * its inputs are fixed at construction.
 */
internal class GuideScreenGuideChannelActionDialogClosure3x3x1x38x1x2x1x1(
    private val index: Int,
    private val action: GuideChannelDrawerAction,
    private val onScheduleRecording: () -> Unit,
    private val onOpenExternalPlayer: () -> Unit,
    private val customName: String?,
    private val channelDisplayName: String,
    private val onRestoreChannelName: () -> Unit,
    private val onToggleFavorite: () -> Unit,
    private val onViewPastPrograms: () -> Unit,
    private val blockingAvailable: Boolean,
    private val isBlocked: Boolean,
    private val state: GuideChannelActionState,
    private val actionScope: CoroutineScope,
    private val onDismiss: () -> Unit,
    private val drawerReturnFocusIndexDelegate: MutableState<Int>,
    private val drawerPaneDelegate: MutableState<GuideChannelDrawerPane>,
    private val renameTextDelegate: MutableState<String>,
    private val managementReturnFocusIndexDelegate: MutableState<Int>,
    private val managementLastFocusedChannelIdDelegate: MutableState<String?>,
    private val managementDataProvider: suspend () -> GuideChannelManagementData,
    private val managementDataDelegate: MutableState<GuideChannelManagementData?>,
) : () -> Unit {
    override fun invoke() {
        // This is written before the branch for every action, including Dismiss and plain
        // callbacks, so the drawer always knows which row to refocus.
        drawerReturnFocusIndexDelegate.value = index
        when (action) {
            GuideChannelDrawerAction.ProgramDescription -> {
                drawerPaneDelegate.value = GuideChannelDrawerPane.ProgramDescription
            }
            GuideChannelDrawerAction.ScheduleRecording -> onScheduleRecording()
            GuideChannelDrawerAction.OpenExternalPlayer -> onOpenExternalPlayer()
            GuideChannelDrawerAction.RenameChannel -> {
                // The rename field starts with the custom name when one is set, otherwise with the
                // display name; for example, customName null and channelDisplayName "News 24"
                // gives "News 24".
                renameTextDelegate.value = customName ?: channelDisplayName
                drawerPaneDelegate.value = GuideChannelDrawerPane.RenameChannel
            }
            GuideChannelDrawerAction.RestoreChannelName -> onRestoreChannelName()
            GuideChannelDrawerAction.AssignEpg -> {
                drawerPaneDelegate.value = GuideChannelDrawerPane.AssignEpg
            }
            GuideChannelDrawerAction.ToggleFavorite -> onToggleFavorite()
            GuideChannelDrawerAction.ViewPastPrograms -> onViewPastPrograms()
            GuideChannelDrawerAction.ToggleBlocked -> {
                // Confirmation is shown when blocking is available, or when the channel is already
                // blocked even if blocking is unavailable. Only blockingAvailable false with
                // isBlocked false leads to BlockingUnavailable.
                if (blockingAvailable) {
                    drawerPaneDelegate.value = GuideChannelDrawerPane.ConfirmBlocked
                } else if (isBlocked) {
                    drawerPaneDelegate.value = GuideChannelDrawerPane.ConfirmBlocked
                } else {
                    drawerPaneDelegate.value = GuideChannelDrawerPane.BlockingUnavailable
                }
            }
            GuideChannelDrawerAction.HideChannel -> {
                drawerPaneDelegate.value = GuideChannelDrawerPane.ConfirmHide
            }
            GuideChannelDrawerAction.ManageChannelList -> {
                // The management list's focus is reset to its first row each time it is opened.
                managementReturnFocusIndexDelegate.value = 0
                // The current channel's id is stored as the management pane's last focused channel
                // before any management data exists.
                managementLastFocusedChannelIdDelegate.value = state.channel.id
                // The pane becomes ManagementLoading before the coroutine is launched, so the
                // loading pane is already set while the data is fetched.
                drawerPaneDelegate.value = GuideChannelDrawerPane.ManagementLoading
                // Management data is loaded in the background while the loading pane is shown.
                actionScope.launch(
                    block = GuideScreenGuideChannelActionDialogClosure3x3x1x38x1x2x1x1x1(
                        managementDataProvider,
                        managementDataDelegate,
                        drawerPaneDelegate,
                    )
                )
            }
            GuideChannelDrawerAction.Dismiss -> onDismiss()
        }
    }
}
