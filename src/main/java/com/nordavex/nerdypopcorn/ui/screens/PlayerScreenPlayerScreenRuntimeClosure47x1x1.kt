/*
 * Key-event callback for the player screen that forwards each key press to
 * logFirstRemoteInputAfterPlayback. Along with it go the playback request and target, the EPG
 * programs, the recent channels, the overlay visibility flags, the settings and the player. The
 * lists, the VOD flag and the target are fixed when the closure is built. The State and
 * MutableState holders are passed on as objects, so the callee sees their values at the time of
 * each key event.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.key.KeyEvent
import androidx.media3.common.Player
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.RecentChannel
import com.nordavex.nerdypopcorn.player.PlaybackRequest

/**
 * firstRemoteInputLogged is shared with the screen, so anything the callee writes to it persists
 * across key events.
 */
internal class PlayerScreenPlayerScreenRuntimeClosure47x1x1(
    internal val isVodPlayback: Boolean,
    internal val playbackRequest: PlaybackRequest,
    internal val context: Context,
    internal val playbackTarget: PlayerTarget,
    internal val currentPrograms: List<EpgProgram>,
    internal val recentChannelsForOverlay: List<RecentChannel>,
    internal val firstRemoteInputLogged: MutableState<Boolean>,
    internal val state: State<MainUiState>,
    internal val recentOverlayVisible: MutableState<Boolean>,
    internal val liveChannelBrowserVisible: MutableState<Boolean>,
    internal val liveSportsOverlayVisible: MutableState<Boolean>,
    internal val appSettings: State<AppSettings>,
    internal val liveInfoOverlayVisible: MutableState<Boolean>,
    internal val player: Player,
) : (KeyEvent) -> Unit {
        /**
         * Only the Android KeyEvent is passed on, unwrapped from the Compose event through
         * nativeKeyEvent.
         */
        override fun invoke(event: KeyEvent) {
            logFirstRemoteInputAfterPlayback(
                isVodPlayback = isVodPlayback,
                playbackRequest = playbackRequest,
                context = context,
                playbackTarget = playbackTarget,
                currentPrograms = currentPrograms,
                recentChannelsForOverlay = recentChannelsForOverlay,
                firstRemoteInputLogged = firstRemoteInputLogged,
                state = state,
                recentOverlayVisible = recentOverlayVisible,
                liveChannelBrowserVisible = liveChannelBrowserVisible,
                liveSportsOverlayVisible = liveSportsOverlayVisible,
                appSettings = appSettings,
                liveInfoOverlayVisible = liveInfoOverlayVisible,
                player = player,
                event = event.nativeKeyEvent,
            )
        }
    }
