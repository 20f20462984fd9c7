/*
 * Runs the teardown for a player listener when its Compose effect is disposed. dispose sets the
 * shared disposed flag, saves VOD progress with the reason "dispose", removes the listener from
 * the player, and then logs a perf mark with the media id and the milliseconds those steps took.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.os.SystemClock
import com.nordavex.nerdypopcorn.perf.PerfTrace
import java.util.concurrent.atomic.AtomicReference
import androidx.media3.common.Player
import androidx.compose.runtime.DisposableEffectResult

internal class PlayerScreenPlayerListenerEffectLambdaLambdaInlinedOnDisposeClosure922x921x1(
    private val disposed: AtomicReference<Boolean?>,
    private val persistVodProgress: (reason: String) -> Unit,
    private val player: Player,
    private val listener: Player.Listener,
    private val playbackTarget: PlayerTarget,
) : DisposableEffectResult {
    override fun dispose() {
        val started = SystemClock.elapsedRealtime()
        disposed.set(true)
        persistVodProgress("dispose")
        player.removeListener(listener)
        PerfTrace.mark(
            event = "player_listener_disposed",
            details = buildString {
                append("mediaId=")
                append(playbackTarget.mediaId)
                append(" elapsedMs=")
                // The elapsed time uses the monotonic clock, so changes to the wall clock cannot
                // skew it.
                append(SystemClock.elapsedRealtime() - started)
            },
        )
    }
}
