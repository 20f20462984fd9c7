/*
 * Adapts a five-argument callback into a call to
 * `PlayerScreenRuntime$logFullscreenRemoteActionResult`. The callback takes a Compose key event, a
 * remote context, a remote action, a handled flag and a detail string, and the call puts nine
 * values captured at construction ahead of them. The plain values stay fixed for the life of the
 * instance, while the callee reads the State and MutableState holders at the moment it runs.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.Player
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.RecentChannel
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.settings.RemoteAction
import com.nordavex.nerdypopcorn.settings.RemoteContext

/** Forwards a fullscreen remote action result to the player screen's logger. */
internal class PlayerScreenPlayerScreenRuntimeClosure47x1x20(
    private val isVodPlayback: Boolean,
    private val playbackRequest: PlaybackRequest,
    private val currentEpgProgram: EpgProgram?,
    private val currentPrograms: List<EpgProgram>,
    private val recentChannelsForOverlay: List<RecentChannel>,
    private val stateDelegate: State<*>,
    private val player: Player,
    private val recentOverlayVisibleDelegate: MutableState<Boolean>,
    private val liveInfoOverlayVisibleDelegate: MutableState<Boolean>,
) : (ComposeKeyEvent, RemoteContext, RemoteAction, Boolean, String) -> Unit {

    /**
     * Returns nothing and keeps no state of its own, so calling it twice forwards twice with the
     * same captured holders.
     */
    override fun invoke(
        keyEvent: ComposeKeyEvent,
        remoteContext: RemoteContext,
        action: RemoteAction,
        handled: Boolean,
        detail: String,
    ) {
        // Unwraps nativeKeyEvent so the callee gets the platform key event rather than the Compose
        // wrapper, and keeps the captured values ahead of the call arguments.
        `PlayerScreenRuntime$logFullscreenRemoteActionResult`(
            isVodPlayback,
            playbackRequest,
            currentEpgProgram,
            currentPrograms,
            recentChannelsForOverlay,
            stateDelegate,
            player,
            recentOverlayVisibleDelegate,
            liveInfoOverlayVisibleDelegate,
            keyEvent.nativeKeyEvent,
            remoteContext,
            action,
            handled,
            detail,
        )
    }
}
