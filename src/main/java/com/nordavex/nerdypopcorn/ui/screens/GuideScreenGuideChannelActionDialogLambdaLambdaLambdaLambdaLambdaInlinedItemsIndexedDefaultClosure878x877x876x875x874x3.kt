/*
 * Draws one row of the channel action drawer for the index the lazy list passes in. The row's
 * action becomes a label, and that label goes to a GuideOptionRow. The row's click handler and its
 * four arrow-key handlers are closure objects created inside remember, so they are built again
 * only when one of their keys changes. The MutableState holders, callbacks and coroutine scope are
 * only passed through to those closures. The up and down handlers receive drawerActions and
 * drawerActionListState rather than items, and drawerFocusRequesters needs an entry for every
 * index in items.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

/**
 * The fields hold everything the row and its handlers need, so one instance can serve every index
 * of the drawer list.
 */
internal class GuideScreenGuideChannelActionDialogLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure878x877x876x875x874x3(
    private val items: List<GuideChannelDrawerAction>,
    private val isFavorite: Boolean,
    private val isBlocked: Boolean,
    private val drawerFocusRequesters: List<FocusRequester>,
    private val drawerReturnFocusIndexDelegate: MutableState<Int>,
    private val drawerPaneDelegate: MutableState<GuideChannelDrawerPane>,
    private val onScheduleRecording: () -> Unit,
    private val onOpenExternalPlayer: () -> Unit,
    private val renameTextDelegate: MutableState<String>,
    private val customName: String?,
    private val channelDisplayName: String,
    private val onRestoreChannelName: () -> Unit,
    private val onToggleFavorite: () -> Unit,
    private val onViewPastPrograms: () -> Unit,
    private val blockingAvailable: Boolean,
    private val managementReturnFocusIndexDelegate: MutableState<Int>,
    private val managementLastFocusedChannelIdDelegate: MutableState<String?>,
    private val state: GuideChannelActionState,
    private val actionScope: CoroutineScope,
    private val managementDataProvider: suspend () -> GuideChannelManagementData,
    private val managementDataDelegate: MutableState<GuideChannelManagementData?>,
    private val onDismiss: () -> Unit,
    private val drawerActionListState: LazyListState,
    private val drawerActions: List<GuideChannelDrawerAction>,
) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * Called once per visible row; the label is recomputed on every call, while the handlers
     * survive recomposition through remember.
     */
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // An index outside items throws here, before anything is drawn.
        val action = items[index]
        // The when is used as a value and has no else branch, so every GuideChannelDrawerAction
        // case must be listed; adding a case means adding its label here.
        val title = when (action) {
            GuideChannelDrawerAction.ProgramDescription -> "Program description"
            GuideChannelDrawerAction.ScheduleRecording -> "Record programme"
            GuideChannelDrawerAction.OpenExternalPlayer -> "Open in external player"
            GuideChannelDrawerAction.RenameChannel -> "Rename channel"
            GuideChannelDrawerAction.RestoreChannelName -> "Restore channel name"
            GuideChannelDrawerAction.AssignEpg -> "Assign EPG"
            // The label names the action that a click would perform, so it reads from the current
            // flag: with isFavorite true the row says "Remove from Favorites".
            GuideChannelDrawerAction.ToggleFavorite -> if (isFavorite) "Remove from Favorites" else "Add to Favorites"
            GuideChannelDrawerAction.ViewPastPrograms -> "View Past Programs"
            // This works the same way as the favorite label: with isBlocked true the row offers
            // "Unblock channel".
            GuideChannelDrawerAction.ToggleBlocked -> if (isBlocked) "Unblock channel" else "Block channel"
            GuideChannelDrawerAction.HideChannel -> "Hide channel"
            GuideChannelDrawerAction.ManageChannelList -> "Manage channel list"
            // Dismiss is shown to the user as "Back" rather than under its own name.
            GuideChannelDrawerAction.Dismiss -> "Back"
        }
        // For the MutableState keys, remember compares the state holders and not their values, so
        // writing a new value into one of them does not rebuild the handler built here.
        GuideOptionRow(
            label = title,
            onClick = remember(
                drawerReturnFocusIndexDelegate,
                index,
                action,
                drawerPaneDelegate,
                onScheduleRecording,
                onOpenExternalPlayer,
                renameTextDelegate,
                customName,
                channelDisplayName,
                onRestoreChannelName,
                onToggleFavorite,
                onViewPastPrograms,
                blockingAvailable,
                isBlocked,
                managementReturnFocusIndexDelegate,
                managementLastFocusedChannelIdDelegate,
                state,
                actionScope,
                managementDataProvider,
                managementDataDelegate,
                onDismiss,
            ) {
                // The click handler gets the row's index and action together with every callback
                // and state it may touch; its key list covers the same inputs, so a change to any
                // of them yields a new handler.
                GuideScreenGuideChannelActionDialogClosure3x3x1x38x1x2x1x1(
                    index,
                    action,
                    onScheduleRecording,
                    onOpenExternalPlayer,
                    customName,
                    channelDisplayName,
                    onRestoreChannelName,
                    onToggleFavorite,
                    onViewPastPrograms,
                    blockingAvailable,
                    isBlocked,
                    state,
                    actionScope,
                    onDismiss,
                    drawerReturnFocusIndexDelegate,
                    drawerPaneDelegate,
                    renameTextDelegate,
                    managementReturnFocusIndexDelegate,
                    managementLastFocusedChannelIdDelegate,
                    managementDataProvider,
                    managementDataDelegate,
                )
            },
            focusRequester = drawerFocusRequesters[index],
            onFocusUp = remember(
                drawerFocusRequesters,
                actionScope,
                drawerActionListState,
                drawerActions,
                index,
            ) {
                // The up and down handlers take identical inputs, so they are keyed on the same
                // five values and differ only in the closure that is built.
                GuideScreenGuideChannelActionDialogClosure3x3x1x38x1x2x2x1(
                    index,
                    drawerFocusRequesters,
                    actionScope,
                    drawerActionListState,
                    drawerActions,
                )
            },
            onFocusDown = remember(
                drawerFocusRequesters,
                actionScope,
                drawerActionListState,
                drawerActions,
                index,
            ) {
                // This is the downward counterpart to the handler above, keyed on the same values
                // so both stay in step.
                GuideScreenGuideChannelActionDialogClosure3x3x1x38x1x2x3x1(
                    index,
                    drawerFocusRequesters,
                    actionScope,
                    drawerActionListState,
                    drawerActions,
                )
            },
            onFocusLeft = remember(drawerFocusRequesters, index) {
                // The left and right handlers need only the focus requesters and this row's index,
                // so these are their only keys.
                GuideScreenGuideChannelActionDialogClosure3x3x1x38x1x2x4x1(drawerFocusRequesters, index)
            },
            onFocusRight = remember(drawerFocusRequesters, index) {
                // This is the same as the left handler: a change to the requester list or to the
                // index is the only thing that rebuilds it.
                GuideScreenGuideChannelActionDialogClosure3x3x1x38x1x2x5x1(drawerFocusRequesters, index)
            },
        )
    }
}
