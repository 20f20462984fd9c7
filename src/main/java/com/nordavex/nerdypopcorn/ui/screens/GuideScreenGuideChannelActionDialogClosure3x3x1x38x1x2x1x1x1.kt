/*
 * Suspending loader for channel management data. It awaits the provider, stores the result in
 * shared state, and then moves the drawer from the loading pane to the management menu.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class GuideScreenGuideChannelActionDialogClosure3x3x1x38x1x2x1x1x1(
    private val managementDataProvider: suspend () -> GuideChannelManagementData,
    private val managementDataDelegate: MutableState<GuideChannelManagementData?>,
    private val drawerPaneDelegate: MutableState<GuideChannelDrawerPane>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val data = managementDataProvider()
        managementDataDelegate.value = data
        // The pane changes only if it still shows loading, so a pane chosen while the data was
        // loading is not overwritten.
        if (drawerPaneDelegate.value == GuideChannelDrawerPane.ManagementLoading) {
            drawerPaneDelegate.value = GuideChannelDrawerPane.ManagementMenu
        }
    }
}
