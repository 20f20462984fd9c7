/*
 * Wraps a call that takes a playlist id as a one-argument function value. The seven multi-view
 * state holders are captured when the object is built, and each call passes them to the
 * selectMultiViewPlaylist function along with the id. The superclass is given arity 1, the
 * target's name and its JVM signature.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.l_2

// Reference to PlayerScreenRuntime's local selectMultiViewPlaylist, bound to the multi-view state holders.
internal class PlayerScreenPlayerScreenRuntimeClosure82x1x1(
    private val multiViewSelectedPlaylistId: MutableState<String?>,
    private val multiViewSelectedCategoryId: MutableState<String?>,
    private val multiViewFocusedCategoryIndex: MutableIntState,
    private val multiViewFocusedChannelIndex: MutableIntState,
    private val multiViewPendingFocusChannelId: MutableState<String?>,
    private val multiViewPlaylistPaneVisible: MutableState<Boolean>,
    private val multiViewCategoryPaneVisible: MutableState<Boolean>
) : FunctionReferenceImpl(
    1,
    l_2::class.java,
    "selectMultiViewPlaylist",
    "PlayerScreenRuntime\$selectMultiViewPlaylist(Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableIntState;Landroidx/compose/runtime/MutableIntState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Ljava/lang/String;)V",
    0
), (String) -> Unit {
    /**
     * The arity 1 given to the superclass matches this single String parameter.
     */
    override fun invoke(playlistId: String) {
        // Arguments follow the signature's order: two MutableState, two MutableIntState, three
        // MutableState, then the String id.
        `PlayerScreenRuntime$selectMultiViewPlaylist`(
            multiViewSelectedPlaylistId,
            multiViewSelectedCategoryId,
            multiViewFocusedCategoryIndex,
            multiViewFocusedChannelIndex,
            multiViewPendingFocusChannelId,
            multiViewPlaylistPaneVisible,
            multiViewCategoryPaneVisible,
            playlistId
        )
    }
}
