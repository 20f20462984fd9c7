/*
 * Flow collector that passes each emitted navigation snapshot straight to the given callback,
 * inside the collecting coroutine.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.navigation.VodNavigationSnapshot
import kotlinx.coroutines.flow.FlowCollector

internal class VodLibraryScreenVodNavigationSnapshotEffectClosure1x1x1(
    private val onSnapshot: (VodNavigationSnapshot) -> Unit,
) : FlowCollector<VodNavigationSnapshot> {
    override suspend fun emit(snapshot: VodNavigationSnapshot) = onSnapshot.invoke(snapshot)
}
